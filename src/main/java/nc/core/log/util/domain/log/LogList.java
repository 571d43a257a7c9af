/*
 * Answers a log listing: the page size asked for, the count of all matches across pages, this
 * page's entries and optional value counts, each fixed at construction.
 */
package nc.core.log.util.domain.log;

import java.util.List;

public class LogList {

    private final Integer pageSize;
    /**
     * Counts every match, not just the content: with page size 0 the test gets no entries but a
     * total of 2.
     */
    private final long totalElements;
    private final List<LogDetails> content;
    private final List<Aggregation> aggregations;

    public LogList(Integer pageSize, long totalElements, List<LogDetails> content, List<Aggregation> aggregations) {
        this.pageSize = pageSize;
        this.totalElements = totalElements;
        this.content = content;
        this.aggregations = aggregations;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public List<LogDetails> getContent() {
        return content;
    }

    public List<Aggregation> getAggregations() {
        return aggregations;
    }

    /**
     * One counted value of the groupBy field; in the test, name and value both hold the value,
     * such as DEBUG, with count 1.
     */
    public static class Aggregation {

        private final String name;
        private final String value;
        private final long count;

        public Aggregation(String name, String value, long count) {
            this.name = name;
            this.value = value;
            this.count = count;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public long getCount() {
            return count;
        }
    }
}
