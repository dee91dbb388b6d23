/*
 * Looks up the service rate of one charging station by its id.
 */
package cn.garlenix.bizservices.ebikemgmt.dao.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.ServiceRateDao;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Description：充电站服务费费率 DAO
 */
public class ServiceRateDaoImpl implements ServiceRateDao {

  private final JdbcTemplate ebikeJdbcTemplate;

  public ServiceRateDaoImpl(JdbcTemplate ebikeJdbcTemplate) {
    this.ebikeJdbcTemplate = ebikeJdbcTemplate;
  }

  /**
   * Returns null when no station has that id; a NULL serviceRate column also comes back as null,
   * since the target type is the wrapper Double.
   */
  @Override
  public Double getServiceRateByChargestationId(Long chargestationId) {
    String sql = "SELECT ecs.serviceRate FROM cisp_dev.dev_ebikechargestation ecs WHERE ecs.`id` = ? ";
    Double serviceRate;
    try {
      serviceRate = ebikeJdbcTemplate.queryForObject(sql, new Object[] { chargestationId }, Double.class);
    } catch (EmptyResultDataAccessException e) {
      serviceRate = null;
    }
    return serviceRate;
  }
}
