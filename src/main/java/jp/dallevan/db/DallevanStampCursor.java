/*
 * Turns rows from either the t_stamp table or the history table into StampManager.Stamp objects
 * through one interface. Each factory picks the subclass whose column names match the source. The
 * base constructor resolves the three column indexes once, and getStamp reads them for the current
 * row.
 */
package jp.dallevan.db;

import android.database.Cursor;
import android.database.CursorWrapper;

abstract public class DallevanStampCursor extends CursorWrapper {

    private final int packageIdColumnIndex;
    private final int stampIdColumnIndex;
    private final int stampExtensionColumnIndex;

    public static DallevanStampCursor newStampCursor(Cursor c) {
        return new StampCursor(c);
    }

    public static DallevanStampCursor newStampHistoryCursor(Cursor c) {
        return new StampHistoryCursor(c);
    }

    /**
     * The abstract name getters run inside this super constructor, before any subclass field is
     * set, so overrides must return only constants. A cursor lacking any of the three columns
     * throws IllegalArgumentException here, not later.
     */
    protected DallevanStampCursor(Cursor cursor) {
        super(cursor);
        packageIdColumnIndex = getColumnIndexOrThrow(getPackageIdColumnName());
        stampIdColumnIndex = getColumnIndexOrThrow(getStampIdColumnName());
        stampExtensionColumnIndex = getColumnIndexOrThrow(getStampExtensionColumnName());
    }

    /**
     * The cursor must already be on a row; reading uses the indexes cached at construction, so
     * there is no lookup per call.
     */
    public final StampManager.Stamp getStamp() {
        final long packageId = getLong(packageIdColumnIndex);
        final long stampId = getLong(stampIdColumnIndex);
        final String stampExtension = getString(stampExtensionColumnIndex);
        return new StampManager.Stamp(packageId, stampId, stampExtension);
    }

    abstract protected String getPackageIdColumnName();
    abstract protected String getStampIdColumnName();
    abstract protected String getStampExtensionColumnName();

    /**
     * Maps the unprefixed t_stamp column names.
     */
    private static class StampCursor extends DallevanStampCursor {

        private StampCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        protected String getPackageIdColumnName() {
            return DallevanStamp.Stamp.COLUMN_NAME_PACKAGE_ID;
        }

        @Override
        protected String getStampIdColumnName() {
            return DallevanStamp.Stamp.COLUMN_NAME_STAMP_ID;
        }

        @Override
        protected String getStampExtensionColumnName() {
            return DallevanStamp.Stamp.COLUMN_NAME_STAMP_EXTENSION;
        }
    }

    /**
     * Maps the "stamp_"-prefixed history column names, so the same getStamp works on history rows.
     */
    private static class StampHistoryCursor extends DallevanStampCursor {

        public StampHistoryCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        protected String getPackageIdColumnName() {
            return DallevanStamp.StampHistory.COLUMN_NAME_PACKAGE_ID;
        }

        @Override
        protected String getStampIdColumnName() {
            return DallevanStamp.StampHistory.COLUMN_NAME_STAMP_ID;
        }

        @Override
        protected String getStampExtensionColumnName() {
            return DallevanStamp.StampHistory.COLUMN_NAME_STAMP_EXTENSION;
        }
    }
}
