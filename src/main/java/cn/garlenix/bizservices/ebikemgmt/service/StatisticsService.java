/*
 * Two no-argument jobs computing real-time site and organisation indicator data.
 */
package cn.garlenix.bizservices.ebikemgmt.service;

public interface StatisticsService {
    //站点指标数据计算
    public void calcAdindRealtimeData();
    //机构指标数据计算
    public void calcOrgindRealtimeData();


}
