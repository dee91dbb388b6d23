/*
 * Installs or removes a charge device, with both entry points running one routine. It checks the
 * request and finds the device in the asset tables. It sets or clears the deviceId, resets the
 * status of the device and of each plug found under it, and logs the request with its outcome.
 * Status codes: 0 success, -1 default failure, -97 unknown device, -98 invalid input, -99 null
 * request.
 */
package cn.garlenix.bizservices.ebikemgmt.service.impl;

import cn.garlenix.bizservices.ebikemgmt.constant.Constant;
import cn.garlenix.bizservices.ebikemgmt.dao.ChargeDao;
import cn.garlenix.bizservices.ebikemgmt.dao.FitConnectDao;
import cn.garlenix.bizservices.ebikemgmt.entity.ChargeDeviceInfo;
import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectResponse;
import cn.garlenix.bizservices.ebikemgmt.service.FitConnectService;
import cn.garlenix.mqttclient.ebikesrv.common.utils.ObjectUtils;
import cn.garlenix.mqttclient.ebikesrv.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FitConnectServiceImpl implements FitConnectService {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Resource(name="fitConnectDao")
	private FitConnectDao fitConnectDao;

	@Resource(name="chargeDao")
	private ChargeDao chargeDao;

	@Override
	public FitConnectResponse fitconnect(FitConnectRequest fitconnectRequest) {
		return fitOrDismantle(fitconnectRequest, true);
	}

	@Override
	public FitConnectResponse dismantle(FitConnectRequest fitconnectRequest) {
		return fitOrDismantle(fitconnectRequest, false);
	}

	/**
	 * 安装（fit为true，设备Id写入资产库）或拆除（设备Id清空），并初始化设备及其插座状态
	 */
	private FitConnectResponse fitOrDismantle(FitConnectRequest request, boolean fit) {
		if (logger.isDebugEnabled()) {
			logger.debug(" >>>>>> start " + (fit ? "fitconnect" : "dismantle") + " >>>>>> ");
			logger.debug(" FitConnectRequest : " + (request != null ? request.toString() : null));
		}

		FitConnectResponse response = new FitConnectResponse();
		// Starts as a generic failure so a path that sets no other status still reports failure.
		response.setStatus(-1);
		response.setMsg(fit ? "安装失败" : "拆除失败");

		// Returns before the log call below, which reads the user number from the request.
		if (request == null) {//请求入参为空
			response.setStatus(-99);
			response.setMsg("请求参数为空");
			return response;
		}

		String orgNo = request.getOrgNo();
		String chargedeviceNo = request.getChargedeviceNo();
		// Installing also needs a non-blank deviceId, which removal never uses.
		if (StringUtils.isBlank(orgNo) || StringUtils.isBlank(chargedeviceNo)
				|| (fit && StringUtils.isBlank(request.getDeviceId()))) {
			response.setStatus(-98);
			response.setMsg("请求参数非法");
		} else {
			//根据机构、充电设备编号，查询资产库
			ChargeDeviceInfo cdi = fitConnectDao.getChargeDeviceInfoFromAssetsRepo(orgNo, chargedeviceNo);
			if (ObjectUtils.isNotNull(cdi)) {
				// An install onto a device that already has a deviceId is labelled a reinstall; a
				// first install is labelled an install.
				String remark = fit ? (StringUtils.isBlank(cdi.getDeviceId()) ? Constant.REMARK_FITCONNECT
						: Constant.REMARK_REFITCONNECT) : Constant.REMARK_DISMANTLE;

				fitConnectDao.updateDeviceAssetInfo(fit ? request.getDeviceId() : null, orgNo, chargedeviceNo,
						cdi.getChargedeviceId());

				//设备及其插座（设备编号+两位序号）状态初始化
				fitConnectDao.initChargeDeviceStatus(cdi.getChargedeviceId());
				List<Long> chargePlugIds = new ArrayList<>();
				// Plug numbers are the device number plus a two-digit sequence, so device "1002"
				// is probed as "100200" to "100299"; only numbers that resolve to an id are reset.
				for (int plugSn = 0; plugSn < 100; plugSn++) {
					Long chargeplugId = chargeDao.getChargeplugIdByChargeplugNo(orgNo,
							chargedeviceNo + String.format("%02d", plugSn));
					if (chargeplugId != null) {
						chargePlugIds.add(chargeplugId);
					}
				}
				fitConnectDao.initChargePlugStatus(chargePlugIds.toArray(new Long[0]));

				response.setStatus(0);
				response.setMsg(remark + "成功");
			} else {
				response.setStatus(-97);
				response.setMsg("无该充电设备");
			}
		}

		// Also runs for invalid input and unknown devices, so every non-null request leaves one
		// log row.
		fitConnectDao.insertFitconnRequestLog(request, response, request.getUserNo());

		if (logger.isDebugEnabled()) {
			logger.debug(" <<<<<<< end " + (fit ? "fitconnect" : "dismantle") + " <<<<<<< ");
		}

		return response;
	}
}
