/*
 * Orders files newest first by last-modified time: when the first file is newer the difference is
 * positive and compare returns -1, so sorting puts recent files at the front.
 */
package com.torderix.logger;

import java.io.File;
import java.util.Comparator;

final class FileTimeComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        File f1 = (File) o1;
        File f2 = (File) o2;
        long l = f1.lastModified() - f2.lastModified();
        return l > 0 ? -1 : (l == 0 ? 0 : 1);
    }

    @Override
    public final boolean equals(Object obj) {
        return true;
    }
}
