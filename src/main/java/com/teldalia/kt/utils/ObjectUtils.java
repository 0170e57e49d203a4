/*
 * Null-tolerant comparison and equality helpers, plus converters between primitive and wrapper
 * arrays.
 */
package com.teldalia.kt.utils;

public class ObjectUtils {
	
	/**
	 * 对象null安全比较
	 */
	public static <V> int compare(V a, V b) {
		// Nulls order first: (null, null) gives 0, (null, x) gives -1, (x, null) gives 1.
		// Otherwise a must implement Comparable or the cast throws ClassCastException.
		if(a == null) {
			return b == null ? 0 : -1;
		} else {
			return b == null ? 1 : ((Comparable<V>)a).compareTo(b);
		}
	}
	
	public static boolean isEquals(Object o1, Object o2) {
		return o1 == o2 ? true : o1 == null ? o2 == null : o1.equals(o2);
	}
	
	public static int[] transformIntArray(Integer[] array) {
		int[] iValues = new int[array.length];
		for (int i=0;i<array.length;i++) {
			// Unboxing a null element throws NullPointerException; the same holds for
			// transformLongArray.
			iValues[i] = array[i];
		}
		return iValues;
	}
	
	public static Integer[] transformIntArray(int[] array) {
		Integer[] iValues = new Integer[array.length];
		for (int i=0;i<array.length;i++) {
			iValues[i] = array[i];
		}
		return iValues;
	}
	
		
	public static long[] transformLongArray(Long[] array) {
		long[] iValues = new long[array.length];
		for (int i=0;i<array.length;i++) {
			iValues[i] = array[i];
		}
		return iValues;
	}
	
	public static Long[] transformLongArray(long[] array) {
		Long[] iValues = new Long[array.length];
		for (int i=0;i<array.length;i++) {
			iValues[i] = array[i];
		}
		return iValues;
	}

}
