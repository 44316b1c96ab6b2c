/*
 * A serializable string-keyed map of objects that keeps insertion order.
 */
package app.download.callback;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ObjectMap extends LinkedHashMap<String, Object> implements Serializable {
}
