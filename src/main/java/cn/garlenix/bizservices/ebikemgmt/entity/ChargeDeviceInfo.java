/*
 * Holds one charge device row from the asset table, filled by position by the shared device row
 * mapper.
 */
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
    /** 设备在MQTT服务器上的地址（命令下发的主题），未安装时为空 */
    private String deviceId;
}
