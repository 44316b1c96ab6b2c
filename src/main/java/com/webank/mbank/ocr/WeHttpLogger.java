/*
 * Forwards each message from the HTTP logging interceptor to the debug log under the tag WeHttp;
 * the detector passed in is only stored.
 */
package com.webank.mbank.ocr;

import com.webank.mbank.http.HttpLoggingInterceptor;
import com.webank.normal.log.WeLogger;

public final class WeHttpLogger implements HttpLoggingInterceptor.Logger {

		final OcrDetector outer;

		public WeHttpLogger(OcrDetector ocrDetector) {
			outer = ocrDetector;
		}

		@Override
		public final void log(String message) {
			WeLogger.debug("WeHttp", message);
		}
}
