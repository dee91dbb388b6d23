/*
 * Feeds the payment and refund result subscribers the event maps that the platform would deliver.
 * A paid result for prepay order T1 records the payment and starts charging only once, even when
 * delivered twice. An unpaid result is recorded without charging. A refund result updates the
 * matching charge request row.
 */
package cn.garlenix.bizservices.ebikemgmt.syncevent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.garlenix.bizservices.ebikemgmt.ContextTestBase;
import cn.garlenix.bizservices.ebikemgmt.syncevent.subscriber.ChargeOrderPayResultSubscriber;
import cn.garlenix.bizservices.ebikemgmt.syncevent.subscriber.ChargeOrderRefundResultSubscriber;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class SubscriberTest extends ContextTestBase {

    @Autowired
    private ChargeOrderPayResultSubscriber chargeOrderPayResultSubscriber;

    @Autowired
    private ChargeOrderRefundResultSubscriber chargeOrderRefundResultSubscriber;

    /** Prepay order T1 on plug 100201 of device 1002, for user U1 on scheme S1. */
    @BeforeEach
    void prepayOrder() {
        station(1, 330102);
        device(1, 1002, "1002", "dev-1002", 1);
        jdbc.update("INSERT INTO ebike.ebike_billingscheme(schemeId, unitPrice1, maxChargeTime) VALUES ('S1', 1, 8)");
        jdbc.update("INSERT INTO ebike.ebike_cs_bs_rela(chargestationId, schemeId) VALUES (1, 'S1')");
        jdbc.update("INSERT INTO ebike.ebike_chargeuser(chargeUserId, chargeUserNo, chargeUserType) VALUES ('U1', 'user1', '10')");
        // The money of 3 on this order produces the 3000 in the start command.
        jdbc.update("INSERT INTO ebike.ebike_log_chargeprepayorder(chargeTradeOrderId, subburo, chargeplugNo,"
                + " chargeUserNo, chargeUserType, money) VALUES ('T1', ?, '100201', 'user1', '10', 3)", ORG);
    }

    /**
     * Builds a pay-result event for T1; payFailReason stays null on success.
     */
    private static Map<String, Object> payResult(String payFlag, String payFailReason) {
        Map<String, Object> event = new HashMap<>();
        event.put("chargeTradeOrderId", "T1");
        event.put("payFlag", payFlag);
        event.put("paySuccTime", "2026-12-18 10:30:00");
        event.put("payFailReason", payFailReason);
        return event;
    }

    @Test
    void paidOrderStartsChargingOnce() throws Exception {
        subscribe("dev-1002");
        chargeOrderPayResultSubscriber.handle(payResult("1", null));
        // Plug index 1, then 3000 from the order's money of 3, then 480 from S1's maxChargeTime of
        // 8 in minutes.
        assertPublished("dev-1002 start#1#3000#480");
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_log_chargeprepayorder WHERE payFlag = 1"
                + " AND paySuccTime = '2026-12-18 10:30:00'"));
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_chargerecord WHERE chargeTradeOrderId = 'T1'"));

        // A repeated delivery of the same result must neither charge again nor add a record.
        chargeOrderPayResultSubscriber.handle(payResult("1", null));
        assertNothingPublished();
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_chargerecord"));
    }

    @Test
    void unpaidOrderIsUpdatedAndNotCharged() throws Exception {
        subscribe("dev-1002");
        // A payFlag of 2 with a failure reason is stored on the order but starts nothing.
        chargeOrderPayResultSubscriber.handle(payResult("2", "余额不足"));
        assertNothingPublished();
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_log_chargeprepayorder WHERE payFlag = 2"
                + " AND payFailReason = '余额不足'"));
        assertEquals(0, count("SELECT COUNT(*) FROM ebike.ebike_chargerecord"));
    }

    @Test
    void refundResultIsRecorded() {
        // The row starts with returnFlag Y; the event must change it to S and add the success
        // time.
        jdbc.update("INSERT INTO ebike.ebike_log_chargerequest(chargeRecordId, chargeTradeOrderId, returnFlag,"
                + " returnTradeOrderId) VALUES ('EB1', 'T1', 'Y', 'R1')");
        Map<String, Object> event = new HashMap<>();
        event.put("chargeTradeOrderId", "T1");
        event.put("returnTradeOrderId", "R1");
        event.put("returnFlag", "S");
        event.put("returnSuccessTime", "2026-12-18 11:00:00");
        chargeOrderRefundResultSubscriber.handle(event);
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_log_chargerequest WHERE returnFlag = 'S'"
                + " AND returnSuccessTime = '2026-12-18 11:00:00'"));
    }
}
