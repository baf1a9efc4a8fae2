/*
 * Sets up the app's SDKs, push registration, ads and stamp data when the process starts. It keeps
 * the application context in a static field, so static helpers can read assets, the package
 * version and the stamp folder path. The path helpers build on each other: the package data
 * directory, then /files, then /stamp, with one variant also creating the folder. Helpers that
 * read the stored context depend on onCreate having run.
 */
package jp.dallevan;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.amebame.android.sdk.common.Amebame;
import com.crashlytics.android.Crashlytics;
import com.growthpush.GrowthPush;

import java.io.IOException;
import java.io.InputStream;

import jp.dallevan.db.StampManager;
import jp.dallevan.gcm.GCMRegister;
import jp.dallevan.gcm.GrowthPushReceiveHandler;
import jp.dallevan.logic.AdLogic;
import jp.dallevan.model.StringFormatter;
import jp.dallevan.utils.FileIOUtil;

public class MainApplication extends Application {
    private static final int SCALE_BASE_HEIGHT = 960;

    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        Amebame.create(this);
        Crashlytics.start(this);

        GCMRegister register = new GCMRegister(this);
        register.register();
        GrowthPush.getInstance().setReceiveHandler(new GrowthPushReceiveHandler());

        AdLogic.init(this);

        // The static context is set only after Crashlytics, push and ad setup, so on first start
        // getAppContext() still returns null while those calls run; the stamp and formatter setup
        // below run after it.
        mContext = getApplicationContext();
        StampManager.getInstance().loadInitialStamp();
        StringFormatter.init(mContext);
    }

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on production devices, so this Amebame cleanup cannot
        // be relied on to run.
        Amebame.destroy();
        super.onTerminate();
    }

    public static String getAppVersion() {
        String ret = "";
        // Returns an empty string when called before onCreate stores the context or when the
        // package lookup throws; otherwise it returns the manifest versionName.
        if(mContext != null) {
            try {
                String pkg_name = mContext.getPackageName();
                PackageInfo pkg = mContext.getPackageManager().getPackageInfo(pkg_name, PackageManager.GET_META_DATA);
                ret = pkg.versionName;
            } catch (Exception ignored) {}
        }
        return ret;
    }

    public static void trackEvent(String category, String action, String label) {
    }

    /**
     * スタンプ画像が保存されているフォルダのフルパスを取得する。
     *
     * @return スタンプ画像フォルダのフルパス文字列
     */
    public static String getStampFileDirectoryStringAndMkdir() {
        String path = getStampFileDirectoryString();
        // Throws IllegalStateException when FileIOUtil.mkdir reports false, so callers receive the
        // path only after that check passes.
        if (!FileIOUtil.mkdir(path)) {
            throw new IllegalStateException("can not create a directory: " + path);
        }
        return path;
    }

    /**
     * スタンプ画像が保存されているフォルダのフルパスを取得する。
     *
     * @return スタンプ画像フォルダのフルパス文字列
     */
    public static String getStampFileDirectoryString() {
        return getStampFileDirectoryBuilder().toString();
    }

    /**
     * スタンプ画像が保存されているフォルダのフルパスを表すStringBuilderを取得する。
     *
     * @return スタンプ画像を保存するフォルダのフルパスを表すStringBuilderインスタンス
     */
    protected static StringBuilder getStampFileDirectoryBuilder() {
        // Each call builds a fresh StringBuilder, so appending to the returned builder does not
        // affect later calls.
        return getDataFileDirectoryBuilder()
                .append("/stamp");
    }

    /**
     * アプリケーションデータのfilesフォルダのフルパスを表すStringBuilderを作成する。
     *
     * @return filesフォルダのフルパスを表すStringBuilderインスタンス
     */
    protected static StringBuilder getDataFileDirectoryBuilder() {
        return getDataDirectoryBuilder()
                .append("/files");
    }

    /**
     * /data/data/ package-name のフルパスを表すStringBuilderを作成する。
     *
     * @return /data/data/ package-nameのフルパス文字列
     */
    protected static StringBuilder getDataDirectoryBuilder() {
        // The parent of getFilesDir is the app's private data directory; for a files dir of
        // /data/data/<package>/files the stamp folder becomes /data/data/<package>/files/stamp.
        // This dereferences mContext, so calling it before onCreate throws a NullPointerException.
        return new StringBuilder(mContext.getFilesDir()
                .getParentFile()
                .getAbsolutePath());
    }

    public static Context getAppContext() {
        return mContext;
    }

    public static float computeScaleForBaseHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Scale of the default display's height against 960 pixels: a display 1920 pixels high
        // gives 2.0 and one 480 pixels high gives 0.5. The height follows the current orientation.
        return (float) wm.getDefaultDisplay().getHeight() / (float) SCALE_BASE_HEIGHT;
    }

    public static InputStream openAssets(String fname) throws IOException {
        // Opens a file from the APK's assets folder; the caller must close the returned stream.
        return mContext.getResources().getAssets().open(fname);
    }
}
