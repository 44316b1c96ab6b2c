/*
 * Reads total physical memory in megabytes from the MemTotal line of /proc/meminfo and keeps the
 * result in a static field so later calls skip the file read.
 */
package com.tencent.smtt.sdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemoryInfo {
    public static int defaultMemory = 600;
    private static int cachedTotalMemory = 0;

    /**
     * Returns the total memory in MB as read from /proc/meminfo; the result is cached.
     */
    public static int getTotalMemory() {
        int totalMemory = 0;
        // Only a positive cached value counts; a zero result is stored too, but the next call
        // simply reads the file again.
        if (cachedTotalMemory > 0) {
            totalMemory = cachedTotalMemory;
        } else {
            String value = null;
            BufferedReader reader = null;

            try {
                FileReader fileReader = new FileReader("/proc/meminfo");
                reader = new BufferedReader(fileReader, 8192);
                boolean reading = true;

                String line;
                while (reading) {
                    line = reader.readLine();
                    if (line == null) {
                        reading = false;
                    } else {
                        // Skips the nine characters of the "MemTotal:" label so only the amount
                        // and its unit remain.
                        int prefixLength = 9;
                        int index = line.indexOf("MemTotal:");
                        if (-1 != index) {
                            value = line.substring(index + prefixLength).trim();
                            if (value != null && value.length() != 0 && value.contains("k")) {
                                int unitIndex = value.indexOf("k");
                                String number = value.substring(0, unitIndex).trim();
                                int kilobytes = Integer.parseInt(number);
                                // Integer division drops the remainder: a line "MemTotal: 3882340
                                // kB" gives "3882340", and 3882340 / 1024 = 3791 MB.
                                totalMemory = kilobytes / 1024;
                            }

                            // Stops at the first MemTotal line even when it had no "k" unit,
                            // leaving the result at 0.
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // Also catches a NumberFormatException from parseInt, so a malformed amount yields
                // 0 instead of an error.
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            cachedTotalMemory = totalMemory;
        }

        return totalMemory;
    }
}
