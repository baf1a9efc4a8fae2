/*
 * Wraps a query cursor over saved drafts and adds one getter per column, each reading the current
 * row by column name. Callers must move the cursor to a row first; each getter looks up its column
 * index, so a name absent from the query's projection throws IllegalArgumentException.
 */
package jp.dallevan.db;

import android.database.Cursor;
import android.database.CursorWrapper;

public class DallevanDraftCursor extends CursorWrapper {

    /**
     * Package-private, so only classes in jp.dallevan.db can wrap a cursor.
     */
    DallevanDraftCursor(Cursor c) {
        super(c);
    }

    public long getLocalDraftId() {
        return getLong(getColumnIndexOrThrow("_id"));
    }

    public String getLocalDraftSaveDate() {
        // The name must match the table's column exactly as spelled, "loocal_draft_save_date";
        // changing it here needs the same change in the table.
        return getString(getColumnIndexOrThrow("loocal_draft_save_date"));
    }

    public String getLocalLocationName() {
        return getString(getColumnIndexOrThrow("local_location_name"));
    }

    public String getLocalPhotoIds() {
        return getString(getColumnIndexOrThrow("local_photo_ids"));
    }

    public String getLocalThumbnailPhotoIds() {
        return getString(getColumnIndexOrThrow("local_thumbnail_photo_id"));
    }

    public String getLocalPhotoLayout() {
        return getString(getColumnIndexOrThrow("local_photo_layout"));
    }

    /**
     * Returns the stored value as text, not a boolean; reading it as a flag is left to the caller.
     */
    public String getLongHieghtPhotot() {
        return getString(getColumnIndexOrThrow("local_photo_is_height_long"));
    }

    public String getDateTag() {
        return getString(getColumnIndexOrThrow("date_tag"));
    }

    public String getEntryText() {
        return getString(getColumnIndexOrThrow("entry_text"));
    }

    public String getPhotoIds() {
        return getString(getColumnIndexOrThrow("photo_ids"));
    }

    public String getThumbnailPhotoId() {
        return getString(getColumnIndexOrThrow("thumbnail_photo_id"));
    }

    public String getLatLong() {
        return getString(getColumnIndexOrThrow("lat_long"));
    }

    public String getLocationId() {
        return getString(getColumnIndexOrThrow("location_id"));
    }

    /**
     * The four SNS post flags are likewise read as text.
     */
    public String getFacebookPostFlag() {
        return getString(getColumnIndexOrThrow("facebook_post_flag"));
    }

    public String getTwitterPostFlag() {
        return getString(getColumnIndexOrThrow("twitter_post_flag"));
    }

    public String getMixiPostFlag() {
        return getString(getColumnIndexOrThrow("mixi_post_flag"));
    }

    public String getAmebaPostFlag() {
        return getString(getColumnIndexOrThrow("ameba_post_flag"));
    }

    public String getEntryTitle() {
        return getString(getColumnIndexOrThrow("entry_title"));
    }

    /**
     * Only this getter and getAmebaPostPhotoType read ints; how a NULL cell reads is left to the
     * wrapped cursor.
     */
    public int getPrivacyType() {
        return getInt(getColumnIndexOrThrow("privacy_type"));
    }

    public int getAmebaPostPhotoType() {
        return getInt(getColumnIndexOrThrow("ameba_post_photo_type"));
    }

}
