/*
 * Status and message of an install or removal; 0 means success.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 安装/拆除结果
 */
@Data
public class FitConnectResponse implements Serializable {

    private int status;
    private String msg;
}
