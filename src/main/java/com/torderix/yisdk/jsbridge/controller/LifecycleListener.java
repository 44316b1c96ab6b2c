/*
 * Relays app foreground and background transitions reported by ActivityTracker to the page of one
 * WebPageController, as bridge events named "OnForeground" and "OnBackground".
 */
package com.torderix.yisdk.jsbridge.controller;

import com.torderix.common.util.ActivityTracker;

final class LifecycleListener implements ActivityTracker.ActivityStateListener {

        @Override
        public final void onForeground() {
            // Dispatched only when the page registered a handler for this name, with a null
            // payload; otherwise the transition is dropped.
            if (controller.bridge.hasHandler("OnForeground")) {
                controller.bridge.dispatch("OnForeground", controller.bridge.webView, null);
            }
        }

        @Override
        public final void onBackground() {

            if (controller.bridge.hasHandler("OnBackground")) {
                controller.bridge.dispatch("OnBackground", controller.bridge.webView, null);
            }
        }

       final WebPageController controller;

    LifecycleListener(WebPageController controller) {
        this.controller = controller;
    }


}
