/*
 * Reads and writes charging bookkeeping through one JdbcTemplate, covering prepay orders, the
 * charge request log, live and historical charge records, and plug and user lookups in the
 * cisp_dev schema. The SQL links the steps by key: a request log row is inserted under a
 * chargeRecordId and later updated by that id. A charge record is built from a map whose keys
 * include the column labels that getChargePlugValueMap and getChargeUserIdByChargeUserNo return.
 * Request logs without a generated record are found again by time window and marked through the
 * two return updates. Single-row lookups turn an empty result into null, and inputs rejected by
 * the guard checks return null or 0 without running SQL.
 */
package cn.garlenix.bizservices.ebikemgmt.dao.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.ChargeDao;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeResponse;
import cn.garlenix.mqttclient.ebikesrv.common.utils.JsonConvertUtils;
import cn.garlenix.mqttclient.ebikesrv.common.utils.MapUtils;
import cn.garlenix.mqttclient.ebikesrv.common.utils.ObjectUtils;
import cn.garlenix.mqttclient.ebikesrv.common.utils.StringUtils;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Description：充电申请和申请结果 DAO
 */
public class ChargeDaoImpl implements ChargeDao {
  private final Logger logger = LoggerFactory.getLogger(this.getClass());

  /**
   * Every statement runs through this one template, and each table name carries its schema (ebike
   * or cisp_dev), so both schemas are reached through the same data source.
   */
  private final JdbcTemplate ebikeJdbcTemplate;

  public ChargeDaoImpl(JdbcTemplate ebikeJdbcTemplate) {
    this.ebikeJdbcTemplate = ebikeJdbcTemplate;
  }

  @Override
  public boolean checkIsCharging(Long chargeplugId) {
    // Only the live ebike_chargerecord table is counted and the history table is not, so a plug
    // whose record has moved to history counts as not charging.
    String sql = "SELECT COUNT(chargeplugId) AS CNT FROM ebike.ebike_chargerecord"
        + " WHERE chargeplugId = ? ";
    // COUNT always yields exactly one row, so queryForObject cannot hit the empty-result case here
    // and unboxing to int cannot meet a null.
    int cnt = ebikeJdbcTemplate.queryForObject(sql, new Object[] { chargeplugId }, Integer.class);
    return cnt > 0;
  }

  @Override
  public ChargeRequest buildChargeRequestPaySuccessWithnoCharging(String chargeTradeOrderId) {
    // Returns the prepay order only when neither the live nor the history charge record table
    // holds its chargeTradeOrderId; LIMIT 1 keeps queryForObject from failing if the order id
    // appears on several prepay rows.
    String sql = "SELECT cpo.* FROM ebike.ebike_log_chargeprepayorder cpo"
        + " WHERE cpo.chargeTradeOrderId = ? "
        + " AND NOT EXISTS (SELECT 1 FROM ebike.ebike_chargerecord crc WHERE crc.chargeTradeOrderId = cpo.chargeTradeOrderId) "
        + " AND NOT EXISTS (SELECT 1 FROM ebike.ebike_chargerecord_his crh WHERE crh.chargeTradeOrderId = cpo.chargeTradeOrderId) "
        + " LIMIT 1 ";
    ChargeRequest chargeRequest;
    try {
      chargeRequest = ebikeJdbcTemplate.queryForObject(sql, new Object[] { chargeTradeOrderId }, crRowMapper);
    } catch (EmptyResultDataAccessException e) {
      chargeRequest = null;
    }
    return chargeRequest;
  }

  @Override
  public boolean checkIsBeChargedByChargeTradeOrderId(String chargeTradeOrderId) {
    // Both tables are queried every time, even when the first count is already positive; the order
    // counts as charged if either table holds it.
    String sql1 = "SELECT COUNT(chargeTradeOrderId) AS CNT FROM ebike.ebike_chargerecord"
        + " WHERE chargeTradeOrderId = ? ";
    int cnt1 = ebikeJdbcTemplate.queryForObject(sql1, new Object[] { chargeTradeOrderId }, Integer.class);
    String sql2 = "SELECT COUNT(chargeTradeOrderId) AS CNT FROM ebike.ebike_chargerecord_his"
        + " WHERE chargeTradeOrderId = ? ";
    int cnt2 = ebikeJdbcTemplate.queryForObject(sql2, new Object[] { chargeTradeOrderId }, Integer.class);
    return cnt1 > 0 || cnt2 > 0;
  }

  @Override
  public int insertChargeRequestLog(Date requestTime, ChargeRequest chargeRequest, String chargeRecordId) {
    String sql = "INSERT INTO ebike.ebike_log_chargerequest(requestTime, chargeRecordId, buro, subburo,"
        + " chargeplugNo, chargeUserNo, chargeUserType, type,"
        + " money, chargeTradeOrderId, enterUserType, enterUserId)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
    List<Object> params = new ArrayList<>();
    // A null requestTime is replaced by the current time, so the log row always has a request
    // time.
    params.add(requestTime != null ? requestTime : new Date());
    // chargeRecordId is the key that updateChargeRequestLog and updateChargeRequestLogByReturn
    // later use to find this row.
    params.add(chargeRecordId);
    // Each column is null-guarded separately, so a null chargeRequest still inserts a row carrying
    // only the time and chargeRecordId.
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getOrgNo() : null);
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getOrgNo() : null);
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getChargeplugNo() : null);
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getChargeUserNo() : null);
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getChargeUserType() : null);
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getType() : null);
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getMoney() : null);
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getChargeTradeOrderId() : null);
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getEnterUserType() : null);
    params.add(ObjectUtils.isNotNull(chargeRequest) ? chargeRequest.getEnterUserId() : null);
    return ebikeJdbcTemplate.update(sql, params.toArray());
  }

  @Override
  public int updateChargeRequestLog(Date responseTime, ChargeResponse chargeResponse, String chargeRecordId,
      Boolean gnrtChargeRecord, String gnrtFailReason) {
    // Updates the row written by insertChargeRequestLog with the same chargeRecordId; if none
    // exists, zero rows change and 0 is returned.
    String sql = "UPDATE ebike.ebike_log_chargerequest SET responseTime = ?, responseStatus = ?, responseMsg = ?,"
        + " gnrtChargeRecord = ?, gnrtFailReason = ? WHERE chargeRecordId = ? ";
    List<Object> params = new ArrayList<>();
    params.add(responseTime != null ? responseTime : new Date());
    params.add(ObjectUtils.isNotNull(chargeResponse) ? chargeResponse.getStatus() : null);
    params.add(ObjectUtils.isNotNull(chargeResponse) ? chargeResponse.getMsg() : null);
    // A null gnrtChargeRecord is stored as NULL, and getGnrtFailedChargeRequestList treats NULL
    // the same as 0, so such requests will be picked up again.
    params.add(gnrtChargeRecord);
    params.add(gnrtFailReason);
    params.add(chargeRecordId);
    return ebikeJdbcTemplate.update(sql, params.toArray());
  }

  @Override
  public List<Map<String, Object>> getGnrtFailedChargeRequestList(Date startTime, Date endTime) {
    // Selects paid start requests (money > 0 with a trade order id) whose generation flag is 0 or
    // NULL and whose return flag is 'N' or NULL, so rows already marked by a return update drop
    // out once returnFlag is set to another value.
    String sql = "SELECT log.chargeRecordId, log.chargeplugNo, log.chargeUserNo, log.chargeUserType,"
        + " log.type, log.money, log.chargeTradeOrderId,"
        + " log.responseTime, log.responseStatus, log.responseMsg "
        + "  FROM ebike.ebike_log_chargerequest log "
        + " WHERE (gnrtChargeRecord = 0 OR gnrtChargeRecord IS NULL)"
        + " AND type = 'start'"
        + " AND money > 0.0"
        + " AND chargeTradeOrderId IS NOT NULL"
        + " AND (returnFlag = 'N' OR returnFlag IS NULL) "
        + "   AND NOT EXISTS (SELECT 1 FROM ebike.ebike_chargerecord cr WHERE cr.chargeTradeOrderId = log.chargeTradeOrderId AND chargeTime >= ?) "
        + "   AND NOT EXISTS (SELECT 1 FROM ebike.ebike_chargerecord_his crh WHERE crh.chargeTradeOrderId = log.chargeTradeOrderId AND chargeTime >= ?) "
        + "   AND requestTime >= ?"
        + " AND requestTime <= ? ";
    if (logger.isDebugEnabled()) {
      logger.debug(" sql  : " + sql);
    }
    // startTime is bound three times, for the two NOT EXISTS subqueries and the lower requestTime
    // bound, and endTime only for the upper bound. For example, with a window from 10:00 to 11:00,
    // a 10:30 request is returned unless a record for its order has chargeTime at or after 10:00.
    return ebikeJdbcTemplate.query(sql, new Object[] { startTime, startTime, startTime, endTime }, mapRowMapper);
  }

  @Override
  public int updateChargeRequestLogByReturn(String chargeRecordId, String returnFlag, BigDecimal returnMoney,
      Date returnTime, String returnDesc, String returnTradeOrderId) {
    String sql = "UPDATE ebike.ebike_log_chargerequest SET returnFlag = ?, returnMoney = ?, returnTime = ?,"
        + " returnDesc = ?, returnTradeOrderId = ? WHERE chargeRecordId = ? ";
    // Keyed by chargeRecordId and storing returnTradeOrderId, which
    // updateChargeRequestLogByReturnResult later needs in order to match the row.
    return ebikeJdbcTemplate.update(sql, new Object[] {
        returnFlag,
        returnMoney,
        returnTime,
        returnDesc,
        returnTradeOrderId,
        chargeRecordId
    });
  }

  @Override
  public int updateChargeRequestLogByReturnResult(String chargeTradeOrderId,
      String returnTradeOrderId,
      String returnFlag, Date returnSuccessTime) {
    // Both the charge and the return trade order ids must match, so only rows that
    // updateChargeRequestLogByReturn has already tagged with this returnTradeOrderId are changed.
    String sql = "UPDATE ebike.ebike_log_chargerequest SET returnFlag = ?, returnSuccessTime = ?"
        + " WHERE chargeTradeOrderId = ? AND returnTradeOrderId = ? ";
    return ebikeJdbcTemplate.update(sql, new Object[] {
        returnFlag,
        returnSuccessTime,
        chargeTradeOrderId,
        returnTradeOrderId
    });
  }

  @Override
  public int updateChargePrepayOrderLog(String chargeTradeOrderId, int payFlag, Date paySuccTime,
      String payFailReason) {
    if (logger.isDebugEnabled()) {
      logger.debug(" >>>>>> start updateChargePrepayOrderLog >>>>>> ");
      logger.debug(" chargeTradeOrderId   : " + chargeTradeOrderId);
    }
    // When StringUtils.isNotBlank rejects the order id, no update runs and 0 is returned, which
    // callers cannot tell apart from an id that matched no row.
    if (StringUtils.isNotBlank(chargeTradeOrderId)) {
      String sql = "UPDATE ebike.ebike_log_chargeprepayorder SET payFlag = ?, paySuccTime = ?, payFailReason = ?"
          + " WHERE chargeTradeOrderId = ? ";
      List<Object> params = new ArrayList<>();
      // payFlag is a primitive int and is always bound, while paySuccTime and payFailReason may be
      // null and are written as NULL.
      params.add(payFlag);
      params.add(paySuccTime);
      params.add(payFailReason);
      params.add(chargeTradeOrderId);
      if (logger.isDebugEnabled()) {
        logger.debug(" sql      : " + sql);
        logger.debug(" params   : " + JsonConvertUtils.convertToString(params));
        logger.debug(" <<<<<<< end updateChargePrepayOrderLog <<<<<<< ");
      }
      return ebikeJdbcTemplate.update(sql, params.toArray());
    }
    return 0;
  }

  @Override
  public int insertChargeRecord(Map<String, Object> chargeRecordMap) {
    // Returns 0 without touching the database when MapUtils.isEmpty rejects the map; otherwise any
    // key absent from the map is bound as NULL.
    if (!MapUtils.isEmpty(chargeRecordMap)) {
      String sql = "INSERT INTO ebike.ebike_chargerecord(chargeRecordId, chargeplugId, chargedeviceId,"
          + " chargestationId, chargeUserId, chargeTime,"
          + " chargePayMode, chargeMoney, coinMoney, card_id, chargeTradeOrderId,"
          + " enterUserType, enterUserId,"
          + " sharingReceivers, sharingMoneyFreezeCycle, serviceRate, schemeId, schemeType,"
          + " unitPrice1, unitPrice2, unitPrice3, unitPrice4, unitPrice5,"
          + " stepCount, stepPower1, stepPower2, stepPower3, stepPower4,"
          + " minCharge, isReturn, closingPeriod,"
          + " costSchemeId, costUnitPrice, chargeOpenFlag,"
          + " firstUnitPriceFlag, firstChargeAmount, currUnitPriceFlag,"
          + " chargeAmount, usageAmount, surplusAmount, usageElecCons, remainElecCons,"
          + " remainTime, updateTime, schemeDetails)"
          + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
          + " ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
      // The parameters must follow the column list exactly, 45 values for 45 placeholders;
      // inserting or moving a column means changing both lists at the same position.
      List<Object> params = new ArrayList<>();
      params.add(chargeRecordMap.get("chargeRecordId"));
      params.add(chargeRecordMap.get("chargeplugId"));
      params.add(chargeRecordMap.get("chargedeviceId"));
      params.add(chargeRecordMap.get("chargestationId"));
      params.add(chargeRecordMap.get("chargeUserId"));
      params.add(chargeRecordMap.get("chargeTime"));
      params.add(chargeRecordMap.get("chargePayMode"));
      params.add(chargeRecordMap.get("chargeMoney"));
      params.add(chargeRecordMap.get("coinMoney"));
      params.add(chargeRecordMap.get("card_id"));
      params.add(chargeRecordMap.get("chargeTradeOrderId"));
      params.add(chargeRecordMap.get("enterUserType"));
      params.add(chargeRecordMap.get("enterUserId"));
      params.add(chargeRecordMap.get("sharingReceivers"));
      params.add(chargeRecordMap.get("sharingMoneyFreezeCycle"));
      params.add(chargeRecordMap.get("serviceRate"));
      params.add(chargeRecordMap.get("schemeId"));
      params.add(chargeRecordMap.get("schemeType"));
      params.add(chargeRecordMap.get("unitPrice1"));
      params.add(chargeRecordMap.get("unitPrice2"));
      params.add(chargeRecordMap.get("unitPrice3"));
      params.add(chargeRecordMap.get("unitPrice4"));
      params.add(chargeRecordMap.get("unitPrice5"));
      params.add(chargeRecordMap.get("stepCount"));
      params.add(chargeRecordMap.get("stepPower1"));
      params.add(chargeRecordMap.get("stepPower2"));
      params.add(chargeRecordMap.get("stepPower3"));
      params.add(chargeRecordMap.get("stepPower4"));
      params.add(chargeRecordMap.get("minCharge"));
      params.add(chargeRecordMap.get("isReturn"));
      params.add(chargeRecordMap.get("closingPeriod"));
      params.add(chargeRecordMap.get("costSchemeId"));
      params.add(chargeRecordMap.get("costUnitPrice"));
      params.add(chargeRecordMap.get("chargeOpenFlag"));
      params.add(chargeRecordMap.get("firstUnitPriceFlag"));
      params.add(chargeRecordMap.get("firstChargeAmount"));
      params.add(chargeRecordMap.get("currUnitPriceFlag"));
      params.add(chargeRecordMap.get("chargeAmount"));
      params.add(chargeRecordMap.get("usageAmount"));
      params.add(chargeRecordMap.get("surplusAmount"));
      params.add(chargeRecordMap.get("usageElecCons"));
      params.add(chargeRecordMap.get("remainElecCons"));
      params.add(chargeRecordMap.get("remainTime"));
      // updateTime is always the insert time and is never read from the map, so a caller-supplied
      // updateTime key is ignored.
      params.add(new Date());
      params.add(chargeRecordMap.get("schemeDetails"));
      return ebikeJdbcTemplate.update(sql, params.toArray());
    }
    return 0;
  }

  public Long getChargeplugIdByChargeplugNo(String orgNo, String chargeplugNo) {
    if (StringUtils.isNotBlank(orgNo) && StringUtils.isNotBlank(chargeplugNo)) {
      StringBuilder sqlBuilder = new StringBuilder();
      List<Object> params = new ArrayList<>();
      sqlBuilder.append("SELECT ecp.id ");
      sqlBuilder.append("  FROM cisp_dev.dev_ebikechargeplug ecp ");
      // The join on the power system resource restricts the plug to the given subburo; LIMIT 1
      // prevents a multiple-row error if a plug number repeats within it.
      sqlBuilder.append(" INNER JOIN cisp_dev.dev_powersystemresource pss ON pss.id = ecp.id ");
      sqlBuilder.append(" WHERE ecp.chargeplugNo = ? AND pss.subburo = ? ");
      params.add(chargeplugNo);
      params.add(orgNo);
      sqlBuilder.append(" LIMIT 1 ");
      Long chargeplugId;
      try {
        chargeplugId = ebikeJdbcTemplate.queryForObject(sqlBuilder.toString(), params.toArray(), Long.class);
      } catch (EmptyResultDataAccessException e) {
        chargeplugId = null;
      }
      return chargeplugId;
    }
    return null;
  }

  @Override
  public Map<String, Object> getChargePlugValueMap(String orgNo, String chargeplugNo) {
    if (StringUtils.isNotBlank(orgNo) && StringUtils.isNotBlank(chargeplugNo)) {
      StringBuilder sqlBuilder = new StringBuilder();
      List<Object> params = new ArrayList<>();
      // The aliases become map keys through mapRowMapper's use of column labels, giving
      // chargeplugId, chargedeviceId and chargestationId, the same names insertChargeRecord reads.
      sqlBuilder.append("SELECT ecp.`id` AS chargeplugId, ecp.chargedeviceId, ecd.chargestationId ");
      sqlBuilder.append("  FROM cisp_dev.dev_ebikechargeplug ecp ");
      // The inner joins return a row only when the resource is an 'EBikeChargePlug' and the plug's
      // device and station both exist; otherwise the result is null.
      sqlBuilder.append(" INNER JOIN cisp_dev.dev_powersystemresource pss ON pss.`id` = ecp.id AND pss.className = 'EBikeChargePlug' ");
      sqlBuilder.append(" INNER JOIN cisp_dev.dev_ebikechargedevice ecd ON ecd.`id` = ecp.chargedeviceId ");
      sqlBuilder.append(" INNER JOIN cisp_dev.dev_ebikechargestation ecs ON ecs.`id` = ecd.chargestationId ");
      sqlBuilder.append(" WHERE ecp.chargeplugNo = ? AND pss.subburo = ? ");
      params.add(chargeplugNo);
      params.add(orgNo);
      sqlBuilder.append(" LIMIT 1 ");
      Map<String, Object> chargePlugValueMap;
      try {
        chargePlugValueMap = ebikeJdbcTemplate.queryForObject(sqlBuilder.toString(), params.toArray(), mapRowMapper);
      } catch (EmptyResultDataAccessException e) {
        chargePlugValueMap = null;
      }
      return chargePlugValueMap;
    }
    return null;
  }

  @Override
  public String getChargeUserIdByChargeUserNo(String chargeUserNo, String chargeUserType) {
    if (StringUtils.isNotBlank(chargeUserNo) && StringUtils.isNotBlank(chargeUserType)) {
      StringBuilder sqlBuilder = new StringBuilder();
      List<Object> params = new ArrayList<>();
      sqlBuilder.append("SELECT ecu.chargeUserId ");
      sqlBuilder.append("  FROM ebike.ebike_chargeuser ecu ");
      // There is no LIMIT here, so more than one user row for the number and type makes
      // queryForObject throw IncorrectResultSizeDataAccessException, which is not caught and
      // propagates.
      sqlBuilder.append(" WHERE ecu.chargeUserNo = ? AND ecu.chargeUserType = ? ");
      params.add(chargeUserNo);
      params.add(chargeUserType);
      String chargeUserId;
      try {
        chargeUserId = ebikeJdbcTemplate.queryForObject(sqlBuilder.toString(), params.toArray(), String.class);
      } catch (EmptyResultDataAccessException e) {
        chargeUserId = null;
      }
      return chargeUserId;
    }
    return null;
  }

  // Maps each column, by its JDBC type, to a plain Java value keyed by the trimmed column label
  private final RowMapper<Map<String, Object>> mapRowMapper = (rs, rowNum) -> {
    ResultSetMetaData rsmd = rs.getMetaData();
    Map<String, Object> map = new HashMap<>();
    for (int i = 1; i <= rsmd.getColumnCount(); i++) {
      // The null check comes first because getInt, getLong and the other primitive getters return
      // 0 for SQL NULL, which would hide the missing value.
      if (rs.getObject(i) == null) {
        map.put(rsmd.getColumnLabel(i).trim(), null);
      }
      else {
        switch (rsmd.getColumnType(i)) {
        case java.sql.Types.INTEGER:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getInt(i));
          break;
        case java.sql.Types.BIGINT:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getLong(i));
          break;
        case java.sql.Types.FLOAT:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getFloat(i));
          break;
        case java.sql.Types.DECIMAL:
          // A scale of 0 means the decimal has no fractional digits, so it maps to a Long;
          // otherwise it maps to a Double. For example, a DECIMAL(10,2) value of 12.50 becomes
          // 12.5 as a double.
          if (rsmd.getScale(i) == 0) {
            map.put(rsmd.getColumnLabel(i).trim(), rs.getBigDecimal(i).longValue());
          }
          else {
            map.put(rsmd.getColumnLabel(i).trim(), rs.getBigDecimal(i).doubleValue());
          }
          break;
        case java.sql.Types.NUMERIC:
          if (rsmd.getScale(i) == 0) {
            map.put(rsmd.getColumnLabel(i).trim(), rs.getBigDecimal(i).longValue());
          }
          else {
            map.put(rsmd.getColumnLabel(i).trim(), rs.getBigDecimal(i).doubleValue());
          }
          break;
        case java.sql.Types.REAL:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getFloat(i));
          break;
        case java.sql.Types.DOUBLE:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getDouble(i));
          break;
        case java.sql.Types.CHAR:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getString(i));
          break;
        case java.sql.Types.VARCHAR:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getString(i));
          break;
        case java.sql.Types.NCHAR:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getString(i));
          break;
        case java.sql.Types.NVARCHAR:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getString(i));
          break;
        case java.sql.Types.TIMESTAMP:
          // Timestamps, dates and times are all rebuilt as plain java.util.Date from their epoch
          // milliseconds, so map consumers see a single date type.
          map.put(rsmd.getColumnLabel(i).trim(), new Date(rs.getTimestamp(i).getTime()));
          break;
        case java.sql.Types.DATE:
          map.put(rsmd.getColumnLabel(i).trim(), new Date(rs.getDate(i).getTime()));
          break;
        case java.sql.Types.TIME:
          map.put(rsmd.getColumnLabel(i).trim(), new Date(rs.getTime(i).getTime()));
          break;
        case java.sql.Types.LONGVARCHAR:
        case java.sql.Types.LONGNVARCHAR:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getString(i));
          break;
        // Any other JDBC type, such as BIT or binary, falls back to the driver's string form.
        default:
          map.put(rsmd.getColumnLabel(i).trim(), rs.getString(i));
          break;
        }
      }
    }
    return map;
  };

  /**
   * Maps a full prepay order row (cpo.*) into a start request. The org number comes from the
   * subburo column and type is always set to "start"; getDouble turns a NULL money into 0.0.
   */
  private final RowMapper<ChargeRequest> crRowMapper = (rs, rowNum) -> {
    ChargeRequest chargeRequest = new ChargeRequest();
    chargeRequest.setOrgNo(rs.getString("subburo"));
    chargeRequest.setChargeplugNo(rs.getString("chargeplugNo"));
    chargeRequest.setChargeUserNo(rs.getString("chargeUserNo"));
    chargeRequest.setChargeUserType(rs.getString("chargeUserType"));
    chargeRequest.setType("start");
    chargeRequest.setMoney(rs.getDouble("money"));
    chargeRequest.setChargeTradeOrderId(rs.getString("chargeTradeOrderId"));
    chargeRequest.setEnterUserType(rs.getString("enterUserType"));
    chargeRequest.setEnterUserId(rs.getString("enterUserId"));
    return chargeRequest;
  };
}
