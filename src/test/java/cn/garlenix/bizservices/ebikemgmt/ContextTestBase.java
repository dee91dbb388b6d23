/*
 * Gives every integration test a real Spring context plus three kinds of helpers: fixture inserts
 * through JdbcTemplate, row counts, and an MQTT subscriber whose deliveries collect in a queue. A
 * test seeds rows with station and device, calls subscribe before the action that publishes, then
 * drains the queue in arrival order with assertPublished or assertNothingPublished. emptyTables
 * runs around every test, wiping the listed tables and closing any subscriber, so no rows or
 * connections carry over from one test to the next.
 */
package cn.garlenix.bizservices.ebikemgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

/**
 * The module's own context on the database and broker that scripts/services.sh starts. Each test
 * begins and ends with the module's tables empty.
 */
@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
public abstract class ContextTestBase {

    /**
     * Every table a test writes to, directly or through the services, must be listed here, or its
     * rows leak into the next test's counts; the deletes run in this order.
     */
    private static final String[] TABLES = { "cisp_dev.dev_powersystemresource", "cisp_dev.dev_ebikechargestation",
            "cisp_dev.dev_ebikechargedevice", "cisp_dev.dev_ebikechargeplug", "ebike.ebike_billingscheme",
            "ebike.ebike_cs_bs_rela", "ebike.ebike_costscheme", "ebike.ebike_cs_cs_rela", "ebike.ebike_chargeuser",
            "ebike.ebike_csbs_info", "ebike.ebike_csbs_info_userlist", "ebmkt.ebmkt_cmpn_rel",
            "ebmkt.ebmkt_cmpn_package_partrecord", "ebike.ebike_chargerecord", "ebike.ebike_chargerecord_his",
            "ebike.ebike_log_chargeprepayorder", "ebike.ebike_log_chargerequest", "ebike.ebike_log_fitconnrequest",
            "ebike.ebike_log_fitconndebugging", "ebike.ebike_adind_realtime", "ebike.ebike_orgind_realtime" };

    /**
     * Used as both buro and subburo on every resource row that the fixtures insert; the statistics
     * tests assert that the indicator rows carry it.
     */
    protected static final String ORG = "3301";

    @Autowired
    protected JdbcTemplate jdbc;

    @Value("${mqtt.brokerUri}")
    private String brokerUri;

    private MqttClient subscriber;

    /**
     * Paho's callback thread fills this queue while the test thread drains it, hence a thread-safe
     * queue; under JUnit's default per-method instance, each test starts with an empty one.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    /**
     * Running before each test as well as after it clears rows left by an aborted earlier run; the
     * subscriber is still null in tests that never call subscribe.
     */
    @BeforeEach
    @AfterEach
    void emptyTables() throws Exception {
        for (String table : TABLES) {
            jdbc.update("DELETE FROM " + table);
        }
        if (subscriber != null) {
            subscriber.disconnect();
            subscriber.close();
            subscriber = null;
        }
    }

    /** Starts collecting what the broker delivers on these topics. */
    protected void subscribe(String... topics) throws Exception {
        // Call this before triggering the service, because device commands are published without
        // the retain flag, so a message sent earlier never reaches this client.
        subscriber = new MqttClient(brokerUri, MqttClient.generateClientId(), new MemoryPersistence());
        subscriber.connect();
        for (String topic : topics) {
            // QoS 1 matches the level the device commands are published at; each delivery is
            // stored as "topic payload", for example "dev-1002 stop#3".
            subscriber.subscribe(topic, 1, (t, message) ->
                    received.add(t + " " + new String(message.getPayload(), StandardCharsets.UTF_8)));
        }
    }

    /** The next message as "topic payload". */
    protected void assertPublished(String topicAndPayload) throws InterruptedException {
        // Takes the oldest message, waiting up to 5 s; on a timeout poll returns null and the
        // comparison fails.
        assertEquals(topicAndPayload, received.poll(5, TimeUnit.SECONDS));
    }

    protected void assertNothingPublished() throws InterruptedException {
        // Waits only 500 ms, so it proves that nothing arrived within that window, not that
        // nothing ever will.
        assertNull(received.poll(500, TimeUnit.MILLISECONDS));
    }

    /** A station of the org with its area code. */
    protected void station(long stationId, int adcode) {
        // The station row and its power-system resource row share one id; serviceRate is always
        // 0.1.
        jdbc.update("INSERT INTO cisp_dev.dev_ebikechargestation(id, adcode, serviceRate) VALUES (?, ?, 0.1)",
                stationId, adcode);
        jdbc.update("INSERT INTO cisp_dev.dev_powersystemresource(id, className, buro, subburo)"
                + " VALUES (?, 'EBikeChargeStation', ?, ?)", stationId, ORG, ORG);
    }

    /** A device of the org at the station, with plugs numbered deviceNo + 01 .. plugs, ids deviceId * 100 + n. */
    protected void device(long stationId, long deviceId, String deviceNo, String mqttDeviceId, int plugs) {
        // mqttDeviceId may be null to model a device that exists but is not installed.
        jdbc.update("INSERT INTO cisp_dev.dev_ebikechargedevice(id, chargestationId, chargedeviceNo,"
                + " chargedeviceName, deviceId, status) VALUES (?, ?, ?, ?, ?, 1)",
                deviceId, stationId, deviceNo, "device " + deviceNo, mqttDeviceId);
        jdbc.update("INSERT INTO cisp_dev.dev_powersystemresource(id, className, buro, subburo)"
                + " VALUES (?, 'EBikeChargeDevice', ?, ?)", deviceId, ORG, ORG);
        for (int n = 1; n <= plugs; n++) {
            // For deviceId 1002, deviceNo "1002" and two plugs, this gives ids 100201 and 100202
            // and numbers "100201" and "100202", so a test can use one value as both id and
            // number.
            jdbc.update("INSERT INTO cisp_dev.dev_ebikechargeplug(id, chargedeviceId, chargeplugNo, status)"
                    + " VALUES (?, ?, ?, 1)", deviceId * 100 + n, deviceId, deviceNo + String.format("%02d", n));
            jdbc.update("INSERT INTO cisp_dev.dev_powersystemresource(id, className, buro, subburo)"
                    + " VALUES (?, 'EBikeChargePlug', ?, ?)", deviceId * 100 + n, ORG, ORG);
        }
    }

    protected int count(String sql, Object... args) {
        // The result unboxes to int, so the query must return exactly one non-null number, as
        // COUNT(*) does.
        return jdbc.queryForObject(sql, Integer.class, args);
    }
}
