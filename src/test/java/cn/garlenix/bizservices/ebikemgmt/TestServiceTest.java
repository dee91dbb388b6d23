/*
 * Exercises TestService's start, stop and custom commands on a live topic, along with its
 * rejection codes, and checks that BillingSchemeDao reads the service and loss fees out of a
 * scheme's JSON details.
 */
package cn.garlenix.bizservices.ebikemgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.garlenix.bizservices.ebikemgmt.dao.BillingSchemeDao;
import cn.garlenix.bizservices.ebikemgmt.entity.CustomTestRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.TestRequest;
import cn.garlenix.bizservices.ebikemgmt.service.TestService;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class TestServiceTest extends ContextTestBase {

    @Autowired
    private TestService testService;

    @Autowired
    private BillingSchemeDao billingSchemeDao;

    private static TestRequest request(String chargeplugNo, String testType) {
        TestRequest request = new TestRequest();
        request.setChargeplugNo(chargeplugNo);
        request.setTestType(testType);
        return request;
    }

    @Test
    void startStopAndCustomReachTheDevice() throws Exception {
        device(1, 1002, "1002", "dev-1002", 3);
        subscribe("dev-1002");

        // Plug 100203 is index 3 of device 1002.
        assertEquals(0, testService.test(request("100203", "start")).getStatus());
        assertPublished("dev-1002 start#3#10#10");
        assertEquals(0, testService.test(request("100203", "stop")).getStatus());
        // The stop command carries only the plug index.
        assertPublished("dev-1002 stop#3");

        CustomTestRequest custom = new CustomTestRequest();
        custom.setChargedeviceNo("1002");
        custom.setTestType("custom");
        // The custom content goes to the device's topic byte for byte.
        custom.setCustomContent("reboot".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, testService.custom(custom).getStatus());
        assertPublished("dev-1002 reboot");
    }

    @Test
    void badPlugNumberAndUnknownDevice() throws Exception {
        // The wildcard catches a publish to any topic, so a stray command cannot go unnoticed.
        subscribe("#");
        // A two-character plug number is rejected with -98, which is distinct from the -97 for a
        // well-formed but unknown plug.
        assertEquals(-98, testService.test(request("12", "start")).getStatus());
        assertEquals(-97, testService.test(request("999901", "start")).getStatus());
        assertNothingPublished();
    }

    @Test
    void installedDeviceWithoutDeviceIdFails() {
        device(1, 1002, "1002", null, 1);
        // Returns -1 when the device exists but has no MQTT id to publish to.
        assertEquals(-1, testService.test(request("100201", "start")).getStatus());
    }

    @Test
    void billingSchemeLookupReadsTheFeesFromSchemeDetails() {
        // The fees exist only inside schemeDetails, so the asserted values can only come from
        // reading that JSON.
        jdbc.update("INSERT INTO ebike.ebike_billingscheme(schemeId, schemeType, unitPrice1, maxChargeTime, schemeDetails)"
                + " VALUES ('S1', '1', 0.6, 8, '{\"charge_service_fee\": 0.2, \"elec_loss_fee\": 0.05}')");
        assertEquals(0.2, billingSchemeDao.getBillingSchemeInfoById("S1").getChargeServiceFee());
        assertEquals(0.05, billingSchemeDao.getBillingSchemeInfoById("S1").getElecLossFee());
    }
}
