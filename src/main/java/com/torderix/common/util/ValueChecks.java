/*
 * Null, blank and emptiness checks plus string joining helpers. isBlank treats a trimmed "null" as
 * blank, and the other blank checks build on it.
 */
package com.torderix.common.util;

import java.util.Collection;

public final class ValueChecks {

	public static boolean isNotNull(Object obj) {
		if (obj == null) {
			return false;
		}

		return true;
	}

	/**
	 * Checks only args[0] and args[1]: fewer than two arguments throw
	 * ArrayIndexOutOfBoundsException, and extra ones are ignored.
	 */
	public static boolean allNotNull(Object... args) {
		for (int i = 0; i < 2; i++) {
			if (isNotNull(args[i])) {
				continue;
			} else {
				return false;
			}
		}

		return true;
	}

	public static boolean isNotEmptyCollection(Collection<?> collection) {
		if (collection == null || collection.size() <= 0) {
			return false;
		}
		return true;
	}

	public static boolean isStringEqual(String str1, String str2) {
		// False whenever either string is null, including when both are.
		if (!allNotNull(str1, str2)) {
			return false;
		}
		return str1.equals(str2);
	}


	public static <T> void copyCollection(Collection<T> src, Collection<T> dst) {
		if (!isNotNull(dst)) {
			return;
		}

		// dst is cleared first, so a null or empty src leaves it empty.
		dst.clear();
		if (isNotEmptyCollection(src)) {
			for (T t : src) {
				dst.add(t);
			}
		}
	}


	public static boolean isNotBlank(String arg) {
		return !isBlank(arg);
	}


	public static boolean isBlank(String arg) {
		// Examples: null, "   " and " null " are blank; "nullx" is not.
		return arg == null || "".equals(arg.trim()) || "null".equals(arg.trim());
	}

    public static boolean allNotBlank(String... args){
        for (String arg : args){
            if (!isNotBlank(arg)){
                return false;
            }
        }
        return true;
    }


	public static boolean anyBlank(String... args) {
		for (String arg : args) {
			boolean blank = isBlank(arg);
			if (blank) {
				return true;
			}
		}

		return false;
	}


	public static String joinNotBlank(String... args) {
		// No arguments give null. Otherwise the non-blank parts are joined with no separator, so
		// ("a", " ", "b") gives "ab" and all-blank input gives an empty string.
		if (args.length == 0) {
			return null;
		}

		StringBuffer ret = new StringBuffer();
		for (String s : args) {
			if (isNotBlank(s)) {
				ret.append(s);
			}
		}
		return ret.toString();
	}


	/**
	 * Joins every part as it is; a null part appears as "null".
	 */
	public static String concat(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			sb.append(part);
		}
		return sb.toString();
	}
}
