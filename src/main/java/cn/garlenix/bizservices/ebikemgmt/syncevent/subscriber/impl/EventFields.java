/*
 * Reads event map values as text and parses times in one fixed layout, for the event subscribers
 * in this package.
 */
package cn.garlenix.bizservices.ebikemgmt.syncevent.subscriber.impl;

import java.util.Date;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 事件字段读取：值按文本读取，时间为 yyyy-MM-dd HH:mm:ss
 */
final class EventFields {

    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");

    private EventFields() {
    }

    static String getString(Map<String, Object> event, String key) {
        Object value = event.get(key);
        return value != null ? value.toString() : null;
    }

    static Date getDate(Map<String, Object> event, String key) {
        String value = getString(event, key);
        // A value in another layout makes parseDateTime throw IllegalArgumentException; the time
        // is read in the default time zone.
        return value != null ? TIME_FORMAT.parseDateTime(value).toDate() : null;
    }
}
