/*
 * Finds a charge device in the asset table by number alone, and defines the column list and row
 * mapper that FitConnectDaoImpl reuses for its own device lookup.
 */
package cn.garlenix.bizservices.ebikemgmt.dao.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.TestDao;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeDeviceInfo;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Description：测试命令 DAO
 */
public class TestDaoImpl implements TestDao {

  /** Columns: id, chargedeviceNo, chargedeviceName, deviceId */
  static final String CHARGE_DEVICE_COLUMNS = "SELECT ecd.`id`, ecd.chargedeviceNo, ecd.chargedeviceName, ecd.deviceId ";

  /**
   * Maps by position, so indexes 1 to 4 must follow CHARGE_DEVICE_COLUMNS: id, number, name,
   * deviceId.
   */
  static final RowMapper<ChargeDeviceInfo> cdiRowMapper = (rs, rowNum) -> {
    ChargeDeviceInfo cdi = new ChargeDeviceInfo();
    cdi.setChargedeviceId(rs.getLong(1));
    cdi.setChargedeviceNo(rs.getString(2));
    cdi.setChargedeviceName(rs.getString(3));
    cdi.setDeviceId(rs.getString(4));
    return cdi;
  };

  private final JdbcTemplate ebikeJdbcTemplate;

  public TestDaoImpl(JdbcTemplate ebikeJdbcTemplate) {
    this.ebikeJdbcTemplate = ebikeJdbcTemplate;
  }

  /**
   * No organisation filter: when several devices share a number, LIMIT 1 returns one of them; no
   * row gives null.
   */
  @Override
  public ChargeDeviceInfo getChargeDeviceInfoFromAssetsRepo(String chargedeviceNo) {
    String sql = CHARGE_DEVICE_COLUMNS
        + "  FROM cisp_dev.dev_ebikechargedevice ecd "
        + " WHERE ecd.chargedeviceNo = ? "
        + " LIMIT 1 ";
    ChargeDeviceInfo cdi;
    try {
      cdi = ebikeJdbcTemplate.queryForObject(sql, new Object[] { chargedeviceNo }, cdiRowMapper);
    } catch (EmptyResultDataAccessException e) {
      cdi = null;
    }
    return cdi;
  }
}
