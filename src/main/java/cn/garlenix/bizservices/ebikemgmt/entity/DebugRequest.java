/*
 * Names the plug to debug and the kind of debugging to run.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 调试请求
 */
@Data
public class DebugRequest implements Serializable {

    private String chargeplugNo;
    private String debugType;
}
