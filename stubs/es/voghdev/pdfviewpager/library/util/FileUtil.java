// Stand-in for PdfViewPager's FileUtil (es.voghdev.pdfviewpager is not served on Maven Central).
package es.voghdev.pdfviewpager.library.util;

public class FileUtil {
    /** The last path segment of the address: "http://h/a/b.pdf" gives "b.pdf". */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
