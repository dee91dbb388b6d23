/*
 * Runs a test from either a plug-level request or a device-level custom request, both yielding a
 * test response.
 */
package cn.garlenix.bizservices.ebikemgmt.service;

import cn.garlenix.bizservices.ebikemgmt.entity.CustomTestRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.TestRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.TestResponse;

public interface TestService {
    TestResponse test(TestRequest testRequest);
    TestResponse custom(CustomTestRequest customTestRequest);
}
