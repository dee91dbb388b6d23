/*
 * Runs a debug command by reissuing it as a test command. The plug number and debug type become a
 * TestRequest. The test service's status and message are copied into a DebugResponse, and the
 * request and response are logged before returning.
 */
package cn.garlenix.bizservices.ebikemgmt.service.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.DebugDao;
import cn.garlenix.bizservices.ebikemgmt.entity.DebugRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.DebugResponse;
import cn.garlenix.bizservices.ebikemgmt.entity.TestRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.TestResponse;
import cn.garlenix.bizservices.ebikemgmt.service.DebugService;
import cn.garlenix.bizservices.ebikemgmt.service.TestService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DebugServiceImpl implements DebugService {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Resource(name="debugDao")
	private DebugDao debugDao;

	@Resource(name="testService")
	private TestService testService;

	@Override
	public DebugResponse debugging(DebugRequest debugRequest) {
		if (logger.isDebugEnabled()) {
			logger.debug(" >>>>>> start debugging >>>>>> ");
			logger.debug(" DebugRequest : " + (debugRequest != null ? debugRequest.toString() : null));
		}

		//调试命令同测试命令下发
		TestRequest testRequest = null;
		// A null request is passed on as a null TestRequest, leaving the outcome to the test
		// service.
		if (debugRequest != null) {
			testRequest = new TestRequest();
			testRequest.setChargeplugNo(debugRequest.getChargeplugNo());
			testRequest.setTestType(debugRequest.getDebugType());
		}
		TestResponse testResponse = testService.test(testRequest);

		DebugResponse debugResponse = new DebugResponse();
		debugResponse.setStatus(testResponse.getStatus());
		debugResponse.setMsg(testResponse.getMsg());

		// Logged after the response is filled, so the row records the final status; the DAO writes
		// nulls for a missing request.
		debugDao.insertFitconnDebuggingLog(debugRequest, debugResponse);

		if (logger.isDebugEnabled()) {
			logger.debug(" <<<<<<< end debugging <<<<<<< ");
		}

		return debugResponse;
	}
}
