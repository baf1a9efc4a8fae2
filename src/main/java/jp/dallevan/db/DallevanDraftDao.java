/*
 * Stores drafts of entries to post, together with per-photo transform matrices, in a local SQLite
 * database reached through one DAO. Draft rows live in t_draft_entry, keyed by _id:
 * insertDraftEntry creates a row and returns its id, and the update methods rewrite either the
 * whole row or chosen columns for a given id. Photo transforms live in t_photo_matrix, keyed by
 * draft_id and photo_no, and are copied out of and rebuilt into android.graphics.Matrix objects.
 * Queries hand back open cursors or single values, and the delete methods clear one draft, one
 * draft's matrices, or a whole table.
 */
package jp.dallevan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.db.dto.LocalEntryPostFormDto;

/**
 * Every method is synchronized on this instance, so calls through one DAO run one at a time; two
 * DAO objects do not share that lock.
 */
public class DallevanDraftDao {

	/**
	 * Supplies the database for every method; methods that write also open it through
	 * getReadableDatabase.
	 */
	private final DallevanDraftDbHelper helper;

	public DallevanDraftDao(Context context) {
		helper = DallevanDraftDbHelper.getInstance(context);
	}

	/**
	 * Builds a new draft row from the local fields and the wrapped form DTO, and returns the row
	 * id from executeInsert, or -1 for a null argument. Only 16 columns are set here; entry_title,
	 * privacy_type and ameba_post_photo_type are first written by updateDraftEntry.
	 */
	public synchronized long insertDraftEntry(LocalEntryPostFormDto entryLocalData) {

		long id = -1;

		if (entryLocalData != null) {

			EntryPostFormDto entryData = entryLocalData.getEntryPostFormDto();

			String sql = "insert into t_draft_entry("
						+ "loocal_draft_save_date,"
						+ "local_location_name,"
						+ "local_thumbnail_photo_id,"
						+ "local_photo_ids,"
						+ "local_photo_layout,"
						+ "local_photo_is_height_long,"
						+ "date_tag,"
						+ "entry_text,"
						+ "photo_ids," 
						+ "thumbnail_photo_id,"
						+ "lat_long,"
						+ "location_id,"
						+ "facebook_post_flag,"
						+ "twitter_post_flag,"
						+ "mixi_post_flag,"
						+ "ameba_post_flag"
						+ ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			SQLiteDatabase db = helper.getReadableDatabase();
			// The transaction starts before the statement is compiled. If a bind throws
			// (bindString rejects null), setTransactionSuccessful is never reached, so
			// endTransaction rolls the insert back and the exception reaches the caller.
			db.beginTransaction();

			SQLiteStatement stmt = db.compileStatement(sql);

			try {
				stmt.bindString(1, entryLocalData.getDraftSaveDate());
				stmt.bindString(2, entryLocalData.getLocationName());
				stmt.bindString(3, entryLocalData.getThumbnailPhotoLocalId());
				stmt.bindString(4, entryLocalData.getPhotoLocalIds());
				stmt.bindString(5, entryData.getPhotoLayoutTypeForDraft());
				// The boolean is stored as the text "true" or "false";
				// updateDraftPhotoIsHeightLong writes the same form.
				stmt.bindString(6, entryLocalData.isLongHieghtPhoto() + "");

				stmt.bindString(7, entryData.getDateTag());
				stmt.bindString(8, entryData.getEntryText());
				stmt.bindString(9, entryData.getPhotoIds());
				stmt.bindString(10, entryData.getThumbnailPhotoId());
				stmt.bindString(11, entryData.getLatLong());
				stmt.bindString(12, entryData.getLocationId());
				stmt.bindString(13, entryData.getFacebookPostFlag());
				stmt.bindString(14, entryData.getTwitterPostFlag());
				stmt.bindString(15, entryData.getMixiPostFlag());
				stmt.bindString(16, entryData.getAmebaPostFlag());

				id = stmt.executeInsert();

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				stmt.close();
			}
		}

		return id;
	}

	public synchronized long updateDraftEntry(LocalEntryPostFormDto entryLocalData) {

		// Returns 0 for a null argument. Otherwise it returns the draft id it was given, whether
		// or not a row matched. A failed update throws.
		long draftId = 0;
		if (entryLocalData == null) {
			return draftId;
		}

		// The draft id carried by the DTO selects the row to overwrite in the where clause.
		draftId = entryLocalData.getDraftId();
		EntryPostFormDto entryData = entryLocalData.getEntryPostFormDto();
		SQLiteDatabase db = helper.getReadableDatabase();

		// Sets all 19 data columns: the 16 that the insert writes, plus title, privacy type and
		// ameba photo type.
		String sql = "update t_draft_entry set "
					+ "loocal_draft_save_date=?,"
					+ "local_location_name=?,"
					+ "local_thumbnail_photo_id=?,"
					+ "local_photo_ids=?,"
					+ "local_photo_layout=?,"
					+ "local_photo_is_height_long=?,"
					+ "date_tag=?,"
					+ "entry_text=?,"
					+ "photo_ids=?,"
					+ "thumbnail_photo_id=?,"
					+ "lat_long=?,"
					+ "location_id=?,"
					+ "facebook_post_flag=?,"
					+ "twitter_post_flag=?,"
					+ "mixi_post_flag=?,"
					+ "ameba_post_flag=?,"
					+ "entry_title=?,"
					+ "privacy_type=?,"
					+ "ameba_post_photo_type=? where _id = ?";

		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			stmt.bindString(1, entryLocalData.getDraftSaveDate());
			stmt.bindString(2, entryLocalData.getLocationName());
			stmt.bindString(3, entryLocalData.getThumbnailPhotoLocalId());
			stmt.bindString(4, entryLocalData.getPhotoLocalIds());
			stmt.bindString(5, entryData.getPhotoLayoutTypeForDraft());
			stmt.bindString(6, entryLocalData.isLongHieghtPhoto() + "");

			stmt.bindString(7, entryData.getDateTag());
			stmt.bindString(8, entryData.getEntryText());
			stmt.bindString(9, entryData.getPhotoIds());
			stmt.bindString(10, entryData.getThumbnailPhotoId());
			stmt.bindString(11, entryData.getLatLong());
			stmt.bindString(12, entryData.getLocationId());
			stmt.bindString(13, entryData.getFacebookPostFlag());
			stmt.bindString(14, entryData.getTwitterPostFlag());
			stmt.bindString(15, entryData.getMixiPostFlag());
			stmt.bindString(16, entryData.getAmebaPostFlag());

			stmt.bindString(17, entryData.getTitle());
			// Privacy type is bound as an integer, the only numeric data column in this statement.
			stmt.bindLong(18, entryData.getPrivacyType());
			stmt.bindString(19, entryData.getAmebaPostPhotoType());

			stmt.bindLong(20, draftId); 
			stmt.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// A null text field fails its bind. Every caller of saveDraftEntry reports the
			// failed save.
			throw e;
		} finally {
			db.endTransaction();
			stmt.close();
		}
		return draftId;
	}

	/**
	 * Rewrites only entry_text. Any exception from bind or execute is caught, so the transaction
	 * ends without being marked successful and the change rolls back; the caller still gets
	 * draftId back in both cases.
	 */
	public synchronized long updateDraftEntryText(long draftId, String entryText) {

		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "update t_draft_entry set entry_text=? where _id = ?";

		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			stmt.bindString(1, entryText);
			stmt.bindLong(2, draftId);

			stmt.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			stmt.close();
		}
		return draftId;
	}

	public synchronized long updateDraftLocation(long draftId, String locationId, String latLon, String locationName) {

		// If any of the three values is null or empty, nothing is written and 0 is returned, so a
		// location is only stored when all three parts are present.
		if (TextUtils.isEmpty(locationId) || TextUtils.isEmpty(latLon) || TextUtils.isEmpty(locationName)) {
			return 0;
		}

		SQLiteDatabase db = helper.getReadableDatabase();

		// Same caught-exception pattern as updateDraftEntryText: a failure rolls back and draftId
		// is still returned.
		String sql = "update t_draft_entry set local_location_name=?,lat_long=?,location_id=? where _id = ?";
		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			stmt.bindString(1, locationName);
			stmt.bindString(2, latLon);
			stmt.bindString(3, locationId);
			stmt.bindLong(4, draftId);

			stmt.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			stmt.close();
		}
		return draftId;
	}

	public synchronized long updateDraftPhoto(LocalEntryPostFormDto entryLocalData) {

		// A null argument returns 0 without opening the database.
		if (entryLocalData == null) {
			return 0;
		}

		EntryPostFormDto entryData = entryLocalData.getEntryPostFormDto();
		SQLiteDatabase db = helper.getReadableDatabase();

		// Rewrites the local and server photo ids, the thumbnail ids and the layout, leaving text,
		// location and flags unchanged.
		String sql = "update t_draft_entry set "
				+ "local_thumbnail_photo_id=?,"
				+ "local_photo_ids=?,"
				+ "local_photo_layout=?,"
				+ "photo_ids=?,"
				+ "thumbnail_photo_id=? where _id = ?";

		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			// defaultString turns a null id into "", so these binds cannot fail on null. The
			// layout type on the next line is not wrapped, so a null layout makes the bind throw;
			// the catch below then rolls back the whole update.
			stmt.bindString(1, StringUtils.defaultString(entryLocalData.getThumbnailPhotoLocalId()));
			stmt.bindString(2, StringUtils.defaultString(entryLocalData.getPhotoLocalIds()));
			stmt.bindString(3, entryData.getPhotoLayoutTypeForDraft());

			stmt.bindString(4, StringUtils.defaultString(entryData.getPhotoIds()));
			stmt.bindString(5, StringUtils.defaultString(entryData.getThumbnailPhotoId()));
			stmt.bindLong(6, entryLocalData.getDraftId());

			stmt.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			stmt.close();
		}

		return entryLocalData.getDraftId();
	}

	/**
	 * サムネイル写真のローカルID、サムネイル写真IDと写真レイアウトタイプをアップデートする。
	 */
	public synchronized long updateDraftThumbnailPhoto(LocalEntryPostFormDto entryLocalData) {

		// A null argument returns 0 without touching the database; otherwise the DTO's draft id is
		// returned whether or not the update took effect.
		if (entryLocalData == null) {
			return 0;
		}

		EntryPostFormDto entryData = entryLocalData.getEntryPostFormDto();
		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "update t_draft_entry set "
						+ "local_thumbnail_photo_id=?,"
						+ "thumbnail_photo_id=?,"
						+ "local_photo_layout=? where _id = ?";

		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			// Null thumbnail ids become "", so the stored values are empty strings, never NULL.
			stmt.bindString(1, StringUtils.defaultString(entryLocalData.getThumbnailPhotoLocalId()));
			stmt.bindString(2, StringUtils.defaultString(entryData.getThumbnailPhotoId()));
			stmt.bindString(3, entryData.getPhotoLayoutTypeForDraft());

			stmt.bindLong(4, entryLocalData.getDraftId());

			stmt.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			stmt.close();
		}
		return entryLocalData.getDraftId();
	}

	/**
	 * 写真が縦長かどうかのフラグをアップデートする。
	 */
	public synchronized long updateDraftPhotoIsHeightLong(LocalEntryPostFormDto entryLocalData) {

		// A null argument returns 0 without touching the database.
		if (entryLocalData == null) {
			return 0;
		}

		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "update t_draft_entry set local_photo_is_height_long=? where _id = ?";

		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			// Writes "true" or "false", the same text form insertDraftEntry and updateDraftEntry
			// produce with + "".
			stmt.bindString(1, String.valueOf(entryLocalData.isLongHieghtPhoto()));

			stmt.bindLong(2, entryLocalData.getDraftId());

			stmt.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			stmt.close();
		}
		return entryLocalData.getDraftId();
	}

	/**
	 * 一覧表示を作成するCursor
	 */
	public synchronized DallevanDraftCursor selectDraftList() {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Highest _id first. The cursor is returned open inside DallevanDraftCursor, and
			// closing it is left to the caller.
			String sql = "select * from t_draft_entry order by _id desc";
			Cursor c = db.rawQuery(sql, new String[] {});
			return new DallevanDraftCursor(c);
		} finally {

		}
	}

	/**
	 * 投稿中のデータを除いた一覧表示を作成するCursor
	 */
	public synchronized DallevanDraftCursor selectDraftListExceptPosting(long postingId) {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Drops only the row whose _id equals postingId; an id that matches no row lists every
			// draft. The cursor is returned open for the caller to close.
			String sql = "select * from t_draft_entry where _id != " + postingId + " order by _id desc";
			Cursor c = db.rawQuery(sql, new String[] {});
			return new DallevanDraftCursor(c);
		} finally {

		}
	}

	/**
	 * 下書き詳細を取得するCursor
	 */
	public synchronized DallevanDraftCursor selectDraftData(long draftId) {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// An unknown id gives an empty cursor, not null; the caller closes it.
			String sql = "select * from t_draft_entry where _id = " + draftId;
			Cursor c = db.rawQuery(sql, new String[] {});
			return new DallevanDraftCursor(c);
		} finally {

		}
	}

	public synchronized String selectDraftSaveDate(long draftId) {

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = null;
		try {
			String sql = "select loocal_draft_save_date from t_draft_entry where _id = " + draftId;
			c = db.rawQuery(sql, new String[] {});

			// No matching row returns "", while a row whose column is NULL returns null from
			// getString.
			if (c.moveToFirst()) {
				return c.getString(0);
			} else {
				return "";
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	public synchronized int getDraftCount() {

		String sql = "select count(*) from t_draft_entry";

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] {});
		String c = "0";
		try {
			// count(*) comes back as text and is parsed; for example, three rows give "3" and then
			// 3.
			if (cursor.moveToFirst()) {
				c = cursor.getString(0);
				return Integer.parseInt(c);
			} else {
				return Integer.parseInt("0");
			}
		} finally {
			cursor.close();
		}
	}

	public synchronized int getDraftCountExceptPosting(long postingId) {

		// For example, with 5 drafts one of which has _id == postingId, the result is 4; if no row
		// has that id, the result is 5.
		String sql = "select count(*) from t_draft_entry where _id != " + postingId;

		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] {});
		String c = "0";
		try {
			if (cursor.moveToFirst()) {
				c = cursor.getString(0);
				return Integer.parseInt(c);
			} else {
				return Integer.parseInt("0");
			}
		} finally {
			cursor.close();
		}
	}

	/**
	 * 1件削除
	 */
	public synchronized void deleteDraftEntry(long draftId) {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Only the draft row is removed; its t_photo_matrix rows stay until
			// deletePhotoMatrix(draftId) is called.
			String sql = "delete from t_draft_entry where _id = " + draftId;
			db.execSQL(sql);
		} finally {

		}
	}

	public synchronized void deleteAll() {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Empties t_draft_entry only; matrix rows are cleared separately by mDeleteAll.
			db.execSQL("delete from t_draft_entry");
		} finally {

		}
	}

	public synchronized void deleteNotNeededData() {
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// A row goes only when all three columns equal ''. In SQL, NULL = '' is not true, so a
			// row holding NULL in any of these columns is kept.
			db.execSQL("delete from t_draft_entry where entry_text = '' and local_thumbnail_photo_id = '' and lat_long = ''");
		}
		finally {

		}
	}

	/**
	 * サムネイル写真IDをアップデートする。
	 */
	public synchronized long updateThumbnailPhotoId(long draftId, String thumbnailPhotoId) {

		// Same caught-exception pattern as updateDraftEntryText; a null thumbnailPhotoId fails the
		// bind, nothing is written, and draftId is still returned.
		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "update t_draft_entry set thumbnail_photo_id=? where _id = ?";

		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			stmt.bindString(1, thumbnailPhotoId);
			stmt.bindLong(2, draftId);

			stmt.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			stmt.close();
		}
		return draftId;
	}

	/**
	 * 写真IDをアップデートする。
	 */
	public synchronized long updatePhotoIds(long draftId, String photoIds) {

		// A null photoIds fails the bind the same way; the update rolls back and draftId is
		// returned.
		SQLiteDatabase db = helper.getReadableDatabase();

		String sql = "update t_draft_entry set photo_ids=? where _id = ?";

		SQLiteStatement stmt = db.compileStatement(sql);
		db.beginTransaction();
		try {
			stmt.bindString(1, photoIds);
			stmt.bindLong(2, draftId);

			stmt.execute();
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			stmt.close();
		}
		return draftId;
	}

	/**
	 * Matrixの9つの値を下書きIDと写真番号に紐づけて保存する。
	 */
	public synchronized void insertPhotoMatrix(long draftId, int photoNo, Matrix matrix) {

		// A null matrix stores nothing.
		if (matrix != null) {

			float[] matrixValue = new float[9];
			// getValues fills the array in Matrix index order: 0 scale x, 1 skew x, 2 trans x, 3
			// skew y, 4 scale y, 5 trans y, 6 to 8 perspective. The columns below are mapped from
			// those indexes.
			matrix.getValues(matrixValue);
			SQLiteDatabase db = helper.getReadableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("draft_id", draftId);
			cv.put("photo_no", photoNo);
			cv.put("scale_x", matrixValue[0]);
			cv.put("scale_y", matrixValue[4]);
			cv.put("trans_x", matrixValue[2]);
			cv.put("trans_y", matrixValue[5]);
			cv.put("skew_x", matrixValue[1]);
			cv.put("skew_y", matrixValue[3]);
			cv.put("mpersp_0", matrixValue[6]);
			cv.put("mpersp_1", matrixValue[7]);
			cv.put("mpersp_2", matrixValue[8]);
			// Each call adds a new row and removes none, so saving the same draft and photo twice
			// leaves two rows. insert reports failure by returning -1, and that result is not
			// checked here.
			db.insert("t_photo_matrix", null, cv);
		}
	}

	/**
	 * 写真編集のマトリクス情報を取得
	 */
	public synchronized Matrix selectPhotoMatrix(long draftId, int photoNo) {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			String sql = "select * from t_photo_matrix" + 
										" where draft_id = " + draftId + 
										" and photo_no = " + photoNo;

			Cursor c = db.rawQuery(sql, new String[] {});
			try {
				// No row for the draft and photo returns null; when several rows match, only the
				// first is read.
				int rownum = c.getCount();
				if (rownum == 0) {
					return null;
				}
				c.moveToFirst();
				int columnIndex = -1;

				// 列順: _id, draft_id, photo_no, scale_x, scale_y, trans_x, trans_y, skew_x, skew_y, mpersp_0..2
				String id = c.getString(++columnIndex);
				// These reads depend on the column order of select *; a column added or moved in
				// t_photo_matrix shifts every index after it.
				long draft_id = c.getLong(++columnIndex);
				int photo_no = c.getInt(++columnIndex);
				float scale_x = c.getFloat(++columnIndex);
				float scale_y = c.getFloat(++columnIndex);
				float trans_x = c.getFloat(++columnIndex);
				float trans_y = c.getFloat(++columnIndex);
				float skew_x = c.getFloat(++columnIndex);
				float skew_y = c.getFloat(++columnIndex);
				float mpersp_0 = c.getFloat(++columnIndex);
				float mpersp_1 = c.getFloat(++columnIndex);
				float mpersp_2 = c.getFloat(++columnIndex);

				Matrix matrix = new Matrix();
				float[] matrixValue = new float[9];
				// The array is rebuilt in getValues order so that setValues restores the full
				// matrix. For example, scale 2 and translation (10, 20) with no skew gives [2, 0,
				// 10, 0, 2, 20, 0, 0, 1].
				matrixValue[0] = scale_x;
				matrixValue[1] = skew_x;
				matrixValue[2] = trans_x;
				matrixValue[3] = skew_y;
				matrixValue[4] = scale_y;
				matrixValue[5] = trans_y;
				matrixValue[6] = mpersp_0;
				matrixValue[7] = mpersp_1;
				matrixValue[8] = mpersp_2;

				matrix.setValues(matrixValue);
				return matrix;

			} finally {
				c.close();
			}
		} finally {

		}
	}

	/**
	 * 先頭列をキーに、scale_x, scale_y, trans_x, trans_yの4列をScaleとTranslateとしたMatrixの一覧を取ってくる。
	 */
	public synchronized ArrayList<Map<String, Matrix>> selectPhotoMatrixList() {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Reads every stored matrix across all drafts. Each list entry is a map holding one
			// key, the row's first column.
			String sql = "select * from t_photo_matrix";
			Cursor c = db.rawQuery(sql, new String[] {});
			int rownum = c.getCount();
			ArrayList<Map<String, Matrix>> matrixList = new ArrayList<Map<String, Matrix>>(rownum);
			try {
				// On an empty table rownum is 0, the loop never runs, and an empty list is
				// returned.
				c.moveToFirst();
				for (int i = 0; i < rownum; i++) {
					Map<String, Matrix> matrixMap = new HashMap<String, Matrix>();
					Matrix matrix = new Matrix();
					int columnIndex = -1;

					String id = c.getString(++columnIndex);
					// Skips draft_id and photo_no, so the next reads are scale_x, scale_y, trans_x
					// and trans_y.
					columnIndex += 2;

					// Scale is applied, then translation, so a point (x, y) maps to (sx*x + tx,
					// sy*y + ty). For example, scale 2 and translation (10, 20) send (1, 1) to
					// (12, 22). Skew and perspective columns are not read.
					matrix.postScale(c.getFloat(++columnIndex), c.getFloat(++columnIndex));
					matrix.postTranslate(c.getFloat(++columnIndex), c.getFloat(++columnIndex));
					matrixMap.put(id, matrix);
					matrixList.add(matrixMap);
					c.moveToNext();
				}
			} finally {
				c.close();
			}
			return matrixList;
		} finally {

		}
	}

	/**
	 * Matrix情報を一括削除
	 */
	public synchronized void deletePhotoMatrix(long draftId) {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Removes every photo's matrix for this draft in one statement.
			String sql = "delete from t_photo_matrix"  
					+ " where draft_id = " + draftId;

			db.execSQL(sql);
		} finally {

		}
	}

	public synchronized void mDeleteAll() {

		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			// Empties t_photo_matrix only; draft rows are cleared by deleteAll.
			db.execSQL("delete from t_photo_matrix");
		}
		finally {

		}
	}
}
