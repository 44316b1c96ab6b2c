/*
 * Formats each java.util.logging record as one line. The line holds the current time, then a
 * bracketed block of runtime values (a stored value, fixed codes, the SDK enabled flag, the last
 * SDK error message and the user id), then the logger name and message.
 */
package com.torderix.logger.format;

import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.sdk.core.SdkProvider;
import com.torderix.storage.StringStore;
import com.torderix.storage.BwtDataHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public final class LogFormatter extends Formatter {
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	@Override
	public final String format(LogRecord record) {
		// The timestamp is taken at formatting time, not from the record's own time.
		return String.format("%s [Android %s %s %s %s %s %s ] %s - %s\n", dateFormat.format(new Date()),
				StringStore.getFifthValue(), "YI", Boolean.valueOf(SdkProvider.isEnabled()), "1.6.6",
				SdkCallbackHolder.errorMessage, BwtDataHelper.getUserId(), record.getLoggerName(),
				record.getMessage());
	}
}
