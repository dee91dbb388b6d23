/*
 * Declares a single lookup of a charging station's service rate as a boxed Double.
 */
package cn.garlenix.bizservices.ebikemgmt.dao;

public interface ServiceRateDao {

    /** 根据充电站id 获取服务费费率  */
    Double getServiceRateByChargestationId(Long chargestationId);
}
