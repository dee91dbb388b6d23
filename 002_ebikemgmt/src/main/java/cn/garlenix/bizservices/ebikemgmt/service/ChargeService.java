package cn.garlenix.bizservices.ebikemgmt.service;

import cn.garlenix.bizservices.ebikemgmt.entity.ChargeRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ChargeService {
    ChargeResponse charge(ChargeRequest chargeRequest);
    void updateChargePrepayOrderLog(String delayTime, int orderStatus,
                                    Date updateTime, String indentno);

    ChargeRequest buildChargeRequestPaySuccessWithnoCharging(String prepayOrderLogIndentno);

    //查询异常的开始充电采集器指令记录
    List<Map<String,Object>> getGnrtFailedChargeRequestList(Date startTime, Date endTime);

	void updateChargeRequestLogByReturn(String requestNo, String responseCode, BigDecimal chargeAmount, Date returnTime,
			String returnCode, String returnMsg);

	void updateChargeRequestLogByReturnResult(String requestNo, String returnCode, String returnMsg, Date returnTime);

}
