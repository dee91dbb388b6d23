/*
 * Passes a refund result event for a charge order to the charge service, which records it against
 * the charge request log.
 */
package cn.garlenix.bizservices.ebikemgmt.syncevent.subscriber.impl;

import cn.garlenix.bizservices.ebikemgmt.service.ChargeService;
import cn.garlenix.bizservices.ebikemgmt.syncevent.subscriber.ChargeOrderRefundResultSubscriber;

import java.util.Map;

import javax.annotation.Resource;

/**
 * 充电订单退款结果：更新充电请求日志
 */
public class ChargeOrderRefundResultSubscriberImpl implements ChargeOrderRefundResultSubscriber {

    @Resource(name = "chargeService")
    private ChargeService chargeService;

    @Override
    public void handle(Map<String, Object> event) {
        // Fields are read as text; returnSuccessTime must use the yyyy-MM-dd HH:mm:ss layout or
        // parsing fails.
        chargeService.updateChargeRequestLogByReturnResult(EventFields.getString(event, "chargeTradeOrderId"),
                EventFields.getString(event, "returnTradeOrderId"), EventFields.getString(event, "returnFlag"),
                EventFields.getDate(event, "returnSuccessTime"));
    }
}
