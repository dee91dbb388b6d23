/*
 * Recomputes the real-time statistics tables from scratch. For each organisation and area, and for
 * each organisation alone, one grouped query counts stations, devices, plugs and charge records.
 * Every result row becomes four indicator rows. The target table is then emptied and the new rows
 * are batch-inserted with one shared update time. Both calculations use one SQL template and
 * differ only in the grouping columns filled into it.
 */
package cn.garlenix.bizservices.ebikemgmt.dao.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.StatisticsDao;
import cn.garlenix.bizservices.ebikemgmt.entity.AdcodeIndData;
import cn.garlenix.bizservices.ebikemgmt.entity.OrgIndData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Description：实时统计 DAO。每个区域（区县及其省）、每个机构四项指标：充电站数、充电设备数、充电插座数、充电中插座数
 */
public class StatisticsDaoImpl implements StatisticsDao {
  private final Logger logger = LoggerFactory.getLogger(this.getClass());

  /** 指标编码 */
  private static final String[] IND_CODES = { "chargestationCount", "chargedeviceCount", "chargeplugCount",
      "chargingCount" };
  /** 指标名称 */
  private static final String[] IND_NAMES = { "充电站数", "充电设备数", "充电插座数", "充电中插座数" };

  /** %s: the grouping columns, selected first under their own labels */
  private static final String IND_SQL = "SELECT %s,"
      + " COUNT(DISTINCT ecs.`id`) AS ind0, COUNT(DISTINCT ecd.`id`) AS ind1,"
      + " COUNT(DISTINCT ecp.`id`) AS ind2, COUNT(DISTINCT cr.chargeRecordId) AS ind3"
      + "  FROM cisp_dev.dev_ebikechargestation ecs "
      + " INNER JOIN cisp_dev.dev_powersystemresource pss ON pss.`id` = ecs.`id` "
      + "  LEFT JOIN cisp_dev.dev_ebikechargedevice ecd ON ecd.chargestationId = ecs.`id` "
      + "  LEFT JOIN cisp_dev.dev_ebikechargeplug ecp ON ecp.chargedeviceId = ecd.`id` "
      + "  LEFT JOIN ebike.ebike_chargerecord cr ON cr.chargeplugId = ecp.`id` "
      + " GROUP BY %s ";

  private final JdbcTemplate ebikeJdbcTemplate;

  public StatisticsDaoImpl(JdbcTemplate ebikeJdbcTemplate) {
    this.ebikeJdbcTemplate = ebikeJdbcTemplate;
  }

  /**
   * Fills both %s slots of the template: the first with the selected grouping columns, the second
   * with the GROUP BY list, which differ only where the select list gives an alias. COUNT(DISTINCT
   * ...) keeps counts right although each left join multiplies rows.
   */
  private List<Map<String, Object>> queryIndRows(String groupColumns, String groupBy) {
    return ebikeJdbcTemplate.queryForList(String.format(IND_SQL, groupColumns, groupBy));
  }

  @Override
  public void calcAdindRealtimeData() {
    List<AdcodeIndData> adindList = new ArrayList<>();
    // 区县，及省（区域编码 / 10000 * 10000）
    List<Map<String, Object>> rows = queryIndRows("pss.buro, pss.subburo, ecs.adcode",
        "pss.buro, pss.subburo, ecs.adcode");
    // Province rows: integer division drops the last four digits and the multiplication restores
    // them as zeros, so adcode 330102 counts under 330000; the alias keeps the key "adcode" so
    // both lists are read alike below.
    rows.addAll(queryIndRows("pss.buro, pss.subburo, ecs.adcode DIV 10000 * 10000 AS adcode",
        "pss.buro, pss.subburo, ecs.adcode DIV 10000"));
    for (Map<String, Object> row : rows) {
      // Index i ties IND_CODES[i] and IND_NAMES[i] to the alias "ind" + i, so all three must keep
      // the same order; one row of counts becomes four indicator rows.
      for (int i = 0; i < IND_CODES.length; i++) {
        adindList.add(new AdcodeIndData((String) row.get("buro"), (String) row.get("subburo"),
            String.valueOf(row.get("adcode")), IND_CODES[i], String.valueOf(row.get("ind" + i)), IND_NAMES[i]));
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug(" adindList : " + adindList);
    }
    Date updateTime = new Date();
    // Deleting first means that after a successful run the table holds only that run's rows, all
    // stamped with the same updateTime.
    ebikeJdbcTemplate.update("DELETE FROM ebike.ebike_adind_realtime");
    List<Object[]> batchArgs = new ArrayList<>();
    for (AdcodeIndData aid : adindList) {
      batchArgs.add(new Object[] { aid.getBuro(), aid.getSubburo(), aid.getAdcode(), aid.getIndCode(),
          aid.getIndValue(), aid.getIndName(), updateTime });
    }
    ebikeJdbcTemplate.batchUpdate("INSERT INTO ebike.ebike_adind_realtime(buro, subburo, adcode, indCode,"
        + " indValue, indName, updateTime) VALUES (?, ?, ?, ?, ?, ?, ?) ", batchArgs);
  }

  @Override
  public void calcOrgindRealtimeData() {
    List<OrgIndData> orgindList = new ArrayList<>();
    // Same expansion as the area statistics, grouped by organisation only, so no adcode is stored.
    for (Map<String, Object> row : queryIndRows("pss.buro, pss.subburo", "pss.buro, pss.subburo")) {
      for (int i = 0; i < IND_CODES.length; i++) {
        orgindList.add(new OrgIndData((String) row.get("buro"), (String) row.get("subburo"), IND_CODES[i],
            String.valueOf(row.get("ind" + i)), IND_NAMES[i]));
      }
    }
    if (logger.isDebugEnabled()) {
      logger.debug(" orgindList : " + orgindList);
    }
    Date updateTime = new Date();
    ebikeJdbcTemplate.update("DELETE FROM ebike.ebike_orgind_realtime");
    List<Object[]> batchArgs = new ArrayList<>();
    for (OrgIndData oid : orgindList) {
      batchArgs.add(new Object[] { oid.getBuro(), oid.getSubburo(), oid.getIndCode(), oid.getIndValue(),
          oid.getIndName(), updateTime });
    }
    ebikeJdbcTemplate.batchUpdate("INSERT INTO ebike.ebike_orgind_realtime(buro, subburo, indCode, indValue,"
        + " indName, updateTime) VALUES (?, ?, ?, ?, ?, ?) ", batchArgs);
  }
}
