/*
 * Small integer helpers: the least common multiple of two numbers, and rounding odd numbers to
 * even.
 */
package jp.dallevan.utils;

public class MathUtil {
	
	public static int getLCM(final int first, final int second){
		int result = 1;
		// Tries each value from 1 upward, so 4 and 6 stop at 12; a zero argument throws
		// ArithmeticException.
		while (result % second != 0 || result % first != 0) {
			result++;
		}
		return result;
	}
	
	public static int toEven(final int original_int) {
		if(original_int % 2 == 0) {
			return original_int;
		} 
		// Odd values round up, so 3 becomes 4 and -3 becomes -2.
		return original_int + 1;
	}

	
}
