/*
 * Carries the JSON body of a log listing: paging and sort, a date window, field matches and an
 * optional field to count values by. The no-argument constructor with setters lets Jackson fill
 * it, and the full constructor serves direct calls; no value is checked here.
 */
package nc.core.log.util.domain.log;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class LogFilter {

    /**
     * 1 is the first page.
     */
    private Integer page;
    /**
     * 0 asks for the total and the aggregation only.
     */
    private Integer pageSize;
    private String orderBy;
    /**
     * ASC or DESC.
     */
    private String orderDirection;
    private Date dateFrom;
    /**
     * The test's window of 1795000000000 to 1797000000000 ms selects timestamp seconds 1795000000
     * to 1797000000, so only entry c at 1796000000 falls in.
     */
    private Date dateTo;
    /**
     * Field name to a regex, or to the exact value when notUseRegex; a blank value asks that the field exists.
     */
    private Map<String, String> fields;
    /**
     * Maps a field name to accepted values, any one of which matches: app in shop and billing
     * finds all three test entries. Values are regexes unless notUseRegex is set, and may be
     * numbers, as 1796000000 for timestamp.
     */
    private Map<String, List<Object>> fieldsIn;
    private boolean notUseRegex;
    /**
     * The field whose values are counted into LogList aggregations; when it is left null,
     * aggregations come back null.
     */
    private String groupBy;

    public LogFilter() {
    }

    public LogFilter(Integer page, Integer pageSize, String orderBy, String orderDirection, Date dateFrom, Date dateTo,
                     Map<String, String> fields, Map<String, List<Object>> fieldsIn, boolean notUseRegex, String groupBy) {
        this.page = page;
        this.pageSize = pageSize;
        this.orderBy = orderBy;
        this.orderDirection = orderDirection;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.fields = fields;
        this.fieldsIn = fieldsIn;
        this.notUseRegex = notUseRegex;
        this.groupBy = groupBy;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrderDirection() {
        return orderDirection;
    }

    public void setOrderDirection(String orderDirection) {
        this.orderDirection = orderDirection;
    }

    public Date getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(Date dateFrom) {
        this.dateFrom = dateFrom;
    }

    public Date getDateTo() {
        return dateTo;
    }

    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }

    public Map<String, String> getFields() {
        return fields;
    }

    public void setFields(Map<String, String> fields) {
        this.fields = fields;
    }

    public Map<String, List<Object>> getFieldsIn() {
        return fieldsIn;
    }

    public void setFieldsIn(Map<String, List<Object>> fieldsIn) {
        this.fieldsIn = fieldsIn;
    }

    public boolean isNotUseRegex() {
        return notUseRegex;
    }

    public void setNotUseRegex(boolean notUseRegex) {
        this.notUseRegex = notUseRegex;
    }

    public String getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }
}
