/*
 * Turns test requests into command messages for a charging device. Each method checks the request,
 * looks the device up in the asset repository by its number through testDao, then publishes a
 * message to the device's id through ebikeChargeService. test splits a charge-plug number into a
 * device number and a socket index and builds a start or stop command, while custom sends
 * caller-supplied content as it is. Both return a TestResponse whose status is 0 after a
 * successful publish, -1 after a failed one, -97 for an unknown device, -98 for a bad identifier
 * and -99 for a null request.
 */
package cn.garlenix.bizservices.ebikemgmt.service.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.TestDao;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeDeviceInfo;
import cn.garlenix.bizservices.ebikemgmt.entity.CustomTestRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.TestRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.TestResponse;
import cn.garlenix.bizservices.ebikemgmt.service.TestService;
import cn.garlenix.mqttclient.ebikesrv.common.utils.ObjectUtils;
import cn.garlenix.mqttclient.ebikesrv.common.utils.StringUtils;
import cn.garlenix.mqttclient.ebikesrv.mqttclient.service.EBikeChargeService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestServiceImpl implements TestService {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Resource(name="testDao")
	private TestDao testDao;

	@Resource(name="ebikeChargeService")
	private EBikeChargeService ebikeChargeService;

	@Override
	public TestResponse test(TestRequest testRequest) {
		// The guard skips building the request's toString and the concatenation when debug logging
		// is off.
		if (logger.isDebugEnabled()) {
			logger.debug(" >>>>>> start test >>>>>> ");
			logger.debug(" TestRequest : " + (testRequest != null ? testRequest.toString() : null));
		}

		TestResponse testResponse = new TestResponse();
		// These defaults are what gets returned if no branch below replaces them, for example when
		// the test type is neither start nor stop.
		testResponse.setStatus(-1);
		testResponse.setMsg("下发测试命令失败");

		if (testRequest != null) {//请求入参不为空
			String chargeplugNo = testRequest.getChargeplugNo();
			// matches() checks the whole trimmed string, so it must end in two digits, and the
			// length of at least 3 leaves one or more characters for the device number.
			if (chargeplugNo != null && chargeplugNo.trim().length() >= 3 && chargeplugNo.trim().matches(".*\\d\\d")) {//充电插座编号长度不少于3位，末两位（插座序号）为数字
				// Example: plug number " A12305 " is trimmed to "A12305", giving device number
				// "A123" and socket index "05".
				String chargedeviceNo = chargeplugNo.trim().substring(0, chargeplugNo.trim().length()-2);//截取充电设备编号
				String plugSn = chargeplugNo.trim().substring(chargeplugNo.trim().length()-2);//截取充电插座序号

				//根据充电设备编号chargedeviceNo，查询资产库，获取设备名称、设备Id
				ChargeDeviceInfo cdi = testDao.getChargeDeviceInfoFromAssetsRepo(chargedeviceNo);

				if (ObjectUtils.isNotNull(cdi)) {
					if (StringUtils.equals("start", testRequest.getTestType())) {
						if (logger.isDebugEnabled()) {
							logger.debug(" 充电设备编号[chargedeviceNo] : " + chargedeviceNo + " , 充电插座序号[plugSn] : " + plugSn);
							logger.debug(" 　　>>>>>> 测试 - 开始充电... ");
						}

						// parseInt drops the leading zero, so socket "05" gives "start#5#10#10";
						// it cannot throw because both characters were checked to be digits.
						String msg2Device = testRequest.getTestType() + "#"+Integer.parseInt(plugSn) + "#10" + "#10";//消息内容拼装

						// Only the boolean from the publish decides between status 0 and -1.
						boolean r = ebikeChargeService.publish2device(cdi.getDeviceId(), msg2Device, testRequest.getTestType());//下发消息

						if (r) {
							testResponse.setStatus(0);
							testResponse.setMsg("下发测试（开始充电）命令成功");
						} else {
							testResponse.setStatus(-1);
							testResponse.setMsg("下发测试（开始充电）命令失败");
						}

					} else if(StringUtils.equals("stop", testRequest.getTestType())) {
						if (logger.isDebugEnabled()) {
							logger.debug(" 充电设备编号[chargedeviceNo] : " + chargedeviceNo + " , 充电插座序号[plugSn] : " + plugSn);
							logger.debug(" 　　<<<<<< 测试 - 结束充电... ");
						}

						// A stop command carries only the socket index, for example "stop#5".
						String msg2Device = testRequest.getTestType() + "#"+Integer.parseInt(plugSn);//消息内容拼装

						boolean r = ebikeChargeService.publish2device(cdi.getDeviceId(), msg2Device, testRequest.getTestType());//下发消息

						if (r) {
							testResponse.setStatus(0);
							testResponse.setMsg("下发测试（结束充电）命令成功");
						} else {
							testResponse.setStatus(-1);
							testResponse.setMsg("下发测试（结束充电）命令失败");
						}

					}
				} else {
					testResponse.setStatus(-97);
					testResponse.setMsg("无该充电设备");
				}

			} else {
				testResponse.setStatus(-98);
				testResponse.setMsg("请求参数（充电插座编号）非法");
			}
		} else {
			testResponse.setStatus(-99);
			testResponse.setMsg("请求参数为空");
		}

		if (logger.isDebugEnabled()) {
			logger.debug(" <<<<<<< end test <<<<<<< ");
		}

		return testResponse;
	}


	@Override
	public TestResponse custom(CustomTestRequest testRequest) {
		if (logger.isDebugEnabled()) {
			logger.debug(" >>>>>> start custom test >>>>>> ");
			logger.debug(" CustomTestRequest : " + (testRequest != null ? testRequest.toString() : null));
		}

		TestResponse testResponse = new TestResponse();
		testResponse.setStatus(-1);
		testResponse.setMsg("下发自定义测试命令失败");

		if (testRequest != null) {//请求入参不为空
			String chargedeviceNo = testRequest.getChargedeviceNo();
			// The custom test takes the device number as given, with no socket suffix to strip.
			if (StringUtils.isNotBlank(chargedeviceNo)) {//充电设备编号不为空
				//根据充电设备编号chargedeviceNo，查询资产库，获取设备名称、设备Id
				ChargeDeviceInfo cdi = testDao.getChargeDeviceInfoFromAssetsRepo(chargedeviceNo);

				if (ObjectUtils.isNotNull(cdi)) {
					if (logger.isDebugEnabled()) {
						logger.debug(" 充电设备编号[chargedeviceNo] : " + chargedeviceNo);
						logger.debug(" 　　<<<<<< 自定义测试... ");
					}

					// The custom content and test type are forwarded unchanged, without any
					// parsing or message assembly here.
					boolean r = ebikeChargeService.publish2device(cdi.getDeviceId(), testRequest.getCustomContent(), testRequest.getTestType());//下发消息

					if (r) {
						testResponse.setStatus(0);
						testResponse.setMsg("下发自定义测试命令成功");
					} else {
						testResponse.setStatus(-1);
						testResponse.setMsg("下发自定义测试命令失败");
					}

				} else {
					testResponse.setStatus(-97);
					testResponse.setMsg("无该充电设备");
				}

			} else {
				testResponse.setStatus(-98);
				testResponse.setMsg("请求参数（充电设备编号）非法");
			}
		} else {
			testResponse.setStatus(-99);
			testResponse.setMsg("请求参数为空");
		}

		if (logger.isDebugEnabled()) {
			logger.debug(" <<<<<<< end custom test <<<<<<< ");
		}

		return testResponse;
	}

}
