/*
 * Declares the lookups that each return a single BillingSchemeInfo. They are keyed by scheme id,
 * by organization number plus scheme number, or by charge device id or number. The second
 * getBillingSchemeInfoByChargedeviceNo overload adds a charge user number and type to the device
 * key.
 */
package cn.garlenix.bizservices.ebikemgmt.dao;

import cn.garlenix.bizservices.ebikemgmt.entity.BillingSchemeInfo;

/**
 * Every lookup returns one scheme object, not a list, so each key resolves to at most one scheme
 * for the caller.
 */
public interface BillingSchemeDao {

    /** 根据计费方案Id获取计费方案 */
    BillingSchemeInfo getBillingSchemeInfoById(String schemeId);

    /** 根据计费方案do/buro/num获取计费方案信息 (慎用) */
    BillingSchemeInfo getBillingSchemeInfoByNo(String orgNo, String schemeNo);

    /** 根据充电设备Id获取计费方案 */
    BillingSchemeInfo getBillingSchemeInfoByChargedeviceId(Long chargedeviceId);

    /** 根据充电设备do/buro/num获取费方案信息 (慎用) */
    BillingSchemeInfo getBillingSchemeInfoByChargedeviceNo(String orgNo, String chargedeviceNo);

    /** 根据充电设备do/buro/num获取费方案信息 (慎用。充电交易订单到充电枪的方式) */
    BillingSchemeInfo getBillingSchemeInfoByChargedeviceNo(String orgNo,
            String chargedeviceNo, String chargeUserNo, String chargeUserType);

}
