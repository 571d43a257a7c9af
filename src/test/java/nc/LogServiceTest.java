/*
 * Exercises the log endpoints end to end against a live Elasticsearch index, test-logs, chosen
 * through the elasticsearch.indexName property. Before each test the index is dropped and entries
 * a, b and c are bulk-written with refresh. Tests post LogFilters through TestRestTemplate and
 * compare the returned ids in order, while counting and cleanup go straight to the repository and
 * service beans.
 */
package nc;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import com.fasterxml.jackson.databind.JsonNode;
import nc.core.log.util.domain.log.LogFilter;
import nc.core.logElastic.impl.dao.LogRepository;
import nc.core.logElastic.impl.services.impl.LogServiceImpl;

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

    @Autowired
    private LogRepository logRepository;

    @Autowired
    private LogServiceImpl logService;

    @BeforeEach
    void writeLogs() throws IOException {
        try {
            restClient.performRequest(new Request("DELETE", "/test-logs"));
        } catch (ResponseException e) {
            // A 404 means the index did not exist yet, which is expected; any other failed status
            // fails the setup.
            assertThat(e.getResponse().getStatusLine().getStatusCode()).isEqualTo(404);
        }
        String today = String.format("%tFT%<tT.000", new Date());
        // 40 × 86400000 ms is 3456000000, beyond the int range, hence the long literal.
        String fortyDaysAgo = String.format("%tFT%<tT.000", new Date(System.currentTimeMillis() - 40 * 86400000L));
        // refresh=true makes the entries searchable before the call returns; without it the first
        // query could miss them.
        Request bulk = new Request("POST", "/test-logs/fluentd/_bulk?refresh=true");
        // A bulk body is newline-delimited: an action line naming the _id, then the source, ending
        // with a newline. Entry c has no time and no customer.
        bulk.setJsonEntity("{\"index\":{\"_id\":\"a\"}}\n"
                + "{\"timestamp\":\"1797528371.250\",\"time\":\"" + today + "\",\"level\":\"INFO\",\"app\":\"billing\",\"customer\":\"acme\"}\n"
                + "{\"index\":{\"_id\":\"b\"}}\n"
                + "{\"timestamp\":\"1794000000.5\",\"time\":\"" + fortyDaysAgo + "\",\"level\":\"ERROR\",\"app\":\"shop\",\"customer\":\"other\"}\n"
                + "{\"index\":{\"_id\":\"c\"}}\n"
                + "{\"timestamp\":\"1796000000\",\"level\":\"DEBUG\",\"app\":\"billing\"}\n");
        restClient.performRequest(bulk);
    }

    private static LogFilter filter() {
        // Page 1 of size 10 with no conditions, so all three entries fit on one page.
        return new LogFilter(1, 10, null, null, null, null, null, null, false, null);
    }

    private JsonNode list(LogFilter filter) {
        return rest.postForObject("/logs/list", filter, JsonNode.class);
    }

    private String ids(LogFilter filter) {
        StringBuilder ids = new StringBuilder();
        // Ids are joined in the order returned; with these defaults the oldest timestamp comes
        // first: b 1794000000.5, c 1796000000, a 1797528371.25.
        list(filter).get("content").forEach(entry -> ids.append(entry.get("id").asText()));
        return ids.toString();
    }

    @Test
    void listsLogsThroughTheEndpoint() {
        LogFilter filter = filter();
        filter.setFields(Collections.singletonMap("customer", "ac.*"));
        JsonNode answer = list(filter);

        assertThat(answer.get("totalElements").asLong()).isEqualTo(1);
        // With no groupBy, aggregations are null rather than an empty list.
        assertThat(answer.get("aggregations").isNull()).isTrue();
        JsonNode entry = answer.get("content").get(0);
        assertThat(entry.get("id").asText()).isEqualTo("a");
        // 1797528371.250 seconds becomes 1797528371250 milliseconds.
        assertThat(entry.get("timestamp").asLong()).isEqualTo(1797528371250L);
        // Of a's extra keys only customer appears; time does not.
        assertThat(entry.get("attributes").toString()).isEqualTo("{\"customer\":\"acme\"}");
    }

    @Test
    void matchesFieldsByRegexOrExactTermsOrPresence() {
        LogFilter filter = filter();
        filter.setFields(Collections.singletonMap("app", "bill.*"));
        assertThat(ids(filter)).isEqualTo("ca");
        filter.setNotUseRegex(true);
        // With notUseRegex the value is taken literally, and no app is named bill.*.
        assertThat(ids(filter)).isEmpty();
        filter.setFields(Collections.singletonMap("app", "shop"));
        assertThat(ids(filter)).isEqualTo("b");
        filter.setFields(Collections.singletonMap("customer", ""));
        // A blank value asks only that the field exist: b and a have customer, and c has none.
        assertThat(ids(filter)).isEqualTo("ba");

        filter = filter();
        filter.setFieldsIn(Collections.singletonMap("level", Collections.singletonList("DEB.*")));
        assertThat(ids(filter)).isEqualTo("c");
        filter.setNotUseRegex(true);
        filter.setFieldsIn(Collections.singletonMap("app", Arrays.asList("shop", "billing")));
        assertThat(ids(filter)).isEqualTo("bca");
        filter.setFieldsIn(Collections.singletonMap("timestamp", Collections.singletonList(1796000000)));
        // A number matches timestamp exactly: only c holds 1796000000.
        assertThat(ids(filter)).isEqualTo("c");
    }

    @Test
    void selectsTheDateRangeOnTimestampSeconds() {
        LogFilter filter = filter();
        filter.setDateFrom(new Date(1795000000000L));
        filter.setDateTo(new Date(1797000000000L));
        // The window covers seconds 1795000000 to 1797000000: b lies before it and a after.
        assertThat(ids(filter)).isEqualTo("c");
    }

    @Test
    void pagesAndSortsByTimestampInTheDirectionAsked() {
        // Sorted descending by timestamp the order is a, c, b, so page 2 of size 1 holds c.
        LogFilter filter = new LogFilter(2, 1, "", "DESC", null, null, null, null, false, null);
        JsonNode answer = list(filter);
        assertThat(answer.get("pageSize").asInt()).isEqualTo(1);
        assertThat(answer.get("content").get(0).get("id").asText()).isEqualTo("c");

        filter.setPage(1);
        filter.setOrderDirection("ASC");
        assertThat(ids(filter)).isEqualTo("b");
    }

    @Test
    void pageSizeZeroGivesTheTotalAndGroupsOnly() {
        LogFilter filter = filter();
        filter.setPageSize(0);
        filter.setGroupBy("level");
        filter.setFields(Collections.singletonMap("app", "bill.*"));
        JsonNode answer = list(filter);

        // Page size 0 leaves content empty, yet bill.* still counts a (INFO) and c (DEBUG), one
        // for each level.
        assertThat(answer.get("content")).isEmpty();
        assertThat(answer.get("totalElements").asLong()).isEqualTo(2);
        assertThat(answer.get("aggregations").toString())
                .isEqualTo("[{\"name\":\"DEBUG\",\"value\":\"DEBUG\",\"count\":1},{\"name\":\"INFO\",\"value\":\"INFO\",\"count\":1}]");
        // The repository count, given the same filter and index name, agrees with the endpoint's
        // total.
        assertThat(logRepository.count(filter, "test-logs")).isEqualTo(2);
    }

    @Test
    void listsTheFieldsOfTheMappingAndNoneWithoutOne() throws IOException {
        // Field names are the source keys in the mapping; id is not among them, since it is the
        // _id.
        assertThat(rest.getForObject("/logs/fields", String[].class))
                .containsExactlyInAnyOrder("timestamp", "time", "level", "app", "customer");

        restClient.performRequest(new Request("DELETE", "/test-logs"));
        restClient.performRequest(new Request("PUT", "/test-logs"));
        // A freshly created index has no mapping yet, so the list is empty rather than an error.
        assertThat(rest.getForObject("/logs/fields", String[].class)).isEmpty();
    }

    @Test
    void cleanUpDeletesEntriesOlderThanTheSettingInDays() throws IOException {
        try {
            System.setProperty("LOG_STORE_DURATION_IN_DAYS", "abc");
            logService.deleteOldRecords();
            restClient.performRequest(new Request("POST", "/test-logs/_refresh"));
            // A setting that is not a number deletes nothing, so all three entries remain.
            assertThat(ids(filter())).isEqualTo("bca");

            System.setProperty("LOG_STORE_DURATION_IN_DAYS", "30");
            logService.deleteOldRecords();
            restClient.performRequest(new Request("POST", "/test-logs/_refresh"));
            // With 30 days only b, whose time is forty days back, is gone; a is from today and c
            // has no time.
            assertThat(ids(filter())).isEqualTo("ca");
        } finally {
            // Cleared in finally so that the property cannot leak into other tests in the same
            // JVM.
            System.clearProperty("LOG_STORE_DURATION_IN_DAYS");
        }
    }
}
