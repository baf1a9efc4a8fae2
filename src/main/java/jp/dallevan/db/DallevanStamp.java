/*
 * Defines the names shared with a stamp content provider: the authority, table and column names,
 * default sort orders, content URIs and MIME types for four tables. Each nested class builds
 * CONTENT_URI from the scheme, AUTHORITY and its path. CONTENT_ID_URI_BASE adds a trailing slash,
 * so an id appended to it becomes path segment ID_PATH_POSITION. For example, an id of 5 on the
 * stamp package base gives path segments "stamp_package" and "5", and index 1 yields "5".
 */
package jp.dallevan.db;

import android.net.Uri;
import android.provider.BaseColumns;

import jp.dallevan.constant.DallevanResourceConstant;

public final class DallevanStamp {

	private DallevanStamp() {
	}

	/**
	 * The value is in milliseconds since the epoch, because it comes straight from
	 * System.currentTimeMillis.
	 */
	public static final long nowUnixtime() {
		return System.currentTimeMillis();
	}

	private static final String SCHEME = "content://";
	/**
	 * Every URI below embeds this authority, and the content resolver routes URIs to the provider
	 * registered under it, so the two must match.
	 */
	public static final String AUTHORITY = DallevanResourceConstant.PACKAGE_NAME_ON_MODE + ".db.simplogstampprovider";

	/**
	 * BaseColumns supplies the _id column name used alongside these.
	 */
	public static final class StampPackage implements BaseColumns {
		public static final String TABLE_NAME = "t_stamp_package";
		private static final String PATH = "/stamp_package";
		private static final String PATH_ID = PATH + "/";
		public static final int ID_PATH_POSITION = 1;

		public static final String COLUMN_NAME_PACKAGE_ID = "package_id";
		public static final String COLUMN_NAME_VALIDITY = "validity";
		public static final String COLUMN_NAME_REGIST_TIME = "regist_time";
		public static final String COLUMN_NAME_UPDATE_TIME = "update_time";

		/**
		 * This is a marker string, not SQL, and each nested class defines the identical literal.
		 */
		public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

		public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_PACKAGE_ID + " ASC";

		/**
		 * Maps the integers stored in the validity column, 0 and 1. getStrValue gives "1" for
		 * VALID, which is the form selection arguments need.
		 */
		public static enum PackageValidity {
			INVALID(0),
			VALID(1);

			private final int value;

			private PackageValidity(int value) {
				this.value = value;
			}

			public int getValue() {
				return value;
			}

			public String getStrValue() {
				return String.valueOf(value);
			}
		}

		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH);
		public static final Uri CONTENT_ID_URI_BASE
				= Uri.parse(SCHEME + AUTHORITY + PATH_ID);
		/**
		 * These follow the platform's vnd.android.cursor.dir and item convention, for multi-row
		 * and single-row results.
		 */
		public static final String CONTENT_TYPE = String.format("vnd.android.cursor.dir/vnd.%s.stamp.package", AUTHORITY);
		public static final String CONTENT_ITEM_TYPE = String.format("vnd.android.cursor.item/vnd.%s.stamp.package", AUTHORITY);
	}

	public static final class StampCategory implements BaseColumns {
		public static final String TABLE_NAME = "t_stamp_category";
		private static final String PATH = "/stamp_category";
		private static final String PATH_ID = PATH + "/";
		public static final int ID_PATH_POSITION = 1;

		public static final String COLUMN_NAME_CATEGORY_ID = "category_id";
		public static final String COLUMN_NAME_CATEGORY_NAME = "category_name";
		public static final String COLUMN_NAME_CATEGORY_EXTENSION = "category_extension";
		/**
		 * Category order is stored in a column named seq, and the default sort is ascending on it.
		 */
		public static final String COLUMN_NAME_CATEGORY_ORDER = "seq";
		public static final String COLUMN_NAME_REGIST_TIME = "regist_time";
		public static final String COLUMN_NAME_UPDATE_TIME = "update_time";

		public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

		public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_CATEGORY_ORDER + " ASC";

		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH);
		public static final Uri CONTENT_ID_URI_BASE
				= Uri.parse(SCHEME + AUTHORITY + PATH_ID);
		public static final String CONTENT_TYPE = String.format("vnd.android.cursor.dir/vnd.%s.stamp.category", AUTHORITY);
		public static final String CONTENT_ITEM_TYPE = String.format("vnd.android.cursor.item/vnd.%s.stamp.category", AUTHORITY);
	}

	public static final class Stamp implements BaseColumns {
		public static final String TABLE_NAME = "t_stamp";
		private static final String PATH = "/stamp";
		private static final String PATH_ID = PATH + "/";
		/**
		 * This resolves to "/stamp_with_valid_category", a separate collection URI with its own
		 * MIME subtype below.
		 */
		private static final String PATH_WITH_VALID_CATEGORY = PATH + "_with_valid_category";
		public static final int ID_PATH_POSITION = 1;

		public static final String COLUMN_NAME_PACKAGE_ID = "package_id";
		public static final String COLUMN_NAME_STAMP_ID = "stamp_id";
		public static final String COLUMN_NAME_CATEGORY_ID = "category_id";
		public static final String COLUMN_NAME_STAMP_EXTENSION = "stamp_extension";
		public static final String COLUMN_NAME_REGIST_TIME = "regist_time";
		public static final String COLUMN_NAME_UPDATE_TIME = "update_time";

		public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

		public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_STAMP_ID + " ASC";

		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH);
		public static final Uri CONTENT_ID_URI_BASE
				= Uri.parse(SCHEME + AUTHORITY + PATH_ID);
		public static final Uri CONTENT_VALID_CTEGORY_URI
				= Uri.parse(SCHEME + AUTHORITY + PATH_WITH_VALID_CATEGORY);
		public static final String CONTENT_TYPE = String.format("vnd.android.cursor.dir/vnd.%s.stamp", AUTHORITY);
		public static final String CONTENT_ITEM_TYPE = String.format("vnd.android.cursor.item/vnd.%s.stamp", AUTHORITY);
		public static final String CONTENT_VALID_CATEGORY_TYPE
				= String.format("vnd.android.cursor.valid_category/vnd.%s.stamp", AUTHORITY);

		private Stamp() {
		}
	}

	public static final class StampHistory implements BaseColumns {
		public static final String TABLE_NAME = "t_stamp_history";
		private static final String PATH = "/stamp_history";
		private static final String PATH_ID = PATH + "/";
		public static final int ID_PATH_POSITION = 1;

		/**
		 * History columns carry a "stamp_" prefix on the base names, giving "stamp_package_id",
		 * "stamp_stamp_id" and "stamp_stamp_extension". DallevanStampCursor's history variant
		 * reads exactly these.
		 */
		public static final String COLUMN_NAME_DECA_USER_ID = "deca_user_id";
		public static final String COLUMN_NAME_PACKAGE_ID
				= "stamp_" + StampPackage.COLUMN_NAME_PACKAGE_ID;
		public static final String COLUMN_NAME_STAMP_ID = "stamp_" + Stamp.COLUMN_NAME_STAMP_ID;
		public static final String COLUMN_NAME_STAMP_EXTENSION
				= "stamp_" + Stamp.COLUMN_NAME_STAMP_EXTENSION;
		public static final String COLUMN_NAME_UPDATE_TIME = "update_time";

		public static final String SQL_INSERT_OR_REPLACE = "__sql_insert_or_replace__";

		/**
		 * The newest history rows come first.
		 */
		public static final String DEFAULT_SORT_ORDER = COLUMN_NAME_UPDATE_TIME + " DESC";

		/**
		 * The limit is only declared here; nothing in this class enforces it.
		 */
		public static final int LIMIT_PER_USER = 16;

		public static final Uri CONTENT_URI = Uri.parse(SCHEME + AUTHORITY + PATH);
		public static final Uri CONTENT_ID_URI_BASE
				= Uri.parse(SCHEME + AUTHORITY + PATH_ID);
		public static final String CONTENT_TYPE = String.format("vnd.android.cursor.dir/vnd.%s.stamp.history", AUTHORITY);
		public static final String CONTENT_ITEM_TYPE = String.format("vnd.android.cursor.item/vnd.%s.stamp.history", AUTHORITY);
	}

}
