/*
 * Triggers statistics recalculation jobs: each public method logs an optional debug marker and
 * then leaves the whole computation to the matching StatisticsDao call. No values are returned or
 * kept here.
 */
package cn.garlenix.bizservices.ebikemgmt.service.impl;

import cn.garlenix.bizservices.ebikemgmt.dao.StatisticsDao;
import cn.garlenix.bizservices.ebikemgmt.service.StatisticsService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 统计类
 */
public class StatisticsServiceImpl implements StatisticsService {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Resource(name = "statisticsDao")
    private StatisticsDao statisticsDao;
    /**
     * 计算行政区实时数据
     * 
     * @see cn.garlenix.bizservices.ebikemgmt.service.StatisticsService#calcAdindRealtimeData()
     */
    public void calcAdindRealtimeData() {
        if (logger.isDebugEnabled()) {
            logger.debug(" >>>>>> start calcAdindRealtimeData >>>>>> ");
        }
        // The DAO performs the entire calculation; this method adds only the trace line.
        statisticsDao.calcAdindRealtimeData();
    }

    /**
     * 计算单位实时数据
     * 
     * @see cn.garlenix.bizservices.ebikemgmt.service.StatisticsService#calcOrgindRealtimeData()
     */
    public void calcOrgindRealtimeData() {
        if (logger.isDebugEnabled()) {
            logger.debug(" >>>>>> start calcOrgindRealtimeData >>>>>> ");
        }
        // Same pattern as the other method: the DAO does all the work, with no input and no
        // result.
        statisticsDao.calcOrgindRealtimeData();
    }

}
