/*
 * Declares two parameterless void calculations of realtime charging station data.
 */
package cn.garlenix.bizservices.ebikemgmt.dao;

public interface StatisticsDao {

    /**
     *   AD-充电站-实时数据
     */
    void calcAdindRealtimeData();


    /**
     *   ORG-充电站-实时数据
     */

    void calcOrgindRealtimeData();


}
