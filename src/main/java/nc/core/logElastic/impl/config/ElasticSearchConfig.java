/*
 * Builds the Elasticsearch access beans and turns on Spring Data repositories for the dao package.
 * Both clients point at the same host: a RestClient on the HTTP port and a transport Client on the
 * transport port, joined to a named cluster. The ElasticsearchTemplate wraps that transport client
 * with the entity mapper. LogResultMapper extends the default result mapping so that every Log
 * read from a search also carries its non-standard source fields as string attributes.
 */
package nc.core.logElastic.impl.config;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.core.logElastic.impl.entity.Log;

import org.apache.http.HttpHost;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.Client;
import org.elasticsearch.client.RestClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.domain.Pageable;
import org.springframework.data.elasticsearch.core.DefaultResultMapper;
import org.springframework.data.elasticsearch.core.ElasticsearchTemplate;
import org.springframework.data.elasticsearch.core.EntityMapper;
import org.springframework.data.elasticsearch.core.aggregation.AggregatedPage;
import org.springframework.data.elasticsearch.core.mapping.ElasticsearchPersistentEntity;
import org.springframework.data.elasticsearch.core.mapping.ElasticsearchPersistentProperty;
import org.springframework.data.elasticsearch.core.mapping.SimpleElasticsearchMappingContext;
import org.springframework.data.elasticsearch.repository.config.EnableElasticsearchRepositories;
import org.springframework.data.mapping.context.MappingContext;

@Configuration
@EnableElasticsearchRepositories(basePackages = "nc.core.logElastic.impl.dao")
public class ElasticSearchConfig {
  /**
   * Falls back to localhost when the property is absent; both clients use this host.
   */
  @Value("${elasticsearch.host:localhost}")
  private String host;

  /**
   * Transport protocol port, used only by client().
   */
  @Value("${elasticsearch.port:9300}")
  private int port;

  /**
   * HTTP port for the low-level RestClient, which the repository uses for raw index metadata
   * requests.
   */
  @Value("${elasticsearch.httpport:9200}")
  private int httpPort;

  /**
   * Sent as the cluster.name setting of the transport client.
   */
  @Value("${elasticsearch.clustername:docker-cluster}")
  private String clusterName;

  @Bean
  public RestClient restClient() throws Exception {
    return RestClient.builder(
            new HttpHost(host, httpPort)
    ).build();
  }

  @Bean
  public Client client() throws Exception {
    Settings esSettings = Settings.builder().put("cluster.name", clusterName).build();

    return new PreBuiltTransportClient(esSettings)
        .addTransportAddress(new TransportAddress(InetAddress.getByName(host), port));
  }

  @Bean
  public ElasticEntityMapper elasticEntityMapper() throws Exception {
    return new ElasticEntityMapper();
  }

  @Bean
  public ElasticsearchTemplate elasticsearchTemplate() throws Exception {
    // Calls to client() and elasticEntityMapper() inside a proxied @Configuration class return the
    // singleton beans, not new instances.
    return new ElasticsearchTemplate(client(), elasticEntityMapper());
  }

  @Bean
  public SimpleElasticsearchMappingContext elasticsearchMappingContext() {
    return new SimpleElasticsearchMappingContext();
  }

  /**
   * Built per query by the repository, so it holds no state between searches.
   */
  public static class LogResultMapper extends DefaultResultMapper {

    public LogResultMapper() {
      super();
    }

    public LogResultMapper(MappingContext<? extends ElasticsearchPersistentEntity<?>, ElasticsearchPersistentProperty> mappingContext) {
      super(mappingContext);
    }

    public LogResultMapper(EntityMapper entityMapper) {
      super(entityMapper);
    }

    public LogResultMapper(MappingContext<? extends ElasticsearchPersistentEntity<?>, ElasticsearchPersistentProperty> mappingContext, EntityMapper entityMapper) {
      super(mappingContext, entityMapper);
    }

    @Override
    public <T> AggregatedPage<T> mapResults(SearchResponse response, Class<T> clazz, Pageable pageable) {
      // The parent maps the hits to entities in hit order; attributes are added to those same
      // objects afterwards.
      AggregatedPage<T> page = super.mapResults(response, clazz, pageable);
      // The index moves only for non-null hits, so hit i is paired with content element i on the
      // assumption that the two lists line up.
      int index = 0;
      for (SearchHit hit : response.getHits()) {
        if (hit != null) {
          Map<String, Object> sourceAsMap = hit.getSourceAsMap();
          T t = page.getContent().get(index);

          // Results of other types pass through unchanged.
          if (sourceAsMap != null && t instanceof Log) {
            setAttributes((Log) t, sourceAsMap);
          }

          ++index;
        }
      }

      return page;
    }

    /**
     * Copies every source key except the standard ones into a new map, with each value turned into
     * a string. For example, source {"app":"x","Level":"INFO","userId":42} gives attributes
     * {"userId":"42"}.
     */
    private Log setAttributes(Log log, Map<String, Object> sourceAsMap) {
      Map<String, String> map = new HashMap<>();

      // Keys are lowercased before the lookup, so the entries here must stay lowercase for the
      // case-insensitive match to work.
      List<String> fieldsToIgnore = Arrays.asList("id", "containerid", "level", "host", "thread", "app", "shortmessage", "timestamp", "time", "fullmessage", "uuid");

      sourceAsMap.entrySet().stream()
          .filter(x -> !fieldsToIgnore.contains(x.getKey().toLowerCase()))
          .forEach(x -> map.put(x.getKey(), String.valueOf(x.getValue())));

      // Replaces any attributes the mapped entity already had.
      log.setAttributes(map);

      return log;
    }
  }

}
