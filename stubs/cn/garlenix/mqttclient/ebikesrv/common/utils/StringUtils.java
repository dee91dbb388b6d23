/*
 * Stand-in for the MQTT client library's string helpers, which are not served: the members that
 * this module calls, handed on to commons-lang3.
 */
package cn.garlenix.mqttclient.ebikesrv.common.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlank(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isBlank(cs);
    }

    public static boolean isNotBlank(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isNotBlank(cs);
    }

    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        return org.apache.commons.lang3.StringUtils.equals(cs1, cs2);
    }
}
