package jp.dallevan.utils;

import java.util.Collections;
import java.util.List;

/**
 * リストのユーティリティ
 */
public class ListUtil {

	/** Exchanges the items at the two positions in place and returns the same list. */
	public static <T> List<T> swap(List<T> list, int from, int to) {
		Collections.swap(list, from, to);
		return list;
	}

	/** Exchanges the items at the two positions in place and returns the same array. */
	public static <T> T[] swap(T[] array, int from, int to) {
		T item = array[from];
		array[from] = array[to];
		array[to] = item;
		return array;
	}
}
