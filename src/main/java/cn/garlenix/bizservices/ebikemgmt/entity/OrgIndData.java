/*
 * Holds one indicator row. buro and subburo say where it belongs, indCode and indName identify the
 * indicator, and indValue holds its value as text.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import java.io.Serializable;

public class OrgIndData implements Serializable {
    private String buro;
    private String subburo;
    private String indCode;
    private String indValue;
    private String indName;

    /**
     * This is the only constructor, so every instance must be built with all five values in this
     * order. With no no-argument constructor, reflective default instantiation is not possible.
     */
    public OrgIndData(String buro, String subburo, String indCode, String indValue, String indName) {
        this.buro = buro;
        this.subburo = subburo;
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

    public String getIndCode() {
        return indCode;
    }

    public void setIndCode(String indCode) {
        this.indCode = indCode;
    }

    public String getIndValue() {
        return indValue;
    }

    /**
     * indValue is a String, so numbers must be formatted by whoever sets it and parsed back by
     * readers.
     */
    public void setIndValue(String indValue) {
        this.indValue = indValue;
    }

    public String getIndName() {
        return indName;
    }

    public void setIndName(String indName) {
        this.indName = indName;
    }

    @Override
    public String toString() {
        return "OrgIndData{" +
                "buro='" + buro + '\'' +
                ", subburo='" + subburo + '\'' +
                ", indCode='" + indCode + '\'' +
                ", indValue='" + indValue + '\'' +
                ", indName='" + indName + '\'' +
                '}';
    }
}
