/*
 * Declares the hand-written queries merged into LogRepository: listing an index's field names,
 * paged filtered search, counting and deleting by filter.
 */
package nc.core.logElastic.impl.dao;

import java.io.IOException;
import java.util.List;

import nc.core.log.util.domain.log.LogFilter;
import nc.core.logElastic.impl.entity.Log;

import org.springframework.data.elasticsearch.core.aggregation.AggregatedPage;

public interface LogRepositoryCustom {

    List<String> listLogFieldsKeys(String indexName) throws IOException;

    AggregatedPage<Log> list(LogFilter filter, String indexName);

    Long count(LogFilter filter, String indexName);

    /**
     * Takes no index name, unlike the other methods.
     */
    void deleteByFilter(LogFilter filter);
}
