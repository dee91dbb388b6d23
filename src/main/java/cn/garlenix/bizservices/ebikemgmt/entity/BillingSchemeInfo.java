package cn.garlenix.bizservices.ebikemgmt.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 计费方案信息
 */
@Data
public class BillingSchemeInfo implements Serializable {


    /** 计费方案id */
    private String schemeId;

    /** 设备的行业机构 */
    private String buro;

    /** 设备的上级机构 */
    private String subburo;

    /** 计费方案编号 */
    private String schemeNo;

    /** 计费方案名称 */
    private String schemeName;

    /** 计费方案类型 1单一费率（单一费率） 2分时计费（时段计费） 3不计费，不插电也不计算费用（复合计费） */
    private String schemeType;


    /** 尖费率*/
    private Double unitPrice1;
    /** 峰费率*/
    private Double unitPrice2;
    /** 平费率*/
    private Double unitPrice3;
    /** 谷费率*/
    private Double unitPrice4;
    /** 基费率*/
    private Double unitPrice5;

    /** 阶梯分阶的阶数 */
    private Integer stepCount;

    /** 阶段电量阈值(P1>)*/
    private Integer stepPower1;
    /** 阶段电量阈值(P1<P2<)*/
    private Integer stepPower2;
    /** 阶段电量阈值(P2<P3)*/
    private Integer stepPower3;
    /** 阶段电量阈值(P3<P4<)*/
    private Integer stepPower4;

    /** 最小充电金额 ,充电方案表*/
    private Double minCharge;

    /** 是否按照占比返还 0表示不返还 1表示返还 */
    private String isReturn;

    /** 返利结算周期 ，单位月。 */
    private Integer closingPeriod;

    /** 充电方案最大充电时长（小时） */
    private Integer maxChargeTime;


    /**
     * 计费方案说明
     */
    private String schemeDetails;

    /**
     * 充电服务费单价
     */
    private Double chargeServiceFee;

    /**
     * 电损单价
     */
    private Double elecLossFee;

    /**
     * 充电枪电缆割接方案充电成本扣费
     */
    private Double elecCost;




}
