// Stand-in for the PDF viewer's native renderer (pdfium's jniPdfium, not loadable here): opens a document, reads its page count and page sizes from the PDF itself, and renders every page blank (white) at its size.
package com.shockwave.pdfium.stub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(className = "com.shockwave.pdfium.PdfiumCore", isInAndroidSdk = false)
public class ShadowPdfiumCore {
    /** A4 in points, for pages whose size the document does not give. */
    private static final float[] DEFAULT_SIZE = {595, 842};
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern COUNT = Pattern.compile("/Type\\s*/Pages[^>]*?/Count\\s+(\\d+)|/Count\\s+(\\d+)[^>]*?/Type\\s*/Pages");

    private static final AtomicLong handles = new AtomicLong(1);
    /** The native side gets the file as a number: the open files by that number. */
    private static final Map<Integer, ParcelFileDescriptor> files = new ConcurrentHashMap<>();
    /** document handle -> page sizes in points */
    private static final Map<Long, List<float[]>> documents = new ConcurrentHashMap<>();
    /** page handle -> its size in points */
    private static final Map<Long, float[]> pages = new ConcurrentHashMap<>();

    /**
     * PdfiumCore reads the descriptor's own system number, but this hands out a counter value that
     * nativeOpenDocument removes, so each number opens one document only once.
     */
    @Implementation
    public static int getNumFd(ParcelFileDescriptor fdObj) {
        int number = (int) handles.getAndIncrement();
        files.put(number, fdObj);
        return number;
    }

    /**
     * The password is ignored: pdfium refuses an encrypted document opened with a wrong or missing
     * one, while this opens it.
     */
    @Implementation
    protected long nativeOpenDocument(int fd, String password) throws IOException {
        ParcelFileDescriptor file = files.remove(fd);
        if (file == null) {
            throw new IOException("file not in PDF format or corrupted");
        }
        InputStream in = new FileInputStream(file.getFileDescriptor());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return nativeOpenMemDocument(out.toByteArray(), password);
    }

    /** The page sizes, in the order the page objects stand; a page without its own MediaBox takes the last one seen. */
    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        List<float[]> sizes = new ArrayList<>();
        float[] inherited = DEFAULT_SIZE;
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            inherited = size(box);
        }
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            int end = text.indexOf("endobj", page.end());
            int start = text.lastIndexOf(" obj", page.start());
            Matcher own = MEDIA_BOX.matcher(text.substring(Math.max(start, 0), end < 0 ? text.length() : end));
            sizes.add(own.find() ? size(own) : inherited);
        }
        Matcher count = COUNT.matcher(text);
        if (sizes.isEmpty() && count.find()) {
            // pages in compressed object streams: the page tree still says how many
            int pagesInTree = Integer.parseInt(count.group(1) != null ? count.group(1) : count.group(2));
            for (int i = 0; i < pagesInTree; i++) {
                sizes.add(inherited);
            }
        }
        long handle = handles.getAndIncrement();
        documents.put(handle, sizes);
        return handle;
    }

    private static float[] size(Matcher box) {
        return new float[]{Math.abs(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
                Math.abs(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))};
    }

    @Implementation
    protected void nativeCloseDocument(long docPtr) {
        documents.remove(docPtr);
    }

    @Implementation
    protected int nativeGetPageCount(long docPtr) {
        return documents.get(docPtr).size();
    }

    @Implementation
    protected long nativeLoadPage(long docPtr, int pageIndex) {
        long handle = handles.getAndIncrement();
        pages.put(handle, documents.get(docPtr).get(pageIndex));
        return handle;
    }

    @Implementation
    protected void nativeClosePage(long pagePtr) {
        pages.remove(pagePtr);
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long docPtr, int pageIndex, int dpi) {
        float[] size = documents.get(docPtr).get(pageIndex);
        return new Size(Math.round(size[0] * dpi / 72f), Math.round(size[1] * dpi / 72f));
    }

    /**
     * Only whitens the whole bitmap, where pdfium draws the page into the area at startX, startY
     * of the given size, with annotations if asked.
     */
    @Implementation
    protected void nativeRenderPageBitmap(long pagePtr, Bitmap bitmap, int dpi, int startX, int startY, int drawSizeHor,
                                          int drawSizeVer, boolean renderAnnot) {
        bitmap.eraseColor(Color.WHITE);
    }

    /** Title, author and the other entries: none are read from the document. */
    @Implementation
    protected String nativeGetDocumentMetaText(long docPtr, String tag) {
        return "";
    }

    /**
     * Never a bookmark, where pdfium gives the outline's first entry.
     */
    @Implementation
    protected Long nativeGetFirstChildBookmark(long docPtr, Long bookmarkPtr) {
        return null;
    }

    /**
     * Never any links, where pdfium lists the page's links.
     */
    @Implementation
    protected long[] nativeGetPageLinks(long pagePtr) {
        return new long[0];
    }
}
