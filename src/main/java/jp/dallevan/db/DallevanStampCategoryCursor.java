/*
 * Wraps a cursor over stamp categories and reads the current row's category_id as an int.
 * getColumnIndexOrThrow throws IllegalArgumentException when that column is missing.
 */
package jp.dallevan.db;

import android.database.Cursor;
import android.database.CursorWrapper;

public class DallevanStampCategoryCursor extends CursorWrapper {

    public static DallevanStampCategoryCursor newCategoryCursor(Cursor c) {
        return new DallevanStampCategoryCursor(c);
    }

    private DallevanStampCategoryCursor(Cursor cursor) {
        super(cursor);
    }

    public int getValidCategoryId() {
        return getInt(getColumnIndexOrThrow(DallevanStamp.StampCategory.COLUMN_NAME_CATEGORY_ID));
    }

}
