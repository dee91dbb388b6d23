/*
 * Builds the billing part of a new charge record from a billing scheme and the paid amount. It
 * copies the scheme's prices, steps and settings and sets the starting state of an unused charge.
 * It also derives the energy and time limits sent to the device.
 */
package cn.garlenix.bizservices.ebikemgmt.utils;

import cn.garlenix.bizservices.ebikemgmt.entity.BillingSchemeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 计费工具类
 */
public final class BillingUtil {

    /** 最大剩余充电时长（分钟），设备报文中时长最多三位 */
    private static final double MAX_REMAIN_TIME = 999d;

    private BillingUtil() {
    }

    /**
     * Treats a missing scheme number as 0 so the sums and maxima below never meet null.
     */
    private static double valueOf(Number number) {
        return number != null ? number.doubleValue() : 0d;
    }

    /**
     * 按计费方案和支付金额生成充电记录的计费部分（未使用：已用金额、电量为0，剩余金额即支付金额）
     *
     * @param bsi   计费方案
     * @param money 支付金额
     * @return chargeRecordMap，money为null时为null
     */
    public static Map<String, Object> getChargeRecordMap(BillingSchemeInfo bsi, Double money) {
        // Null money returns before the scheme is read at all.
        if (money == null) {
            return null;
        }
        Map<String, Object> chargeRecordMap = new HashMap<>();
        chargeRecordMap.put("chargeMoney", money);
        chargeRecordMap.put("schemeId", bsi.getSchemeId());
        chargeRecordMap.put("schemeType", bsi.getSchemeType());
        chargeRecordMap.put("unitPrice1", bsi.getUnitPrice1());
        chargeRecordMap.put("unitPrice2", bsi.getUnitPrice2());
        chargeRecordMap.put("unitPrice3", bsi.getUnitPrice3());
        chargeRecordMap.put("unitPrice4", bsi.getUnitPrice4());
        chargeRecordMap.put("unitPrice5", bsi.getUnitPrice5());
        chargeRecordMap.put("stepCount", bsi.getStepCount());
        chargeRecordMap.put("stepPower1", bsi.getStepPower1());
        chargeRecordMap.put("stepPower2", bsi.getStepPower2());
        chargeRecordMap.put("stepPower3", bsi.getStepPower3());
        chargeRecordMap.put("stepPower4", bsi.getStepPower4());
        chargeRecordMap.put("minCharge", bsi.getMinCharge());
        chargeRecordMap.put("isReturn", bsi.getIsReturn());
        chargeRecordMap.put("closingPeriod", bsi.getClosingPeriod());
        chargeRecordMap.put("schemeDetails", bsi.getSchemeDetails());

        // 开始状态：设备尚未上报开启，按第一费率（尖）计费
        chargeRecordMap.put("chargeOpenFlag", 0);
        // Flag 1 selects the first price for both the starting and the current price.
        chargeRecordMap.put("firstUnitPriceFlag", 1);
        chargeRecordMap.put("firstChargeAmount", money);
        chargeRecordMap.put("currUnitPriceFlag", 1);
        chargeRecordMap.put("chargeAmount", money);
        chargeRecordMap.put("usageAmount", 0d);
        chargeRecordMap.put("surplusAmount", money);
        chargeRecordMap.put("usageElecCons", 0d);

        // 每度电单价 = 电价 + 充电服务费 + 电损费；剩余电量(kWh) = 支付金额 / 每度电单价。
        // 单价为0（如不计费方案）时金额不限电量：电量以方案自身的最高阶段电量阈值为限（无阶梯时为0），充电另受最大充电时长所限
        double unitPrice = valueOf(bsi.getUnitPrice1()) + valueOf(bsi.getChargeServiceFee())
                + valueOf(bsi.getElecLossFee());
        // Example: 0.6 + 0.2 + 0.05 = 0.85 a kWh, so 10 paid gives about 11.765 kWh; with a zero
        // price and step thresholds 5, 0, 0, 0 the limit is 5 kWh.
        double remainElecCons;
        if (unitPrice > 0) {
            remainElecCons = money / unitPrice;
        } else {
            remainElecCons = Math.max(Math.max(valueOf(bsi.getStepPower1()), valueOf(bsi.getStepPower2())),
                    Math.max(valueOf(bsi.getStepPower3()), valueOf(bsi.getStepPower4())));
        }
        chargeRecordMap.put("remainElecCons", remainElecCons);
        // 剩余充电时长(分钟) = 最大充电时长(小时) * 60，最多999
        chargeRecordMap.put("remainTime", Math.min(valueOf(bsi.getMaxChargeTime()) * 60, MAX_REMAIN_TIME));
        // For remainTime, 8 hours gives 480 minutes, 20 hours would give 1200 and is capped at
        // 999, and a missing maximum gives 0.
        return chargeRecordMap;
    }
}
