/*
 * Holds one log entry as the listing returns it: the fixed fields, a Date timestamp, a map of
 * extra attributes and an exception text, all set once in the constructor and only read
 * afterwards.
 */
package nc.core.log.util.domain.log;

import java.util.Date;
import java.util.Map;

public class LogDetails {

    private final String id;
    private final String containerId;
    private final String level;
    private final String host;
    private final String thread;
    private final String app;
    private final String shortMessage;
    /**
     * Being a Date, it goes out in JSON as epoch milliseconds, such as 1797528371250 in the test
     * for a source value of 1797528371.250 seconds.
     */
    private final Date timestamp;
    private final String fullMessage;
    private final String uuid;
    /**
     * Stored as the caller's map, not copied, so later changes to that map show through
     * getAttributes.
     */
    private final Map<String, String> attributes;
    private final String exception;

    /**
     * Twelve positional arguments, most of them String, so swapping two still compiles; pass them
     * in the order of the fields.
     */
    public LogDetails(String id, String containerId, String level, String host, String thread, String app,
                      String shortMessage, Date timestamp, String fullMessage, String uuid,
                      Map<String, String> attributes, String exception) {
        this.id = id;
        this.containerId = containerId;
        this.level = level;
        this.host = host;
        this.thread = thread;
        this.app = app;
        this.shortMessage = shortMessage;
        this.timestamp = timestamp;
        this.fullMessage = fullMessage;
        this.uuid = uuid;
        this.attributes = attributes;
        this.exception = exception;
    }

    public String getId() {
        return id;
    }

    public String getContainerId() {
        return containerId;
    }

    public String getLevel() {
        return level;
    }

    public String getHost() {
        return host;
    }

    public String getThread() {
        return thread;
    }

    public String getApp() {
        return app;
    }

    public String getShortMessage() {
        return shortMessage;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getFullMessage() {
        return fullMessage;
    }

    public String getUuid() {
        return uuid;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getException() {
        return exception;
    }
}
