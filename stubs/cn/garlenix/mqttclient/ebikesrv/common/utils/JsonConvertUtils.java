/*
 * Stand-in for the MQTT client library's JSON helper, which is not served: the member that this
 * module calls, handed on to Jackson.
 */
package cn.garlenix.mqttclient.ebikesrv.common.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class JsonConvertUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JsonConvertUtils() {
    }

    /** The object as JSON text; an object that Jackson cannot write gives its toString. */
    public static String convertToString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            return String.valueOf(object);
        }
    }
}
