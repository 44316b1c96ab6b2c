/*
 * Holds no fields or behaviour. InstanceHolder creates the single instance through the
 * package-private byte constructor when the holder is first loaded, and getInstance returns it.
 */
package com.torderix.storage;

public final class Singleton {
    private Singleton() {
    }

    Singleton(byte b) {
        this();
    }

    public static final class InstanceHolder {
        private static final Singleton instance = new Singleton((byte) 0);

        public static Singleton getInstance() {
            return instance;
        }
    }
}
