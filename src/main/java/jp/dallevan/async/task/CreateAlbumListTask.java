/*
 * Builds the album list for a picker from an image cursor on a background thread and hands it to a
 * callback on the UI thread. doInBackground walks the rows once, keeps the first row seen for each
 * bucket id as that album's entry, closes the cursor, then inserts a camera entry at the front.
 * The callback receives the list in onPostExecute.
 */
package jp.dallevan.async.task;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import jp.dallevan.async.thread.callback.CreateListCallback;
import jp.dallevan.db.dto.LocalGalleryDto;

public class CreateAlbumListTask extends AsyncTask<Cursor, Integer, ArrayList<LocalGalleryDto>> {

    CreateListCallback<LocalGalleryDto> mCallback;

    public CreateAlbumListTask(CreateListCallback<LocalGalleryDto> callback) {
        mCallback = callback;
    }

    @Override
    protected ArrayList<LocalGalleryDto> doInBackground(Cursor... params) {

        // Only the first cursor passed to execute is read, so at least one must be given or this
        // throws.
        Cursor cursor = params[0];
        ArrayList<LocalGalleryDto> result = new ArrayList<LocalGalleryDto>();

        // An already closed cursor yields an empty list with no camera entry, and the callback
        // still receives it.
        if (cursor.isClosed() == false) {
            boolean hasRow = cursor.moveToFirst();
            // Bucket ids seen so far; for rows in buckets 5, 5 and 7 this makes two entries, taken
            // from the first row of 5 and the row of 7.
            Set<Long> bucketIds = new HashSet<Long>();

            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            while (hasRow) {   // not EOF
                // On cancel or an outside close, the partial list returns early, without the
                // camera entry, and the cursor is closed.
                if (CreateAlbumListTask.this.isCancelled() || cursor.isClosed()) {
                    cursor.close();
                    return result;
                }
                long bucketId = cursor.getLong(bucketIdIndex);
                if (!bucketIds.contains(bucketId)) {
                    bucketIds.add(bucketId);
                    LocalGalleryDto dto = new LocalGalleryDto();
                    dto.setId(cursor.getLong(idIndex));
                    // The URI is built from the row id, so it points at the representative image,
                    // not at the bucket.
                    dto.setUri(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, dto.getId()));
                    String imagePath = cursor.getString(dataIndex);
                    // The album directory is the parent folder of the image path.
                    dto.setBucketDirectory(new File(imagePath).getParent());
                    // Reads the bucket id column again instead of reusing bucketId; both hold the
                    // same value.
                    dto.setBucketId(cursor.getLong(bucketIdIndex));
                    dto.setBucketName(cursor.getString(nameIndex));
                    result.add(dto);
                }
                hasRow = cursor.moveToNext();
            }
            cursor.close();

            LocalGalleryDto cameraItemDto = new LocalGalleryDto();
            cameraItemDto.setCameraItem(true);
            cameraItemDto.setChecked(false);
            // The camera entry goes to index 0 only after a full pass, so real albums start at
            // index 1.
            result.add(0, cameraItemDto);
        }
        return result;

    }

    @Override
    protected void onPostExecute(ArrayList<LocalGalleryDto> result) {
        // Runs on the UI thread; a cancelled AsyncTask calls onCancelled instead, so the callback
        // is not called then.
        mCallback.onListCreated(result);
    }
}
