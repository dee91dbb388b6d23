/*
 * Declares the device-side data calls. They fetch a ChargeDeviceInfo by organization and device
 * number, and log a request with its response and a user sequence. They also reset status for one
 * device id or an array of plug ids, and update asset data linking a device id string to
 * organization, device number and numeric device id.
 */
package cn.garlenix.bizservices.ebikemgmt.dao;

import cn.garlenix.bizservices.ebikemgmt.entity.ChargeDeviceInfo;
import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectResponse;

public interface FitConnectDao {

    /**
     *   [从设备的资产信息库] 获取其中的充电设备对象(精确，有效)
     */
    public ChargeDeviceInfo getChargeDeviceInfoFromAssetsRepo(String orgNo, String chargedeviceNo);

    /**
     * 充电设备请求日志
     */
    public int insertFitconnRequestLog(FitConnectRequest fitConnectRequest,
            FitConnectResponse fitConnectResponse, String userSequence);

    /**
     *   设备状态初始化
     */
    void initChargeDeviceStatus(Long chargedeviceId);

    /** 枪状态初始化  */
    void initChargePlugStatus(Long[] chargePlugIds);

    /**
     * [到过渡表] 根据信息表信息变化, 变更设备资产数据
     */
    void updateDeviceAssetInfo(String deviceId, String orgNo, String chargedeviceNo, Long chargedeviceId);

}
