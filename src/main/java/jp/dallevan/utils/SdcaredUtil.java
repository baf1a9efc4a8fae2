/*
 * Reports whether external storage is mounted for reading and writing; a read-only mount gives
 * false.
 */
package jp.dallevan.utils;

import android.os.Environment;

public class SdcaredUtil {

    public static boolean sdCheck() {
        String sdcardState = Environment.getExternalStorageState();

        return sdcardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED);
    }

}
