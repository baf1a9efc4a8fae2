/*
 * Holds a locally saved draft of an entry post so it can be serialized and restored later. It
 * stores a draft id and save date, the API post and update form DTOs it wraps, a location name,
 * the local id of the chosen thumbnail, a string of photo ids and a long-height flag. Every member
 * is a plain getter or setter with no checks or side effects.
 */
package jp.dallevan.db.dto;

import java.io.Serializable;

import jp.dallevan.api.response.EntryPostFormDto;
import jp.dallevan.api.response.EntryUpdateFormDto;

/**
 * entry投稿をTempとして保存するためのDTO
 *
 */
public class LocalEntryPostFormDto implements Serializable {
    /**
     * Streams written with this UID read back only while the value stays 1L; changing it makes
     * previously serialized drafts fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID
     *
     */
    private long draftId;

    /**
     * 保存日付
     *
     */
    private String draftSaveDate = "";

    /**
     * ApiDto
     *
     */
    private EntryPostFormDto entryPostFormDto;

    /**
     * 投稿時の位置情報
     */
    private String locationName = "";

    /**
     * 一時保存時に選択されたサムネイルのID
     */
    private String thumbnailPhotoLocalId = "";

    /**
     *  photoリストをデータベースに保存するためのString
     */
    private String photoLocalIds = "";

    /**
     *  long height photoかどうか のフラグ
     */
    private boolean isLongHieghtPhoto = false;

    /**
     * entryの変更にて使用するDTO
     */
    private EntryUpdateFormDto entryUpdateFormDto;

    /**
     * draftIDを取得します。
     */
    public long getDraftId() {
        // Zero until setDraftId is called, since the field is a primitive long with no
        // initializer.
        return draftId;
    }

    /**
     * draftIDを設定します。
     */
    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    /**
     * draftSaveDateを取得します。
     */
    public String getDraftSaveDate() {
        return draftSaveDate;
    }

    /**
     * draftSaveDateを設定します。
     */
    public void setDraftSaveDate(String draftSaveDate) {
        this.draftSaveDate = draftSaveDate;
    }

    /**
     * entryPostFormDtoを取得します。
     */
    public EntryPostFormDto getEntryPostFormDto() {
        // Null until set; unlike the String fields, the DTO references have no default.
        return entryPostFormDto;
    }

    /**
     * entryPostFormDtoを設定します。
     */
    public void setEntryPostFormDto(EntryPostFormDto entryPostFormDto) {
        this.entryPostFormDto = entryPostFormDto;
    }

    /**
     * 投稿時の位置情報を取得します。
     */
    public String getLocationName() {
        return locationName;
    }

    /**
     * 投稿時の位置情報を設定します。
     */
    public void setLocationName(String locationName) {
    	// Passing null here replaces the "" default, so callers reading it back must handle null
    	// themselves.
    	this.locationName = locationName;
    }

    /**
     * サムネイル画像のIDを取得します。
     */
    public String getThumbnailPhotoLocalId() {
        return thumbnailPhotoLocalId;
    }

    /**
     * サムネイル画像のIDを設定します。
     */
    public void setThumbnailPhotoLocalId(String thumbnailPhotoLocalId) {
        this.thumbnailPhotoLocalId = thumbnailPhotoLocalId;
    }

    /**
     * preview画像のID（カンマ区切りの一時保存用ID）を取得します。
     */
    public String getPhotoLocalIds() {
        // Returned exactly as stored; nothing in this class splits the comma-separated ids or
        // checks their format.
        return photoLocalIds;
    }

    /**
     * preview画像のID（カンマ区切りの一時保存用ID）を設定します。
     */
    public void setPhotoLocalIds(String photoLocalIds) {
        this.photoLocalIds = photoLocalIds;
    }

    /**
     * long height photoかどうかのフラグを取得します。
     */
    public boolean isLongHieghtPhoto() {
		// Defaults to false when a draft never sets it.
		return isLongHieghtPhoto;
	}

    /**
     * long height photoかどうかのフラグを変更します。
     */
	public void setLongHieghtPhoto(boolean isLongHieghtPhoto) {
		this.isLongHieghtPhoto = isLongHieghtPhoto;
	}

    /**
     * entryの更新にて使用するDTOを取得する
     */
	public EntryUpdateFormDto getEntryUpdateFormDto() {
		// Null until set, independently of entryPostFormDto; a draft may hold either, both or
		// neither.
		return entryUpdateFormDto;
	}

    /**
     * entryの変更にて使用するDTOを設定する
     */
	public void setEntryUpdateFormDto(EntryUpdateFormDto entryUpdateFormDto) {
		this.entryUpdateFormDto = entryUpdateFormDto;
	}
}
