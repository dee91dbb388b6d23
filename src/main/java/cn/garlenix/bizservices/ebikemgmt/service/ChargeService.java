/*
 * Declares charging operations: starting a charge, recording a prepayment's outcome and rebuilding
 * a request for a paid order that is not charging. It also lists failed start-charge collector
 * commands within a time window and records refund details and results.
 */
package cn.garlenix.bizservices.ebikemgmt.service;

import cn.garlenix.bizservices.ebikemgmt.entity.ChargeRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ChargeService {
    ChargeResponse charge(ChargeRequest chargeRequest);
    void updateChargePrepayOrderLog(String chargeTradeOrderId, int payFlag,
                                    Date paySuccTime, String payFailReason);

    ChargeRequest buildChargeRequestPaySuccessWithnoCharging(String chargeTradeOrderId);

    //查询异常的开始充电采集器指令记录
    List<Map<String,Object>> getGnrtFailedChargeRequestList(Date startTime, Date endTime);

	/**
	 * Keys the refund update on the charge record id and stores amount, time, description and
	 * refund trade order id.
	 */
	void updateChargeRequestLogByReturn(String chargeRecordId, String returnFlag, BigDecimal returnMoney, Date returnTime,
			String returnDesc, String returnTradeOrderId);

	/**
	 * Keys on the charge trade order id instead, together with the refund trade order id.
	 */
	void updateChargeRequestLogByReturnResult(String chargeTradeOrderId, String returnTradeOrderId, String returnFlag, Date returnSuccessTime);

}
