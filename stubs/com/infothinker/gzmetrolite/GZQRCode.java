// Stand-in for the Guangzhou Metro lite SDK's QR code view (vendor SDK not in this app; the Yi SDK finds it absent and reports "not supported").
package com.infothinker.gzmetrolite;

import android.app.Activity;

public class GZQRCode {

    public interface OnQrCodeListener {
    }

    private boolean running;

    public static Builder with(Activity activity) {
        return new Builder();
    }

    public void startQRCode() {
        running = true;
    }

    public void stopQRCode() {
        running = false;
    }

    public String getLogoBase64() {
        return null;
    }

    public static class Builder {
        private final GZQRCode code = new GZQRCode();

        public Builder setOnQrCodeListener(OnQrCodeListener listener) {
            return this;
        }

        public Builder setQrCodeInterval(int seconds) {
            return this;
        }

        public GZQRCode build() {
            return code;
        }
    }
}
