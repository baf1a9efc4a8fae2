/*
 * Treats a TextView's text as an integer counter that can be read or added to, and turns a scroll
 * distance into a stay, show-button or hide-button state.
 */
package jp.dallevan.model;

import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class ViewUtil {
	
	private static final int SCROLL_STATE_IGNORE = 120;
	private static final int SCROLL_STATE_THRESHOLD = 30;
	public static final int SCROLL_STATE_STAY = 0;
	public static final int SCROLL_STATE_SHOW_BUTTON = 1;
	public static final int SCROLL_STATE_HIDE_BUTTON = 2;
	
	/**
	 * Adds num to the number already shown, and blank text counts as zero. Other non-numeric text
	 * is left as it is. For example, text "3" with num -3 and isDisplayZero false leaves the view
	 * empty.
	 */
	public static void addNum(TextView tv, int num, boolean isDisplayZero) {
		long result = num;
        String current = tv.getText().toString();
        if(NumberUtils.isNumber(current)) {
			long currentNum = Long.valueOf(current);
			result += currentNum;
		}else if(!StringUtils.isBlank(current)) {
			// 数字表記以外の変な文字列が入っていた場合は書き換えない。
			return;
		}
		if(result == 0 && !isDisplayZero){
			tv.setText("");
		}else{
			tv.setText(Long.toString(result));
		}
	}
	/**
	 * Returns defaultVal when the text is not a number, such as when it is empty.
	 */
	public static int getNum(TextView tv, int defaultVal) {
		String current = tv.getText().toString();
		int result = defaultVal;
		if(NumberUtils.isNumber(current)){
			result = Integer.valueOf(current);
		}
		return result;
	}

	/**
	 * For example, 50 gives hide, -40 gives show, and 20 or exactly 30 stays. 200 also stays
	 * because its size is above the ignore limit of 120.
	 */
	public static int checkScrollState(int absoluteScrollY) {
		int newState = SCROLL_STATE_STAY;
		// 絶対値が120を超えたものは実機での計測値とみなさない
		if(Math.abs(absoluteScrollY) <= SCROLL_STATE_IGNORE){
			if(absoluteScrollY > SCROLL_STATE_THRESHOLD){
				newState = SCROLL_STATE_HIDE_BUTTON;
			}else if(absoluteScrollY < -SCROLL_STATE_THRESHOLD){
				newState = SCROLL_STATE_SHOW_BUTTON;
			}
		}
		return newState;
	}
	

}
