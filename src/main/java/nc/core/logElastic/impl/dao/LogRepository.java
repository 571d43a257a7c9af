/*
 * Combines Spring Data's Elasticsearch CRUD for Log entities, keyed by String, with the custom
 * queries.
 */
package nc.core.logElastic.impl.dao;

import nc.core.logElastic.impl.entity.Log;

import org.springframework.data.elasticsearch.repository.ElasticsearchRepository;

public interface LogRepository extends ElasticsearchRepository<Log, String>, LogRepositoryCustom {
}
