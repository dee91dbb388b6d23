/*
 * Checks StatisticsService's real-time indicator jobs against a fixture of two stations in two
 * counties. Each job runs and its table is read into a map. The only charge record is then deleted
 * and the job run again. This proves that the charging count drops to 0 and that a rerun replaces
 * its rows instead of adding to them.
 */
package cn.garlenix.bizservices.ebikemgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.garlenix.bizservices.ebikemgmt.service.StatisticsService;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class StatisticsServiceTest extends ContextTestBase {

    @Autowired
    private StatisticsService statisticsService;

    /** Two counties of province 330000: station 1 (two devices, three plugs, one charging), station 2 (one device, two plugs). */
    @BeforeEach
    void twoStations() {
        station(1, 330102);
        device(1, 1001, "1001", "dev-1001", 2);
        device(1, 1002, "1002", "dev-1002", 1);
        station(2, 330106);
        device(2, 2001, "2001", "dev-2001", 2);
        // This one charge record on plug 100101 is what makes station 1 count one plug as
        // charging.
        jdbc.update("INSERT INTO ebike.ebike_chargerecord(chargeRecordId, chargeplugId) VALUES ('EB1', 100101)");
    }

    /** indCode -> indValue of one table's rows, "adcode:indCode" for areas */
    private Map<String, String> indicators(String sql) {
        Map<String, String> values = new HashMap<>();
        // Every row must belong to ORG; if a key repeats, the map keeps only the last value.
        jdbc.query(sql, rs -> {
            assertEquals(ORG, rs.getString("buro"));
            values.put(rs.getString(1), rs.getString(2));
        });
        return values;
    }

    @Test
    void areaIndicatorsForCountiesAndProvince() {
        statisticsService.calcAdindRealtimeData();
        String sql = "SELECT CONCAT(adcode, ':', indCode), indValue, buro FROM ebike.ebike_adind_realtime";
        Map<String, String> values = indicators(sql);
        // 3 areas (two counties and the province) times 4 indicators.
        assertEquals(12, values.size());
        assertEquals("1", values.get("330102:chargestationCount"));
        assertEquals("2", values.get("330102:chargedeviceCount"));
        assertEquals("3", values.get("330102:chargeplugCount"));
        assertEquals("1", values.get("330102:chargingCount"));
        assertEquals("2", values.get("330106:chargeplugCount"));
        assertEquals("0", values.get("330106:chargingCount"));
        assertEquals("2", values.get("330000:chargestationCount"));
        assertEquals("3", values.get("330000:chargedeviceCount"));
        // The province totals add up the counties: 2 + 1 devices and 3 + 2 plugs.
        assertEquals("5", values.get("330000:chargeplugCount"));
        assertEquals("1", values.get("330000:chargingCount"));

        jdbc.update("DELETE FROM ebike.ebike_chargerecord");
        statisticsService.calcAdindRealtimeData();
        values = indicators(sql);
        // There are still 12 rows after the second run, so the old values are replaced, not
        // appended to.
        assertEquals(12, count("SELECT COUNT(*) FROM ebike.ebike_adind_realtime"));
        assertEquals("0", values.get("330102:chargingCount"));
        assertEquals("0", values.get("330000:chargingCount"));
    }

    @Test
    void orgIndicators() {
        statisticsService.calcOrgindRealtimeData();
        String sql = "SELECT indCode, indValue, buro FROM ebike.ebike_orgind_realtime WHERE subburo = '" + ORG + "'";
        Map<String, String> values = indicators(sql);
        assertEquals(Map.of("chargestationCount", "2", "chargedeviceCount", "3", "chargeplugCount", "5",
                "chargingCount", "1"), values);

        jdbc.update("DELETE FROM ebike.ebike_chargerecord");
        statisticsService.calcOrgindRealtimeData();
        assertEquals("0", indicators(sql).get("chargingCount"));
        // One org times 4 indicators, unchanged by the rerun.
        assertEquals(4, count("SELECT COUNT(*) FROM ebike.ebike_orgind_realtime"));
    }
}
