/*
 * Lists the LAUNCH_MODE values as distinct ints, from 0 for none to 4 for opening a URL.
 */
package jp.dallevan.constant;

public class PreferenceValueConst {

    public static final int LAUNCH_MODE_NONE = 0;
    public static final int LAUNCH_MODE_POST = 1;
    public static final int LAUNCH_MODE_POST_AMEBA = 2;
    public static final int LAUNCH_MODE_POST_GALLERY = 3;
    public static final int LAUNCH_MODE_OPEN_URL = 4;
}
