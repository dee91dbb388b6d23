package cn.garlenix.bizservices.ebikemgmt.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 充电设备信息（资产库）
 */
@Data
public class ChargeDeviceInfo implements Serializable {

    private Long chargedeviceId;
    private String chargedeviceNo;
    private String chargedeviceName;
    private String deviceId;
}
