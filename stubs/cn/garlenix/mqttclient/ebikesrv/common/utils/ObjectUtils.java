/*
 * Stand-in for the MQTT client library's object helper, which is not served: the member that this
 * module calls.
 */
package cn.garlenix.mqttclient.ebikesrv.common.utils;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
