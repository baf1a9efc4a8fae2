/*
 * Turns the stamp tags embedded in post text, shaped like {s{stamp:N}s}, into something the app
 * can count, strip, reformat or draw. For drawing, each tag found by a regex is looked up as a
 * Stamp row through the ContentResolver, its image file is read from the stamp directory and kept
 * in one of two LRU bitmap caches, and the result is set on the Editable as an ImageSpanView. List
 * thumbnails load on an AsyncTask behind a placeholder drawable that ties the ImageView to its
 * task, so a late result for a reused view is dropped. A bundled zip asset is unpacked into the
 * stamp directory once per version, with a marker file recording that it is done. History and
 * package-validity rows are maintained through the stamp content provider.
 */
package jp.dallevan.db;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.dallevan.MainApplication;
import jp.dallevan.manager.Range;
import jp.dallevan.utils.FileIOUtil;
import jp.dallevan.utils.LruBitmapCache;
import jp.dallevan.utils.TextUtil;
import jp.dallevan.view.ImageSpanView;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;

import timber.log.Timber;

/**
 * {@code Stamp}を管理するクラス
 */
public class StampManager {

    /**
     * Log tag for every Timber call in this class, including those in the static nested classes.
     */
    private static final String TAG = StampManager.class.getSimpleName();

    /** {@link StampManager} のインスタンス生成 */
    private static final StampManager singletonInstance = new StampManager();

    /** {@link StampManager} に静的アクセスするためのインタフェース */
    public static StampManager getInstance() {
        return singletonInstance;
    }

    // 初期同梱スタンプ
    private static final String INITIAL_STAMP_ZIP = "stamp.zip";
    /**
     * Part of the marker file name, so raising it produces a marker that does not exist yet and
     * makes loadInitialStamp unpack the zip again.
     */
    private static final String INITIAL_STAMP_VERSION = "8";
    /**
     * Marker name is zip name, ".marker", then version, so the shipped values give
     * "stamp.zip.marker8"; loadInitialStamp and StampZipDecompressTask must build it the same way.
     */
    private static final String PACKAGE_MARKER_FORMAT = "%s.marker%s";

    /** スタンプタグ1つあたりの最大文字数 */
    public static final int MAX_LENGTH_PER_STAMP_STRING = 16;
    /** スタンプタグ1つあたりの最小文字数 : {s{stamp:0}s} */
    public static final int MIN_LENGTH_PER_STAMP_STRING = "{s{stamp:0}s}".length();

    // マッチ文字列の形式
    private static final String STAMP_FORMAT = "{s{stamp:%d}s}";

    // マッチした文字列の分解用グループ
    private static final int STAMP_PATTERN_GROUP_CHARTYPE = 1;
    /**
     * Group 2 of STAMP_PATTERN is the run of digits, which is the stamp_id queried in findStampBy.
     */
    private static final int STAMP_PATTERN_GROUP_STAMP_ID = 2;
    /**
     * STAMP_PATTERN_PLUS1 groups: 1 is the optional character before the tag, 2 the tag itself, 3
     * the optional character after it.
     */
    private static final int STAMP_PATTERN_PLUS1_GROUP_BEFORE_CHAR = 1;
    private static final int STAMP_PATTERN_PLUS1_GROUP_STAMPTAG_CHAR = 2;
    private static final int STAMP_PATTERN_PLUS1_GROUP_AFTER_CHAR = 3;
    // スタンプテキストの正規表現
    private static final Pattern STAMP_PATTERN = Pattern.compile("\\{s\\{(stamp):(\\d+)\\}s\\}");

    // 前後1文字を含むスタンプテキストの正規表現
    private static final String CR = "\n";
    /**
     * "." does not match line terminators, so a tag that already has a line break beside it leaves
     * that group null and gains no extra break in normalizeStampText.
     */
    private static final Pattern STAMP_PATTERN_PLUS1 = Pattern.compile("(.)?(\\{s\\{stamp:\\d+\\}s\\})(.)?");
    // 前後の改行を含むスタンプテキストの正規表現(全パッケージ)
    private static final Pattern STAMP_PATTERN_PLUS_CR = Pattern.compile("(\r|\n|\r\n)?(\\{s\\{stamp:\\d+\\}s\\})(\r|\n|\r\n)?");

    // 指定のスタンプパッケージに一致する正規表現
    // PACKAGE 1
    private static final Pattern STAMP_PATTERN_PLUS_CR_PACKAGE1 = Pattern.compile("(\r|\n|\r\n)?(\\{s\\{stamp:([0-9]|1[0-9]|2[0-9]|3[0-9]|4[0-8]){1}\\}s\\})(\r|\n|\r\n)?");
    // PACKAGE 2
    private static final Pattern STAMP_PATTERN_PLUS_CR_PACKAGE2 = Pattern.compile("(\r|\n|\r\n)?(\\{s\\{stamp:(49|5[0-9]|6[0-9]|7[0-2]){1}\\}s\\})(\r|\n|\r\n)?");
    // PACKAGE 3
    private static final Pattern STAMP_PATTERN_PLUS_CR_PACKAGE3 = Pattern.compile("(\r|\n|\r\n)?(\\{s\\{stamp:(7[3-8]){1}\\}s\\})(\r|\n|\r\n)?");
    // PACKAGE 4
    private static final Pattern STAMP_PATTERN_PLUS_CR_PACKAGE4 = Pattern.compile("(\r|\n|\r\n)?(\\{s\\{stamp:(79|8[0-6]){1}\\}s\\})(\r|\n|\r\n)?");
    // PACKAGE 5
    private static final Pattern STAMP_PATTERN_PLUS_CR_PACKAGE5 = Pattern.compile("(\r|\n|\r\n)?(\\{s\\{stamp:(8[7-9]|9[0-9]|10[0-9]|110){1}\\}s\\})(\r|\n|\r\n)?");
    // PACKAGE 6
    private static final Pattern STAMP_PATTERN_PLUS_CR_PACKAGE6 = Pattern.compile("(\r|\n|\r\n)?(\\{s\\{stamp:(11[1-8]){1}\\}s\\})(\r|\n|\r\n)?");
    // PACKAGE 7
    private static final Pattern STAMP_PATTERN_PLUS_CR_PACKAGE7 = Pattern.compile("(\r|\n|\r\n)?(\\{s\\{stamp:(119|12[0-9]|13[0-4]){1}\\}s\\})(\r|\n|\r\n)?");
    // PACKAGE 8
    private static final Pattern STAMP_PATTERN_PLUS_CR_PACKAGE8 = Pattern.compile("(\r|\n|\r\n)?(\\{s\\{stamp:(13[5-9]|14[0-9]|150){1}\\}s\\})(\r|\n|\r\n)?");


    // サムネイル
    public static final int STAMP_THUMBNAIL_HEIGHT_PX = 126;
    /**
     * Prefix placed between the leading "/" and the stamp id in thumbnail paths, e.g. "/thumb_5"
     * followed by the extension.
     */
    private static final String STAMP_THUMBNAIL_PREFIX = "thumb_";

    // キャッシュ
    private final LruBitmapCache stampCache;
    /**
     * thumbnailCache is keyed by thumbnail path. stampCache holds original images keyed by path
     * ("/5" plus extension) and resized images keyed by tag, width and scale, so the two kinds of
     * key never collide.
     */
    private final LruBitmapCache thumbnailCache;

    private StampManager() {
        // Both caches get 1 << 20 (1,048,576) as their size argument to LruBitmapCache.create.
        stampCache = LruBitmapCache.create(1 << 20);
        thumbnailCache = LruBitmapCache.create(1 << 20);
    }

    /** 初期同梱スタンプファイルを読み込む */
    public void loadInitialStamp() {
        // Directory that receives the unpacked zip entries and the marker file.
        final String outDir = MainApplication.getStampFileDirectoryStringAndMkdir();

        // マーカーファイル(同梱スタンプを既に読み込み済みかどうか)を確認
        File marker = new File(outDir, String.format(PACKAGE_MARKER_FORMAT, INITIAL_STAMP_ZIP, INITIAL_STAMP_VERSION));
        // The marker is created only in the task's onPostExecute after extraction, so a second
        // call made before the first task finishes starts another extraction.
        if (!marker.exists()) {
            new StampZipDecompressTask(outDir).execute(INITIAL_STAMP_ZIP, INITIAL_STAMP_VERSION);
        }
    }

    /**
     * Clears thumbnails first, then original and resized stamp bitmaps, so every later load reads
     * from disk again.
     */
    public void clearCache() {
        clearThumbnailCache();
        clearStampCache();
    }

    public void clearStampCache() {
        stampCache.clear();
    }

    public void clearThumbnailCache() {
        thumbnailCache.clear();
    }

    /**
     * 直近で利用した一定数の履歴以外の場合は削除する
     */
    public void clearOldHistory(ContentResolver cr, String decaUserId) {

        // 保存数を過ぎたものを削除
        StringBuilder sql = new StringBuilder()
            .append("deca_user_id")
            .append(" = ? ")
            .append("AND ")
            .append("stamp_stamp_id")
            .append(" IN (")
            .append("SELECT ")
            .append("stamp_stamp_id")
            .append(" FROM ")
            .append("t_stamp_history")
            .append(" WHERE ")
            .append("deca_user_id")
            .append(" = ? ")
            .append("ORDER BY ")
            .append("update_time")
            .append(" DESC")
            .append(" LIMIT -1 ")
            .append("OFFSET ")
            .append(16)
            .append(")");
        // The subquery orders this user's rows newest update_time first, and LIMIT -1 OFFSET 16
        // skips the 16 newest and returns the rest (a negative LIMIT means no limit in SQLite).
        // With 20 rows, the 4 oldest are deleted.
        Timber.tag(TAG).d("sql: " + sql.toString());
        // The user id is bound twice, first for the outer placeholder and then for the one inside
        // the subquery.
        String[] selectionArgs = new String[]{decaUserId, decaUserId};
        cr.delete(DallevanStamp.StampHistory.CONTENT_URI, sql.toString(), selectionArgs);
    }

    /**
     * 履歴を削除する
     */
    public void clearHistory(ContentResolver cr, String decaUserId) {
        String[] selectionArgs = new String[]{decaUserId};
        // Removes every history row of this user, with no recency limit.
        cr.delete(DallevanStamp.StampHistory.CONTENT_URI
                , "deca_user_id = ?"
                , selectionArgs);
    }

    public void addHistory(final ContentResolver cr, final Stamp stamp, String decaUserId) {
        // A null stamp is rejected before any provider call.
        if (stamp == null) {
            throw new IllegalArgumentException("stamp must be not null.");
        }

        ContentValues values = new ContentValues();
        // The __sql_insert_or_replace__ entry travels with the column values. Whether adding the
        // same stamp again replaces the row or duplicates it depends on how the provider behind
        // CONTENT_URI reads this entry.
        values.put("__sql_insert_or_replace__", true);
        values.put("deca_user_id", decaUserId);
        values.put("stamp_package_id", stamp.getPackageId());
        values.put("stamp_stamp_id", stamp.getStampId());
        values.put("stamp_stamp_extension", stamp.getStampExtension());
        cr.insert(DallevanStamp.StampHistory.CONTENT_URI, values);
    }

    public void updatePackageValidity(final ContentResolver cr, final String validPackageIds) {
        // Passes null for invalidatedPackageIds, so only validity flags change and no history is
        // deleted.
        updatePackageValidity(cr, validPackageIds, null, null);
    }

    /**
     * validPackageIds and invalidatedPackageIds are pasted verbatim into IN (...), so they must
     * already be comma-separated id lists such as "1,2,5". Only decaUserId is bound as an
     * argument.
     */
    public void updatePackageValidity(final ContentResolver cr,
                                      final String validPackageIds,
                                      final String invalidatedPackageIds,
                                      final String decaUserId) {

        // Operations run in list order: first every package is marked invalid, then only the
        // listed ones are marked valid again. Swapping the first two would leave every package
        // invalid.
        final ArrayList<ContentProviderOperation> actions = new ArrayList<>();

        // 全レコードを無効にする
        actions.add(ContentProviderOperation
                .newUpdate(DallevanStamp.StampPackage.CONTENT_URI)
                .withValue("validity", DallevanStamp.StampPackage.PackageValidity.INVALID.getValue())
                .build()
        );
        // 指定のレコードのみ有効にする
        actions.add(ContentProviderOperation
                .newUpdate(DallevanStamp.StampPackage.CONTENT_URI)
                .withValue("validity", DallevanStamp.StampPackage.PackageValidity.VALID.getValue())
                .withSelection("package_id IN (" + validPackageIds + ")", null)
                .build()
        );
        // パッケージが無効になったレコードに関連する履歴を削除する
        if (invalidatedPackageIds != null) {
            // decaUserId is only read in this branch, so the two-argument overload can leave it
            // null.
            String[] selectionArgs = new String[]{decaUserId};
            actions.add(ContentProviderOperation
                            .newDelete(DallevanStamp.StampHistory.CONTENT_URI)
                            .withSelection("deca_user_id = ? AND stamp_package_id"
                                            + " IN (" + invalidatedPackageIds + ")",
                                    selectionArgs)
                            .build()
            );
        }

        try {
            // Any exception from the batch is swallowed, so callers get no signal that validity or
            // history was not updated.
            cr.applyBatch(DallevanStamp.AUTHORITY, actions);
        } catch (Exception ignore) {
            // 失敗しても無視する
        }
    }

    /**
     * スタンプ一覧で使用するスタンプのサムネイル画像を読み込んでビューにセットする
     */
    public void loadThumbnailOfStamp(Resources res, final Stamp stamp, ImageView view) {
        // Same key loadBitmapOfThumbnail uses, so a bitmap cached by a finished task is found here
        // synchronously the next time.
        final String cacheKey = stamp.getThumbnailPath();
        final Bitmap bitmap = thumbnailCache.get(cacheKey);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            Timber.tag(TAG).w("Returned from cache: " + cacheKey);
        } else {
            // On a miss, the view first gets an empty StampDrawable holding a weak link to the
            // task, and only then does the task start. onPostExecute compares that link with
            // itself, so a view that was reused for another stamp ignores the older result.
            final StampLoaderTask task = new StampFileLoaderTask(view);
            StampDrawable dummyDrawable = new StampDrawable(res, null, task);
            view.setImageDrawable(dummyDrawable);
            task.execute(stamp);
        }
    }

    /**
     * スタンプタグを1文字として数えたテキストの文字数を戻します.
     */
    public int length(final String src) {

        // Null or empty text counts as 0.
        if (TextUtils.isEmpty(src)) return 0;

        int length = 0;
        int stampCharLength = 0;
        int count = 0;
        final Matcher m = STAMP_PATTERN.matcher(src);
        while (m.find()) {
            stampCharLength += m.group().length();
            count ++;
        }
        // Each tag is counted as one character. For "ab{s{stamp:3}s}c", the length is 16, the tag
        // is 13 characters and there is one tag, giving 16 - 13 + 1 = 4.
        length = src.length() - stampCharLength + count;

        return length;
    }

    /**
     * 渡されたテキストから、Stamp数をカウントして返す。
     * @param src テキスト
     * @return Stamp数
     */
    public int count(final String src) {

        // Returns 0 whenever TextUtil.isValidTextEntered rejects the text, before any matching.
        if (!TextUtil.isValidTextEntered(src)) return 0;

        int count = 0;
        final Matcher m = STAMP_PATTERN.matcher(src);
        while (m.find()) {
            count ++;
        }
        return count;
    }

    /**
     * {@code target} の文字列から該当するスタンプを選択して最初の1つを返します.
     *
     * @return スタンプ. 存在しない場合はnullを戻します.
     */
    public Stamp fetchFirstStamp(Context context, String target) {

        Stamp stamp = null;
        // Limit 1 stops the scan at the first tag whose id has a row; earlier tags with unknown
        // ids are skipped.
        final List<Stamp> stamps = fetchStamp(context, target,1);
        if(stamps.size() > 0) {
            stamp = stamps.get(0);
        }
        return stamp;
    }

    /**
     * {@code stampText} の文字列から該当するスタンプを選択して戻します.
     * @param limit 取得する件数の上限
     * @return スタンプのリスト. 存在しない場合は空のリストを戻します.
     */
    private List<Stamp> fetchStamp(Context context, String stampText, int limit) {
        final List<Stamp> result = new ArrayList<>();
        int i = 0;
        final Matcher m = STAMP_PATTERN.matcher(stampText);
        // m.find() is evaluated before the limit check, so one more match is attempted after the
        // limit is reached. Only tags found in the provider count toward the limit.
        while (m.find() && i < limit) {
            final String stampId = m.group(STAMP_PATTERN_GROUP_STAMP_ID); // {stamp:id};のid抽出用
            // One provider query per matched tag, on the calling thread.
            final Stamp stamp = findStampBy(context.getContentResolver(), stampId);

            if (stamp != null) {
                result.add(stamp);
                i++;
            }
        }

        return result;
    }

    /**
     * テキストからスタンプタグ(前後の改行を含む)を除去した文字列を返す
     */
    public String trimStampTag(final String src) {
        if (TextUtils.isEmpty(src)) return "";

        // Removes each tag together with at most one line break on each side, e.g.
        // "a\n{s{stamp:1}s}\nb" becomes "ab". Other text is kept as is.
        final Matcher m = STAMP_PATTERN_PLUS_CR.matcher(src);
        final StringBuffer result = new StringBuffer();
        while (m.find()) {
            // An empty replacement has no "$" or "\" to escape, so no quoting is needed here.
            m.appendReplacement(result, "");
        }
        m.appendTail(result);
        return result.toString();
    }

    /**
     * スタンプタグの前後に文字がある場合に、スタンプの前後に改行を挟んで正規化する.
     *
     * @return 正規化した文字列.
     */
    public String normalizeStampText(String src) {
        if (TextUtils.isEmpty(src)) return "";

        // Puts a "\n" between a tag and any ordinary character touching it, e.g. "a{s{stamp:1}s}b"
        // becomes "a\n{s{stamp:1}s}\nb". A tag at the start or end of the text, or already beside
        // a line break, gains nothing on that side.
        final Matcher m = STAMP_PATTERN_PLUS1.matcher(src);
        final StringBuffer result = new StringBuffer();
        while (m.find()) {
            final String stamp = m.group(STAMP_PATTERN_PLUS1_GROUP_STAMPTAG_CHAR);
            final String beforeStamp = m.group(STAMP_PATTERN_PLUS1_GROUP_BEFORE_CHAR);
            final String afterStamp = m.group(STAMP_PATTERN_PLUS1_GROUP_AFTER_CHAR);

            String replaceStr = stamp;
            if (beforeStamp != null) {
                replaceStr = beforeStamp + CR + replaceStr;
            }

            if (afterStamp != null) {
                replaceStr += CR + afterStamp;
            }

            // quoteReplacement is needed because the captured neighbour characters may be "$" or
            // "\", which appendReplacement would otherwise read as a group reference or escape.
            m.appendReplacement(result, Matcher.quoteReplacement(replaceStr));
        }
        m.appendTail(result);

        return result.toString();
    }

    /**
     * @param stamp 選択したスタンプ
     */
    public Editable loadEditableText(Context context, final Stamp stamp) {
        // Width 0 keeps the scaled natural size and centers the span.
        return loadEditableText(context, stamp, 0);
    }

    /**
     * @param stamp 選択したスタンプ
     * @param width 実際にセットするスタンプのサムネイルイメージの幅 (0の場合は、スタンプのオリジナルサイズになる)
     */
    public Editable loadEditableText(Context context, final Stamp stamp, int width) {
        if (stamp == null) {
            throw new IllegalArgumentException("stamp must be not null.");
        }

        // toNormalizeTag wraps the tag in "\n" on both sides, so the stamp stands on its own line
        // when inserted.
        return loadEditableText(context, stamp.toNormalizeTag(), width);
    }

    /**
     * @param src 投稿文字列
     */
    public Editable loadEditableText(final Context context, String src) {
        return loadEditableText(context, src, 0);
    }

    /**
     * @param src 投稿文字列
     * @param width 実際にセットするスタンプのサムネイルイメージの幅 (0の場合は、スタンプのオリジナルサイズになる)
     */
    public Editable loadEditableText(final Context context, String src, int width) {
        // Null or empty input yields an empty, editable builder rather than null.
        if (TextUtils.isEmpty(src)) {
            return new SpannableStringBuilder();
        }

        final SpannableStringBuilder result = new SpannableStringBuilder(src);
        // Spans are added to the builder in place, for every tag whose stamp row and image can be
        // loaded.
        applySpanOfStamp(context, result, width);
        return result;
    }

    public void reloadEditableText(final Context context, final Editable editable) {
        reloadEditableText(context, editable, 0);
    }

    /**
     * Scans the whole editable; see applySpanOfStamp for when nothing is added.
     */
    public void reloadEditableText(final Context context, final Editable editable, int width) {
        applySpanOfStamp(context, editable, width);
    }

    public void reloadEditableText(final Context context, final Editable editable, final int start, final int end) {
        reloadEditableText(context, editable, start, end, 0);
    }

    public void reloadEditableText(final Context context, final Editable editable, final int start, final int end, int width) {
        // start and end must lie within the editable, otherwise substring throws
        // StringIndexOutOfBoundsException.
        final String src = editable.toString().substring(start, end);
        // start is passed along so that match offsets inside the substring can be shifted back to
        // editable offsets.
        applySpanOfStamp(context, editable, src, start, end, width);
    }

    private void applySpanOfStamp(final Context context, final Editable editable, int width) {
        final String src = editable.toString();
        // The whole text is the range, so start is 0 and no offset shift happens.
        applySpanOfStamp(context, editable, src, 0, src.length(), width);
    }

    private void applySpanOfStamp(final Context context, final Editable editable, final String src, int start, int end, int width) {
        if (TextUtils.isEmpty(src)) return;

        // 既にスパンが設定されている場合は何もしない
        final ImageSpanView[] imageSpanViews = editable.getSpans(start, end, ImageSpanView.class);
        // getSpans returns spans overlapping [start, end], so a single existing ImageSpanView in
        // the range skips the whole pass. Tags added later in that range get no span until the old
        // spans are removed.
        if (imageSpanViews != null && imageSpanViews.length > 0) {
            return;
        }

        // The same scale applies to every tag in this pass; both drawable builders multiply the
        // image size by it.
        final float widthScale = MainApplication.computeScaleForBaseHeight(context);

        final Resources resources = context.getResources();

        final Matcher m = STAMP_PATTERN.matcher(src);
        while (m.find()) {
            final String imageTag = m.group();
            final String stampTag = m.group(STAMP_PATTERN_GROUP_CHARTYPE); // {stamp:id};のstampチェック用
            final String stampId = m.group(STAMP_PATTERN_GROUP_STAMP_ID); // {stamp:id};のid抽出用

            if (stampTag.equals("stamp")) {
                // A tag whose id has no stamp row is logged and left as plain text.
                Stamp stamp = findStampBy(context.getContentResolver(), stampId);
                if (stamp == null) {
                    Timber.tag(TAG).w(new StringBuilder(imageTag).append(" db notfound, skip this stamp.").toString());
                    continue;
                }

                Drawable drawable;
                // A positive width uses a bitmap resized to exactly that width and cached per tag,
                // width and scale. Zero or a negative value uses the original bitmap with scaled
                // bounds.
                if (width > 0) {
                    drawable = getStampAsDrawableBy(resources, stamp, widthScale, width);
                } else {
                    drawable = getStampAsDrawable(resources, stamp, widthScale);
                }
                // An image that cannot be read also leaves the tag as plain text.
                if (drawable == null) {
                    Timber.tag(TAG).w(new StringBuilder(imageTag).append(" failed to readfile, skip this stamp.").toString());
                    continue;
                }
                // Match offsets are relative to src, which begins at start in the editable. With
                // start 10 and a match at 2..15, the span covers 12..25.
                final int from = start + m.start();
                final int to = start + m.end();

                // 幅指定ありの場合はそのまま、幅指定なしの場合は中央寄せでスパンを設定
                if (width > 0) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE means text typed right at either edge of the tag
                    // does not become part of the image span.
                    editable.setSpan(new ImageSpanView(drawable, imageTag), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    editable.setSpan(new ImageSpanView(drawable, imageTag, Layout.Alignment.ALIGN_CENTER), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * The bitmap itself is not resized; only the bounds are scaled, and fractions are truncated by
     * the int cast. For a 200x100 intrinsic size and scale 1.5, the bounds are 300x150.
     */
    private Drawable getStampAsDrawable(final Resources res, Stamp stamp, float widthScale) {
        final Bitmap bitmap = Stamp.loadBitmap(stamp);
        if (bitmap == null) {
            return null;
        }

        Drawable drawable = new BitmapDrawable(res, bitmap);
        final int width = (int) (drawable.getIntrinsicWidth() * widthScale);
        final int height = (int) (drawable.getIntrinsicHeight() * widthScale);
        drawable.setBounds(0, 0, width, height);

        return drawable;
    }

    /**
     * スタンプをセットする. 指定したサイズのスタンプのビットマップを作成してセットする
     * @param width 実際にセットするスタンプのサムネイルイメージの幅 (0の場合は、スタンプのオリジナルサイズになる)
     */
    private Drawable getStampAsDrawableBy(Resources res, final Stamp stamp, float widthScale, int width) {
        // stampTag・幅・倍率からkeyを生成しキャッシュを取得.
        String cacheKey = stamp.toTag() + "_" + width + "_" + widthScale;
        // The key joins tag, width and scale, e.g. "{s{stamp:5}s}_300_1.5", so each size of a
        // stamp has its own cached bitmap.
        final Bitmap cachedBitmap = getInstance().stampCache.get(cacheKey);

        Drawable result = null;
        if (cachedBitmap != null) { // キャッシュに存在する場合
            Timber.tag(TAG).w("Returned from cache: " + cacheKey);
            // A cached resized bitmap is already exactly width pixels wide, so its intrinsic size
            // is used unchanged.
            result = new BitmapDrawable(res, cachedBitmap);
            result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());


        } else { // キャッシュに存在しない場合
            // スタンプ(Bitmap)を取得
            final Bitmap bitmap = Stamp.loadBitmap(stamp);
            if (bitmap != null) {
                // Worked case: a 200x100 image at scale 2 becomes 400x200; with width 300, the
                // factor 0.75 gives 300x150. An image that is already narrower than width is never
                // enlarged past the scale.
                int scaledHeight = (int) (bitmap.getHeight() * widthScale);
                int scaledWidth = (int) (bitmap.getWidth() * widthScale);

                // リサイズ
                if (scaledWidth > width) // 編集Bitmapのwidthが設定値より大きい場合は縮小する
                {
                    float scale = width / (float) scaledWidth;
                    scaledHeight = (int) (scaledHeight * scale);
                    scaledWidth = (int) (scaledWidth * scale);
                }

                final Bitmap scaledBitmap;
                // When the width is unchanged, a copy is made instead of scaling. The recycle call
                // below then only ever hits the copy, never the original bitmap, which stays
                // shared in stampCache under its path key.
                if (bitmap.getWidth() == scaledWidth) {
                    scaledBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);

                }
                Timber.tag(TAG).d(String.format("scaledBitmap: height=%d, width=%d", scaledBitmap.getHeight(), scaledBitmap.getWidth()));

                // サイズの設定
                final Bitmap editBitmap = Bitmap.createBitmap(width, scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(editBitmap);
                canvas.drawColor(Color.TRANSPARENT);
                // Centers horizontally with integer division: a 240-pixel image in a width of 300
                // is drawn at x = 30.
                canvas.drawBitmap(scaledBitmap, (width - scaledBitmap.getWidth()) / 2, 0, null);
                // The intermediate bitmap is no longer needed once it is drawn onto editBitmap.
                scaledBitmap.recycle();

                result = new BitmapDrawable(res, editBitmap);
                result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
                // stampTag・幅・倍率から生成したkeyでキャッシュに追加.
                getInstance().stampCache.put(cacheKey, editBitmap);
            }
        }
        // Null when the original image could not be loaded; the caller then skips the tag.
        return result;
    }

    /**
     * stampId comes from the regex digits and is bound as a selection argument. Only the first row
     * is read, and null is returned when the query returns no cursor or no rows.
     */
    private Stamp findStampBy(ContentResolver cr, String stampId) {
        Stamp result = null;
        final String[] selectionArgs = new String[]{stampId};

        Cursor c = null;
        try {
            c = cr.query(DallevanStamp.Stamp.CONTENT_URI, null, "stamp_id = ?", selectionArgs, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();

                result = DallevanStampCursor.newStampCursor(c).getStamp();
            }
        } finally {
            // The cursor is closed even when the query or the row conversion throws.
            if (c != null) c.close();
        }

        return result;
    }

    /**
     * テキストに指定パッケージのスタンプタグが含まれているかチェック.
     */
    public static boolean checkStampTag(int packageId, String src) {
        if (TextUtils.isEmpty(src)) return false;

        Pattern p;
        // Each package maps to a fixed id range: 1 is 0-48, 2 is 49-72, 3 is 73-78, 4 is 79-86, 5
        // is 87-110, 6 is 111-118, 7 is 119-134 and 8 is 135-150.
        switch (packageId) {
            case 1:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE1;
                break;
            case 2:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE2;
                break;
            case 3:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE3;
                break;
            case 4:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE4;
                break;
            case 5:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE5;
                break;
            case 6:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE6;
                break;
            case 7:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE7;
                break;
            case 8:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE8;
                break;
            default:
                // Any package id outside 1-8 reports no tag.
                return false;
        }

        final Matcher m = p.matcher(src);
        // A single tag in the package's range is enough for true.
        return m.find();
    }

    /**
     * スタンプパッケージに一致するスタンプを削除して戻します.
     *
     * @return スタンプを削除した文字列
     */
    public static String trimStampTag(int packageId, String src) {

        // Empty or null input gives "", while an unknown package returns src unchanged.
        if (TextUtils.isEmpty(src)) return "";

        final String stamps;

        Pattern p;
        switch (packageId) {
            case 1:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE1;
                break;
            case 2:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE2;
                break;
            case 3:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE3;
                break;
            case 4:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE4;
                break;
            case 5:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE5;
                break;
            case 6:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE6;
                break;
            case 7:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE7;
                break;
            case 8:
                p = STAMP_PATTERN_PLUS_CR_PACKAGE8;
                break;
            default:
                return src;
        }

        // Only tags in the package's id range are removed, each with at most one adjacent line
        // break on each side; tags of other packages are kept.
        final Matcher m = p.matcher(src);
        final StringBuffer result = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(result, "");
        }
        m.appendTail(result);

        stamps = result.toString();
        return stamps;
    }

    /**
     * Each Range is built from a match start and its exclusive end, and covers any line break
     * taken on either side of the tag, matching what trimStampTag(String) removes.
     */
    public static List<Range> indexOf(String src) {
        final List<Range> result = new ArrayList<>();
        //【スタンプ部分の位置取得】
        final Matcher m = STAMP_PATTERN_PLUS_CR.matcher(src);
        while (m.find()) {
            result.add(new Range(m.start(), m.end()));
        }
        return result;
    }


    /**
     * 読み込み中のタスクを保持するプレースホルダ用のDrawableクラス
     */
    private static class StampDrawable extends BitmapDrawable {
        /**
         * Weak, so the placeholder on a view does not keep a finished or abandoned task alive.
         */
        private final WeakReference<StampLoaderTask> mTask;

        public StampDrawable(Resources res, Bitmap bitmap, StampLoaderTask stampTask) {
            super(res, bitmap);
            mTask = new WeakReference<>(stampTask);
        }

        /**
         * May return null once the task has been collected; onPostExecute then finds no match and
         * leaves the view alone.
         */
        public StampLoaderTask getStampLoaderTask() {
            return mTask.get();
        }
    }

    /**
     * Subclasses supply loadStamp, which runs on the background thread; the ImageView is touched
     * only in onPostExecute.
     */
    private abstract static class StampLoaderTask extends AsyncTask<Stamp, Void, Bitmap> {
        // ImageViewは弱参照で保持する
        private final WeakReference<ImageView> mImageView;

        protected StampLoaderTask(ImageView imageView) {
            mImageView = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Stamp... params) {
            // Only the first Stamp argument is loaded.
            Stamp stamp = params[0];
            return loadStamp(stamp);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled task delivers nothing, even if loading finished.
            if (isCancelled()) {
                bitmap = null;
            }

            final ImageView imageView = mImageView.get();
            if (bitmap != null && imageView != null) {
                final Drawable drawable = imageView.getDrawable();
                // The bitmap is set only while the view still shows the placeholder created
                // together with this very task.
                if (drawable instanceof StampDrawable) {
                    final StampLoaderTask loaderTask = ((StampDrawable) drawable).getStampLoaderTask();
                    if (this == loaderTask) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }

        /**
         * Returns the image to show, or null to leave the placeholder in place.
         */
        protected abstract Bitmap loadStamp(Stamp stamp);
    }

    /**
     * 同梱のスタンプファイルの展開処理を非同期で行うクラス
     */
    private static class StampZipDecompressTask extends AsyncTask<String, Void, String> {
        private final String outDir;

        private StampZipDecompressTask(String outDir) {
            this.outDir = outDir;
        }

        @Override
        protected String doInBackground(String... params) {
            // Arguments are expected in order: asset zip name, then version.
            String zipfileName = params[0];
            String zipfileVersion = params[1];
            ZipArchiveInputStream zipIn = null;
            BufferedInputStream in = null;
            try {
                zipIn = new ZipArchiveInputStream(MainApplication.openAssets(zipfileName));
                in = new BufferedInputStream(zipIn);

                ZipArchiveEntry entry;
                // Each entry is copied through in, which wraps zipIn; zipIn signals end of stream
                // at the end of the current entry, so each copy stops there.
                while ((entry = zipIn.getNextEntry()) != null) {
                    if (entry.isDirectory()) {
                        continue;
                    }

                    // ディレクトリ部分を除いたファイル名のみで展開する
                    String outfileName = entry.getName();
                    // Folders are flattened, e.g. "stamps/12.png" is written as "12.png", so two
                    // entries with the same file name in different folders overwrite each other.
                    if (outfileName.contains("/")) {
                        String[] tempArray = outfileName.split("/");
                        outfileName = tempArray[tempArray.length - 1];
                    }
                    // Entries whose file name starts with "." are not written.
                    if (outfileName.startsWith(".")) {
                        continue;
                    }

                    File outfile = new File(outDir, outfileName);
                    BufferedOutputStream out = null;
                    try {
                        out = new BufferedOutputStream(new FileOutputStream(outfile));
                        IOUtils.copy(in, out);
                    } finally {
                        // The output file is closed after each entry, even when the copy throws.
                        FileIOUtil.closeQuietly(out);
                    }
                }
            } catch (IOException ie) {
                // Thrown unchecked, so doInBackground returns no marker name, onPostExecute does
                // not create the marker, and the marker check in loadInitialStamp still finds no
                // marker file.
                throw new IllegalStateException("faild StampZipDecompressTask.", ie);
            } finally {
                FileIOUtil.closeQuietly(in);
                FileIOUtil.closeQuietly(zipIn);
            }
            // Built with the same format and arguments as the check in loadInitialStamp.
            return String.format(PACKAGE_MARKER_FORMAT, zipfileName, zipfileVersion);
        }

        @Override
        protected void onPostExecute(final String markerName) {
            final File marker = new File(outDir, markerName);
            try {
                // A failure is ignored; the only effect is that the zip is unpacked again on the
                // next loadInitialStamp.
                marker.createNewFile();
            } catch (IOException ignore) {
                // 失敗してもユーザには通知しない
            }
        }
    }

    private static class StampFileLoaderTask extends StampLoaderTask {

        public StampFileLoaderTask(ImageView imageView) {
            super(imageView);
        }

        @Override
        protected final Bitmap loadStamp(Stamp stamp) {
            // Goes through the thumbnail cache, so a completed load also fills the cache that
            // loadThumbnailOfStamp checks.
            return Stamp.loadBitmapOfThumbnail(stamp);
        }
    }

    /**
     * スタンプの値オブジェクト
     */
    public static class Stamp implements Parcelable {
        /**
         * Restores a Stamp by reading the fields in the order writeToParcel wrote them.
         */
        public final static Creator<Stamp> CREATOR = new Creator<Stamp>() {
            @Override
            public Stamp createFromParcel(Parcel source) {
                return new Stamp(source);
            }

            @Override
            public Stamp[] newArray(int size) {
                return new Stamp[size];
            }
        };
        /**
         * Only stampId and stampExtension appear in the file paths and the tag; packageId is
         * stored in history rows and parcelled.
         */
        private long packageId;
        private long stampId;
        private String stampExtension;

        public Stamp(long packageId, long stampId, String stampExtension) {
            this.packageId = packageId;
            this.stampId = stampId;
            this.stampExtension = stampExtension;
        }

        /**
         * Read order must stay long, long, String to match writeToParcel.
         */
        private Stamp(Parcel in) {
            packageId = in.readLong();
            stampId = in.readLong();
            stampExtension = in.readString();
        }

        public long getPackageId() {
            return packageId;
        }

        public long getStampId() {
            return stampId;
        }

        public String getStampExtension() {
            return stampExtension;
        }

        /**
         * Locale.US keeps the id in ASCII digits, which \d in STAMP_PATTERN requires; in some
         * locales %d would produce other digits.
         */
        public String toTag() {
            return String.format(Locale.US, STAMP_FORMAT, getStampId());
        }

        public String toNormalizeTag() {
            // For id 5 this gives "\n{s{stamp:5}s}\n".
            return CR + toTag() + CR;
        }

        /**
         * The extension is appended directly after the id with no separator, so it must carry its
         * own, e.g. "/thumb_5" followed by ".png".
         */
        public String getThumbnailPath() {
            return getPathBuilder()
                    .append(STAMP_THUMBNAIL_PREFIX)
                    .append(getStampId())
                    .append(getStampExtension())
                    .toString();
        }

        public String getPath() {
            return getPathBuilder().append(getStampId())
                    .append(getStampExtension())
                    .toString();
        }

        private StringBuilder getPathBuilder() {
            // Paths start with "/" because loadBitmapBy appends them directly to the stamp
            // directory string.
            return new StringBuilder("/");
        }


        @Override
        public int describeContents() {
            // The parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(packageId);
            dest.writeLong(stampId);
            dest.writeString(stampExtension);
        }

        /**
         * リストで使うサムネイルを読み込んで返す
         *
         * @return サムネイル画像. 読み込めない場合はnull
         */
        public static Bitmap loadBitmapOfThumbnail(final Stamp stamp) {
            final String stampPath = stamp.getThumbnailPath();
            // Checked on the loader task's background thread when called from StampFileLoaderTask.
            Bitmap result = getInstance().thumbnailCache.get(stampPath);

            if (result != null) {
                Timber.tag(TAG).w("Returned from cache: " + stampPath);
            } else {
                try {
                    // A null decode is not cached, so the file is read again on the next request.
                    result = loadBitmapBy(stampPath);
                    if (result != null) {
                        StampManager.getInstance().thumbnailCache.put(stampPath, result);
                    }
                } catch (IOException ie) {
                    // A read failure is logged and null is returned, so callers see the same
                    // result as an undecodable file.
                    Timber.tag(TAG).e(ie, "faild #loadBitmapOfThumbnail. stamp=" + stamp.toTag());
                }
            }

            return result;
        }

        /**
         * スタンプ画像の読み込み (この後、widthScale, width で倍率計算)
         *
         * @return スタンプ画像. 読み込めない場合はnull
         */
        public static Bitmap loadBitmap(final Stamp stamp) {
            // The returned bitmap is the shared cached instance, which is why getStampAsDrawableBy
            // copies it rather than recycling it.
            final String stampPath = stamp.getPath();
            Bitmap result = getInstance().stampCache.get(stampPath);

            if (result != null) {
                Timber.tag(TAG).w("Returned from cache: " + stampPath);
            } else {
                try {
                    result = loadBitmapBy(stampPath);
                    if (result != null) {
                        StampManager.getInstance().stampCache.put(stampPath, result);
                    }
                } catch (IOException ie) {
                    Timber.tag(TAG).e(ie, "faild #loadBitmap. stamp=" + stamp.toTag());
                }
            }

            return result;
        }

        /**
         * Directory plus path, e.g. the stamp directory followed by "/5" and the extension. A
         * missing file throws FileNotFoundException, an IOException, and an undecodable stream
         * returns null from decodeStream.
         */
        private static Bitmap loadBitmapBy(String filePath) throws IOException {
            Bitmap result = null;

            InputStream is = null;
            BufferedInputStream bis = null;
            try {
                is = new FileInputStream(MainApplication.getStampFileDirectoryString() + filePath);
                bis = new BufferedInputStream(is);
                result = BitmapFactory.decodeStream(bis);
            } finally {
                // Both the buffered and the raw stream are closed, even when opening the buffer or
                // decoding fails.
                FileIOUtil.closeQuietly(bis);
                FileIOUtil.closeQuietly(is);
            }

            return result;
        }
    }
}
