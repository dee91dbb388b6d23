/*
 * Handles data for installing and removing charge devices. It finds a device in the asset tables
 * by organisation and number and writes or clears its deviceId. It resets the device's status and
 * its plugs' status to the column defaults, and logs each request with its outcome. The device
 * lookup reuses the column list and row mapper from TestDaoImpl, so both lookups map the same four
 * columns.
 */
package cn.garlenix.bizservices.ebikemgmt.dao.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.FitConnectDao;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeDeviceInfo;
import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectResponse;
import cn.garlenix.mqttclient.ebikesrv.common.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Description：设备安装/拆除 DAO
 */
public class FitConnectDaoImpl implements FitConnectDao {

  private final JdbcTemplate ebikeJdbcTemplate;

  public FitConnectDaoImpl(JdbcTemplate ebikeJdbcTemplate) {
    this.ebikeJdbcTemplate = ebikeJdbcTemplate;
  }

  /**
   * Joins the resource table to filter by organisation, binding orgNo to both buro and subburo; no
   * match yields null, and LIMIT 1 keeps duplicates from raising an error.
   */
  @Override
  public ChargeDeviceInfo getChargeDeviceInfoFromAssetsRepo(String orgNo, String chargedeviceNo) {
    String sql = TestDaoImpl.CHARGE_DEVICE_COLUMNS
        + "  FROM cisp_dev.dev_ebikechargedevice ecd "
        + " INNER JOIN cisp_dev.dev_powersystemresource pss ON pss.`id` = ecd.`id` AND pss.className = 'EBikeChargeDevice' "
        + " WHERE pss.buro = ? AND pss.subburo = ? AND ecd.chargedeviceNo = ? "
        + " LIMIT 1 ";
    ChargeDeviceInfo cdi;
    try {
      cdi = ebikeJdbcTemplate.queryForObject(sql, new Object[] { orgNo, orgNo, chargedeviceNo },
          TestDaoImpl.cdiRowMapper);
    } catch (EmptyResultDataAccessException e) {
      cdi = null;
    }
    return cdi;
  }

  /**
   * Seven placeholders take values in the listed column order; the request time is the server
   * clock, and fields of a null request or response are written as null.
   */
  @Override
  public int insertFitconnRequestLog(FitConnectRequest fitConnectRequest, FitConnectResponse fitConnectResponse,
      String userSequence) {
    String sql = "INSERT INTO ebike.ebike_log_fitconnrequest(requestTime, orgNo, chargedeviceNo, deviceId,"
        + " userSequence, responseStatus, responseMsg)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?) ";
    List<Object> params = new ArrayList<>();
    params.add(new Date());
    params.add(ObjectUtils.isNotNull(fitConnectRequest) ? fitConnectRequest.getOrgNo() : null);
    params.add(ObjectUtils.isNotNull(fitConnectRequest) ? fitConnectRequest.getChargedeviceNo() : null);
    params.add(ObjectUtils.isNotNull(fitConnectRequest) ? fitConnectRequest.getDeviceId() : null);
    params.add(userSequence);
    params.add(ObjectUtils.isNotNull(fitConnectResponse) ? fitConnectResponse.getStatus() : null);
    params.add(ObjectUtils.isNotNull(fitConnectResponse) ? fitConnectResponse.getMsg() : null);
    return ebikeJdbcTemplate.update(sql, params.toArray());
  }

  @Override
  public void initChargeDeviceStatus(Long chargedeviceId) {
    // DEFAULT sets status to whatever default the column declares in the schema.
    String sql = "UPDATE cisp_dev.dev_ebikechargedevice SET status = DEFAULT WHERE `id` = ? ";
    ebikeJdbcTemplate.update(sql, chargedeviceId);
  }

  @Override
  public void initChargePlugStatus(Long[] chargePlugIds) {
    String sql = "UPDATE cisp_dev.dev_ebikechargeplug SET status = DEFAULT WHERE `id` = ? ";
    // One single-value argument array per plug id, so the statement runs once per plug within one
    // batch.
    List<Object[]> batchArgs = new ArrayList<>();
    for (Long chargePlugId : chargePlugIds) {
      batchArgs.add(new Object[] { chargePlugId });
    }
    ebikeJdbcTemplate.batchUpdate(sql, batchArgs);
  }

  @Override
  public void updateDeviceAssetInfo(String deviceId, String orgNo, String chargedeviceNo, Long chargedeviceId) {
    // The row must match both id and number; a null deviceId clears the column.
    String sql = "UPDATE cisp_dev.dev_ebikechargedevice SET deviceId = ? WHERE `id` = ? AND chargedeviceNo = ? ";
    ebikeJdbcTemplate.update(sql, deviceId, chargedeviceId, chargedeviceNo);
  }
}
