/*
 * Serves log queries against an Elasticsearch index whose name comes from configuration,
 * defaulting to logs, by delegating to the repository. Listing fills in a default sort field,
 * fetches an aggregated page, and turns a string terms aggregation named group into key and count
 * entries returned beside the converted log details. A daily midnight job reads the retention
 * setting and deletes entries older than that many days. A null, non-numeric, zero or negative
 * setting leaves the logs untouched.
 */
package nc.core.logElastic.impl.services.impl;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.List;
import java.util.stream.Collectors;

import nc.core.log.util.domain.log.LogFilter;
import nc.core.log.util.domain.log.LogList;
import nc.core.logElastic.impl.dao.LogRepository;
import nc.core.logElastic.impl.entity.Log;
import nc.core.logElastic.impl.services.LogService;
import nc.core.logElastic.impl.utils.entity.LogUtils;
import nc.core.systemSettings.util.utils.enums.SystemSettingsEnum;
import nc.core.systemutil.configs.StaticParameters;
import nc.core.systemutil.utils.DateUtils;
import nc.core.systemutil.utils.MarkerUtils;

import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.bucket.terms.StringTerms;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.elasticsearch.core.aggregation.AggregatedPage;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service("logService")
public class LogServiceImpl implements LogService {

    private static final Logger LOGGER = LoggerFactory.getLogger(LogServiceImpl.class);

    @Autowired
    private LogRepository logRepository;

    @Value("${elasticsearch.indexName:logs}")
    private String elasticSearchIndexName;
    /**
     * The value -1 means no automatic deletion; it is kept when the retention setting cannot be
     * parsed.
     */
    private static final int DEFAULT_LOG_STORE_DURATION_IN_DAYS = -1;

    @Override
    public LogList list(LogFilter filter) {
        // Null and empty both count as unset here; the caller's filter object is changed in place
        // to sort on the keyword subfield of timestamp.
        if (StringUtils.isEmpty(filter.getOrderBy())) {
            filter.setOrderBy("timestamp.keyword");
        }

        AggregatedPage<Log> page = logRepository.list(filter, elasticSearchIndexName);

        Aggregation aggregation = page.getAggregation("group");
        // Stays null unless the page carries a string terms aggregation under the name group, so
        // callers get null rather than an empty list when no grouping is present.
        List<LogList.Aggregation> aggregationList = null;
        if (aggregation instanceof StringTerms) {
            List<StringTerms.Bucket> buckets = ((StringTerms) aggregation).getBuckets();
            // Each bucket key serves as both the identifier and the label, paired with its
            // document count; a key ERROR with 42 hits becomes (ERROR, ERROR, 42).
            aggregationList = buckets
                    .stream()
                    .map(x -> new LogList.Aggregation(
                            x.getKeyAsString()
                            , x.getKeyAsString()
                            , x.getDocCount()
                    ))
                    .collect(Collectors.toList());
        }

        // The page size is taken from the filter, not from the number of entries actually
        // returned.
        return new LogList(
                filter.getPageSize()
                , page.getTotalElements()
                , LogUtils.newLogDetails(page.getContent())
                , aggregationList
        );
    }

    @Override
    public List<String> listLogFields() throws IOException {
        return logRepository.listLogFieldsKeys(elasticSearchIndexName);
    }

    @Scheduled(cron = "0 0 0 * * ?") //runs the scheduled task at every day’s midnight.
    public void deleteOldRecords() {
        Integer deletionAfterDays = DEFAULT_LOG_STORE_DURATION_IN_DAYS;

        try {
            // A NumberFormatException is logged and the -1 default is kept, which skips deletion
            // for this run.
            deletionAfterDays = StaticParameters
                    .getAsInt(SystemSettingsEnum.LOG_STORE_DURATION_IN_DAYS.toString());
        } catch (NumberFormatException e) {
            LOGGER.error(
                    MarkerUtils.ncMarker(),
                    "Failed to get LOG_STORE_DURATION_IN_DAYS setting from StaticParameters component. Using default value.",
                    e);
        }
        // deletionAfterDays = '-1'/'null' -> no auto deletion
        if (deletionAfterDays != null && deletionAfterDays > 0) {
            Timestamp date = DateUtils.nowTimeStamp();
            // Days are turned into seconds and subtracted from now; 30 days gives -2,592,000
            // seconds, so the cutoff lies 30 days back.
            date = DateUtils.addSeconds(date, (-deletionAfterDays) * 24 * 60 * 60);
            // The cutoff is the sixth constructor argument, and the page of size Integer.MAX_VALUE
            // spans all matches in one request; deleteByFilter decides which entries match.
            this.logRepository.deleteByFilter(new LogFilter(1, Integer.MAX_VALUE, null, null, null, date, null, null, true, null));
        }
    }
}
