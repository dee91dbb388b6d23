/*
 * Declares one write that stores a debug request together with its response as a single log entry.
 */
package cn.garlenix.bizservices.ebikemgmt.dao;

import cn.garlenix.bizservices.ebikemgmt.entity.DebugRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.DebugResponse;

public interface DebugDao {

    /** 新增日志  */
    int insertFitconnDebuggingLog(DebugRequest debugRequest,
            DebugResponse debugResponse);

}
