/*
 * Converts entities to and from JSON strings and maps for Spring Data Elasticsearch, all through
 * one Jackson ObjectMapper configured at construction.
 */
package nc.core.logElastic.impl.config;

import java.io.IOException;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.data.elasticsearch.core.EntityMapper;

public class ElasticEntityMapper implements EntityMapper {

    /**
     * Unknown keys are skipped rather than failing, so documents with keys that Log lacks, such as
     * time or customer, still read.
     */
    private final ObjectMapper objectMapper = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    @Override
    public String mapToString(Object object) throws IOException {
        return objectMapper.writeValueAsString(object);
    }

    @Override
    public <T> T mapToObject(String source, Class<T> clazz) throws IOException {
        return objectMapper.readValue(source, clazz);
    }

    @Override
    public Map<String, Object> mapObject(Object source) {
        // The anonymous TypeReference keeps the Map<String, Object> type argument available to
        // Jackson at runtime.
        return objectMapper.convertValue(source, new TypeReference<Map<String, Object>>() {
        });
    }

    @Override
    public <T> T readObject(Map<String, Object> source, Class<T> targetType) {
        return objectMapper.convertValue(source, targetType);
    }
}
