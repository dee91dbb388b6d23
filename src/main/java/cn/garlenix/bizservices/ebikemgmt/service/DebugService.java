/*
 * Single entry point that turns a debug request into a debug response.
 */
package cn.garlenix.bizservices.ebikemgmt.service;

import cn.garlenix.bizservices.ebikemgmt.entity.DebugRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.DebugResponse;

public interface DebugService {
    DebugResponse debugging(DebugRequest debugRequest);
}
