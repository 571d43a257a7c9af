/*
 * Maps one document of the log index for Spring Data Elasticsearch, with JSON keys matched to
 * setters by name. The index name is resolved from the environment, the type is fluentd, and the
 * document id lands in id.
 */
package nc.core.logElastic.impl.entity;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.data.annotation.Id;
import org.springframework.data.elasticsearch.annotations.Document;

/**
 * The SpEL expression reads elasticsearch.indexName from the environment bean and falls back to
 * logs; the test sets it to test-logs.
 */
@Document(indexName = "#{@environment.getProperty('elasticsearch.indexName', 'logs')}", type = "fluentd")
public class Log {

    /**
     * Filled from the document _id, such as a, b or c in the test, not from a source key.
     */
    @Id
    private String id;
    private String containerId;
    private String level;
    private String host;
    private String thread;
    private String app;
    private String shortMessage;
    private String fullMessage;
    private String uuid;
    /**
     * Seconds since the epoch, may be fractional.
     */
    private BigDecimal timestamp;
    /**
     * Values are Strings; in the test output, entry a shows only customer with acme here.
     */
    private Map<String, String> attributes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public void setShortMessage(String shortMessage) {
        this.shortMessage = shortMessage;
    }

    public String getFullMessage() {
        return fullMessage;
    }

    public void setFullMessage(String fullMessage) {
        this.fullMessage = fullMessage;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public BigDecimal getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(BigDecimal timestamp) {
        this.timestamp = timestamp;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
}
