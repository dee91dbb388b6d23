/*
 * Integration tests of the charge service against a database and a message broker. Each test
 * starts from one station with a three-plug device, a billing scheme, a cost scheme and a user. It
 * then sends charge requests and checks the status, the published device command and the rows
 * written. Published commands read as topic, action, plug index, energy in thousandths of a kWh,
 * and time in minutes, as the expected strings and their comments show.
 */
package cn.garlenix.bizservices.ebikemgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.garlenix.bizservices.ebikemgmt.entity.ChargeRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeResponse;
import cn.garlenix.bizservices.ebikemgmt.service.ChargeService;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ChargeServiceTest extends ContextTestBase {

    @Autowired
    private ChargeService chargeService;

    /** Station 1 with device 1002 (plugs 100201..100203), scheme S1 at 0.6 + 0.2 + 0.05 a kWh for 8 hours, user U1. */
    @BeforeEach
    void stationWithSchemeAndUser() {
        station(1, 330102);
        device(1, 1002, "1002", "dev-1002", 3);
        scheme("S1", 0.6, 8, 0, "{\"charge_service_fee\": 0.2, \"elec_loss_fee\": 0.05}");
        // Links station 1 to S1 for billing and, with the next two inserts, to cost scheme C1,
        // which the first test expects on the charge record.
        jdbc.update("INSERT INTO ebike.ebike_cs_bs_rela(chargestationId, schemeId) VALUES (1, 'S1')");
        jdbc.update("INSERT INTO ebike.ebike_costscheme(costSchemeId, costUnitPrice) VALUES ('C1', 0.4)");
        jdbc.update("INSERT INTO ebike.ebike_cs_cs_rela(chargestationId, costSchemeId) VALUES (1, 'C1')");
        // The user's type '10' and mobile number are what the other-type and user-list tests
        // depend on.
        jdbc.update("INSERT INTO ebike.ebike_chargeuser(chargeUserId, chargeUserNo, chargeUserType, chargeUserMobile)"
                + " VALUES ('U1', 'user1', '10', '13800000001')");
    }

    /**
     * Inserts a scheme of type '1'; the fee figures in the tests' arithmetic come from the JSON
     * details passed here.
     */
    private void scheme(String schemeId, double unitPrice1, int maxChargeTime, int stepPower1, String schemeDetails) {
        jdbc.update("INSERT INTO ebike.ebike_billingscheme(schemeId, schemeType, unitPrice1, stepPower1, maxChargeTime,"
                + " schemeDetails) VALUES (?, '1', ?, ?, ?, ?)", schemeId, unitPrice1, stepPower1, maxChargeTime, schemeDetails);
    }

    /**
     * Leaves enterUserType and enterUserId unset.
     */
    static ChargeRequest request(String chargeplugNo, String type, String chargeUserNo, String chargeUserType,
            Double money, String chargeTradeOrderId) {
        ChargeRequest request = new ChargeRequest();
        request.setOrgNo(ORG);
        request.setChargeplugNo(chargeplugNo);
        request.setType(type);
        request.setChargeUserNo(chargeUserNo);
        request.setChargeUserType(chargeUserType);
        request.setMoney(money);
        request.setChargeTradeOrderId(chargeTradeOrderId);
        return request;
    }

    @Test
    void startRecordsAndSendsThenBusyThenStop() throws Exception {
        subscribe("dev-1002");
        // Plug 100203 is index 3 of device 1002, and trade order T1 must be stored on the new
        // record.
        ChargeResponse response = chargeService.charge(request("100203", "start", "user1", "10", 10d, "T1"));

        assertEquals(0, response.getStatus());
        assertNotNull(response.getChargeRecordId());
        // 10 / 0.85 = 11.765 kWh, 8 hours = 480 minutes
        assertPublished("dev-1002 start#3#11765#480");
        Map<String, Object> record = jdbc.queryForMap("SELECT * FROM ebike.ebike_chargerecord WHERE chargeRecordId = ?",
                response.getChargeRecordId());
        assertEquals("T1", record.get("chargeTradeOrderId"));
        assertEquals("S1", record.get("schemeId"));
        assertEquals("C1", record.get("costSchemeId"));
        assertEquals(0.1, record.get("serviceRate"));
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_log_chargerequest WHERE chargeRecordId = ?"
                + " AND gnrtChargeRecord = 1 AND responseStatus = 0", response.getChargeRecordId()));

        // A second start on the busy plug is rejected with -2, while stop needs no user, money or
        // order and publishes only the plug index.
        assertEquals(-2, chargeService.charge(request("100203", "start", "user1", "10", 10d, null)).getStatus());
        assertEquals(0, chargeService.charge(request("100203", "stop", null, null, null, null)).getStatus());
        assertPublished("dev-1002 stop#3");
    }

    /**
     * Eight rejections, each differing from a valid request in one input: no request, a two-digit
     * plug number, unknown device 9999, plug 09 on a three-plug device, trade order T0 already in
     * the history table, an unknown user, no money, and station 2, which has no billing scheme
     * linked.
     */
    @Test
    void rejectedRequestsAreLoggedAndSendNothing() throws Exception {
        station(2, 330102);
        device(2, 2002, "2002", "dev-2002", 1);
        jdbc.update("INSERT INTO ebike.ebike_chargerecord_his(chargeRecordId, chargeTradeOrderId) VALUES ('old', 'T0')");
        subscribe("#");

        assertEquals(-99, chargeService.charge(null).getStatus());
        assertEquals(-98, chargeService.charge(request("12", "start", "user1", "10", 10d, null)).getStatus());
        assertEquals(-97, chargeService.charge(request("999901", "start", "user1", "10", 10d, null)).getStatus());
        assertEquals(-3, chargeService.charge(request("100209", "start", "user1", "10", 10d, null)).getStatus());
        assertEquals(-6, chargeService.charge(request("100201", "start", "user1", "10", 10d, "T0")).getStatus());
        assertEquals(-4, chargeService.charge(request("100201", "start", "nobody", "10", 10d, null)).getStatus());
        assertEquals(-5, chargeService.charge(request("100201", "start", "user1", "10", null, null)).getStatus());
        assertEquals(-5, chargeService.charge(request("200201", "start", "user1", "10", 10d, null)).getStatus());
        assertNothingPublished();
        // Eight calls were rejected but seven negative log rows are expected, so one rejection
        // leaves no log row; none of them creates a charge record.
        assertEquals(7, count("SELECT COUNT(*) FROM ebike.ebike_log_chargerequest WHERE responseStatus < 0"));
        assertEquals(0, count("SELECT COUNT(*) FROM ebike.ebike_chargerecord"));
    }

    @Test
    void userOfTheOtherWechatTypeIsFound() {
        // The user is stored with type '10' but the request says '30'; the charge still succeeds
        // and the message must note the type difference.
        ChargeResponse response = chargeService.charge(request("100201", "start", "user1", "30", 10d, null));
        assertEquals(0, response.getStatus());
        assertTrue(response.getMsg().contains("充电用户类型（微信小程序）使用微信公众号充电"), response.getMsg());
    }

    @Test
    void packageUserChargesOnTheFreeScheme() throws Exception {
        // a scheme that prices nothing is bounded by its highest step threshold, 5 kWh
        scheme("FREE", 0, 2, 5, "{}");
        // Campaign 7 is related to id 1 and gives U1 a package ending tomorrow; charging with 0
        // money must then pick FREE over S1.
        jdbc.update("INSERT INTO ebmkt.ebmkt_cmpn_rel(cmpn_id, rel_id) VALUES (7, 1)");
        jdbc.update("INSERT INTO ebmkt.ebmkt_cmpn_package_partrecord(cmpn_id, charge_user_id, package_status, package_end)"
                + " VALUES (7, 'U1', '1', DATE_ADD(CURDATE(), INTERVAL 1 DAY))");
        subscribe("dev-1002");

        ChargeResponse response = chargeService.charge(request("100201", "start", "user1", "10", 0d, null));
        assertEquals(0, response.getStatus());
        // 5000 is the 5 kWh step limit in thousandths, and 120 is the two-hour maximum in minutes,
        // on plug 1.
        assertPublished("dev-1002 start#1#5000#120");
        assertEquals("FREE", jdbc.queryForObject("SELECT schemeId FROM ebike.ebike_chargerecord", String.class));
    }

    @Test
    void userOnTheStationsUserListChargesOnItsScheme() throws Exception {
        scheme("S2", 1.75, 8, 0, "{\"charge_service_fee\": 0.2, \"elec_loss_fee\": 0.05}");
        // Binds S2 to station 1 with a user list holding U1's mobile number, so U1 is charged on
        // S2 instead of S1.
        jdbc.update("INSERT INTO ebike.ebike_csbs_info(schemeId, chargestationId, csbsType, csbsStatus, csbsUsersListId)"
                + " VALUES ('S2', 1, '01', '00', 'L1')");
        jdbc.update("INSERT INTO ebike.ebike_csbs_info_userlist(csbsUsersListId, csbsUserMobile) VALUES ('L1', '13800000001')");
        subscribe("dev-1002");

        assertEquals(0, chargeService.charge(request("100202", "start", "user1", "10", 4d, null)).getStatus());
        // 4 / (1.75 + 0.2 + 0.05) = 2 kWh
        assertPublished("dev-1002 start#2#2000#480");
        assertEquals("S2", jdbc.queryForObject("SELECT schemeId FROM ebike.ebike_chargerecord", String.class));
    }

    @Test
    void paidOrderIsChargedOnceAndAFailedOneIsRefunded() {
        // A minute in the past, so the failure logged below falls inside the queried time window.
        Date start = new Date(System.currentTimeMillis() - 60_000);
        // Two unpaid orders of 5: T1 for the known user, and T2 for the unknown 'nobody', whose
        // charge will fail.
        jdbc.update("INSERT INTO ebike.ebike_log_chargeprepayorder(chargeTradeOrderId, subburo, chargeplugNo,"
                + " chargeUserNo, chargeUserType, money, payFlag) VALUES ('T1', ?, '100201', 'user1', '10', 5, 0),"
                + " ('T2', ?, '100202', 'nobody', '10', 5, 0)", ORG, ORG);

        chargeService.updateChargePrepayOrderLog("T1", 1, new Date(), null);
        // count here reads the payFlag value itself, which must now be 1.
        assertEquals(1, count("SELECT payFlag FROM ebike.ebike_log_chargeprepayorder WHERE chargeTradeOrderId = 'T1'"));
        assertEquals(0, chargeService.charge(chargeService.buildChargeRequestPaySuccessWithnoCharging("T1")).getStatus());
        // Once T1 has a charge record, building a request for it again returns null.
        assertNull(chargeService.buildChargeRequestPaySuccessWithnoCharging("T1"));

        ChargeResponse failed = chargeService.charge(chargeService.buildChargeRequestPaySuccessWithnoCharging("T2"));
        assertEquals(-4, failed.getStatus());
        List<Map<String, Object>> failedList = chargeService.getGnrtFailedChargeRequestList(start, new Date());
        assertEquals(1, failedList.size());
        assertEquals("T2", failedList.get(0).get("chargeTradeOrderId"));

        // Recording the refund on the failed record removes it from the failed list; the refund
        // result then sets returnFlag 'S' and its time on T2's log row.
        chargeService.updateChargeRequestLogByReturn((String) failedList.get(0).get("chargeRecordId"), "Y", new BigDecimal("5.00"), new Date(),
                "充电失败退款", "R2");
        assertTrue(chargeService.getGnrtFailedChargeRequestList(start, new Date()).isEmpty());
        chargeService.updateChargeRequestLogByReturnResult("T2", "R2", "S", new Date());
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_log_chargerequest WHERE chargeTradeOrderId = 'T2'"
                + " AND returnFlag = 'S' AND returnSuccessTime IS NOT NULL"));
    }
}
