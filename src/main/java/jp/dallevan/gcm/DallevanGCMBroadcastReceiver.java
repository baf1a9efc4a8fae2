/*
 * Points the GCM library's broadcast receiver at the app's intent service by returning that
 * service's fully qualified class name.
 */
package jp.dallevan.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * simplog用ブロードキャストレシーバー。
 * 
 */
public class DallevanGCMBroadcastReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return "jp.dallevan.GCMIntentService";
    }

}
