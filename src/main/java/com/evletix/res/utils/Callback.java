/*
 * Single-method callback contract delivering one result of type T.
 */
package com.evletix.res.utils;

public interface Callback<T> {
	void onCallback(T result);
}
