/*
 * Holds one named indicator value for an area code, together with its organization and parent
 * organization, as a serializable mutable bean filled through a six-argument constructor.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import java.io.Serializable;

/**
 * 区域指标数据-包括整个省的
 */
public class AdcodeIndData implements Serializable {

    /**
     * 行业机构
     */
    private String buro;

    /**
     * 上级机构
     */
    private String subburo;

    /**
     * 区域编码，省级为省编号*10000
     */
    private String adcode;

    /**
     * 指标编码
     */
    private String indCode;

    /**
     * 指标值
     */
    private String indValue;

    /**
     * 指标名称
     */
    private String indName;

    /**
     * All six parameters are Strings assigned in the order shown, so a call that swaps two of
     * them, such as adcode and indCode, still compiles but stores each value in the other field.
     */
    public AdcodeIndData(String buro, String subburo, String adcode, String indCode,
            String indValue, String indName) {
        this.buro = buro;
        this.subburo = subburo;
        this.adcode = adcode;
        this.indCode = indCode;
        this.indValue = indValue;
        this.indName = indName;
    }

    public String getBuro() {
        return buro;
    }

    public void setBuro(String buro) {
        this.buro = buro;
    }

    public String getSubburo() {
        return subburo;
    }

    public void setSubburo(String subburo) {
        this.subburo = subburo;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getIndCode() {
        return indCode;
    }

    public void setIndCode(String indCode) {
        this.indCode = indCode;
    }

    /**
     * The indicator value is held as a String, so any numeric use requires the caller to parse it,
     * and a null or non-numeric value must be handled there.
     */
    public String getIndValue() {
        return indValue;
    }

    public void setIndValue(String indValue) {
        this.indValue = indValue;
    }

    public String getIndName() {
        return indName;
    }

    public void setIndName(String indName) {
        this.indName = indName;
    }

    /**
     * Each field is printed in single quotes, and a null field prints as the text null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "AdcodeIndData{" + "buro='" + buro + '\'' + ", subburo='" + subburo + '\''
                + ", adcode='" + adcode + '\'' + ", indCode='" + indCode + '\'' + ", indValue='"
                + indValue + '\'' + ", indName='" + indName + '\'' + '}';
    }
}
