/*
 * Drives DebugService against a real device topic: a known plug gets status 0 and a start command
 * published, an unknown plug gets -97 and nothing published, and both attempts leave a log row
 * with their status.
 */
package cn.garlenix.bizservices.ebikemgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.garlenix.bizservices.ebikemgmt.entity.DebugRequest;
import cn.garlenix.bizservices.ebikemgmt.service.DebugService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class DebugServiceTest extends ContextTestBase {

    @Autowired
    private DebugService debugService;

    private static DebugRequest request(String chargeplugNo) {
        DebugRequest request = new DebugRequest();
        request.setChargeplugNo(chargeplugNo);
        request.setDebugType("start");
        return request;
    }

    @Test
    void debugCommandReachesTheDeviceAndEveryRequestIsLogged() throws Exception {
        // No station row is seeded; the debug call still returns 0 with only the device and its
        // plugs in place.
        device(1, 1002, "1002", "dev-1002", 2);
        subscribe("dev-1002");

        assertEquals(0, debugService.debugging(request("100202")).getStatus());
        // Plug 100202 is plug 2 of device 1002, hence the 2 after start.
        assertPublished("dev-1002 start#2#10#10");
        assertEquals(-97, debugService.debugging(request("999901")).getStatus());
        assertNothingPublished();
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_log_fitconndebugging WHERE chargeplugNo = '100202'"
                + " AND debugType = 'start' AND responseStatus = 0"));
        assertEquals(1, count("SELECT COUNT(*) FROM ebike.ebike_log_fitconndebugging WHERE chargeplugNo = '999901'"
                + " AND responseStatus = -97"));
    }
}
