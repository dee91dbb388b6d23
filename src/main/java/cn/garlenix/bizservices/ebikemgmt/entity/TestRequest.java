/*
 * Carries a test command aimed at one charge plug: the plug number and a test type string. Unlike
 * the custom request, it targets a plug rather than a device and has no byte payload.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import java.io.Serializable;

public class TestRequest implements Serializable {
    private String chargeplugNo;
    private String testType;

    public TestRequest() {
    }

    public String getChargeplugNo() {
        return chargeplugNo;
    }

    public void setChargeplugNo(String chargeplugNo) {
        this.chargeplugNo = chargeplugNo;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    @Override
    public String toString() {
        return "TestRequest{" +
                "chargeplugNo='" + chargeplugNo + '\'' +
                ", testType='" + testType + '\'' +
                '}';
    }
}
