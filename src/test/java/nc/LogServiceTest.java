package nc;

import java.io.IOException;

import com.fasterxml.jackson.databind.JsonNode;
import nc.core.log.util.domain.log.LogFilter;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.ResponseException;
import org.elasticsearch.client.RestClient;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "elasticsearch.indexName=test-logs")
class LogServiceTest {

    @Autowired
    private RestClient restClient;

    @Autowired
    private TestRestTemplate rest;

    @BeforeEach
    void writeLogs() throws IOException {
        try {
            restClient.performRequest(new Request("DELETE", "/test-logs"));
        } catch (ResponseException e) {
            assertThat(e.getResponse().getStatusLine().getStatusCode()).isEqualTo(404);
        }
        Request bulk = new Request("POST", "/test-logs/fluentd/_bulk?refresh=true");
        bulk.setJsonEntity("{\"index\":{\"_id\":\"a\"}}\n"
                + "{\"timestamp\":\"1797528371.250\",\"level\":\"INFO\",\"app\":\"billing\",\"customer\":\"acme\"}\n");
        restClient.performRequest(bulk);
    }

    private JsonNode list(LogFilter filter) {
        return rest.postForObject("/logs/list", filter, JsonNode.class);
    }

    @Test
    void listsLogsThroughTheEndpoint() {
        JsonNode answer = list(new LogFilter(1, 10, null, null, null, null, null, null, false, null));

        assertThat(answer.get("totalElements").asLong()).isEqualTo(1);
        JsonNode entry = answer.get("content").get(0);
        assertThat(entry.get("id").asText()).isEqualTo("a");
        assertThat(entry.get("timestamp").asLong()).isEqualTo(1797528371250L);
        assertThat(entry.get("attributes").toString()).isEqualTo("{\"customer\":\"acme\"}");
    }

    @Test
    void listsTheFieldsOfTheMappingAndNoneWithoutOne() throws IOException {
        assertThat(rest.getForObject("/logs/fields", String[].class)).containsExactlyInAnyOrder("timestamp", "level", "app", "customer");

        restClient.performRequest(new Request("DELETE", "/test-logs"));
        restClient.performRequest(new Request("PUT", "/test-logs"));
        assertThat(rest.getForObject("/logs/fields", String[].class)).isEmpty();
    }
}
