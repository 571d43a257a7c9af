/*
 * Turns log queries into Spring Data paging: a size-zero Pageable for count-only queries, and a
 * PageRequest built from a LogFilter's one-based page, page size and sort.
 */
package nc.core.base.utils;

import nc.core.log.util.domain.log.LogFilter;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public class PageRequestUtils {

    /**
     * A page of size 0, which PageRequest refuses: no hits, only totals and aggregations.
     */
    public static Pageable getEmptyPageRequest() {
        // The navigation methods return this same object, so paging forward or back never leaves
        // the empty page, and the offset stays 0.
        return new Pageable() {
            @Override
            public int getPageNumber() {
                return 0;
            }

            @Override
            public int getPageSize() {
                return 0;
            }

            @Override
            public long getOffset() {
                return 0;
            }

            @Override
            public Sort getSort() {
                return Sort.unsorted();
            }

            @Override
            public Pageable next() {
                return this;
            }

            @Override
            public Pageable previousOrFirst() {
                return this;
            }

            @Override
            public Pageable first() {
                return this;
            }

            @Override
            public boolean hasPrevious() {
                return false;
            }
        };
    }

    public static PageRequest newPageRequest(LogFilter filter) {
        // fromOptionalString ignores case and gives empty for null or unknown text, so anything
        // but ASC or DESC sorts ascending, the default.
        Sort.Direction direction = Sort.Direction.fromOptionalString(filter.getOrderDirection()).orElse(Sort.DEFAULT_DIRECTION);
        // The filter's page is one-based and PageRequest's is zero-based: page 2 with size 1 gives
        // index 1 and offset 1. A page below 1 or a size below 1 makes PageRequest.of throw.
        return PageRequest.of(filter.getPage() - 1, filter.getPageSize(), Sort.by(direction, filter.getOrderBy()));
    }
}
