/*
 * Describes one locally stored image in a gallery listing: its id, content Uri, bucket name, id
 * and directory, and flags for checked, scan-item and camera-item entries. The Uri field is
 * transient and travels through Java serialization as its string form via writeObject and
 * readObject. Equality and hashing look only at mId, so two instances with the same id but
 * different Uri, bucket or flags compare equal, and hash-based collections keep just one of them.
 */
package jp.dallevan.db.dto;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;

/**
 * ローカルに保存された画像のデータを扱うためのDto<br>
 * Asset, ExternalStrage の画像一覧を取得する際に使用.
 *
 */
public class LocalGalleryDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ID
     *
     */
    private long mId;

    /**
     * ImageのUri
     *
     */
    private transient Uri mUri = null;

    /**
     * 画像の所属するBucket
     *
     */
    private String mBucketName = null;

    /**
     * 画像の属しているBucket ID
     *
     */
    private long mBucketId;

    /**
     * バケットのディレクトリ
     *
     */
    private String mBucketDirectory;

    /**
     * チェックの有無
     *
     */
    private boolean mIsCheck = false;

    /**
     * Scan のためのアイテムか否か
     *
     */
    private boolean mIsScanItem = false;

    /**
     * 端末のカメラで取得するアイコン
     *
     */
    private boolean mIsCameraItem = false;

    public LocalGalleryDto() {
        super();
    }

    /**
     * Only the id is set; the Uri and bucket name stay null and all three flags stay false.
     */
    public LocalGalleryDto(final long id) {
        super();
        this.mId = id;
    }


    /**
     * Id取得
     *
     */
    public long getId() {
        return mId;
    }

    /**
     * Id Set
     *
     * @param id
     */
    public void setId(final long id) {
        this.mId = id;
    }

    /**
     * Uri 取得
     *
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * Uri Set
     *
     * @param uri
     */
    public void setUri(final Uri uri) {
        this.mUri = uri;
    }

    /**
     * defaultWriteObject writes the non-transient fields first, then one extra object follows: the
     * Uri string, or null; readObject must read them in this same order.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mUri == null ? null : mUri.toString());
    }

    /**
     * If the stream holds no trailing object after the default fields, reading it throws
     * OptionalDataException and mUri is left null instead of failing the whole read.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            final String uri = (String) in.readObject();
            // A null string restores a null Uri rather than calling Uri.parse.
            mUri = uri == null ? null : Uri.parse(uri);
        } catch (final OptionalDataException e) {
            mUri = null;
        }
    }

    /**
     * Bucket Name 取得
     *
     */
    public String getBucketName() {
        return mBucketName;
    }

    /**
     * Bucket Name Set
     *
     * @param bucketName
     */
    public void setBucketName(final String bucketName) {
        this.mBucketName = bucketName;
    }

    /**
     * Bucketid 取得
     *
     */
    public long getBucketId() {
        return mBucketId;
    }

    /**
     * BucketId Set
     *
     * @param mBucketId
     */
    public void setBucketId(final long mBucketId) {
        this.mBucketId = mBucketId;
    }

    /**
     * Bucket Directory 取得
     *
     */
    public String getBucketDirectory() {
        return mBucketDirectory;
    }

    /**
     * Bucket Directory Set
     *
     * @param bucketDirectory
     */
    public void setBucketDirectory(final String bucketDirectory) {
        this.mBucketDirectory = bucketDirectory;
    }

    /**
     * チェックフラグ取得
     *
     */
    public boolean getChecked() {
        // Defaults to false, so a new entry starts unchecked.
        return mIsCheck;
    }

    /**
     * チェックフラグ Set
     *
     * @param isCheck
     */
    public void setChecked(final boolean isCheck) {
        this.mIsCheck = isCheck;
    }

    /**
     * ScanItem か否かの取得
     *
     */
    public boolean isScanItem() {
        return mIsScanItem;
    }

    /**
     * ScanItem か否かの設定
     *
     * @param isScan
     */
    public void setScanItem(final boolean isScan) {
        this.mIsScanItem = isScan;
    }

    /**
     * Camera アイコンか否かの取得
     *
     */
    public boolean isCameraItem() {
        return mIsCameraItem;
    }

    /**
     * Camera アイコンか否かの設定
     *
     * @param isCameraItem
     */
    public void setCameraItem(final boolean isCameraItem) {
        this.mIsCameraItem = isCameraItem;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of mId into an int and adds 31; for id 5 this gives 31 +
        // 5 = 36, and for ids 0 and 1 it gives 31 and 32.
        return 31 + (int) (mId ^ (mId >>> 32));
    }

    @Override
    public boolean equals(final Object obj) {
    	// Starts true so that comparing an object with itself returns true without further checks.
    	boolean isEqual = true;
        if (this != obj) {
            if (obj == null) {
            	isEqual = false;
            } else if (getClass() != obj.getClass()) {
            	isEqual = false;
            } else {
                final LocalGalleryDto other = (LocalGalleryDto) obj;
                // Only mId decides equality, which keeps equals consistent with hashCode.
                if (mId != other.mId) {
                	isEqual = false;
                }
            }
        }
        return isEqual;
    }

}
