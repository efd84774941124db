/*
 * Stand-in for Android's hidden com.android.internal.util.Predicate, which Fresco 0.12.0 calls and
 * android-all (Robolectric's Android 15) no longer has: a test on one value.
 */
package com.android.internal.util;

public interface Predicate<T> {
	boolean apply(T t);
}
