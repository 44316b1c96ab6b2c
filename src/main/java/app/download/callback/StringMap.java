/*
 * A serializable string-to-string map that keeps insertion order.
 */
package app.download.callback;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class StringMap extends LinkedHashMap<String, String> implements Serializable {
}
