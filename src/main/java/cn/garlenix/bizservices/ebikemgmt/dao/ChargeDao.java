/*
 * Declares the data calls around a charging session. They check whether a plug is charging or an
 * order was already charged, build a ChargeRequest from a paid trade order id, and write a request
 * log. The insert takes a request time and the update takes a response time, for the same
 * chargeRecordId. Other calls record return and prepay results, insert a charge record from a map,
 * and resolve plug and user ids from their numbers.
 */
package cn.garlenix.bizservices.ebikemgmt.dao;

import cn.garlenix.bizservices.ebikemgmt.entity.ChargeRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * checkIsCharging takes the numeric plug id, while the plug lookups below take organization number
 * plus plug number. A caller holding only a plug number therefore resolves the id first through
 * getChargeplugIdByChargeplugNo.
 */
public interface ChargeDao {

    /** check是否充电中 */
    boolean checkIsCharging(Long chargeplugId);

    /** 充电请求  */
    ChargeRequest buildChargeRequestPaySuccessWithnoCharging(String chargeTradeOrderId);

    /** check是否已发生 */
    boolean checkIsBeChargedByChargeTradeOrderId(String chargeTradeOrderId);

    /** 新增充电请求日志  */
    int insertChargeRequestLog(Date requestTime, ChargeRequest chargeRequest, String chargeRecordId);
    /** 更新充电请求日志  */
    int updateChargeRequestLog(Date responseTime, ChargeResponse chargeResponse,
            String chargeRecordId, Boolean gnrtChargeRecord, String gnrtFailReason);

    /** 获取失败的实物充电记录*/
    List<Map<String, Object>> getGnrtFailedChargeRequestList(Date startTime, Date endTime);


    /**更新充电请求返回信息日志  */
    int updateChargeRequestLogByReturn(String chargeRecordId, String returnFlag,
            BigDecimal returnMoney, Date returnTime, String returnDesc, String returnTradeOrderId);
    /**更新充电请求返回信息日志  */
    int updateChargeRequestLogByReturnResult(String chargeTradeOrderId, String returnTradeOrderId,
            String returnFlag, Date returnSuccessTime);


    /**更新充电订单信息   */
    int updateChargePrepayOrderLog(String chargeTradeOrderId, int payFlag,
            Date paySuccTime, String payFailReason);

    /**生成充电记录   */
    int insertChargeRecord(Map<String, Object> chargeRecordMap);


    /** 根据充电枪编号获取充电枪id  */
    Long getChargeplugIdByChargeplugNo(String orgNo, String chargeplugNo);

    /**   充电插座信息*/
    Map<String, Object> getChargePlugValueMap(String orgNo, String chargeplugNo);


    /**   根据编号获取用户id*/
    String getChargeUserIdByChargeUserNo(String chargeUserNo, String chargeUserType);



}
