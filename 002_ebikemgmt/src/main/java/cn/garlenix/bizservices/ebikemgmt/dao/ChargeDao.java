package cn.garlenix.bizservices.ebikemgmt.dao;

import cn.garlenix.bizservices.ebikemgmt.entity.ChargeRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeResponse;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ChargeDao {

    /** check是否充电中 */
    boolean checkIsCharging(Long chargedeviceId);

    /** 充电请求  */
    ChargeRequest buildChargeRequestPaySuccessWithnoCharging(String chargeTradeOrderId);

    /** check是否已发生 */
    boolean checkIsBeChargedByChargeTradeOrderId(String chargeTradeOrderId);

    /** 新增充电请求日志  */
    int insertChargeRequestLog(Date createDate, ChargeRequest chargeRequest, String chargeTradeOrderId);
    /** 更新充电请求日志  */
    int updateChargeRequestLog(Date createDate, ChargeResponse fitconnDebuggingResponse,
            String chargeTradeOrderId, Boolean loginStateBoolean, String loginState);

    /** 获取失败的实物充电记录*/
    List<Map<String, Object>> getGnrtFailedChargeRequestList(Date strtDate, Date endDate);


    /**更新充电请求返回信息日志  */
    int updateChargeRequestLogByReturn(String chargeTradeOrderId, String buyElec,
            BigDecimal totalElec, Date chargeEndTime, String isChargeupFlag, String chargedeviceNo);
    /**更新充电请求返回信息日志  */
    int updateChargeRequestLogByReturnResult(String chargeTradeOrderId, String chargeState,
            String chargeFailedCause, Date gtratTime);


    /**更新充电订单信息   */
    int updateChargePrepayOrderLog(String chargePrepayOrderId, int orderStatus,
            Date gtratTime, String bussinessNo);

    /**生成充电记录   */
    int insertChargeRecord(Map<String, Object> record);


    /** 根据充电枪编号获取充电枪id  */
    Long getChargeplugIdByChargeplugNo(String buro, String chargeplugNo);

    /**   充电插座信息*/
    Map<String, Object> getChargePlugValueMap(String buro, String chargeplugNo);


    /**   根据编号获取用户id*/
    String getChargeUserIdByChargeUserNo(String userCode, String chargeUserNo);



}
