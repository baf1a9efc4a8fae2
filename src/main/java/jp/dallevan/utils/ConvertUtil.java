/*
 * Turns a stream into text one line at a time and maps the string "1" to true;
 * convertStreamToString closes the stream in every case.
 */
package jp.dallevan.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConvertUtil {

	/**
	 * ストリームを文字列に変換
	 * @param is
	 * @return
	 */
	public static String convertStreamToString(InputStream is) {
		// Decodes with the platform default charset and ends each line with "\n", so "a\r\nb"
		// becomes "a\nb\n". On an IOException, the text read so far is returned.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}


	public static final boolean getBooleanFromStringBoolean(String strBoolean) {
		boolean boolResult = false;
		// Only the exact string "1" gives true; null, empty, "0" and "true" all give false.
		if(!TextUtils.isEmpty(strBoolean) && strBoolean.equals("1")){
			boolResult = true;
		}
		return boolResult;
	}
}
