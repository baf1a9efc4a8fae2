/*
 * Keeps per-key records of how often and when something happened, in a SharedPreferences file
 * named by the given prefix plus "_record". load opens the file and reads the app's version code
 * once. get(key) returns a RecorderData holding a snapshot of that key's version, first time, last
 * time and count. record and clear change the snapshot and write all four values back, stamping
 * the current version code. The query methods read only the snapshot, so a RecorderData made
 * before another one writes the same key does not see that change.
 */
package jp.dallevan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;

public class RecorderUtil {

    private static final String KEY_VERSION_CODE_SUFFIX = "_versionCode";
    private static final String KEY_INITIAL_TIME_SUFFIX = "_initialTime";
    private static final String KEY_PREVIOUS_TIME_SUFFIX = "_previousTime";
    private static final String KEY_COUNT_SUFFIX = "_count";
    private static final String FILE_NAME = "_record";

    private SharedPreferences mPreferences;

    private int mCurrentVersionCode;

    public static RecorderUtil load(Context context) {
        return load(context, "");
    }

    public static RecorderUtil load(Context context, Long userId) {
        // A null id becomes the prefix "null" through String.valueOf.
        return load(context, String.valueOf(userId));
    }

    public static RecorderUtil load(Context context, String userId) {
        return new RecorderUtil(context, userId);
    }

    private RecorderUtil(Context context, String prfix) {
        mPreferences = context.getSharedPreferences(prfix + FILE_NAME, Context.MODE_PRIVATE);

        // Stays 0 if the package lookup fails, so records then carry version 0.
        mCurrentVersionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            mCurrentVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public RecorderData get(String key) {
        return new RecorderData(key);
    }

    public class RecorderData {

        /**
         * Marks an unset time; record uses it to detect the first call.
         */
        private final static long EMPTY_INITIAL_TIME = 0;

        private String mKey;
        private int mVersionCode;
        private long mInitialTime;
        private long mPreviousTime;
        private int mCount;

        public RecorderData(String key) {
            mKey = key;
            mVersionCode = mPreferences.getInt(mKey + KEY_VERSION_CODE_SUFFIX, 0);
            mInitialTime = mPreferences.getLong(mKey + KEY_INITIAL_TIME_SUFFIX, EMPTY_INITIAL_TIME);
            mPreviousTime = mPreferences.getLong(mKey + KEY_PREVIOUS_TIME_SUFFIX, EMPTY_INITIAL_TIME);
            mCount = mPreferences.getInt(mKey + KEY_COUNT_SUFFIX, 0);
        }

        private void commit() {
            SharedPreferences.Editor editor = mPreferences.edit();

            // Writes the current app version, not the loaded mVersionCode, and leaves that field
            // unchanged in memory. didRecorded(true) on this same object therefore still compares
            // against the value read at construction. apply writes to disk in the background, but
            // a later get on the same file already sees the new values.
            editor.putInt(mKey + KEY_VERSION_CODE_SUFFIX, mCurrentVersionCode);
            editor.putLong(mKey + KEY_INITIAL_TIME_SUFFIX, mInitialTime);
            editor.putLong(mKey + KEY_PREVIOUS_TIME_SUFFIX, mPreviousTime);
            editor.putInt(mKey + KEY_COUNT_SUFFIX, mCount);
            editor.apply();
        }

        public void record() {
            long now = new Date().getTime();
            if (mInitialTime == EMPTY_INITIAL_TIME) {
                mInitialTime = now;
            }
            mPreviousTime = now;
            mCount++;
            commit();
        }

        public boolean didRecorded() {
            return didRecorded(false);
        }

        // When isDiffVersion is true, a record from another version code does not count
        public boolean didRecorded(boolean isDiffVersion) {
            // Example: count 2, stored version 5, current version 6. didRecorded() is true and
            // didRecorded(true) is false.
            return !(mCount == 0) && (!isDiffVersion || (mVersionCode == mCurrentVersionCode));
        }

        public int recordedCount() {
            return mCount;
        }

        public boolean didElapsedSincePreviousRecordedDate(int checkSecond) {
            return didElapsedSincePreviousRecordedDate(new Date(), checkSecond);
        }

        public boolean didElapsedSincePreviousRecordedDate(Date destinyDate, int checkSecond) {
            // Because the difference is absolute, a target date before the record counts the same
            // as one after it. Whole seconds are truncated. With 59900 ms between the times,
            // diff/1000 is 59, so checkSecond 60 gives true and 59 gives false. With no record the
            // stored time is 0, so the gap is the full epoch time and the result is false for any
            // usual checkSecond.
            long diff = Math.abs(mPreviousTime - destinyDate.getTime());
            return checkSecond > diff / 1000;
        }

        public boolean didElapsedSinceInitialRecordedDate(int checkSecond) {
            return didElapsedSinceInitialRecordedDate(new Date(), checkSecond);
        }

        public boolean didElapsedSinceInitialRecordedDate(Date destinyDate, int checkSecond) {
            // Same rule as above, measured from the first recorded time, which only clear resets.
            long diff = Math.abs(mInitialTime - destinyDate.getTime());
            return checkSecond > diff / 1000;
        }

        public void clear() {
            // clear also rewrites the version code, because commit always stamps the current one.
            mInitialTime = EMPTY_INITIAL_TIME;
            mPreviousTime = EMPTY_INITIAL_TIME;
            mCount = 0;

            commit();
        }

    }

}
