/*
 * Adds no behaviour of its own: the constructor hands context, url and listener straight to
 * RemotePDFViewPager, which does the downloading and paging.
 */
package com.pritatia.iafc.invoice.widget;

import android.content.Context;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

/**
 * Downloads the invoice PDF at url into the cache directory and reports to the listener; the
 * screen shows the file itself once onSuccess arrives.
 */
public class MyPDFViewPager extends RemotePDFViewPager {

    public MyPDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context, url, listener);
    }
}
