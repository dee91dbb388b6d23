/*
 * Status and message returned by a test command, reused for debugging.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 测试命令结果
 */
@Data
public class TestResponse implements Serializable {

    private int status;
    private String msg;
}
