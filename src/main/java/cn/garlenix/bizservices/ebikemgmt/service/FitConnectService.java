/*
 * Pairs fitting and dismantling, which share one request type and one response type.
 */
package cn.garlenix.bizservices.ebikemgmt.service;

import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectRequest;
import cn.garlenix.bizservices.ebikemgmt.entity.FitConnectResponse;

public interface FitConnectService {
    public FitConnectResponse fitconnect(FitConnectRequest fitconnectRequest);

    public FitConnectResponse dismantle(FitConnectRequest fitconnectRequest);
}
