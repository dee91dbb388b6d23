/*
 * Identifies a device by organisation and number, with the deviceId to install and the acting
 * user.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 安装/拆除请求
 */
@Data
public class FitConnectRequest implements Serializable {

    private String orgNo;
    private String chargedeviceNo;
    private String deviceId;
    private String userNo;
}
