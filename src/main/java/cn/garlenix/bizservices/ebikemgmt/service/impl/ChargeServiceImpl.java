/*
 * Handles start and stop charging requests for charge plugs. Each request is first written to a
 * request log under a newly generated charge record id. It is then checked against the plug
 * number, device, plug, user and billing data, and turned into a '#'-separated command that is
 * published to the device. A start request also stores a charge record built from the billing
 * scheme before the command is sent. The response status and message are then written back to the
 * same log row through that record id. The other methods pass trade-order, prepay and refund
 * updates straight to the charge DAO.
 */
package cn.garlenix.bizservices.ebikemgmt.service.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.BillingSchemeDao;
import cn.garlenix.bizservices.ebikemgmt.dao.ChargeDao;
import cn.garlenix.bizservices.ebikemgmt.dao.CostSchemeDao;
import cn.garlenix.bizservices.ebikemgmt.dao.FitConnectDao;
import cn.garlenix.bizservices.ebikemgmt.dao.ServiceRateDao;
import cn.garlenix.bizservices.ebikemgmt.entity.BillingSchemeInfo;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeDeviceInfo;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeResponse;
import cn.garlenix.bizservices.ebikemgmt.entity.CostSchemeInfo;
import cn.garlenix.bizservices.ebikemgmt.service.ChargeService;
import cn.garlenix.bizservices.ebikemgmt.utils.BillingUtil;
import cn.garlenix.mqttclient.ebikesrv.common.utils.JsonConvertUtils;
import cn.garlenix.mqttclient.ebikesrv.common.utils.MapUtils;
import cn.garlenix.mqttclient.ebikesrv.common.utils.ObjectUtils;
import cn.garlenix.mqttclient.ebikesrv.common.utils.StringUtils;
import cn.garlenix.mqttclient.ebikesrv.mqttclient.service.EBikeChargeService;

import com.google.common.base.Joiner;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.RandomUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 充电业务类
 */
public class ChargeServiceImpl implements ChargeService {
    /**
     * Used only inside isDebugEnabled guards for the step traces, so the JSON conversions of the
     * billing and cost data are skipped when debug is off; failures of the log insert are always
     * logged at warn level.
     */
    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * The DAOs are injected by bean name. charge reads plug, user, billing, cost and service-rate
     * data through them and writes the request log and the charge record through chargeDao.
     */
    @Resource(name = "billingSchemeDao")
    private BillingSchemeDao billingSchemeDao;

    @Resource(name = "costSchemeDao")
    private CostSchemeDao costSchemeDao;

    @Resource(name = "chargeDao")
    private ChargeDao chargeDao;

    @Resource(name = "serviceRateDao")
    private ServiceRateDao serviceRateDao;

    @Resource(name = "fitConnectDao")
    private FitConnectDao fitConnectDao;

    /**
     * Sends a command string to a device id. Its boolean result alone decides whether a start or
     * stop request is reported as successful.
     */
    @Resource(name = "ebikeChargeService")
    private EBikeChargeService ebikeChargeService;

    /**
     * 生成chargeRecordId 特殊：生成规则: 前缀（EB+ChargePlugNo） + "-" + 时间yyyyMMddHHmmssSSS + "-" +
     * 三位随机数
     * 
     * @param chargeplugNo
     * @param chargeTime
     * @return chargeRecordId
     */
    private String getNewChargeRecordId(String chargeplugNo, Date chargeTime) {
        // "-"参与拼接，null值跳过
        return Joiner.on("-").skipNulls().join("EB" + chargeplugNo, new DateTime(chargeTime).toString("yyyyMMddHHmmssSSS"),
        // 生成一个在 [start, end) 中的随机三位整数
            RandomUtils.nextInt(101, 999)
        );
    }

    /**
     * 下发充电命令
     * 
     * @param chargeRequest
     * @return    chargeResponse
     */
    @Override
    public ChargeResponse charge(ChargeRequest chargeRequest) {
        // Requests are traced only when debug logging is on; a null request is logged as null
        // rather than dereferenced.
        if (logger.isDebugEnabled()) {
            logger.debug(" >>>>>> start charge >>>>>> ");
            logger.debug(" chargeRequest : " + (chargeRequest != null ? chargeRequest.toString() : null));
        }
        // requestTime is stored with the log row, while chargeTime feeds both the record id's
        // timestamp and the stored chargeTime, so the two always agree.
        Date requestTime = new Date();
        Date chargeTime = new Date();
        ChargeResponse chargeResponse = new ChargeResponse();
        // Starts as a generic failure (-1). Any path that sets no status keeps it: an unknown
        // type, a charge record insert that returns 0, or a failed log insert.
        chargeResponse.setStatus(-1);
        chargeResponse.setMsg("下发开始/结束充电命令失败");
        if (chargeRequest != null)
        {
            String chargeplugNo = chargeRequest.getChargeplugNo();
            // The id is built before the plug number is validated, so even an invalid or stop
            // request gets an id, which keys its log row. A null plug number becomes "EBnull"
            // through string concatenation, so Joiner.skipNulls never drops a part here. The
            // random suffix is 101 to 998, giving ids such as "EB100203-<17-digit timestamp>-457".
            String chargeRecordId = getNewChargeRecordId(chargeplugNo, chargeTime);
            int insCrlResult = chargeDao.insertChargeRequestLog(requestTime, chargeRequest, chargeRecordId);
            boolean gnrtChargeRecord = false;
            String gnrtFailReason = "";
            // Nothing is validated or sent unless the log row was inserted, because the later
            // update needs that row.
            if (insCrlResult > 0)
            {
                if (logger.isDebugEnabled()) {
                    logger.debug(" insertChargeRequestLog success ");
                }
                // A plug number needs at least three trimmed characters: the last two are the plug
                // serial, which must be digits, and the rest is the device number.
                if (chargeplugNo == null || chargeplugNo.trim().length() < 3 || !chargeplugNo.trim().matches(".*\\d\\d")) {
                    chargeResponse.setStatus(-98);
                    chargeResponse.setMsg("请求参数（充电插座编号）非法");
                } else {
                    // Example: "100203" gives device number "1002" and plug serial "03", which
                    // Integer.parseInt turns into 3 in the command.
                    String chargedeviceNo = chargeplugNo.trim().substring(0, chargeplugNo.trim().length() - 2);
                    String plugSn = chargeplugNo.trim().substring(chargeplugNo.trim().length() - 2);
                    // Both start and stop need a device with a non-blank deviceId, because that id
                    // is the publish target; otherwise the status is -97.
                    ChargeDeviceInfo cdi = fitConnectDao.getChargeDeviceInfoFromAssetsRepo(chargeRequest.getOrgNo(), chargedeviceNo);
                    if (ObjectUtils.isNotNull(cdi) && StringUtils.isNotBlank(cdi.getDeviceId())) {
                        if (StringUtils.equals("start", chargeRequest.getType())) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(" 充电设备编号[chargedeviceNo] : " + chargedeviceNo + " , 充电插座序号[plugSn] : " + plugSn);
                                logger.debug(" 　　>>>>>> 开始充电... ");
                            }
                            // The plug lookup uses the plug number exactly as received, not the
                            // trimmed value. The map supplies the plug, device and station ids as
                            // Long values.
                            Map chargePlugValueMap = chargeDao.getChargePlugValueMap(chargeRequest.getOrgNo(), chargeRequest.getChargeplugNo());
                            if (MapUtils.isNotEmpty(chargePlugValueMap)) {
                                Long chargeplugId = (Long)chargePlugValueMap.get("chargeplugId");
                                Long chargedeviceId = (Long)chargePlugValueMap.get("chargedeviceId");
                                Long chargestationId = (Long)chargePlugValueMap.get("chargestationId");
                                // Only one active charge per plug is allowed, so this check comes
                                // before the duplicate-order check.
                                if (chargeDao.checkIsCharging(chargeplugId)) {
                                    chargeResponse.setStatus(-2);
                                    chargeResponse.setMsg("下发开始充电命令失败，充电插座正在充电");
                                }
                                else if (StringUtils.isNotBlank(chargeRequest.getChargeTradeOrderId()) 
                                        && chargeDao.checkIsBeChargedByChargeTradeOrderId(chargeRequest.getChargeTradeOrderId())) {
                                    // The duplicate check runs only when a trade order id is
                                    // given; a request without one always passes it.
                                    chargeResponse.setStatus(-6);
                                    chargeResponse.setMsg("下发开始充电命令失败，重复充电");
                                } else {
                                    String chargeUserNo = chargeRequest.getChargeUserNo();
                                    String chargeUserType = chargeRequest.getChargeUserType();
                                    // If no user is found under the requested type, the lookup is
                                    // retried under the other of the two types, "10" and "30". The
                                    // swapped type is then used for the billing scheme lookup, and
                                    // msgExt is added to the success message. Any other type gets
                                    // no retry.
                                    String chargeUserId = chargeDao.getChargeUserIdByChargeUserNo(chargeUserNo, chargeUserType);
                                    String msgExt = null;
                                    if (StringUtils.isBlank(chargeUserId)) {
                                        if (StringUtils.equals(chargeUserType, "10")) {
                                            chargeUserType = "30";
                                            chargeUserId = chargeDao.getChargeUserIdByChargeUserNo(chargeUserNo, chargeUserType);
                                            msgExt = "充电用户类型（微信公众号）使用微信小程序充电";
                                        } else if (StringUtils.equals(chargeUserType, "30")) {
                                            chargeUserType = "10";
                                            chargeUserId = chargeDao.getChargeUserIdByChargeUserNo(chargeUserNo, chargeUserType);
                                            msgExt = "充电用户类型（微信小程序）使用微信公众号充电";
                                        }
                                    }
                                    // The billing scheme depends on the user number and the
                                    // (possibly swapped) user type as well as the device. A
                                    // missing scheme ends in status -5.
                                    BillingSchemeInfo bsi = billingSchemeDao.getBillingSchemeInfoByChargedeviceNo(
                                                                    chargeRequest.getOrgNo(), 
                                                                    chargedeviceNo, 
                                                                    chargeUserNo, 
                                                                    chargeUserType
                                                                );
                                    // 获取收费点服务费
                                    Double serviceRate = serviceRateDao.getServiceRateByChargestationId(chargestationId);
                                    //查询充电设备的成本方案信息
                                    CostSchemeInfo csi = costSchemeDao.getCostSchemeInfoByChargedeviceNo(chargeRequest.getOrgNo(), chargedeviceNo);
                                    // Logged before validation, so a missing user or scheme still
                                    // shows in the debug trace.
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(" chargeUserId          : " + chargeUserId);
                                        logger.debug(" BillingSchemeInfo     : " 
                                                + JsonConvertUtils.convertToString(bsi));
                                        logger.debug(" CostSchemeInfo        : " 
                                                + JsonConvertUtils.convertToString(csi));
                                        logger.debug(" serviceRate           : " + serviceRate);
                                    }
                                    // Both a user id and a billing scheme are required. The else
                                    // branch reports a missing user (-4) before a missing scheme
                                    // (-5).
                                    if (StringUtils.isNotBlank(chargeUserId) && ObjectUtils.isNotNull(bsi)) {
                                        // The map is built from the billing scheme and the paid
                                        // money. It must hold Double values under remainElecCons
                                        // and remainTime, which the device command reads below.
                                        Map<String, Object> chargeRecordMap 
                                                    = BillingUtil.getChargeRecordMap(
                                                            bsi, 
                                                            chargeRequest.getMoney()
                                                        );
                                        if (logger.isDebugEnabled()) {
                                            logger.debug(" 2.chargeRecordMap      : " 
                                                    + JsonConvertUtils.convertToString(chargeRecordMap));
                                        }
                                        // A null map is reported the same way as a missing billing
                                        // scheme (-5).
                                        if (chargeRecordMap != null) {
                                            chargeRecordMap.put("chargeRecordId", chargeRecordId);
                                            chargeRecordMap.put("chargeTime", chargeTime);
                                            chargeRecordMap.put("chargePayMode", 1);
                                            chargeRecordMap.put("chargeplugId", chargeplugId);
                                            chargeRecordMap.put("chargedeviceId", chargedeviceId);
                                            chargeRecordMap.put("chargestationId", chargestationId);
                                            chargeRecordMap.put("chargeUserId", chargeUserId);
                                            // The cost scheme is optional. Without it the record
                                            // is stored with no cost fields.
                                            if (ObjectUtils.isNotNull(csi)) {
                                                chargeRecordMap.put("costSchemeId", csi.getCostSchemeId());
                                                chargeRecordMap.put("costUnitPrice", csi.getCostUnitPrice());
                                            }
                                            if (StringUtils.isNotBlank(chargeRequest.getChargeTradeOrderId())) {
                                                chargeRecordMap.put("chargeTradeOrderId", chargeRequest.getChargeTradeOrderId());
                                            }
                                            if (StringUtils.isNotBlank(chargeRequest.getEnterUserType())) {
                                                chargeRecordMap.put("enterUserType", chargeRequest.getEnterUserType());
                                            }
                                            if (StringUtils.isNotBlank(chargeRequest.getEnterUserId())) {
                                                chargeRecordMap.put("enterUserId", chargeRequest.getEnterUserId());
                                            }
                                            // These two values are the same for every record;
                                            // sharing receivers start as an empty JSON object.
                                            chargeRecordMap.put("sharingReceivers", "{}");
                                            chargeRecordMap.put("sharingMoneyFreezeCycle", 25);
                                            // A null service rate leaves the key out of the map
                                            // instead of storing null.
                                            if (serviceRate != null) {
                                                chargeRecordMap.put("serviceRate", serviceRate);
                                            }
                                            // Start command format:
                                            // type#plugSerial#energy*1000#time. Example: plug
                                            // "03", remainElecCons 1.2345 and remainTime 59.6 give
                                            // "start#3#1235#60", since Math.round(1234.5) is 1235
                                            // and Math.round(59.6) is 60.
                                            StringBuilder msg2Device = new StringBuilder();
                                            msg2Device.append(chargeRequest.getType());
                                            msg2Device.append("#").append(Integer.parseInt(plugSn));
                                            // 剩余电量乘以1000后取整下发
                                            msg2Device.append("#")
                                                      .append(Math.round((Double)chargeRecordMap.get("remainElecCons")*1000));
                                            // 剩余充电时长取整下发
                                            long remainTime = Math.round((Double)chargeRecordMap.get("remainTime"));
                                            msg2Device.append("#").append(remainTime);
                                            if (logger.isDebugEnabled()) {
                                                logger.debug(" 3.chargeRecordMap      : " 
                                                        + JsonConvertUtils.convertToString(chargeRecordMap));
                                            }
                                            logger.info("<<==================正常充电-----------------开始充电报文========= >>: " + msg2Device);
                                            // The record is stored before the device is told to
                                            // charge. If the insert returns 0, nothing is
                                            // published and the status stays -1.
                                            int result = chargeDao.insertChargeRecord(chargeRecordMap);
                                            if (result > 0) {
                                                // The record id is returned once the record is
                                                // stored, even if the publish below then fails.
                                                chargeResponse.setChargeRecordId(chargeRecordId);
                                                boolean r = ebikeChargeService.publish2device(cdi.getDeviceId(), 
                                                        msg2Device.toString(), chargeRequest.getType());
                                                if (r) {
                                                    // gnrtChargeRecord becomes true only when both the
                                                    // record insert and the publish succeed; this flag
                                                    // is what the log update records.
                                                    chargeResponse.setStatus(0);
                                                    chargeResponse.setMsg("下发开始充电命令成功" + (msgExt!=null?"（"+msgExt+"）":""));
                                                    // 生成充电记录成功
                                                    gnrtChargeRecord = true;
                                                } else {
                                                    chargeResponse.setStatus(-1);
                                                    chargeResponse.setMsg("下发开始充电命令失败");
                                                }
                                            }
                                        } else {
                                            chargeResponse.setStatus(-5);
                                            chargeResponse.setMsg("下发开始充电命令失败，计费方案为空");
                                        }
                                    } else {
                                        // The user check comes first, so when both the user and
                                        // the scheme are missing the status is -4.
                                        if (StringUtils.isBlank(chargeUserId)) {
                                            chargeResponse.setStatus(-4);
                                            chargeResponse.setMsg("下发开始充电命令失败，无该充电用户");
                                        } else {
                                            chargeResponse.setStatus(-5);
                                            chargeResponse.setMsg("下发开始充电命令失败，计费方案为空");
                                        }
                                    }
                                }
                            } else {
                                chargeResponse.setStatus(-3);
                                chargeResponse.setMsg("下发开始充电命令失败，无该充电插座");
                            }
                        } else if (StringUtils.equals("stop", chargeRequest.getType())) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(" 充电设备编号[chargedeviceNo] : " + chargedeviceNo + " , 充电插座序号[plugSn] : " + plugSn);
                                logger.debug(" 　　<<<<<< 结束充电... ");
                            }
                            // A stop command carries only the type and plug serial, for example
                            // "stop#3". No charge record is written, so gnrtChargeRecord stays
                            // false.
                            String msg2Device = chargeRequest.getType()
                                    + "#" + Integer.parseInt(plugSn);
                            boolean r = ebikeChargeService
                                    .publish2device(cdi.getDeviceId(), msg2Device, chargeRequest.getType());
                            if (r) {
                                chargeResponse.setStatus(0);
                                chargeResponse.setMsg("下发结束充电命令成功");
                            } else {
                                chargeResponse.setStatus(-1);
                                chargeResponse.setMsg("下发结束充电命令失败");
                            }
                        }
                    } else {
                        chargeResponse.setStatus(-97);
                        chargeResponse.setMsg("无该充电设备");
                    }
                }
                
                // Runs for every outcome once the log row exists, including validation failures,
                // so each logged request ends up with its response.
                Date responseTime = new Date();
                int uptCrlResult = chargeDao.updateChargeRequestLog(responseTime, chargeResponse, 
                        chargeRecordId, gnrtChargeRecord, gnrtFailReason);
                // The update result is only logged at debug level. It never changes the response
                // returned to the caller.
                if (uptCrlResult > 0)
                {
                    if (logger.isDebugEnabled()) {
                        logger.debug(" updateChargeRequestLog success ");
                    }
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug(" updateChargeRequestLog failure ");
                    }
                }
            } else {
                // The response here is still the initial -1 failure, and no device command has
                // been sent.
                logger.warn(" insertChargeRequestLog failure ");
                logger.warn(" chargeRequest     : " + chargeRequest.toString());
                logger.warn(" chargeResponse    : " + chargeResponse.toString());
                logger.warn(" chargeRecordId    : " + chargeRecordId);
            }
        } else {
            // A null request is answered with -99 and never reaches the request log.
            chargeResponse.setStatus(-99);
            chargeResponse.setMsg("请求参数为空");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" <<<<<<< end charge <<<<<<< ");
        }
        return chargeResponse;
    }

    public static void main(String[] args) {
        long remainTime = Math.round(1200d);
        if (remainTime > 999L) {
            remainTime = 999;
        }
        System.out.println(remainTime);
    }

    /**
     * 根据交易订单号更新下单请求日志
     * 
     * @param chargeTradeOrderId
     * @param payFlag
     * @param paySuccTime 
     * @param payFailReason
     */
    @Override
    public void updateChargePrepayOrderLog(String chargeTradeOrderId, int payFlag, Date paySuccTime, String payFailReason) {
        // Delegates the prepay order log update, keyed by trade order id, directly to the DAO.
        chargeDao.updateChargePrepayOrderLog(chargeTradeOrderId, payFlag, paySuccTime, payFailReason);
    }

    /**
     * 支付成功且未充电 生成chargeRequest
     * 
     * @return        ChargeRequest
     */
    @Override
    public ChargeRequest buildChargeRequestPaySuccessWithnoCharging(String chargeTradeOrderId) {
        // The DAO alone builds the request; the result can be passed to charge.
        return chargeDao.buildChargeRequestPaySuccessWithnoCharging(chargeTradeOrderId);
    }

    /**
     * 获取生成充电记录失败的充电请求列表
     * 
     * @param startTime
     * @param endTime
     * @return    List<Map<String,Object>>
     */
    public List<Map<String, Object>> getGnrtFailedChargeRequestList(Date startTime, Date endTime) {
        // Passes the time window through unchanged; the DAO selects which logged requests count as
        // failed.
        return chargeDao.getGnrtFailedChargeRequestList(startTime, endTime);
    }

    /**
     * 根据退款信息更新充电请求日志
     */
    public void updateChargeRequestLogByReturn(String chargeRecordId, String returnFlag, BigDecimal returnMoney,
            Date returnTime, String returnDesc, String returnTradeOrderId) {
        // Refund details are written against the log row that shares this charge record id.
        chargeDao.updateChargeRequestLogByReturn(chargeRecordId, returnFlag, returnMoney, returnTime, returnDesc,
                returnTradeOrderId);
    }

    /**
     * 回退结果信息
     * 
     * @param chargeTradeOrderId
     * @param returnTradeOrderId
     * @param returnFlag
     * @param returnSuccessTime
     */
    public void updateChargeRequestLogByReturnResult(String chargeTradeOrderId, String returnTradeOrderId,
            String returnFlag, Date returnSuccessTime) {
        // Unlike the refund update above, this one finds the log row by trade order id rather than
        // by charge record id.
        chargeDao.updateChargeRequestLogByReturnResult(chargeTradeOrderId, returnTradeOrderId, returnFlag, returnSuccessTime);
    }

}
