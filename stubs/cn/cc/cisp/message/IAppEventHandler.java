/*
 * Stand-in for the host platform's event handler type, which is not served: the platform calls
 * handle with the fields of each event that it delivers to a subscriber.
 */
package cn.cc.cisp.message;

import java.util.Map;

public interface IAppEventHandler {

    void handle(Map<String, Object> event);
}
