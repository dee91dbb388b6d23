/*
 * Runs a device's life cycle through FitConnectService: install binds an MQTT device id, reinstall
 * replaces it, and dismantle clears it. Each step is checked by starting a charge on plug 100201
 * through ChargeService. The fixture gives station 1 a billing scheme and a user, so charging can
 * succeed once the device is bound. A second test covers the rejection codes and which rejected
 * calls leave a log row.
 */
package cn.garlenix.bizservices.ebikemgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.garlenix.bizservices.ebikemgmt.constant.Constant;
import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectResponse;
import cn.garlenix.bizservices.ebikemgmt.service.ChargeService;
import cn.garlenix.bizservices.ebikemgmt.service.FitConnectService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class FitConnectServiceTest extends ContextTestBase {

    @Autowired
    private FitConnectService fitConnectService;

    @Autowired
    private ChargeService chargeService;

    /** Device 1002 with plugs 100201, 100202, not yet installed; scheme S1 and user U1 for charging. */
    @BeforeEach
    void uninstalledDevice() {
        station(1, 330102);
        // A null MQTT id means the device exists but is not installed.
        device(1, 1002, "1002", null, 2);
        // unitPrice1 1 and maxChargeTime 8 determine the start command that is published later.
        jdbc.update("INSERT INTO ebike.ebike_billingscheme(schemeId, unitPrice1, maxChargeTime) VALUES ('S1', 1, 8)");
        jdbc.update("INSERT INTO ebike.ebike_cs_bs_rela(chargestationId, schemeId) VALUES (1, 'S1')");
        jdbc.update("INSERT INTO ebike.ebike_chargeuser(chargeUserId, chargeUserNo, chargeUserType) VALUES ('U1', 'user1', '10')");
    }

    private static FitConnectRequest request(String chargedeviceNo, String deviceId) {
        FitConnectRequest request = new FitConnectRequest();
        request.setOrgNo(ORG);
        request.setChargedeviceNo(chargedeviceNo);
        request.setDeviceId(deviceId);
        request.setUserNo("installer1");
        return request;
    }

    /**
     * Starts a charge of 2 on plug 100201 for user1 with user type 10, and returns only the
     * status.
     */
    private int startOnPlug01() {
        return chargeService.charge(ChargeServiceTest.request("100201", "start", "user1", "10", 2d, null)).getStatus();
    }

    @Test
    void installReinstallAndDismantle() throws Exception {
        // Subscribe to both ids up front, because the reinstall later moves the device to the
        // second topic.
        subscribe("dev-new", "dev-newer");
        FitConnectResponse installed = fitConnectService.fitconnect(request("1002", "dev-new"));
        assertEquals(0, installed.getStatus());
        assertEquals(Constant.REMARK_FITCONNECT + "成功", installed.getMsg());
        // Installation moves every plug, and the device itself, from the seeded status 1 to 0.
        assertEquals(0, count("SELECT COUNT(*) FROM cisp_dev.dev_ebikechargeplug WHERE status <> 0"));
        assertEquals(0, count("SELECT status FROM cisp_dev.dev_ebikechargedevice WHERE id = 1002"));
        assertEquals(0, startOnPlug01());
        // Plug index 1 comes from 100201, 2000 from the charge of 2, and 480 equals S1's
        // maxChargeTime of 8 expressed in minutes.
        assertPublished("dev-new start#1#2000#480");

        // Installing a device that is already bound counts as a reinstall and overwrites its id.
        FitConnectResponse reinstalled = fitConnectService.fitconnect(request("1002", "dev-newer"));
        assertEquals(Constant.REMARK_REFITCONNECT + "成功", reinstalled.getMsg());
        assertEquals("dev-newer", jdbc.queryForObject("SELECT deviceId FROM cisp_dev.dev_ebikechargedevice", String.class));

        FitConnectResponse dismantled = fitConnectService.dismantle(request("1002", null));
        assertEquals(0, dismantled.getStatus());
        assertEquals(Constant.REMARK_DISMANTLE + "成功", dismantled.getMsg());
        assertNull(jdbc.queryForObject("SELECT deviceId FROM cisp_dev.dev_ebikechargedevice", String.class));
        // With the id cleared, charging fails with -97 and nothing reaches either topic.
        assertEquals(-97, startOnPlug01());
        assertNothingPublished();
        // Install, reinstall and dismantle each leave one successful log row under the installer.
        assertEquals(3, count("SELECT COUNT(*) FROM ebike.ebike_log_fitconnrequest WHERE userSequence = 'installer1'"
                + " AND responseStatus = 0"));
    }

    @Test
    void invalidRequestsAndUnknownDevices() {
        // -99 for no request at all, -98 for a blank device id or a missing device number, and -97
        // for an unknown device number.
        assertEquals(-99, fitConnectService.fitconnect(null).getStatus());
        assertEquals(-98, fitConnectService.fitconnect(request("1002", " ")).getStatus());
        assertEquals(-98, fitConnectService.dismantle(request(null, null)).getStatus());
        FitConnectResponse unknown = fitConnectService.fitconnect(request("9999", "dev-x"));
        assertEquals(-97, unknown.getStatus());
        assertEquals("无该充电设备", unknown.getMsg());
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_log_fitconnrequest WHERE chargedeviceNo = '9999'"
                + " AND responseStatus = -97"));
        // Four calls leave only three log rows, so one of the rejected calls is not logged.
        assertEquals(3, count("SELECT COUNT(*) FROM ebike.ebike_log_fitconnrequest"));
    }
}
