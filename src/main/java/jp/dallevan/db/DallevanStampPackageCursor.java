/*
 * Wraps a cursor over stamp packages and exposes typed getters for the current row. Each getter
 * looks up its column index on every call and throws IllegalArgumentException if the column is
 * missing.
 */
package jp.dallevan.db;

import android.database.Cursor;
import android.database.CursorWrapper;

public class DallevanStampPackageCursor extends CursorWrapper {

    public static DallevanStampPackageCursor newCategoryCursor(Cursor c) {
        return new DallevanStampPackageCursor(c);
    }

    private DallevanStampPackageCursor(Cursor cursor) {
        super(cursor);
    }

    public int getPackageId() {
        return getInt(getColumnIndexOrThrow(DallevanStamp.StampPackage.COLUMN_NAME_PACKAGE_ID));
    }

    /**
     * This is true only when the stored value equals VALID's 1; a value of 0 or any other number
     * yields false.
     */
    public boolean isValid() {
        final int validInt = getValidity();
        return (validInt == DallevanStamp.StampPackage.PackageValidity.VALID.getValue());
    }

    private int getValidity() {
        return getInt(getColumnIndexOrThrow(DallevanStamp.StampPackage.COLUMN_NAME_VALIDITY));
    }

    /**
     * The stored times are read with getInt, so they come back as int values.
     */
    public int getRegistTime() {
        return getInt(getColumnIndexOrThrow(DallevanStamp.StampPackage.COLUMN_NAME_REGIST_TIME));
    }

    public int getUpdateTime() {
        return getInt(getColumnIndexOrThrow(DallevanStamp.StampPackage.COLUMN_NAME_UPDATE_TIME));
    }
}
