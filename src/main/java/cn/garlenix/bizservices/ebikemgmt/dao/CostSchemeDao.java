/*
 * Declares lookups that each return a single CostSchemeInfo. They are keyed by cost scheme id, by
 * organization plus scheme number, or by charge device id or number, matching the key shapes of
 * BillingSchemeDao.
 */
package cn.garlenix.bizservices.ebikemgmt.dao;

import cn.garlenix.bizservices.ebikemgmt.entity.CostSchemeInfo;

public interface CostSchemeDao {

    /** 根据成本方案Id获取成本方案 */
    CostSchemeInfo getCostSchemeInfoById(String costSchemeId);

    /** 根据成本方案do/buro/num获取成本方案信息 (慎用) */
    CostSchemeInfo getCostSchemeInfoByNo(String orgNo, String costSchemeNo);

    /** 根据充电设备Id获取成本方案 */
    CostSchemeInfo getCostSchemeInfoByChargedeviceId(Long chargedeviceId);

    /** 根据充电设备do/buro/num获取成本方案信息 (慎用) */
    CostSchemeInfo getCostSchemeInfoByChargedeviceNo(String orgNo, String chargedeviceNo);

}
