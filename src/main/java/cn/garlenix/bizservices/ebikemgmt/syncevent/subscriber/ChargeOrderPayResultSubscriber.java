/*
 * Adds no members to IAppEventHandler; it only gives implementers a separate named type.
 */
package cn.garlenix.bizservices.ebikemgmt.syncevent.subscriber;

import cn.cc.cisp.message.IAppEventHandler;

public interface ChargeOrderPayResultSubscriber extends IAppEventHandler {

}
