/*
 * Status and message of a debug run, copied from the test result.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 调试结果
 */
@Data
public class DebugResponse implements Serializable {

    private int status;
    private String msg;
}
