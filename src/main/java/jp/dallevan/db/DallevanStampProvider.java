/*
 * Exposes a local SQLite database of four tables (stamps, stamp history, categories and packages)
 * through Android's ContentProvider interface. Each public entry point matches the request Uri
 * against a static UriMatcher and hands the open database to a stateless per-table operation
 * object. That object builds the SQL, fills default timestamps and sort orders, and returns a
 * Cursor, Uri or row count. List Uris act on the whole table with the caller's selection, while
 * item Uris ending in a numeric id add an _id condition. The database is opened lazily through the
 * nested SQLiteOpenHelper, whose schema comes from asset SQL files, and bulkInsert and applyBatch
 * each run in one transaction.
 */
package jp.dallevan.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jp.dallevan.utils.TrackingLogUtil;

/**
 * Every CRUD method opens the database first and then switches on the matcher code; any code
 * without a case in that method, including item Uris passed to insert, throws
 * IllegalArgumentException.
 */
public class DallevanStampProvider extends ContentProvider {
  /**
   * File name handed to the helper; a different name makes the helper create a new file and run
   * onCreate on it.
   */
  private static final String DATABASE_NAME = "dallevan_stamp.db";
  /**
   * Schema version handed to SQLiteOpenHelper; raising it makes onUpgrade run once on devices
   * whose stored version is lower, while new installs go straight to onCreate.
   */
  private static final int DATABASE_VERSION = 8;
    
  /** ログ出力用TAG */
  private static final String TAG = DallevanStampProvider.class.getSimpleName();
  
  /** UriMatcher用マッチングコード(stamp一覧) */
  private static final int URI_MATCH_STAMP = 1;
  /** UriMatcher用マッチングコード(stamp個別) */
  private static final int URI_MATCH_STAMP_ID = 2;
  /** UriMatcher用マッチングコード(stamp_history一覧) */
  private static final int URI_MATCH_STAMP_HISTORY = 3;
  /** UriMatcher用マッチングコード(stamp_history個別) */
  private static final int URI_MATCH_STAMP_HISTORY_ID = 4;
  /** UriMatcher用マッチングコード(stamp_category一覧) */
  private static final int URI_MATCH_STAMP_CATEGORY = 5;
  /** UriMatcher用マッチングコード(stamp_category個別) */
  private static final int URI_MATCH_STAMP_CATEGORY_ID = 6;
  /** UriMatcher用マッチングコード(stamp_package一覧) */
  private static final int URI_MATCH_STAMP_PACKAGE = 7;
  /** UriMatcher用マッチングコード(stamp_package個別) */
  private static final int URI_MATCH_STAMP_PACKAGE_ID = 8;
  /** UriMatcher用マッチングコード(stamp一覧: パッケージと結合) */
  private static final int URI_MATCH_STAMP_WITH_VALID_CATEGORY = 101;
  
  /**
   * NO_MATCH makes the root return -1 for unregistered paths, so they reach each switch's default
   * branch. The '#' wildcard only matches a numeric segment, which is what lets the item handlers
   * read path segment 1 as the row id.
   */
  private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  
  /**
   * Projection maps translate the column names callers ask for into SQL expressions;
   * SQLiteQueryBuilder rejects a requested column missing from the map, and a null projection
   * selects every mapped column.
   */
  private static HashMap<String, String> sStampProjectionMap;
  private static HashMap<String, String> sStampHistoryProjectionMap;
  private static HashMap<String, String> sStampCategoryProjectionMap;
  private static HashMap<String, String> sStampPackageProjectionMap;
  
  static {
    sUriMatcher.addURI(DallevanStamp.AUTHORITY, "stamp", URI_MATCH_STAMP);
    sUriMatcher.addURI(DallevanStamp.AUTHORITY, "stamp/#", URI_MATCH_STAMP_ID);

    sUriMatcher.addURI(DallevanStamp.AUTHORITY, "stamp_history", URI_MATCH_STAMP_HISTORY);
    sUriMatcher.addURI(DallevanStamp.AUTHORITY, "stamp_history/#", URI_MATCH_STAMP_HISTORY_ID);

    sUriMatcher.addURI(DallevanStamp.AUTHORITY, "stamp_category", URI_MATCH_STAMP_CATEGORY);
    sUriMatcher.addURI(DallevanStamp.AUTHORITY, "stamp_category/#", URI_MATCH_STAMP_CATEGORY_ID);

    sUriMatcher.addURI(DallevanStamp.AUTHORITY, "stamp_package", URI_MATCH_STAMP_PACKAGE);
    sUriMatcher.addURI(DallevanStamp.AUTHORITY, "stamp_package/#", URI_MATCH_STAMP_PACKAGE_ID);
    
    sUriMatcher.addURI(DallevanStamp.AUTHORITY, "stamp_with_valid_category", URI_MATCH_STAMP_WITH_VALID_CATEGORY);
    
    // Stamp columns are qualified with t_stamp. because the join query also reads t_stamp_package,
    // whose map shows it has _id, package_id, regist_time and update_time too; unqualified names
    // would be ambiguous there.
    sStampProjectionMap = new HashMap<String, String>();
    sStampProjectionMap.put("_id", "t_stamp._id");
    sStampProjectionMap.put("package_id", "t_stamp.package_id");
    sStampProjectionMap.put("category_id", "t_stamp.category_id");
    sStampProjectionMap.put("stamp_id", "t_stamp.stamp_id");
    sStampProjectionMap.put("stamp_extension", "t_stamp.stamp_extension");
    sStampProjectionMap.put("regist_time", "t_stamp.regist_time");
    sStampProjectionMap.put("update_time", "t_stamp.update_time");

    // The other three maps are identity mappings because their tables are only queried alone.
    sStampHistoryProjectionMap = new HashMap<String, String>();
    sStampHistoryProjectionMap.put("_id", "_id");
    sStampHistoryProjectionMap.put("deca_user_id", "deca_user_id");
    sStampHistoryProjectionMap.put("stamp_package_id", "stamp_package_id");
    sStampHistoryProjectionMap.put("stamp_stamp_id", "stamp_stamp_id");
    sStampHistoryProjectionMap.put("stamp_stamp_extension", "stamp_stamp_extension");
    sStampHistoryProjectionMap.put("update_time", "update_time");

    sStampCategoryProjectionMap = new HashMap<String, String>();
    sStampCategoryProjectionMap.put("_id", "_id");
    sStampCategoryProjectionMap.put("category_id", "category_id");
    sStampCategoryProjectionMap.put("category_name", "category_name");
    sStampCategoryProjectionMap.put("seq", "seq");
    sStampCategoryProjectionMap.put("regist_time", "regist_time");
    sStampCategoryProjectionMap.put("update_time", "update_time");
    
    sStampPackageProjectionMap = new HashMap<String, String>();
    sStampPackageProjectionMap.put("_id", "_id");
    sStampPackageProjectionMap.put("package_id", "package_id");
    sStampPackageProjectionMap.put("validity", "validity");
    sStampPackageProjectionMap.put("regist_time", "regist_time");
    sStampPackageProjectionMap.put("update_time", "update_time");
  }
  
  /**
   * Created in onCreate; the database itself is opened on the first getReadableDatabase or
   * getWritableDatabase call, which is also when the helper's onCreate or onUpgrade runs.
   */
  private DallevanStampDbHelper mOpenHelper;

  /**
   * One instance per table; each reads only its arguments and the static projection maps, so a
   * single instance serves every call.
   */
  private StampOperation mStampOperation;
  private StampHistoryOperation mStampHistoryOperation;
  private StampCategoryOperation mStampCategoryOperation;
  private StampPackageOperation mStampPackageOperation;
  
  @Override
  public boolean onCreate() {
    // Constructing the helper does not open the file, so schema errors surface on the first query
    // or write, not here.
    mOpenHelper = new DallevanStampDbHelper(getContext());
    
    mStampOperation = new StampOperation();
    mStampHistoryOperation = new StampHistoryOperation();
    mStampCategoryOperation = new StampCategoryOperation();
    mStampPackageOperation = new StampPackageOperation();
    
    return true;
  }

	/**
	 * Returns the table's CONTENT_TYPE for list Uris and CONTENT_ITEM_TYPE for item Uris; the
	 * joined stamp Uri has its own CONTENT_VALID_CATEGORY_TYPE, and unknown Uris throw instead of
	 * returning null.
	 */
	@Override
	public String getType(Uri uri) {
		String contentType;

		switch (sUriMatcher.match(uri)) {
	    case URI_MATCH_STAMP:
	    	contentType = DallevanStamp.Stamp.CONTENT_TYPE;
	    	break;
	    case URI_MATCH_STAMP_ID:
	    	contentType = DallevanStamp.Stamp.CONTENT_ITEM_TYPE;
	    	break;
	    case URI_MATCH_STAMP_HISTORY:
	      contentType = DallevanStamp.StampHistory.CONTENT_TYPE;
	      break;
	    case URI_MATCH_STAMP_HISTORY_ID:
	      contentType = DallevanStamp.StampHistory.CONTENT_ITEM_TYPE;
	      break;
	    case URI_MATCH_STAMP_CATEGORY:
		  contentType = DallevanStamp.StampCategory.CONTENT_TYPE;
		  break;
	    case URI_MATCH_STAMP_CATEGORY_ID:
	      contentType = DallevanStamp.StampCategory.CONTENT_ITEM_TYPE;
	      break;
	    case URI_MATCH_STAMP_PACKAGE:
		  contentType = DallevanStamp.StampPackage.CONTENT_TYPE;
		  break;
	    case URI_MATCH_STAMP_PACKAGE_ID:
	      contentType = DallevanStamp.StampPackage.CONTENT_ITEM_TYPE;
	      break;
	    case URI_MATCH_STAMP_WITH_VALID_CATEGORY:
	      contentType = DallevanStamp.Stamp.CONTENT_VALID_CATEGORY_TYPE;
	      break;
	    default:
	      throw new IllegalArgumentException("UnKnown URI " + uri);
		}
	    
		return contentType;
	}
	
  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
          String[] selectionArgs, String sortOrder) {

    // Caller arguments are forwarded unchanged; the returned Cursor belongs to the caller, who
    // must close it.
    SQLiteDatabase db = mOpenHelper.getReadableDatabase();
    Cursor c;

    switch (sUriMatcher.match(uri)) {
    case URI_MATCH_STAMP: 
    	c = mStampOperation.query(db, uri, projection, selection, selectionArgs, sortOrder);
    	break;
    case URI_MATCH_STAMP_ID:
    	c = mStampOperation.queryById(db, uri, projection, selection, selectionArgs, sortOrder);
    	break;
    case URI_MATCH_STAMP_HISTORY:
      c = mStampHistoryOperation.query(db, uri, projection, selection, selectionArgs, sortOrder);
      break;
    case URI_MATCH_STAMP_HISTORY_ID:
      c = mStampHistoryOperation.queryById(db, uri, projection, selection, selectionArgs, sortOrder);
      break;
    case URI_MATCH_STAMP_CATEGORY:
      c = mStampCategoryOperation.query(db, uri, projection, selection, selectionArgs, sortOrder);
      break;
    case URI_MATCH_STAMP_CATEGORY_ID:
      c = mStampCategoryOperation.queryById(db, uri, projection, selection, selectionArgs, sortOrder);
      break;
    case URI_MATCH_STAMP_PACKAGE:
      c = mStampPackageOperation.query(db, uri, projection, selection, selectionArgs, sortOrder);
      break;
    case URI_MATCH_STAMP_PACKAGE_ID:
      c = mStampPackageOperation.queryById(db, uri, projection, selection, selectionArgs, sortOrder);
      break;
    // This code is handled only here and in getType; insert, update and delete have no case for it
    // and throw.
    case URI_MATCH_STAMP_WITH_VALID_CATEGORY:
    	// スタンプをパッケージテーブルと結合して取得
    	c = mStampOperation.queryForCategoryWithPackage(db, uri, projection, selection, selectionArgs, sortOrder);
        break;
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }

    return c;
  }

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
	    // Only the four list Uris accept inserts; an item Uri such as .../stamp/5 matches a code
	    // with no case here and falls to the default branch.
	    SQLiteDatabase db = mOpenHelper.getWritableDatabase();

	    Uri addedUri = null;

	    switch (sUriMatcher.match(uri)) {
	    case URI_MATCH_STAMP:
	    	addedUri = mStampOperation.insert(db, uri, initialValues);
	    	break;
	    case URI_MATCH_STAMP_HISTORY:
	      addedUri = mStampHistoryOperation.insert(db, uri, initialValues);
	      break;
	    case URI_MATCH_STAMP_CATEGORY:
	      addedUri = mStampCategoryOperation.insert(db, uri, initialValues);
	      break;
	    case URI_MATCH_STAMP_PACKAGE:
	      addedUri = mStampPackageOperation.insert(db, uri, initialValues);
	      break;
	    default:
	        throw new IllegalArgumentException("UnKnown URI " + uri);
	    }
	  
	    return addedUri;
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// List Uris delete the rows matching the caller's where, or every row when where is null;
		// item Uris restrict the delete to one _id. The result is the number of rows removed.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;
		 switch (sUriMatcher.match(uri)) {
		 case URI_MATCH_STAMP:
			 count = mStampOperation.delete(db, uri, where, whereArgs);
			 break;
		 case URI_MATCH_STAMP_ID:
			 count = mStampOperation.deleteById(db, uri, where, whereArgs);
			 break;
		 case URI_MATCH_STAMP_HISTORY:
			 count = mStampHistoryOperation.delete(db, uri, where, whereArgs);
			 break;
		 case URI_MATCH_STAMP_HISTORY_ID:
			 count = mStampHistoryOperation.deleteById(db, uri, where, whereArgs);
			 break;
		 case URI_MATCH_STAMP_CATEGORY:
			 count = mStampCategoryOperation.delete(db, uri, where, whereArgs);
			 break;
		 case URI_MATCH_STAMP_CATEGORY_ID:
			 count = mStampCategoryOperation.deleteById(db, uri, where, whereArgs);
			 break;
		 case URI_MATCH_STAMP_PACKAGE:
			 count = mStampPackageOperation.delete(db, uri, where, whereArgs);
			 break;
		 case URI_MATCH_STAMP_PACKAGE_ID:
			 count = mStampPackageOperation.deleteById(db, uri, where, whereArgs);
			 break;
			default:
		      throw new IllegalArgumentException("Unknown URI " + uri);
		 }

		 return count;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		// Returns the number of rows changed, 0 when nothing matched; no operation here fills
		// update_time on update, so callers must put it in values themselves.
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		int count;

		switch (sUriMatcher.match(uri)) {
		case URI_MATCH_STAMP:
			 count = mStampOperation.update(db, uri, values, where, whereArgs);
			 break;
		case URI_MATCH_STAMP_ID:
			 count = mStampOperation.updateById(db, uri, values, where, whereArgs);
			 break;
		case URI_MATCH_STAMP_HISTORY:
			 count = mStampHistoryOperation.update(db, uri, values, where, whereArgs);
			 break;
		case URI_MATCH_STAMP_HISTORY_ID:
			 count = mStampHistoryOperation.updateById(db, uri, values, where, whereArgs);
			 break;
		case URI_MATCH_STAMP_CATEGORY:
			 count = mStampCategoryOperation.update(db, uri, values, where, whereArgs);
			 break;
		case URI_MATCH_STAMP_CATEGORY_ID:
			 count = mStampCategoryOperation.updateById(db, uri, values, where, whereArgs);
			 break;
		case URI_MATCH_STAMP_PACKAGE:
			 count = mStampPackageOperation.update(db, uri, values, where, whereArgs);
			 break;
		case URI_MATCH_STAMP_PACKAGE_ID:
			 count = mStampPackageOperation.updateById(db, uri, values, where, whereArgs);
			 break;
		 default:
			 throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return count;
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// 更新系処理のトランザクションを行う （Androidの標準でContentProviderは自動でトランザクションを行わない）
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// super.bulkInsert calls insert once per element, and each insert gets this same database
		// object from the helper, so all rows join this transaction and commit together.
		db.beginTransaction();
		try {
			int result = super.bulkInsert(uri, values);
			// Reached only after every insert returned; if one threw, endTransaction rolls every
			// row back. History inserts do not throw on failure, so a failed history row does not
			// undo the batch.
			db.setTransactionSuccessful();
			return result;

		} finally {
			db.endTransaction();
		}
			
	}
	
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
    	// 更新系処理のトランザクションを行う （Androidの標準でContentProviderは自動でトランザクションを行わない）
    	SQLiteDatabase db = mOpenHelper.getWritableDatabase();
    	// The base class dispatches each ContentProviderOperation to insert, update, delete or
    	// query on this provider, all inside this transaction.
    	db.beginTransaction();
    	try {
    		ContentProviderResult[] result = super.applyBatch(operations);
    		// An OperationApplicationException or runtime exception from any step skips this line,
    		// so endTransaction discards every write of the batch.
    		db.setTransactionSuccessful();
    		return result;

    	} finally {
    		db.endTransaction();
    	}
    }

	/**
	 * Reads and writes t_stamp with ascending stamp_id as default order; its insert fills both
	 * regist_time and update_time, while the other three tables' inserts fill only update_time.
	 */
	static class StampOperation {

	    public Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
	      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	      qb.setTables("t_stamp");
	      qb.setProjectionMap(sStampProjectionMap);
	        
	      // 並べ順が指定されていなければstamp_id昇順にする
	      String orderBy;
	      // TextUtils.isEmpty is true for null and for "", so both fall back to stamp_id ASC; any
	      // other order string is used verbatim.
	      if (TextUtils.isEmpty(sortOrder)) {
	          orderBy = "stamp_id ASC";
	      } else {
	          orderBy = sortOrder;
	      }
	      
	      // No group-by, having or limit, so every matching stamp row is returned.
	      return qb.query(db, projection, where, whereArgs,
	                      null, null, orderBy);
	    }

	    public Cursor queryById(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
	      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	      qb.setTables("t_stamp");
	      qb.setProjectionMap(sStampProjectionMap);
	      // appendWhere adds the id condition and the builder ANDs it with the caller's where, so
	      // a selection can only narrow the single-row result; for .../stamp/42 the condition is
	      // _id=42.
	      qb.appendWhere("_id=" + uri.getPathSegments().get(1));

	      // 並べ順が指定されていなければstamp_id昇順にする
	      String orderBy;
	      if (TextUtils.isEmpty(sortOrder)) {
	          orderBy = "stamp_id ASC";
	      } else {
	          orderBy = sortOrder;
	      }
	      
	      return qb.query(db, projection, where, whereArgs,
                    null, null, orderBy);
	    }

	    /** Stampテーブルとパッケージテーブルを結合して取得する */
	    public Cursor queryForCategoryWithPackage(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
	      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	      // LEFT JOIN keeps each stamp even when no package row shares its package_id; those rows
	      // then carry NULL for every t_stamp_package column, which the caller's where can test.
	      qb.setTables("t_stamp LEFT JOIN t_stamp_package ON t_stamp.package_id=t_stamp_package.package_id");
	        
	      // The projection can only name t_stamp columns, so package columns are reachable only
	      // through the caller's where, not in the result.
	      qb.setProjectionMap(sStampProjectionMap); 
	      // Because the result holds only t_stamp columns, DISTINCT collapses the repeated stamp
	      // rows produced when several package rows share one package_id.
	      qb.setDistinct(true);
	        
	      // 並べ順が指定されていなければstamp_id昇順
	      String orderBy;
	      if (TextUtils.isEmpty(sortOrder)) {
	          orderBy = "stamp_id ASC";
	      } else {
	          orderBy = sortOrder;
	      }
	      
	      return qb.query(db, projection, where, whereArgs,
	                      null, null, orderBy);
	    }

	    public Uri insert(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
	      // 登録日時・更新日時が未設定なら現在日時を設定
	      ContentValues values;
	      if (initialValues != null) {
	    	  // Works on a copy so the defaults and flag removal below leave the caller's object
	    	  // unchanged; after the timestamp defaults the values are never empty.
	    	  values = new ContentValues(initialValues);
	      } else {
	    	  values = new ContentValues();
	      }

	      // One timestamp read serves both columns, so a new row gets equal regist_time and
	      // update_time unless the caller supplied either.
	      Long now = DallevanStamp.nowUnixtime();

	      if (!values.containsKey("regist_time")) {
	        values.put("regist_time", now);
	      }
	      
	      if (values.containsKey("update_time") == false) {
	        values.put("update_time", now);
	      }

          long rowId;
          boolean isReplace = false;
          // __sql_insert_or_replace__ is a control key, not a column: it is read and removed
          // before the write, since an unknown column would make the write fail.
          if (values.containsKey("__sql_insert_or_replace__")) {
              isReplace = values.getAsBoolean("__sql_insert_or_replace__");
              values.remove("__sql_insert_or_replace__");
          }

          // replace removes any row that conflicts on a unique or primary key before inserting, so
          // the new row id can differ from the one it displaced; plain insert fails on such a
          // conflict.
          if (isReplace) {
              rowId = db.replace("t_stamp", null, values);
          } else {
              rowId = db.insert("t_stamp", null, values);
          }
          
	      // insert and replace both return -1 on error, so a negative id throws SQLException; a
	      // success of 17 returns CONTENT_ID_URI_BASE with 17 appended.
	      if (rowId >= 0L) {
              Uri insertUri = ContentUris.withAppendedId(DallevanStamp.Stamp.CONTENT_ID_URI_BASE, rowId);
              return insertUri;
	      }

	      throw new SQLException("Failed to insert row into " + uri);
	    }

	    public int update(SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs) {
	    	// values are written as given; update_time is not refreshed here.
	    	return db.update("t_stamp", values, where, whereArgs);
	    }
	    
	    public int updateById(SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs) {
	      // The caller's where is wrapped in parentheses so an OR inside it cannot escape the id
	      // condition: id 42 with where a=1 OR b=2 becomes _id = 42 AND (a=1 OR b=2).
	      String finalWhere = "_id = " + uri.getPathSegments().get(1);
	      if (where != null) {
	    	  finalWhere = finalWhere + " AND (" + where + ")";
	      }
	      // whereArgs bind only to the caller's placeholders, because the id is written into the
	      // text rather than bound.
	      return db.update("t_stamp", values, finalWhere, whereArgs);
	    }

	    public int delete(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
	    	// A null where deletes every stamp row; the result is the number removed.
	    	return db.delete("t_stamp", where, whereArgs);
	    }

	    public int deleteById(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
	      // Returns 0 when the id does not exist or the extra condition excludes that row.
	      String finalWhere = "_id = " + uri.getPathSegments().get(1);
	      if (where != null) {
	    	  finalWhere = finalWhere + " AND (" + where + ")";
	      }
	      return db.delete("t_stamp", finalWhere, whereArgs);
	    }

	}
	
	/**
	 * Reads and writes t_stamp_history; list reads are newest first by default and capped, and a
	 * failed insert is logged instead of thrown.
	 */
	static class StampHistoryOperation {

	    public Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
	      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	      qb.setTables("t_stamp_history");
	      qb.setProjectionMap(sStampHistoryProjectionMap);
	        
	      String orderBy;
	      if (TextUtils.isEmpty(sortOrder)) {
	          // Default order is newest update_time first.
	          orderBy = "update_time DESC";
	      } else {
	          orderBy = sortOrder;
	      }
	      
	      // The limit argument caps list reads at 16 rows after ordering, so the default order
	      // yields the 16 most recently updated entries; the cap also applies to any
	      // caller-supplied sortOrder.
	      return qb.query(db, projection, where, whereArgs, null, null, orderBy, String.valueOf(16));
	    }

	    public Cursor queryById(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
	      SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	      qb.setTables("t_stamp_history");
	      qb.setProjectionMap(sStampHistoryProjectionMap);
	      qb.appendWhere("_id=" + uri.getPathSegments().get(1));

	      String orderBy;
	      if (TextUtils.isEmpty(sortOrder)) {
	          orderBy = "update_time DESC";
	      } else {
	          orderBy = sortOrder;
	      }
	      
	      // No limit here, since the id condition allows at most one row.
	      return qb.query(db, projection, where, whereArgs, null, null, orderBy);
	    }

	    public Uri insert(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
	      // 更新日時が未設定なら現在日時を設定
	      ContentValues values;
	      if (initialValues != null) {
	    	  values = new ContentValues(initialValues);

	      } else {
	    	  values = new ContentValues();
	      }

	      Long now = DallevanStamp.nowUnixtime();

	      // Only update_time is defaulted; regist_time is left to the caller.
	      if (!values.containsKey("update_time")) {
	        values.put("update_time", now);
	      }

          long rowId;
          boolean isReplace = false;
          if (values.containsKey("__sql_insert_or_replace__")) {
              isReplace = values.getAsBoolean("__sql_insert_or_replace__");
              values.remove("__sql_insert_or_replace__");
          }

          if (isReplace) {
              rowId = db.replace("t_stamp_history", null, values);
          } else {
             rowId = db.insert("t_stamp_history", null, values);
          }

          // A negative rowId is reported through TrackingLogUtil together with the values, and the
          // method then continues, returning a Uri whose id is that negative value.
          if (rowId < 0L) {
        	  // 挿入に失敗しても例外は投げず、トレースログを送信する
              TrackingLogUtil.postTraceLog(24651, "insert error: " + rowId, "values: " + values.toString());
          }
	      
	      Uri insertUri = ContentUris.withAppendedId(DallevanStamp.StampHistory.CONTENT_ID_URI_BASE, rowId);
	      return insertUri;
	    }

	    public int update(SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs) {
	      return db.update("t_stamp_history", values, where, whereArgs);
	    }
	    
	    /**
	     * Same id-plus-parenthesized-where composition as the stamp table.
	     */
	    public int updateById(SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs) {
	      String finalWhere = "_id = " + uri.getPathSegments().get(1);
	      if (where != null) {
	    	  finalWhere = finalWhere + " AND (" + where + ")";
	      }
	      return db.update("t_stamp_history", values, finalWhere, whereArgs);
	    }

        public int delete(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
            // The read cap does not apply here: a null where removes all history rows, not just
            // the 16 a list query shows.
            return db.delete("t_stamp_history", where, whereArgs);
        }
	    
	    public int deleteById(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
            String finalWhere = "_id = " + uri.getPathSegments().get(1);
            if (where != null) {
                finalWhere = finalWhere + " AND (" + where + ")";
            }
            return db.delete("t_stamp_history", finalWhere, whereArgs);
	    }

	}

    /**
     * Reads and writes t_stamp_category, ordered by seq ascending by default; unlike history, its
     * insert throws on failure.
     */
    static class StampCategoryOperation {

        public Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
          SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
          qb.setTables("t_stamp_category");
          qb.setProjectionMap(sStampCategoryProjectionMap);

          String orderBy;
          if (TextUtils.isEmpty(sortOrder)) {
              // seq ASC applies whenever sortOrder is null or "".
              orderBy = "seq ASC";
          } else {
              orderBy = sortOrder;
          }
          
          return qb.query(db, projection, where, whereArgs, null, null, orderBy);
        }

        public Cursor queryById(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
          SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
          qb.setTables("t_stamp_category");
          qb.setProjectionMap(sStampCategoryProjectionMap);
          qb.appendWhere("_id=" + uri.getPathSegments().get(1));

          String orderBy;
          if (TextUtils.isEmpty(sortOrder)) {
              orderBy = "seq ASC";
          } else {
              orderBy = sortOrder;
          }
	      
          // The caller's where is ANDed with the _id condition added above.
          return qb.query(db, projection, where, whereArgs, null, null, orderBy);
        }

        public Uri insert(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
          ContentValues values;
          if (initialValues != null) {
                // Copy of the caller's values, so the flag removal below does not alter the
                // caller's object.
                values = new ContentValues(initialValues);
          } else {
                values = new ContentValues();
          }

          Long now = DallevanStamp.nowUnixtime();
       
          if (!values.containsKey("update_time")) {
        	// 最終更新日時が設定されていなければ現在日時を設定
            values.put("update_time", now);
          }

          boolean isReplace = false;
          // Same control key as the other inserts, removed before it reaches SQLite.
          if (values.containsKey("__sql_insert_or_replace__")) {
              isReplace = values.getAsBoolean("__sql_insert_or_replace__");
              values.remove("__sql_insert_or_replace__");
          }

          long rowId;
          if (isReplace) {
              rowId = db.replace("t_stamp_category", null, values);
          } else {
              rowId = db.insert("t_stamp_category", null, values);
          }
	      
          // A negative id from insert or replace skips this return and throws SQLException below.
          if (rowId >= 0L) {
              Uri insertUri = ContentUris.withAppendedId(DallevanStamp.StampCategory.CONTENT_ID_URI_BASE, rowId);
              return insertUri;
          }

	      throw new SQLException("Failed to insert row into " + uri);
        }
        
        public int update(SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs) {
            // update_time is not refreshed automatically; callers put it in values.
            return db.update("t_stamp_category", values, where, whereArgs);
        }
	    
        public int updateById(SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs) {
          // For id 3 and where seq > 1 the final clause is _id = 3 AND (seq > 1).
          String finalWhere = "_id = " + uri.getPathSegments().get(1);
          if (where != null) {
              finalWhere = finalWhere + " AND (" + where + ")";
          }
          return db.update("t_stamp_category", values, finalWhere, whereArgs);
        }

        public int delete(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
        	// A null where deletes every category row.
        	return db.delete("t_stamp_category", where, whereArgs);
        }

        public int deleteById(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
          String finalWhere = "_id = " + uri.getPathSegments().get(1);
          if (where != null) {
              finalWhere = finalWhere + " AND (" + where + ")";
          }
          return db.delete("t_stamp_category", finalWhere, whereArgs);
        }

    }
    
    /**
     * Reads and writes t_stamp_package, the table the joined stamp query LEFT JOINs on package_id;
     * default order is package_id ascending.
     */
    static class StampPackageOperation {

        public Cursor query(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
          SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
          qb.setTables("t_stamp_package");
          qb.setProjectionMap(sStampPackageProjectionMap);

          String orderBy;
          if (TextUtils.isEmpty(sortOrder)) {
              // package_id ASC applies whenever sortOrder is null or "".
              orderBy = "package_id ASC";
          } else {
              orderBy = sortOrder;
          }
          
          return qb.query(db, projection, where, whereArgs, null, null, orderBy);
        }

        public Cursor queryById(SQLiteDatabase db, Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {
          SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
          qb.setTables("t_stamp_package");
          qb.setProjectionMap(sStampPackageProjectionMap);
          // The id comes from the numeric path segment, as in the other item reads.
          qb.appendWhere("_id=" + uri.getPathSegments().get(1));

          String orderBy;
          if (TextUtils.isEmpty(sortOrder)) {
              orderBy = "package_id ASC";
          } else {
              orderBy = sortOrder;
          }
	      
          return qb.query(db, projection, where, whereArgs, null, null, orderBy);
        }

        public Uri insert(SQLiteDatabase db, Uri uri, ContentValues initialValues) {
          ContentValues values;
          if (initialValues != null) {
                values = new ContentValues(initialValues);
          } else {
                values = new ContentValues();
          }

          Long now = DallevanStamp.nowUnixtime();
       
          // Only update_time is defaulted; regist_time is not filled here.
          if (!values.containsKey("update_time")) {
        	// 最終更新日時が設定されていなければ現在日時を設定
            values.put("update_time", now);
          }

          boolean isReplace = false;
          // Flag handling is the same as for categories; the key never reaches the table.
          if (values.containsKey("__sql_insert_or_replace__")) {
              isReplace = values.getAsBoolean("__sql_insert_or_replace__");
              values.remove("__sql_insert_or_replace__");
          }   

          long rowId;
          if (isReplace) {
              rowId = db.replace("t_stamp_package", null, values);
          } else {
              rowId = db.insert("t_stamp_package", null, values);
          }
	      
          // Returns the new row's Uri built from CONTENT_ID_URI_BASE; negative ids fall through to
          // the SQLException.
          if (rowId >= 0L) {
              Uri insertUri = ContentUris.withAppendedId(DallevanStamp.StampPackage.CONTENT_ID_URI_BASE, rowId);
              return insertUri;

	      }

	      throw new SQLException("Failed to insert row into " + uri);
        }
        
        public int update(SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs) {
            // Changing package rows can change which rows the joined stamp query matches when a
            // caller's where filters on package columns.
            return db.update("t_stamp_package", values, where, whereArgs);
        }
	    
        public int updateById(SQLiteDatabase db, Uri uri, ContentValues values, String where, String[] whereArgs) {
          // The id condition comes first so the caller's parenthesized where can only narrow it.
          String finalWhere = "_id = " + uri.getPathSegments().get(1);
          if (where != null) {
              finalWhere = finalWhere + " AND (" + where + ")";
          }
          return db.update("t_stamp_package", values, finalWhere, whereArgs);
        }

        public int delete(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
        	// A null where deletes every package row; stamps that pointed at them then get NULL
        	// package columns in the joined query.
        	return db.delete("t_stamp_package", where, whereArgs);
        }

        public int deleteById(SQLiteDatabase db, Uri uri, String where, String[] whereArgs) {
          String finalWhere = "_id = " + uri.getPathSegments().get(1);
          if (where != null) {
              finalWhere = finalWhere + " AND (" + where + ")";
          }
          return db.delete("t_stamp_package", finalWhere, whereArgs);
        }

    }
    
	/**
	 * データベース操作用クラス
	 *
	 */
	static class DallevanStampDbHelper extends SQLiteOpenHelper {
		
		/**
		 * Application context, so the helper does not keep a shorter-lived context reachable; it
		 * is only passed on to AssetsSqlLoader.
		 */
		private final Context mContext;
		
		DallevanStampDbHelper(Context context) {
            // A null cursor factory makes the database use its default cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context.getApplicationContext();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs when the database file does not exist yet; all four DDL scripts load in one
			// transaction, so a failure rolls back any partial schema.
			db.beginTransaction();
			try {
		        AssetsSqlLoader.loadSQL(mContext, db, "sql/ddl_stamp.sql",
		                "sql/ddl_stamp_history.sql",
		                "sql/ddl_stamp_category.sql",
		                "sql/ddl_stamp_package.sql");
				db.setTransactionSuccessful();
			} catch (IOException ie) {
	            // IOException is rethrown unchecked because onCreate cannot declare it; it
	            // propagates out of getReadableDatabase or getWritableDatabase.
	            throw new RuntimeException("failed to create the database.", ie);
			} finally {
				db.endTransaction();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The helper is built with DATABASE_VERSION as its version and onUpgrade runs only
			// when the stored version is lower, so this check holds on each call.
			if (oldVersion < DATABASE_VERSION) {
                db.beginTransaction();
                try {
              	  // stamp, stamp_package テーブルのDDLを再実行
                    AssetsSqlLoader.loadSQL(mContext, db,
                            "sql/ddl_stamp.sql", "sql/ddl_stamp_package.sql");
                    db.setTransactionSuccessful();
                } catch (IOException ie) {
                    // As in onCreate, a failed script load aborts opening the database rather than
                    // leaving a half-upgraded schema committed.
                    throw new RuntimeException("failed to create the database.", ie);
                } finally {
                    db.endTransaction();
                }
            }
		}

	}
	
}
