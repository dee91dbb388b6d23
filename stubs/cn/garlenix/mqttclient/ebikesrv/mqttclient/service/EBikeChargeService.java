/*
 * Stand-in for the MQTT client service that sends commands to the charge devices, which is not
 * served: each message is published with Eclipse Paho to the topic named by the device id, on the
 * broker that brokerUri names (the setting mqtt.brokerUri).
 */
package cn.garlenix.mqttclient.ebikesrv.mqttclient.service;

import cn.garlenix.mqttclient.ebikesrv.common.utils.StringUtils;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EBikeChargeService {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    private final String brokerUri;

    public EBikeChargeService(String brokerUri) {
        this.brokerUri = brokerUri;
    }

    public boolean publish2device(String deviceId, String msg, String type) {
        return publish2device(deviceId, msg == null ? null : msg.getBytes(StandardCharsets.UTF_8), type);
    }

    /** true once the broker has taken the message (QoS 1); false for a blank device id or a failed publish */
    public boolean publish2device(String deviceId, byte[] msg, String type) {
        if (StringUtils.isBlank(deviceId) || msg == null) {
            return false;
        }
        MqttConnectOptions options = new MqttConnectOptions();
        options.setConnectionTimeout(5);
        try (MqttClient client = new MqttClient(brokerUri, MqttClient.generateClientId(), new MemoryPersistence())) {
            client.connect(options);
            client.publish(deviceId, msg, 1, false);
            client.disconnect();
            return true;
        } catch (MqttException e) {
            logger.warn("publish [" + type + "] to " + deviceId + " failed: " + e.getMessage());
            return false;
        }
    }
}
