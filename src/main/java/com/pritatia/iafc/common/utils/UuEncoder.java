/*
 * Base class for line-oriented byte encoders whose subclasses implement encodeAtom for groups of
 * up to 3 bytes. encodeStream reads the input 57 bytes at a time through readFully, passes each
 * 3-byte group to encodeAtom, and writes a line break through lineWriter after every full line.
 * encode and encodeSafe wrap the array in in-memory streams and read the output as ISO-8859-1, one
 * char per byte. Both report failures through logError.
 */
package com.pritatia.iafc.common.utils;

import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorEntity;
import com.pritatia.iafc.mpaasapi.behavior.BehaviorLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;

/**
 * 字节数组编码基类，按3字节一组、每行57字节进行编码
 */
public abstract class UuEncoder {
	/* The max number of bytes per line */
	private static int bytesPerLine = 57;

	/* Stream that understands newlines */
	protected PrintStream lineWriter;

	/* Read the next sequence of bytes to encoded. */
	private static int readFully(InputStream in, byte[] buffer) throws IOException {
		// Stops at end of stream and returns the count read; for example, it returns 10 when 10
		// bytes remain, and 0 means the input is exhausted.
		for (int i = 0; i < buffer.length; i++) {
			int q = in.read();
			if (q == -1) {
				return i;
			}
			buffer[i] = (byte) q;
		}
		return buffer.length;
	}

	/**
	 * Encodes all bytes of the input stream onto the output stream.
	 */

	private void encodeStream(InputStream inStream, OutputStream outStream) throws IOException {
		// Each call replaces the shared lineWriter field, which subclasses can reach from
		// encodeAtom.
		byte[] oneLineBuffer = new byte[bytesPerLine];

		// Use our own stream that understands line breaks
		lineWriter = new PrintStream(outStream);
		for (;;) {
			// first, grab the next 57 (bytesPerLine) bytes of data
			final int numBytes = readFully(inStream, oneLineBuffer);
			if (numBytes == 0) {
				// we are at EOF
				break;
			}
			// encode them
			for (int i = 0; i < numBytes; i += 3) {
				if ((i + 3) <= numBytes) {
					encodeAtom(outStream, oneLineBuffer, i, 3);
				} else {
					// A short final group passes its real size; for example, 58 bytes give 19 full
					// atoms and a line break, then one atom of size 1.
					encodeAtom(outStream, oneLineBuffer, i, (numBytes - i));
				}
			}
			// are we done?
			if (numBytes < bytesPerLine) {
				// Input that is an exact multiple of 57 bytes still ends with a line break, and
				// the next read returns 0. Empty input writes nothing.
				break;
				// If we hit the end of a line yet are still going then print out
				// a line break.
			} else {
				lineWriter.println();
			}
		}
	}

	/**
	 * Encodes an arbitrary number of bytes as a String; falls back to the
	 * URL-encoded classId when encoding fails or yields nothing.
	 */
	public String encodeSafe(String classId, byte bytesToEncode[]) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ByteArrayInputStream inStream = new ByteArrayInputStream(bytesToEncode);
		String StringClassID = "";
		try {
			encodeStream(inStream, outStream);
			// convert to a string
			StringClassID = outStream.toString("8859_1");
		} catch (Exception e) {
			logError("ENCODER", "CharacterEncoder.encode internal error");
		} finally {
			// Empty output, such as from an empty array, or an exception falls back to the
			// URL-encoded classId.
			if ("".equals(StringClassID)) {
				StringClassID = urlEncode(classId);
			}
		}
		return (StringClassID == null || "".equals(StringClassID)) ? urlEncode(classId) : StringClassID;
	}

	private static String urlEncode(String classId) {
		String StringClassID = classId;
		try {
			// If this throws, the unencoded classId is returned instead.
			StringClassID = URLEncoder.encode(classId, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return StringClassID;
	}

	public String encode(byte bytesToEncode[]) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ByteArrayInputStream inStream = new ByteArrayInputStream(bytesToEncode);
		String StringClassID = "";
		try {
			encodeStream(inStream, outStream);
			// convert to a string
			StringClassID = outStream.toString("8859_1");
		} catch (Exception e) {
			logError("ENCODER", "CharacterEncoder.encode internal error");
		}
		// On failure or for empty input, this returns the empty string.
		return StringClassID;
	}

	private static void logError(String tag, String remark) {
		// Logs a failed behavior event carrying the remark, using the application context from
		// MockLauncherApplicationAgent.
		BehaviorEntity behaviorEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication().getApplicationContext(), tag);
		behaviorEntity.successOrFail = "fail";
		behaviorEntity.remark = remark;
		BehaviorLogger.log(behaviorEntity);
	}

	/**
	 * Encode bufsize bytes, starting at buf[offset] and place them on
	 * outStream.
	 */
	protected abstract void encodeAtom(OutputStream outStream, byte buf[], int offset, int bufsize) throws IOException;
}
