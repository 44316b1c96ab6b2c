/*
 * Keeps a single shared reference to the Activity that last received downloaded card data. detach
 * clears it only when the same Activity instance is passed, so an older page closing late cannot
 * drop a newer page's reference.
 */
package app.metro.core.common.card;

import android.app.Activity;

/**
 * 卡数据下载完成后交给首页处理
 */
public class CardDataManager {
    public static CardDataManager instance;
    public Activity host;

    public static synchronized CardDataManager getInstance() {
        if (instance == null) {
            instance = new CardDataManager();
        }
        return instance;
    }

    /**
     * Remembers the page that received the downloaded card data, so it can be let go in detach.
     */
    public void handleDownloadedData(Activity activity) {
        host = activity;
    }

    public void detach(Activity activity) {
        if (host == activity) {
            host = null;
        }
    }
}
