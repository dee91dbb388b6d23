/*
 * Reads cost schemes from ebike.ebike_costscheme and returns at most one CostSchemeInfo per
 * lookup. Each public lookup starts from the same SELECT prefix and adds its own joins, WHERE
 * clause and placeholders. It then passes the builder and parameter list to one helper, which runs
 * the query and maps the row. A lookup that finds no row returns null instead of throwing.
 */
package cn.garlenix.bizservices.ebikemgmt.dao.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.CostSchemeDao;
import cn.garlenix.bizservices.ebikemgmt.entity.CostSchemeInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * <p>成本方案Dao实现类</p>
 */
public class CostSchemeDaoImpl implements CostSchemeDao {

    /**
     * Reads by column position, so indexes 1 to 6 must stay in the order of the SELECT list built
     * below; reordering either side silently swaps values such as buro and subburo.
     */
    private final RowMapper<CostSchemeInfo> csiRowMapper =
            ((rs, rowNum) -> {
                CostSchemeInfo csi = new CostSchemeInfo();
                csi.setCostSchemeId(rs.getString(1));
                csi.setBuro(rs.getString(2));
                csi.setSubburo(rs.getString(3));
                csi.setCostSchemeNo(rs.getString(4));
                csi.setCostSchemeName(rs.getString(5));
                csi.setCostUnitPrice(rs.getDouble(6));
                return csi;
            });

    private final JdbcTemplate ebikeJdbcTemplate;

    public CostSchemeDaoImpl(JdbcTemplate ebikeJdbcTemplate) {

        this.ebikeJdbcTemplate = ebikeJdbcTemplate;
    }

    /**
     * 构建成本方案前置SQL语句
     *
     * @return
     */
    private StringBuilder builderCostSchemePreSQL() {

        // A fresh builder per call keeps one lookup's appended clauses out of another; the FROM
        // fragment opens with spaces so it stays apart from the last column name.
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("SELECT ecs.costSchemeId, ecs.buro, ecs.subburo, ecs.costSchemeNo, "
                + "ecs.costSchemeName, ecs.costUnitPrice");

        sqlBuilder.append("  FROM ebike.ebike_costscheme ecs ");

        return sqlBuilder;
    }

    /**
     * 查询一条成本方案，无则为null
     */
    private CostSchemeInfo queryCostSchemeInfo(StringBuilder sqlBuilder, List<Object> params) {

        // queryForObject expects exactly one row: zero rows raise EmptyResultDataAccessException,
        // turned into null here, while more than one row raises another exception that is not
        // caught.
        CostSchemeInfo csi = null;
        try {
            csi = ebikeJdbcTemplate.queryForObject(sqlBuilder.toString(), params.toArray(), csiRowMapper);
        } catch (EmptyResultDataAccessException erdae) {
            csi = null;
        }

        return csi;
    }

    /**
     * Matches the id directly with no LIMIT, so the id must match at most one row.
     */
    @Override
    public CostSchemeInfo getCostSchemeInfoById(String costSchemeId) {

        StringBuilder sqlBuilder = builderCostSchemePreSQL();

        List<Object> params = new ArrayList<>();

        sqlBuilder.append(" WHERE ecs.costSchemeId = ? ");
        params.add(costSchemeId);

        return queryCostSchemeInfo(sqlBuilder, params);
    }

    /**
     * The single orgNo fills both buro and subburo, so a scheme matches only when both columns
     * equal it; LIMIT 1 keeps a duplicate number from raising an error.
     */
    @Override
    public CostSchemeInfo getCostSchemeInfoByNo(String orgNo, String costSchemeNo) {

        StringBuilder sqlBuilder = builderCostSchemePreSQL();

        List<Object> params = new ArrayList<>();

        sqlBuilder.append(" WHERE ecs.buro = ? AND ecs.subburo = ? AND ecs.costSchemeNo = ? ");
        params.add(orgNo);
        params.add(orgNo);
        params.add(costSchemeNo);

        sqlBuilder.append(" LIMIT 1 ");

        return queryCostSchemeInfo(sqlBuilder, params);
    }

    /**
     * Device row gives the chargestationId, the link table maps that station to a costSchemeId; if
     * a station has several links, LIMIT 1 returns one of them.
     */
    @Override
    public CostSchemeInfo getCostSchemeInfoByChargedeviceId(Long chargedeviceId) {

        StringBuilder sqlBuilder = builderCostSchemePreSQL();

        List<Object> params = new ArrayList<>();

        sqlBuilder.append(" INNER JOIN ebike.ebike_cs_cs_rela ccr ON ccr.costSchemeId = ecs.costSchemeId ");
        sqlBuilder.append(" INNER JOIN cisp_dev.dev_ebikechargedevice ecd ON ecd.chargestationId = ccr.chargestationId ");

        sqlBuilder.append(" WHERE ecd.`id` = ? ");
        params.add(chargedeviceId);

        sqlBuilder.append(" LIMIT 1 ");

        return queryCostSchemeInfo(sqlBuilder, params);
    }

    /**
     * Same path as the lookup by device id, but the device is found by number within an
     * organisation via resource rows of class EBikeChargeDevice.
     */
    @Override
    public CostSchemeInfo getCostSchemeInfoByChargedeviceNo(String orgNo, String chargedeviceNo) {

        StringBuilder sqlBuilder = builderCostSchemePreSQL();

        List<Object> params = new ArrayList<>();

        sqlBuilder.append(" INNER JOIN ebike.ebike_cs_cs_rela ccr ON ccr.costSchemeId = ecs.costSchemeId ");
        sqlBuilder.append(" INNER JOIN cisp_dev.dev_ebikechargedevice ecd ON ecd.chargestationId = ccr.chargestationId ");
        sqlBuilder.append(" INNER JOIN cisp_dev.dev_powersystemresource pss ON pss.`id` = ecd.`id` AND pss.className = 'EBikeChargeDevice' ");

        sqlBuilder.append(" WHERE pss.buro = ? AND pss.subburo = ? AND ecd.chargedeviceNo = ? ");
        params.add(orgNo);
        params.add(orgNo);
        params.add(chargedeviceNo);

        sqlBuilder.append(" LIMIT 1 ");

        return queryCostSchemeInfo(sqlBuilder, params);
    }
}
