/*
 * Tags HTTP traffic records whose response looks like a full-size image or media download by
 * adding parameters to the DataflowModel passed in. noteTraffic filters by request type and a
 * remotely configured off switch, then sends NBNET records to markNbnetMedia and the other three
 * accepted types to markDjangoMedia. Both paths end in markOriginalMedia, which writes the
 * original_media and original_reason params. createInstance must be called once before
 * getInstance, which throws otherwise.
 */
package com.alipay.mobile.logmonitor.analysis.traffic;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.monitor.DataflowID;
import com.alipay.mobile.common.logging.api.monitor.DataflowModel;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class OriginalMediaMonitor {

    private Context context;
    /**
     * Hosts whose image responses are checked for a zoom parameter; filled once in the constructor
     * and only read afterward.
     */
    private Set<String> mediaHosts;
    /**
     * Starts at construction time, so the first config read happens only after 20 minutes and the
     * feature stays on until then.
     */
    private long lastCheckTime;
    private boolean closeFeature;
    private static final long CHECK_INTERVAL_MS = TimeUnit.MINUTES.toMillis(20);

    private static OriginalMediaMonitor instance;
    /**
     * Synchronized, so concurrent first calls create a single instance; later calls return it and
     * ignore their Context.
     */
    public static synchronized OriginalMediaMonitor createInstance(Context context){
        if(instance == null){
            instance = new OriginalMediaMonitor(context);
        }
        return instance;
    }

    public static OriginalMediaMonitor getInstance(){
        if(instance == null){
            throw new IllegalStateException("need createInstance befor use");
        }
        return instance;
    }


    private OriginalMediaMonitor(Context context) {
        this.context = context;
        this.mediaHosts = new HashSet<String>();
        this.mediaHosts.add("api.media.example");
        this.mediaHosts.add("up.media.example");
        this.mediaHosts.add("dl.media.example");
        this.mediaHosts.add("up-alt.media.example");
        this.mediaHosts.add("api-alt.media.example");
        this.mediaHosts.add("cdn-dl-media.example");
        this.mediaHosts.add("dl-inner.media.example");
        this.mediaHosts.add("up.inner.media.example");
        this.mediaHosts.add("dl.inner.media.example");
        this.lastCheckTime = System.currentTimeMillis();
        this.closeFeature = false;
    }

    /**
     * note traffic consume from each request
     * @param dataflowModel the request's dataflow record
     */
    public final void noteTraffic(DataflowModel dataflowModel) {
        // Other dataflow types pass through unchanged without consulting the feature switch.
        if (dataflowModel.type == DataflowID.HTTPCLIENT_H5 ||
                dataflowModel.type == DataflowID.HTTPCLIENT_DJANGO ||
                dataflowModel.type == DataflowID.HTTPCLIENT_NBNET ||
                dataflowModel.type == DataflowID.HTTPCLIENT_DOWNLOAD) {

            if (isFeatureClosed()) {
                return;
            }

            try {
                if(dataflowModel.type == DataflowID.HTTPCLIENT_NBNET){//mark originnal media for nbnet thumb=false
                    markNbnetMedia(dataflowModel);
                } else{
                    //mark originnal media for Django image request and zoom=original
                    markDjangoMedia(dataflowModel);
                }
            } catch (Throwable t) {
                // Exceptions thrown while marking are logged here instead of reaching the caller.
                LoggerFactory.getTraceLogger().error("OriginalMediaMonitor", "noteTraficConsume", t);
            }
        }
    }

    private static void markNbnetMedia(DataflowModel dataflowModel) {
        //a download without thumb=true is treated as original media
        final String isMM = "true";
        // Records without extParams are left unmarked. A missing thumb value, or anything other
        // than "true" ignoring case, counts as original media.
        if (dataflowModel.extParams != null) {
            String isThumb = dataflowModel.extParams.get("thumb");//true|false
            if (!"true".equalsIgnoreCase(isThumb)) {
                dataflowModel.putParam("nbnet_media", isMM);
                markOriginalMedia(dataflowModel, "thumb_false");
            }
        }
    }

    private void markDjangoMedia(DataflowModel dataflowModel) {
        final String isImage = "true";
        final String isNotImage = "false";

        if (TextUtils.isEmpty(dataflowModel.url)) {
            return;
        }

        String contentType = dataflowModel.getParam("Content-Type");
        // Only image responses are considered; a missing or empty Content-Type ends the check.
        if (TextUtils.isEmpty(contentType) || !contentType.startsWith("image/")) {
            return;
        }

        // check if media host
        boolean isMediaHost = dataflowModel.type == DataflowID.HTTPCLIENT_DJANGO || mediaHosts.contains(dataflowModel.host);
        // A DJANGO request always counts as a media host; an image from any other host outside the
        // set is marked at once as not_django. Example: a media-host URL ending in &zoom=original
        // takes the third branch with reason zoom_orgin, while &zoom=small matches no branch and
        // stays unmarked. Raw and HTML-escaped ampersands are both matched, but a zoom placed
        // right after '?' matches neither check and falls into the no_zoom branch.
        if (!isMediaHost) {
            dataflowModel.putParam("django_media", isNotImage);
            markOriginalMedia(dataflowModel, "not_django");
        } else if (!dataflowModel.url.contains("&zoom=") && !dataflowModel.url.contains("&amp;zoom=")) {
            //not have zoom param
            dataflowModel.putParam("django_media", isImage);
            markOriginalMedia(dataflowModel, "no_zoom");
        } else if (dataflowModel.url.contains("&zoom=original") || dataflowModel.url.contains("&amp;zoom=original")) {
            //zoom=original
            dataflowModel.putParam("django_media", isImage);
            markOriginalMedia(dataflowModel, "zoom_orgin");
        }
    }

    /**
     * The reason string records which rule matched, as passed in by the two marking methods.
     */
    private static void markOriginalMedia(DataflowModel dataflowModel, String reason) {
        //原图flag
        LoggerFactory.getTraceLogger().info("OriginalMediaMonitor", "markOriginalMedia by " + reason + ", url: " + dataflowModel.url);
        dataflowModel.putParam("original_media", "true");
        dataflowModel.putParam("original_reason", reason);
    }

    private boolean isFeatureClosed() {
        long now = System.currentTimeMillis();
        // Config is re-read at most once every 20 minutes; the absolute difference also forces a
        // re-read when the clock moves backward by more than that.
        if (Math.abs(now - lastCheckTime) > CHECK_INTERVAL_MS) {
            lastCheckTime = now;
            String tag = TianyanLoggingStatus.getConfigValueByKey("OriginalMediaMonitor_CloseFeature", "");
            // Only the exact value "true" closes the feature; the empty default keeps it open.
            closeFeature = "true".equals(tag);
        }
        return closeFeature;
    }
}
