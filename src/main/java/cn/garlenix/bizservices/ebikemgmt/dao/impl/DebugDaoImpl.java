/*
 * Writes one debugging log row per call into ebike.ebike_log_fitconndebugging from the request's
 * plug number and type and the response's status and message.
 */
package cn.garlenix.bizservices.ebikemgmt.dao.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.DebugDao;
import cn.garlenix.bizservices.ebikemgmt.entity.DebugRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.DebugResponse;
import cn.garlenix.mqttclient.ebikesrv.common.utils.ObjectUtils;

import java.util.Date;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Description：调试日志 DAO
 */
public class DebugDaoImpl implements DebugDao {

  private final JdbcTemplate ebikeJdbcTemplate;

  public DebugDaoImpl(JdbcTemplate ebikeJdbcTemplate) {
    this.ebikeJdbcTemplate = ebikeJdbcTemplate;
  }

  /**
   * The request time is the server clock at insert; a null request or response leaves its two
   * columns null instead of failing. Returns the update count, 1 for the inserted row.
   */
  @Override
  public int insertFitconnDebuggingLog(DebugRequest debugRequest, DebugResponse debugResponse) {
    String sql = "INSERT INTO ebike.ebike_log_fitconndebugging(requestTime, chargeplugNo, debugType,"
        + " responseStatus, responseMsg)"
        + " VALUES (?, ?, ?, ?, ?) ";
    return ebikeJdbcTemplate.update(sql, new Object[] {
        new Date(),
        ObjectUtils.isNotNull(debugRequest) ? debugRequest.getChargeplugNo() : null,
        ObjectUtils.isNotNull(debugRequest) ? debugRequest.getDebugType() : null,
        ObjectUtils.isNotNull(debugResponse) ? debugResponse.getStatus() : null,
        ObjectUtils.isNotNull(debugResponse) ? debugResponse.getMsg() : null
    });
  }
}
