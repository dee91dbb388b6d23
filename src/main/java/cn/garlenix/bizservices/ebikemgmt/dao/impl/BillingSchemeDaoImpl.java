/*
 * Reads billing schemes from the ebike_billingscheme table through one shared JdbcTemplate and
 * maps each row to a BillingSchemeInfo. Every lookup starts from the SELECT prefix built by
 * builderBillingSchemePreSQL. It then appends its own joins, WHERE clause and bound parameters,
 * and runs queryForObject with the single positional row mapper, so the prefix's column order and
 * the mapper must stay aligned. A missing row comes back as null rather than as an exception. The
 * four-argument device lookup chains three sources in turn: a free-package check, then a user-list
 * scheme, then the station's scheme.
 */
package cn.garlenix.bizservices.ebikemgmt.dao.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.BillingSchemeDao;
import cn.garlenix.bizservices.ebikemgmt.entity.BillingSchemeInfo;
import cn.garlenix.mqttclient.ebikesrv.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * <p>计费方案Dao实现类</p>
 */
public class BillingSchemeDaoImpl implements BillingSchemeDao {

    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    /**
     * Maps by column index 1 to 24 in the order of the SELECT list in builderBillingSchemePreSQL,
     * so adding or reordering a selected column shifts every later index. For a SQL NULL,
     * getDouble and getInt yield 0, so an absent JSON fee key becomes 0.0 rather than null.
     */
    private final RowMapper<BillingSchemeInfo> bsiRowMapper =
            ((rs, rowNum) -> {
                BillingSchemeInfo bsi = new BillingSchemeInfo();
                bsi.setSchemeId(rs.getString(1));
                bsi.setBuro(rs.getString(2));
                bsi.setSubburo(rs.getString(3));
                bsi.setSchemeNo(rs.getString(4));
                bsi.setSchemeName(rs.getString(5));
                bsi.setSchemeType(rs.getString(6));
                bsi.setUnitPrice1(rs.getDouble(7));
                bsi.setUnitPrice2(rs.getDouble(8));
                bsi.setUnitPrice3(rs.getDouble(9));
                bsi.setUnitPrice4(rs.getDouble(10));
                bsi.setUnitPrice5(rs.getDouble(11));
                bsi.setStepCount(rs.getInt(12));
                bsi.setStepPower1(rs.getInt(13));
                bsi.setStepPower2(rs.getInt(14));
                bsi.setStepPower3(rs.getInt(15));
                bsi.setStepPower4(rs.getInt(16));
                bsi.setMinCharge(rs.getDouble(17));
                bsi.setIsReturn(rs.getString(18));
                bsi.setClosingPeriod(rs.getInt(19));
                bsi.setMaxChargeTime(rs.getInt(20));
                bsi.setSchemeDetails(rs.getString(21));
                bsi.setChargeServiceFee(rs.getDouble(22));
                bsi.setElecLossFee(rs.getDouble(23));
                bsi.setElecCost(rs.getDouble(24));
                return bsi;
            });

    private final JdbcTemplate ebikeJdbcTemplate;

    public BillingSchemeDaoImpl(JdbcTemplate ebikeJdbcTemplate) {

        this.ebikeJdbcTemplate = ebikeJdbcTemplate;
    }


    /**
     * 构建计费方案前置SQL语句
     *
     * @return
     */
    private StringBuilder builderBillingSchemePreSQL() {

        StringBuilder sqlBuilder = new StringBuilder();
        // The last three columns pull fields out of the schemeDetails JSON with the MySQL ->>
        // operator, which returns unquoted text that the mapper reads as a double.
        sqlBuilder.append("SELECT ebs.schemeId, ebs.buro, ebs.subburo, ebs.schemeNo, "
                + "ebs.schemeName, ebs.schemeType, ebs.unitPrice1, ebs.unitPrice2, ebs.unitPrice3, "
                + "ebs.unitPrice4, ebs.unitPrice5, ebs.stepCount, ebs.stepPower1, ebs.stepPower2, ebs.stepPower3, "
                + "ebs.stepPower4, ebs.minCharge, ebs.isReturn, ebs.closingPeriod, ebs.maxChargeTime,"
                + "ebs.schemeDetails," + "ebs.schemeDetails->>'$.charge_service_fee' as chargeServiceFee,"
                + "ebs.schemeDetails->>'$.elec_loss_fee' as elecLossFee,"
                + "ebs.schemeDetails->>'$.elec_cost' as elecCost");

        // Ends with the FROM clause and no WHERE, so callers can still append JOINs before their
        // own WHERE.
        sqlBuilder.append("  FROM ebike.ebike_billingscheme ebs ");

        return sqlBuilder;
    }

    /**
     * 根据计费方案id获取计费方案
     *
     * @param schemeId
     * @return
     */
    @Override
    public BillingSchemeInfo getBillingSchemeInfoById(String schemeId) {

        if (logger.isDebugEnabled()) {
            logger.debug(" >>>>>>> start getBillingSchemeInfoById >>>>>>> ");
            logger.debug(" schemeId : " + schemeId);
        }

        StringBuilder sqlBuilder = builderBillingSchemePreSQL();

        List<Object> params = new ArrayList<>();

        sqlBuilder.append(" WHERE ebs.schemeId = ? ");
        params.add(schemeId);


        BillingSchemeInfo bsi = null;
        // queryForObject throws EmptyResultDataAccessException when no row matches, and that is
        // turned into a null return; more than one row raises a different exception that is not
        // caught here.
        try {
            bsi = ebikeJdbcTemplate.queryForObject(sqlBuilder.toString(), params.toArray(), bsiRowMapper);
        } catch (EmptyResultDataAccessException erdae) {
            bsi = null;
            // do noting
        }

        return bsi;
    }
    /**
     * 根据计费方案编号获取计费方案
     *
     * @param orgNo
     * @param schemeNo
     * @return
     */
    @Override
    public BillingSchemeInfo getBillingSchemeInfoByNo(String orgNo, String schemeNo) {

        if (logger.isDebugEnabled()) {
            logger.debug(" >>>>>>> start getBillingSchemeInfoByNo >>>>>>> ");
            logger.debug(" orgNo    : " + orgNo);
            logger.debug(" schemeNo : " + schemeNo);
        }

        StringBuilder sqlBuilder = builderBillingSchemePreSQL();

        List<Object> params = new ArrayList<>();

        // The same orgNo is bound to both buro and subburo, so a row matches only when both
        // columns hold that one value.
        sqlBuilder.append(" WHERE ebs.buro = ? AND ebs.subburo = ? ");
        params.add(orgNo);
        params.add(orgNo);

        sqlBuilder.append("AND ebs.schemeNo = ? ");
        params.add(schemeNo);

        // LIMIT 1 keeps queryForObject from failing when several schemes share the number; which
        // row is returned is left to the database.
        sqlBuilder.append(" LIMIT 1 ");

        BillingSchemeInfo bsi = null;
        try {
            bsi = ebikeJdbcTemplate.queryForObject(sqlBuilder.toString(), params.toArray(), bsiRowMapper);
        } catch (EmptyResultDataAccessException erdae) {
            bsi = null;
            // do noting
        }

        return bsi;
    }

    /**
     * 根据充电设备内码获取计费方案
     *
     * @param chargedeviceId
     * @return
     */
    @Override
    public BillingSchemeInfo getBillingSchemeInfoByChargedeviceId(Long chargedeviceId) {

        StringBuilder sqlBuilder = builderBillingSchemePreSQL();

        List<Object> params = new ArrayList<>();

        // Joins from scheme to station relation to the devices on that station, then filters by
        // the device's internal id.
        sqlBuilder.append(" INNER JOIN ebike.ebike_cs_bs_rela cbr ON cbr.schemeId = ebs.schemeId ");
        sqlBuilder.append(" INNER JOIN cisp_dev.dev_ebikechargedevice ecd ON ecd.chargestationId = cbr.chargestationId ");

        sqlBuilder.append(" WHERE ecd.`id` = ? ");
        params.add(chargedeviceId);

        sqlBuilder.append(" LIMIT 1 ");

        BillingSchemeInfo bsi = null;
        try {
            bsi = ebikeJdbcTemplate.queryForObject(sqlBuilder.toString(), params.toArray(), bsiRowMapper);
        } catch (EmptyResultDataAccessException erdae) {
            bsi = null;
            // do noting
        }

        return bsi;
    }

    /**
     * 根据充电设备编号获取计费方案
     *
     * @param orgNo
     * @param chargedeviceNo
     * @return
     */
    @Override
    public BillingSchemeInfo getBillingSchemeInfoByChargedeviceNo(String orgNo, String chargedeviceNo) {

        StringBuilder sqlBuilder = builderBillingSchemePreSQL();

        List<Object> params = new ArrayList<>();

        sqlBuilder.append(" INNER JOIN ebike.ebike_cs_bs_rela cbr ON cbr.schemeId = ebs.schemeId ");
        sqlBuilder.append(" INNER JOIN cisp_dev.dev_ebikechargedevice ecd ON ecd.chargestationId = cbr.chargestationId ");
        // The device's organisation is held on its powersystemresource row, matched by the shared
        // id and the EBikeChargeDevice class name.
        sqlBuilder.append(" INNER JOIN cisp_dev.dev_powersystemresource pss ON pss.`id` = ecd.`id` AND pss.className = 'EBikeChargeDevice' ");

        sqlBuilder.append(" WHERE pss.buro = ? AND pss.subburo = ? AND ecd.chargedeviceNo = ? ");
        params.add(orgNo);
        params.add(orgNo);
        params.add(chargedeviceNo);

        sqlBuilder.append(" LIMIT 1 ");

        BillingSchemeInfo bsi = null;
        try {
            bsi = ebikeJdbcTemplate.queryForObject(sqlBuilder.toString(), params.toArray(), bsiRowMapper);
        } catch (EmptyResultDataAccessException erdae) {
            bsi = null;
            // do noting
        }

        return bsi;
    }

    /**
     * Picks the scheme for one user at a device in three steps, each tried only when the previous
     * one gave null. The first is the FREE scheme, when the user holds an active campaign package
     * at the device's station. The second is a scheme tied to a user list that contains the user's
     * mobile. The last is the station scheme from the two-argument overload. For example, a user
     * with no package who is on no list gets the same result as
     * getBillingSchemeInfoByChargedeviceNo(orgNo, chargedeviceNo).
     */
    @Override
    public BillingSchemeInfo getBillingSchemeInfoByChargedeviceNo(String orgNo, String chargedeviceNo, String chargeUserNo, String chargeUserType) {
        
        BillingSchemeInfo bsi = null;
        Integer cnt = 0;
        StringBuilder sqlBuilder1 = new StringBuilder();
        List<Object> params1 = new ArrayList<>();
        sqlBuilder1.append("SELECT COUNT(*) AS CNT ");
        // Counts package records with status '1' whose campaign is related to the device's station
        // and whose charge user has the given number and type; orgNo plays no part in this step.
        sqlBuilder1.append("  FROM ebmkt.ebmkt_cmpn_package_partrecord cmpnuser, ebmkt.ebmkt_cmpn_rel rel, cisp_dev.dev_ebikechargestation station, cisp_dev.dev_ebikechargedevice dev, ebike.ebike_chargeuser cu ");
        sqlBuilder1.append(" WHERE station.id = dev.chargestationId AND dev.chargedeviceNo = ? ");
        sqlBuilder1.append("   AND cmpnuser.package_status = '1' AND station.id = rel.rel_id AND rel.cmpn_id = cmpnuser.cmpn_id ");
        // DATE_FORMAT gives today as 'YYYY-MM-DD', so a package ending today still counts as
        // active.
        sqlBuilder1.append("   AND cmpnuser.package_end >= DATE_FORMAT(now(), '%Y-%m-%d') ");
        sqlBuilder1.append("   AND cmpnuser.charge_user_id = cu.chargeUserId ");
        sqlBuilder1.append("   AND cu.chargeUserNo = ? AND cu.chargeUserType = ? ");
        params1.add(chargedeviceNo);
        params1.add(chargeUserNo);
        params1.add(chargeUserType);
        sqlBuilder1.append(" LIMIT 1 ");
        // With a blank user number or type, both user-specific steps are skipped and cnt stays 0,
        // which leaves only the device fallback.
        if (StringUtils.isNotBlank(chargeUserNo) && StringUtils.isNotBlank(chargeUserType)) {
            try {
                // COUNT(*) always returns one row, so cnt receives a number and the comparison
                // below can unbox it.
                cnt = ebikeJdbcTemplate.queryForObject(sqlBuilder1.toString(), params1.toArray(), Integer.class);
            } catch (EmptyResultDataAccessException erdae) {
                cnt = 0;
            }
        }
        if (cnt > 0) {
            // If no scheme with id FREE exists, this returns null and the user-list step still
            // runs.
            bsi = getBillingSchemeInfoById("FREE");
        }
        
        if (bsi == null) {
            StringBuilder sqlBuilder2 = builderBillingSchemePreSQL();

            List<Object> params2 = new ArrayList<>();

            // Only csbs records of type '01' with status 00, 02 or 03 are considered, and the user
            // is matched to the list by mobile number, not by user id.
            sqlBuilder2.append(" INNER JOIN ebike.ebike_csbs_info cbi ON cbi.schemeId = ebs.schemeId AND cbi.csbsType = '01' AND cbi.csbsStatus IN ('00', '02', '03') ");
            sqlBuilder2.append(" INNER JOIN ebike.ebike_csbs_info_userlist cbiul ON cbiul.csbsUsersListId = cbi.csbsUsersListId ");
            sqlBuilder2.append(" INNER JOIN ebike.ebike_chargeuser cu ON cu.chargeUserMobile = cbiul.csbsUserMobile ");
            sqlBuilder2.append(" INNER JOIN cisp_dev.dev_ebikechargedevice ecd ON ecd.chargestationId = cbi.chargestationId  ");
            sqlBuilder2.append(" INNER JOIN cisp_dev.dev_powersystemresource pss ON pss.`id` = ecd.`id` AND pss.className = 'EBikeChargeDevice' ");

            sqlBuilder2.append(" WHERE pss.buro = ? AND pss.subburo = ? AND ecd.chargedeviceNo = ?  AND cu.chargeUserNo = ? AND cu.chargeUserType = ? ");
            params2.add(orgNo);
            params2.add(orgNo);
            params2.add(chargedeviceNo);
            params2.add(chargeUserNo);
            params2.add(chargeUserType);

            sqlBuilder2.append(" LIMIT 1 ");
            if (StringUtils.isNotBlank(chargeUserNo) && StringUtils.isNotBlank(chargeUserType)) {
                try {
                    bsi = ebikeJdbcTemplate.queryForObject(sqlBuilder2.toString(), params2.toArray(), bsiRowMapper);
                } catch (EmptyResultDataAccessException erdae) {
                    bsi = null;
                }
            }
        }
        
        // Reached when neither user-specific step found a scheme.
        if (bsi == null) {
            bsi = getBillingSchemeInfoByChargedeviceNo(orgNo, chargedeviceNo);
        }
        
        return bsi;
    }
}
