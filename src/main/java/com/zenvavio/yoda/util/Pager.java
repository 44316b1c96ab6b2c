/*
 * Serializable paging cursor holding the page number, the page size and whether the next results
 * should be appended to the existing ones.
 */
package com.zenvavio.yoda.util;

import java.io.Serializable;

public final class Pager implements Serializable {

    public int pageNumber = 1;
    public int pageSize = 24;
    public boolean append = false;

    public Pager() {
    }

    public Pager(int pageSize) {
        this.pageSize = pageSize;
    }

    // -1 advances to the next page, any other value jumps to that page
    public final void setPage(int page) {
        if (page == -1) {
            pageNumber += 1;
        } else {
            pageNumber = page;
        }
        // Any page change turns append on; for example pageNumber 3 with setPage(-1) becomes 4.
        append = true;
    }

    public final void reset() {
        setPage(1);
        // reset returns to page 1 and clears append, so results replace rather than extend.
        append = false;
    }

    @Override
    public final String toString() {
        return "Pager [pageNumber=" + pageNumber + ", pageSize="
                + pageSize + ", append=" + append + "]";
    }
}
