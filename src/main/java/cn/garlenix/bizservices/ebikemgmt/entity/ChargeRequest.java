/*
 * Carries one charge command: organisation, plug number, a type such as "start" or "stop", the
 * user, the paid money and an optional trade order id.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 充电请求
 */
@Data
public class ChargeRequest implements Serializable {

    private String orgNo;
    private String chargeplugNo;
    private String chargeUserNo;
    private String chargeUserType;
    private String type;
    private Double money;
    private String chargeTradeOrderId;
    private String enterUserType;
    private String enterUserId;
}
