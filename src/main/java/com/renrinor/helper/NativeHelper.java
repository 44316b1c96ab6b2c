/*
 * Exposes one static native method whose body comes from linked native code.
 */
package com.renrinor.helper;

public class NativeHelper {
	public static native void a(Class obj, int what);
}
