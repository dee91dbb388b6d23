/*
 * Handles a payment result event for a charge order. It records the result in the prepay order
 * log. When payment succeeded, it builds a charge request for that order and starts charging.
 */
package cn.garlenix.bizservices.ebikemgmt.syncevent.subscriber.impl;

import cn.garlenix.bizservices.ebikemgmt.entity.ChargeRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeResponse;
import cn.garlenix.bizservices.ebikemgmt.service.ChargeService;
import cn.garlenix.bizservices.ebikemgmt.syncevent.subscriber.ChargeOrderPayResultSubscriber;

import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 充电订单支付结果：更新下单日志；支付成功且未充电的订单下发开始充电命令
 */
public class ChargeOrderPayResultSubscriberImpl implements ChargeOrderPayResultSubscriber {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Resource(name = "chargeService")
    private ChargeService chargeService;

    @Override
    public void handle(Map<String, Object> event) {
        String chargeTradeOrderId = EventFields.getString(event, "chargeTradeOrderId");
        // A missing or non-numeric payFlag makes parseInt throw before the log is updated.
        int payFlag = Integer.parseInt(EventFields.getString(event, "payFlag"));
        chargeService.updateChargePrepayOrderLog(chargeTradeOrderId, payFlag,
                EventFields.getDate(event, "paySuccTime"), EventFields.getString(event, "payFailReason"));
        if (payFlag == 1) {
            // Returns null for an order that already has a charge, so a repeated success event
            // starts nothing; the response is only logged.
            ChargeRequest chargeRequest = chargeService.buildChargeRequestPaySuccessWithnoCharging(chargeTradeOrderId);
            if (chargeRequest != null) {
                ChargeResponse chargeResponse = chargeService.charge(chargeRequest);
                logger.info(" chargeTradeOrderId : " + chargeTradeOrderId + " , chargeResponse : " + chargeResponse);
            }
        }
    }
}
