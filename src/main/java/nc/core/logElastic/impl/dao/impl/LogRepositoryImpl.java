/*
 * Runs Elasticsearch queries for Log entries that the derived repository cannot express.
 * addListCriteria turns a LogFilter into predicates, and getQuery folds them into one bool query.
 * That query is then either paged through the template with LogResultMapper, so extra source
 * fields reach each Log's attributes, or counted. Field names come from the index mapping over the
 * HTTP RestClient.
 */
package nc.core.logElastic.impl.dao.impl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import nc.core.base.utils.PageRequestUtils;
import nc.core.log.util.domain.log.LogFilter;
import nc.core.logElastic.impl.config.ElasticEntityMapper;
import nc.core.logElastic.impl.config.ElasticSearchConfig;
import nc.core.logElastic.impl.dao.LogRepositoryCustom;
import nc.core.logElastic.impl.entity.Log;
import nc.core.systemutil.utils.DateUtils;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.elasticsearch.client.Request;
import org.elasticsearch.client.Response;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.elasticsearch.core.ElasticsearchTemplate;
import org.springframework.data.elasticsearch.core.aggregation.AggregatedPage;
import org.springframework.data.elasticsearch.core.aggregation.impl.AggregatedPageImpl;
import org.springframework.data.elasticsearch.core.convert.ElasticsearchConverter;
import org.springframework.data.elasticsearch.core.query.Criteria;
import org.springframework.data.elasticsearch.core.query.CriteriaQuery;
import org.springframework.data.elasticsearch.core.query.NativeSearchQuery;
import org.springframework.data.elasticsearch.core.query.NativeSearchQueryBuilder;
import org.springframework.stereotype.Repository;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StreamUtils;

@Repository("LogRepository")
public class LogRepositoryImpl implements LogRepositoryCustom {

  @Autowired
  private ElasticsearchTemplate elasticsearchTemplate;

  @Autowired
  private ElasticEntityMapper elasticEntityMapper;

  @Autowired
  private RestClient restClient;

  @Override
  public List<String> listLogFieldsKeys(String indexName) throws IOException {
    // Starts empty, so a status other than 200 returns an empty list.
    Set<String> setOfKeys = new HashSet<>();
    // GET /{index} returns the index settings and mappings keyed by index name; the low-level
    // client throws ResponseException for error statuses.
    Response response = restClient.performRequest(new Request("GET", "/" + indexName));

    StatusLine statusLine = response.getStatusLine();
    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
      try (InputStream is = response.getEntity().getContent()) {
        String metadataJson = StreamUtils.copyToString(is, StandardCharsets.UTF_8);
        JSONObject jsonObject = new JSONObject(metadataJson);
        // get throws JSONException when the response has no key exactly equal to indexName.
        JSONObject indexMetadata = (JSONObject) jsonObject.get(indexName);
        // Each missing level falls back to an empty object, so an index without a fluentd mapping
        // yields an empty list instead of an exception.
        JSONObject mappings = (JSONObject) ObjectUtils.defaultIfNull(indexMetadata.opt("mappings"), new JSONObject());
        JSONObject fluentdMapping = (JSONObject) ObjectUtils.defaultIfNull(mappings.opt("fluentd"), new JSONObject());
        JSONObject properties = (JSONObject) ObjectUtils.defaultIfNull(fluentdMapping.opt("properties"), new JSONObject());
        // Only top-level property names are read, and the set's order is unspecified.
        setOfKeys = new HashSet<>(properties.keySet());
      }
    }
    return new ArrayList<>(setOfKeys);
  }

  @Override
  public AggregatedPage<Log> list(LogFilter filter, String indexName) {
    NativeSearchQuery searchQuery = getQuery(filter, indexName);

    ElasticsearchConverter elasticsearchConverter = elasticsearchTemplate.getElasticsearchConverter();
    // Pairs the template's mapping context with the entity mapper so results are built as usual
    // and then given their attributes.
    ElasticSearchConfig.LogResultMapper mapper = new ElasticSearchConfig.LogResultMapper(elasticsearchConverter.getMappingContext(), elasticEntityMapper);
    AggregatedPage<Log> page = elasticsearchTemplate.queryForPage(searchQuery, Log.class, mapper);

    // Callers never receive null, only an empty page.
    return page == null ? new AggregatedPageImpl<>(new ArrayList<>()) : page;
  }

  @Override
  public Long count(LogFilter filter, String indexName) {
    // Uses the same query as list, so count and page always agree on which documents match.
    NativeSearchQuery searchQuery = getQuery(filter, indexName);

    return elasticsearchTemplate.count(searchQuery);
  }

  private NativeSearchQuery getQuery(LogFilter filter, String indexName) {
    NativeSearchQueryBuilder builder = new NativeSearchQueryBuilder();
    // A page size of 0 selects the empty page request instead of one built from the filter.
    Pageable pageRequest = filter.getPageSize() == 0 ? PageRequestUtils.getEmptyPageRequest() : PageRequestUtils.newPageRequest(filter);
    List<QueryBuilder> predicateList = addListCriteria(filter);
    // Adds each predicate as a filter clause of one bool query, so all must match and none affects
    // scoring. With no predicates the empty bool query matches every document.
    QueryBuilder queryFilter = predicateList.stream()
        .reduce(QueryBuilders.boolQuery(), BoolQueryBuilder::filter, BoolQueryBuilder::filter);
    if (StringUtils.isNotBlank(filter.getGroupBy())) {
      // Buckets hits by the keyword subfield, for example groupBy "app" aggregates on
      // "app.keyword" under the name "group".
      TermsAggregationBuilder groupByBuilder = AggregationBuilders.terms("group").field(String.format("%s.keyword", filter.getGroupBy()));
      builder.addAggregation(groupByBuilder);
    }
    return builder.withIndices(indexName)
        .withQuery(queryFilter)
        .withPageable(pageRequest)
        .build();
  }

  @Override
  public void deleteByFilter(LogFilter filter) {
    // Deletes every Log whose time is before dateTo, formatted to milliseconds. dateFrom, fields
    // and index name are ignored, so the template resolves the index from the Log class.
    CriteriaQuery criteriaQuery = new CriteriaQuery(new Criteria("time")
        .lessThan(DateUtils.formatDate(filter.getDateTo(), "yyyy-MM-dd'T'HH:mm:ss.SSS")));
    elasticsearchTemplate.delete(criteriaQuery, Log.class);
  }

  private List<QueryBuilder> addListCriteria(LogFilter filter) {
    List<QueryBuilder> predicateList = new ArrayList<>();

    if (filter.getDateFrom() != null || filter.getDateTo() != null) {
      // the timestamp field is stored in seconds
      RangeQueryBuilder timestampRangeQuery = new RangeQueryBuilder("timestamp");
      if (filter.getDateFrom() != null) {
        // Integer division drops the millisecond part, e.g. 1700000000999 ms becomes 1700000000.
        long from = filter.getDateFrom().getTime() / 1000;
        timestampRangeQuery.gte(from);
      }
      if (filter.getDateTo() != null) {
        long to = filter.getDateTo().getTime() / 1000;
        timestampRangeQuery.lte(to);
      }
      predicateList.add(timestampRangeQuery);
    }

    if (filter.getFields() != null) {
      for (Map.Entry<String, String> entry : filter.getFields().entrySet()) {
        // A blank value only requires that the field exists on the document.
        if (StringUtils.isBlank(entry.getValue())) {
          predicateList.add(QueryBuilders.existsQuery(entry.getKey()));
        } else {
          // Exact terms match on the field itself; otherwise the regexp runs on the keyword
          // subfield and must match the whole value, e.g. "ERR.*" matches "ERROR".
          if (filter.isNotUseRegex()) {
            predicateList.add(QueryBuilders.termsQuery(entry.getKey(), entry.getValue()));
          } else {
            predicateList.add(QueryBuilders.regexpQuery(entry.getKey() + ".keyword", entry.getValue()));
          }
        }
      }
    }

    if (filter.getFieldsIn() != null) {
      for (Map.Entry<String, List<Object>> entry : filter.getFieldsIn().entrySet()) {
        // An empty list, like a blank value above, only checks that the field exists.
        if (CollectionUtils.isEmpty(entry.getValue())) {
          predicateList.add(QueryBuilders.existsQuery(entry.getKey()));
        } else {
          if (filter.isNotUseRegex()) {
            String[] valueArray = entry.getValue().stream().map(String::valueOf).toArray(String[]::new);
            predicateList.add(QueryBuilders.termsQuery(entry.getKey(), valueArray));
          } else {
            // Values are joined into an alternation without escaping, e.g. [INFO, WARN] becomes
            // "INFO|WARN", so any regex characters in them act as syntax.
            predicateList.add(QueryBuilders.regexpQuery(entry.getKey() + ".keyword", entry.getValue().stream().map(String::valueOf).collect(Collectors.joining("|"))));
          }
        }
      }
    }

    return predicateList;
  }
}
