/*
 * Stand-in for the MQTT client library's map helpers, which are not served: the members that this
 * module calls.
 */
package cn.garlenix.mqttclient.ebikesrv.common.utils;

import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
