/*
 * Creates and migrates the SQLite file that stores draft entries and one row of nine real values
 * per draft photo. getInstance hands out one shared helper, and the framework calls onCreate or
 * onUpgrade on first open, depending on the version stored in the file. onCreate builds both
 * tables from the column constants. onUpgrade either rebuilds everything or adds the missing
 * columns one version at a time.
 */
package jp.dallevan.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Singleton helper for dallevan.db, which holds two tables: draft entries (t_draft_entry) and
 * per-photo matrix values (t_photo_matrix).
 */
public class DallevanDraftDbHelper extends SQLiteOpenHelper {


	/** DB名 */
	public static final String DB_NAME = "dallevan.db";

	/** DBバージョン */
	public static final int DB_VER = 6;

	/** DBモード */
	public static final int DB_MODE = Context.MODE_PRIVATE;

	/** テーブル(t_draft_entry)定義 */
	public static final String TABLE_NAME = "t_draft_entry";

	/**
	 * These strings are the column names stored in existing database files, so changing one breaks
	 * reads against tables created earlier unless onUpgrade also migrates it.
	 */
	public static final String LOCAL_DRAFT_ID = "_id";
	public static final String LOCAL_DRAFT_SAVE_DATE = "loocal_draft_save_date";
	public static final String LOCAL_LOCATION_NAME = "local_location_name";
	public static final String LOCAL_THUMBNAIL_PHOTO_ID = "local_thumbnail_photo_id";
	public static final String LOCAL_PHOTO_IDS = "local_photo_ids";
	public static final String LOCAL_PHOTO_LAYOUT = "local_photo_layout";
	public static final String LOCAL_PHOTO_IS_HEIGHT_LONG = "local_photo_is_height_long";


	/**
	 * Apart from privacy_type, which is an integer, all draft content and per-service post flags
	 * are stored as nullable text columns in t_draft_entry.
	 */
	public static final String AMEBA_POST_FLAG = "ameba_post_flag";
	public static final String TWITTER_POST_FLAG = "twitter_post_flag";
	public static final String FACEBOOK_POST_FLAG = "facebook_post_flag";
	public static final String MIXI_POST_FLAG = "mixi_post_flag";
	public static final String DATE_TAG = "date_tag";
	public static final String LOCATION_ID = "location_id";
	public static final String THUMBNAIL_PHOTO_ID = "thumbnail_photo_id";
	public static final String PHOTO_IDS = "photo_ids";
	/**
	 * photo_no is a column of t_photo_matrix, not of t_draft_entry.
	 */
	public static final String PHOTO_NO = "photo_no";
	public static final String ENTRY_TEXT = "entry_text";
	public static final String ENTRY_TITLE = "entry_title";

	public static final String LAT_LONG = "lat_long";
	public static final String PRIVACY_TYPE = "privacy_type";
	public static final String AMEBA_POST_PHOTO_TYPE = "ameba_post_photo_type";


	/** テーブル(t_photo_matrix)定義 */
	public static final String M_TABLE_NAME = "t_photo_matrix";

	/**
	 * In t_photo_matrix, photo_id is the autoincrement key, and draft_id links a row to a draft
	 * only by value, because no foreign key is declared.
	 */
	public static final String PHOTO_ID = "photo_id";
	public static final String DRAFT_ID = "draft_id";
	/**
	 * These nine real columns each default to 0.0, so a row inserted with only draft_id and
	 * photo_no reads back as all zeros.
	 */
	public static final String MSCALE_X = "scale_x";
	public static final String MSCALE_Y = "scale_y";
	public static final String MTRANS_X = "trans_x";
	public static final String MTRANS_Y = "trans_y";
	public static final String MSKEW_X = "skew_x";
	public static final String MSKEW_Y = "skew_y";
	public static final String MPERSP_0 = "mpersp_0";
	public static final String MPERSP_1 = "mpersp_1";
	public static final String MPERSP_2 = "mpersp_2";




	// インスタンス保持用
	private static DallevanDraftDbHelper instance = null;

	// コンストラクタ
	private DallevanDraftDbHelper(Context context) {
		// The factory is null, so the default cursors are used, and DB_VER decides whether
		// onUpgrade runs when an older file is opened.
		super(context, DB_NAME, null, DB_VER);
	}

	/**
	 * インスタンスを取得する
	 *
	 * @return インスタンス
	 */
	public static synchronized DallevanDraftDbHelper getInstance(Context context) {
		// Because the method is synchronized, concurrent first calls create only one helper, and
		// only the first caller's context is kept.
		if (instance == null) {
			instance = new DallevanDraftDbHelper(context);
		}
		return instance;
	}



	/**
	 * 下書きエントリーテーブルを作成
	 */
	public void onCreate(SQLiteDatabase db) {



		// The string is built by concatenating column constants, and only the save date is
		// declared not null, so every other draft field may be absent.
		String sql = "";
		sql += "create table " + TABLE_NAME + " (";
		sql += LOCAL_DRAFT_ID + " integer primary key autoincrement";
		sql += "," + LOCAL_DRAFT_SAVE_DATE + " text not null";
		sql += "," + LOCAL_LOCATION_NAME + " text";
		sql += "," + LOCAL_THUMBNAIL_PHOTO_ID + " text";
		sql += "," + LOCAL_PHOTO_IDS + " text";
		sql += "," + LOCAL_PHOTO_LAYOUT + " text";
		sql += "," + LOCAL_PHOTO_IS_HEIGHT_LONG + " text";

		sql += "," + DATE_TAG + " text";
		sql += "," + ENTRY_TEXT + " text";
		sql += "," + PHOTO_IDS + " text";
		sql += "," + THUMBNAIL_PHOTO_ID + " text";
		sql += "," + LAT_LONG + " text";
		sql += "," + LOCATION_ID + " text";
		sql += "," + FACEBOOK_POST_FLAG + " text";
		sql += "," + TWITTER_POST_FLAG + " text";
		sql += "," + MIXI_POST_FLAG + " text";
		sql += "," + AMEBA_POST_FLAG + " text";
		sql += "," + ENTRY_TITLE + " text";
		sql += "," + PRIVACY_TYPE + " integer";
		sql += "," + AMEBA_POST_PHOTO_TYPE + " text";
		sql += ")";
		db.execSQL(sql);



		// The matrix table is created in the same onCreate call, so a fresh install always gets
		// both tables.
		sql = "";
		sql += "create table " + M_TABLE_NAME + " (";
		sql += PHOTO_ID + " integer primary key autoincrement";
		sql += "," + DRAFT_ID + " long not null";
		sql += "," + PHOTO_NO + " long not null";
		sql += "," + MSCALE_X + " real default 0.0";
		sql += "," + MSCALE_Y + " real default 0.0";
		sql += "," + MTRANS_X + " real default 0.0";
		sql += "," + MTRANS_Y + " real default 0.0";
		sql += "," + MSKEW_X + " real default 0.0";
		sql += "," + MSKEW_Y + " real default 0.0";
		sql += "," + MPERSP_0 + " real default 0.0";
		sql += "," + MPERSP_1 + " real default 0.0";
		sql += "," + MPERSP_2 + " real default 0.0";

		sql += ")";
		db.execSQL(sql);
	}

	/**
	 * 下書きエントリーテーブルの更新
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Files older than version 2 lose all rows. Both tables are dropped and rebuilt at the
		// current schema, and the early return keeps the alter steps below from adding columns
		// onCreate already created.
		if(oldVersion < 2) {
			db.execSQL("drop table if exists " + TABLE_NAME);
			db.execSQL("drop table if exists " + M_TABLE_NAME);
			onCreate(db);
			return;
		}

		// The checks are not exclusive, so they run in sequence. For example, oldVersion 3 runs
		// the <4, <5 and <6 steps, adding privacy_type, ameba_post_photo_type and mixi_post_flag
		// in that order. New steps must stay ascending and match onCreate, so that fresh and
		// upgraded tables end up identical.
		if(oldVersion < 3) {
			addEntryTitleColumn(db);
		}
		if(oldVersion < 4) {
			addPrivacyTypeColumn(db);
		}
		if (oldVersion < 5) {
			addAmebaPostPhotoTypeColumn(db);
		}
		if (oldVersion < 6) {
			addMixiPostFlagColumn(db);
		}
	}

	/**
	 * Each helper adds a single nullable column, and rows that already exist get NULL in it.
	 */
	private void addEntryTitleColumn(SQLiteDatabase db) {
		db.execSQL("alter table " + TABLE_NAME + " add column " + ENTRY_TITLE + " text");
	}

	private void addPrivacyTypeColumn(SQLiteDatabase db) {
		db.execSQL("alter table " + TABLE_NAME + " add column " + PRIVACY_TYPE + " integer");
	}

	private void addAmebaPostPhotoTypeColumn(SQLiteDatabase db) {
		db.execSQL("alter table " + TABLE_NAME + " add column " + AMEBA_POST_PHOTO_TYPE + " text");
	}

	private void addMixiPostFlagColumn(SQLiteDatabase db) {
		db.execSQL("alter table " + TABLE_NAME + " add column " + MIXI_POST_FLAG + " text");
	}

}
