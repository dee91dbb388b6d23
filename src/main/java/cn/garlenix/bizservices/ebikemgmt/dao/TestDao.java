/*
 * Declares a device lookup keyed by device number alone, without the organization number that
 * FitConnectDao takes.
 */
package cn.garlenix.bizservices.ebikemgmt.dao;

import cn.garlenix.bizservices.ebikemgmt.entity.ChargeDeviceInfo;

public interface TestDao {

    /**
     *   [从设备的资产信息库] 获取其中的充电设备对象(精确，有效)
     */
    public ChargeDeviceInfo getChargeDeviceInfoFromAssetsRepo(String chargedeviceNo);


}
