/*
 * Result of a charge call: status 0 on success, negative on rejection, plus the new record id.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 充电请求结果
 */
@Data
public class ChargeResponse implements Serializable {

    private int status;
    private String msg;
    private String chargeRecordId;
}
