/*
 * Keeps one process-wide instance, created under double-checked locking. Construction gets the
 * shared b_2 and hands the context to the object returned by a(); b() casts slot 5 of that b_2's
 * list.
 */
package com.netease.mobsecurity.a;

import android.content.Context;

public class c_2 {

    public b_2 a;

    public Context c;

    public static volatile com.netease.mobsecurity.a.b.a_2 d = null;

    public static volatile c_2 b = null;

    public c_2(Context context) {
        this.a = b_2.a(context);
        this.c = context;
        a().a(this.c);
    }

    private a_2 a(int i) {
        return this.a.a(i);
    }

    public static com.netease.mobsecurity.a.b.a_2 a() {
        if (d == null) {
            d = new com.netease.mobsecurity.a.b.b_2();
        }
        return d;
    }

    /**
     * A null context with no instance yet yields null. A failure while constructing is swallowed
     * and leaves b null, so the next call tries again.
     */
    public static c_2 a(Context context) {
        if (b == null && context != null) {
            try {
                if (b == null) {
                    synchronized (c_2.class) {
                        if (b == null) {
                            b = new c_2(context);
                        }
                    }
                }
            } catch (Throwable ignored) {}
        }
        return b;
    }

    public com.netease.mobsecurity.a.a.b_2 b() {
        return (com.netease.mobsecurity.a.a.b_2) a(5);
    }
}
