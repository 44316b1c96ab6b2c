/*
 * Reads the current process's memory layout from /proc/self/maps into one entry per parsable line,
 * holding start and end address, permission bits, offset, device, inode and path. readSelfMaps
 * builds the list, sortByStart orders it in place by ascending start, and findMap then picks the
 * first entry whose path contains a given text, so after sorting that is the lowest-addressed
 * match. Lines that fail to parse are logged and left out rather than stopping the read.
 */
package com.galnovex;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MemoryMapEntry {
    private long startAddress;
    private long endAddress;
    /**
     * Bit set built by parsePerms from the permission column; see that method for the bit values.
     */
    private int permissions;
    private long offset;
    private String device;
    private int inode;
    private String pathName;

    /**
     * These defaults never reach a caller: entries are created only in parseLine, which overwrites
     * every field or discards the entry when any parse step throws.
     */
    private MemoryMapEntry() {
        this.endAddress = 0L;
        this.startAddress = 0L;
        this.permissions = 0;
        this.offset = 0L;
        this.device = "--:--";
        this.inode = 0;
        this.pathName = "";
    }

    final long getStart() {
        return this.startAddress;
    }

    final long getEnd() {
        return this.endAddress;
    }

    private String getPathName() {
        return this.pathName;
    }

    /**
     * Linear scan in list order that returns the first entry whose path contains modName as a
     * substring; a null list or no match gives null, and a null path is skipped.
     */
    static MemoryMapEntry findMap(List<MemoryMapEntry> maps, String modName) {
        if (maps != null) {
            Iterator<MemoryMapEntry> iterator = maps.iterator();

            while (iterator.hasNext()) {
                MemoryMapEntry map = iterator.next();
                String path = map.getPathName();
                if (path != null && path.contains(modName)) {
                    return map;
                }
            }
        }

        return null;
    }

    /**
     * Sorts in place by ascending start address; Collections.sort is stable, so entries with equal
     * starts keep their read order. The explicit three-way comparison keeps large 64-bit address
     * differences from flipping sign, as an int cast of a subtraction could.
     */
    static void sortByStart(List<MemoryMapEntry> maps) {
        if (maps != null) {
            Collections.sort(maps, new Comparator<MemoryMapEntry>() {
                private int compareStart(MemoryMapEntry lhs, MemoryMapEntry rhs) {
                    long lhsStart = lhs.getStart();
                    long rhsStart = rhs.getStart();
                    return lhsStart < rhsStart ? -1 : (lhsStart == rhsStart ? 0 : 1);
                }

                public int compare(MemoryMapEntry lhs, MemoryMapEntry rhs) {
                    return compareStart(lhs, rhs);
                }
            });
        }

    }

    static List<MemoryMapEntry> readSelfMaps() {
        return readMaps("/proc/self/maps");
    }

    /**
     * Returns whatever was parsed before any I/O or other exception, so a missing or unreadable
     * file gives an empty list rather than null; doPatch treats an empty list as a read failure.
     */
    private static List<MemoryMapEntry> readMaps(String fileName) {
        List<MemoryMapEntry> resu = new ArrayList<MemoryMapEntry>();
        File file = new File(fileName);
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }

                MemoryMapEntry map = parseLine(line);
                if (map != null) {
                    resu.add(map);
                }
            }
        } catch (Exception e) {
            Log.e("MemMap", "fatal error reading " + file.getAbsolutePath(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }

        }

        return resu;
    }

    /**
     * The pattern captures seven groups: start, end, permissions, offset, device, inode and the
     * rest of the line as the path. For "1000-2000 rw-p 00000000 00:00 0 [heap]" the entry gets
     * start 4096, end 8192, permissions 268435459 and path "[heap]". Empty lines return null
     * quietly; non-matching lines and number errors are logged and return null.
     */
    private static MemoryMapEntry parseLine(String mmapFileLine) {
        if (TextUtils.isEmpty(mmapFileLine)) {
            return null;
        } else {
            Pattern pattern = Pattern.compile("([0-9a-zA-Z]+)-([0-9a-zA-Z]+)\\s+([rwxps-]+)\\s+([0-9a-zA-Z]+)\\s+([^\\s]+)[\\s+]([^\\s]+)\\s+(.*)");
            Matcher matcher = pattern.matcher(mmapFileLine);
            if (matcher.matches() && matcher.groupCount() >= 7) {
                MemoryMapEntry resu = null;

                try {
                    resu = new MemoryMapEntry();
                    resu.startAddress = parseHex(matcher.group(1));
                    resu.endAddress = parseHex(matcher.group(2));
                    resu.permissions = parsePerms(matcher.group(3));
                    resu.offset = parseHex(matcher.group(4));
                    resu.device = matcher.group(5);
                    resu.inode = (int) parseHex(matcher.group(6));
                    resu.pathName = matcher.group(7);
                } catch (Exception e) {
                    resu = null;
                    Log.w("MemMap", "exception during parsing line = [" + mmapFileLine + "]", e);
                }

                return resu;
            } else {
                Log.w("MemMap", "cannot parse line = [" + mmapFileLine + "]");
                return null;
            }
        }
    }

    /**
     * Radix-16 parse into a signed long: text above 7fffffffffffffff, or any non-hex character,
     * throws NumberFormatException, which parseLine catches and turns into a dropped line.
     */
    private static long parseHex(String hexStr) {
        if (TextUtils.isEmpty(hexStr)) {
            throw new NumberFormatException("Please tell me how to convert EMPTY to a number?");
        } else {
            return Long.parseLong(hexStr, 16);
        }
    }

    /**
     * Each letter sets one bit wherever it appears in the column: r 1, w 2, x 4, s bit 29
     * (536870912), p bit 28 (268435456); '-' sets nothing. Example: "r-xp" gives 1|4|268435456 =
     * 268435461, and an empty string gives 0.
     */
    private static int parsePerms(String permStr) {
        int resu = 0;
        if (TextUtils.isEmpty(permStr)) {
            return resu;
        } else {
            if (permStr.indexOf('r') >= 0) {
                resu = 1;
            }

            if (permStr.indexOf('w') >= 0) {
                resu |= 2;
            }

            if (permStr.indexOf('x') >= 0) {
                resu |= 4;
            }

            if (permStr.indexOf('s') >= 0) {
                resu |= 536870912;
            }

            if (permStr.indexOf('p') >= 0) {
                resu |= 268435456;
            }

            return resu;
        }
    }
}
