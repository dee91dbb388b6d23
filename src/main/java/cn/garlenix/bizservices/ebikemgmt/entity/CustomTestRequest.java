/*
 * Carries a custom test command for one charge device: the device number, a test type string and a
 * raw byte payload. Being Serializable, it can be passed between components as a whole.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import java.io.Serializable;
import java.util.Arrays;

public class CustomTestRequest implements Serializable {
    private String chargedeviceNo;
    private String testType;
    /**
     * The setter stores this same array reference and the getter returns it, so later changes to
     * the array show up in the request.
     */
    private byte[] customContent;

    public CustomTestRequest() {
    }

    public String getChargedeviceNo() {
        return chargedeviceNo;
    }

    public void setChargedeviceNo(String chargedeviceNo) {
        this.chargedeviceNo = chargedeviceNo;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public byte[] getCustomContent() {
        return customContent;
    }

    public void setCustomContent(byte[] customContent) {
        this.customContent = customContent;
    }

    @Override
    public String toString() {
        return "CustomTestRequest{" +
                "chargedeviceNo='" + chargedeviceNo + '\'' +
                ", testType='" + testType + '\'' +
                ", customContent=" + Arrays.toString(customContent) +
                '}';
    }
}
