/*
 * Converts stored log entities into LogDetails objects, one at a time or as a list. The entity
 * timestamp is treated as seconds and turned into a Date.
 */
package nc.core.logElastic.impl.utils.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nc.core.log.util.domain.log.LogDetails;
import nc.core.logElastic.impl.entity.Log;

public class LogUtils {

    public static final String TOTAL_ELEMENTS = "totalElements";

    public static LogDetails newLogDetails(Log log) {
        // A null timestamp becomes zero, which is the epoch. For example, 1.5 seconds times 1000
        // gives 1500 ms, and longValue drops any fraction of a millisecond.
        BigDecimal timestamp = log.getTimestamp() != null ? log.getTimestamp().multiply(new BigDecimal(1000)) : new BigDecimal(0);
        return new LogDetails(
                log.getId(),
                log.getContainerId(),
                log.getLevel(),
                log.getHost(),
                log.getThread(),
                log.getApp(),
                log.getShortMessage(),
                new Date(timestamp.longValue()),
                log.getFullMessage(),
                log.getUuid(),
                log.getAttributes(),
                null);
    }

    /**
     * Input order is kept, and an empty list yields an empty list.
     */
    public static List<LogDetails> newLogDetails(List<Log> logList) {
        List<LogDetails> logDetailsList = new ArrayList<>();
        for (Log log : logList) {
            logDetailsList.add(newLogDetails(log));
        }
        return logDetailsList;
    }

}
