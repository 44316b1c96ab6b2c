/*
 * Lazily creates one shared instance whose eight-slot list is all null except slot 5, which gets
 * an object built from the context passed on first creation.
 */
package com.netease.mobsecurity.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

    public static int a = 2;

    public static int b = 0;

    public static b_2 c = null;

    public List e;

    public Context d;

    public b_2(Context context) {
        this.d = context;
        a();
    }

    public static b_2 a(Context context) {
        if (c == null) {
            c = new b_2(context);
        }
        return c;
    }

    private void a() {
        this.e = new ArrayList(8);
        for (int i = 0; i < 8; i++) {
            this.e.add(null);
        }
        this.e.set(5, new com.netease.mobsecurity.a.a.a_2(this.d));
    }

    /**
     * Yields null for any index but 5, and throws IndexOutOfBoundsException for an index outside 0
     * to 7.
     */
    public final a_2 a(int i) {
        return (a_2) this.e.get(i);
    }
}
