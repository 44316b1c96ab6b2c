package cn.com.melvenia;

/**
 * Holds a public static instance and a KeyMaterial field that starts as null.
 */
public final class KeyManager {

    public static KeyManager instance;

    public KeyMaterial key = null;

}
