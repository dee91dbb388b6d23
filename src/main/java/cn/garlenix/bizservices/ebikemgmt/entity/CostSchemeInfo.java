/*
 * Holds a cost scheme's id, organization and parent organization, scheme number and name, and unit
 * price, as a serializable mutable bean with plain getters and setters.
 */
package cn.garlenix.bizservices.ebikemgmt.entity;

import java.io.Serializable;

/**
 * 服务费/充电成本方案
 */
public class CostSchemeInfo implements Serializable {

    /**
     * 成本方案id
     */
    private String costSchemeId;

    /**
     * 机构编号
     */
    private String buro;

    /**
     * 上级机构
     */
    private String subburo;

    /**
     * 成本方案编号
     */
    private String costSchemeNo;

    /**
     * 成本方案名称
     */
    private String costSchemeName;

    /**
     * 成本方案单价
     */
    private Double costUnitPrice;

    /**
     * Neither equals nor hashCode is overridden, so two instances holding identical fields compare
     * unequal and act as distinct keys in hash-based collections.
     */
    public String getCostSchemeId() {
        return costSchemeId;
    }

    public void setCostSchemeId(String costSchemeId) {
        this.costSchemeId = costSchemeId;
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

    public String getCostSchemeNo() {
        return costSchemeNo;
    }

    public void setCostSchemeNo(String costSchemeNo) {
        this.costSchemeNo = costSchemeNo;
    }

    public String getCostSchemeName() {
        return costSchemeName;
    }

    public void setCostSchemeName(String costSchemeName) {
        this.costSchemeName = costSchemeName;
    }

    /**
     * The price is a boxed Double that stays null until set, so unboxing it in double arithmetic
     * throws NullPointerException when no price was assigned.
     */
    public Double getCostUnitPrice() {
        return costUnitPrice;
    }

    public void setCostUnitPrice(Double costUnitPrice) {
        this.costUnitPrice = costUnitPrice;
    }

    /**
     * String fields are printed in single quotes but costUnitPrice is not, so a price of 1.5
     * prints as costUnitPrice=1.5 and an unset one as costUnitPrice=null.
     */
    @Override
    public String toString() {
        return "CostSchemeInfo{" + "costSchemeId='" + costSchemeId + '\'' + ", buro='" + buro + '\''
                + ", subburo='" + subburo + '\'' + ", costSchemeNo='" + costSchemeNo + '\''
                + ", costSchemeName='" + costSchemeName + '\'' + ", costUnitPrice="
                + costUnitPrice + '}';
    }
}
