/*
 * Downloads one image over HTTP and shows it in an ImageView, with a ProgressBar standing in while
 * it loads. onPreExecute hides the image and shows the progress bar, doInBackground fetches and
 * decodes the bitmap, and onPostExecute shows it, a not-found placeholder, or an error message. A
 * StatusHolder carries the bitmap, and for non-200 responses the HTTP status, back to the UI
 * thread.
 */
package jp.dallevan.async.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import jp.dallevan.R;
import jp.dallevan.utils.FileIOUtil;
import jp.dallevan.utils.MessageUtil;
import jp.dallevan.utils.StatusHolder;

public class ImageDownloadTask extends AsyncTask<String, Void, StatusHolder<Bitmap>> {

	private final ImageView imageView;
	private final ProgressBar progressBar;
	private final Context context;
	/**
	 * Resource for a 404 placeholder, boxed from the int the constructor takes.
	 */
	private final Integer notfoundResId;
    /**
     * Number of photos in the post; only the value 1 changes the scale type.
     */
    private final int photoCount;
	
	public ImageDownloadTask(
			Context context, ImageView imageView,
			ProgressBar progressBar, int notfoundResId, int photoCount) {
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.context = context;
		this.notfoundResId = notfoundResId;
        this.photoCount = photoCount;
	}
	
	@Override
	protected StatusHolder<Bitmap> doInBackground(String... params) {
		  HttpURLConnection urlConnection = null;
		  InputStream in = null;
		  BufferedInputStream bin = null;
		  Bitmap bm = null;
		  // Stays -1 when the connection fails before a response code is read.
		  int statusCode = -1;
		  
		  try {
		    URL url = new URL(params[0]);
		    urlConnection = (HttpURLConnection) url.openConnection();
		    statusCode = urlConnection.getResponseCode();
		    if ( statusCode != HttpURLConnection.HTTP_OK ) {
		    	// Non-200 responses return early with the status and no bitmap; the finally block
		    	// still disconnects.
		    	return new StatusHolder<Bitmap>(null, statusCode);
		    }
		    in = urlConnection.getInputStream();
		    bin = new BufferedInputStream(in);
		    
		    // decodeStream returns null for data it cannot decode, which onPostExecute treats as a
		    // failed download.
		    bm = BitmapFactory.decodeStream(bin);
		    
		  } catch (MalformedURLException e) {
		    // Network and URL errors are only printed; bm stays null so the UI shows the error
		    // message.
		    e.printStackTrace();
		  } catch (IOException e) {
		    e.printStackTrace();
		  } finally {
		    if ( urlConnection != null ) 	urlConnection.disconnect();
		    // The buffered stream is closed before the raw stream it wraps.
		    FileIOUtil.closeQuietly(bin);
		    FileIOUtil.closeQuietly(in);
		  }
		  return new StatusHolder<Bitmap>(bm);
	}
	
	@Override
	protected void onPreExecute() {
		// Clearing the old bitmap keeps a recycled ImageView from showing a stale image while
		// loading.
		imageView.setImageBitmap(null);
		imageView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPostExecute (StatusHolder<Bitmap> holder) {
		Bitmap bitmap = holder.get();
		int httpStatus = holder.getStatus();
	    if ( bitmap == null ) {
	    	// A 404 shows the placeholder; any other failure, including a 404 without a
	    	// placeholder, notifies the user instead.
	    	if ( httpStatus == HttpURLConnection.HTTP_NOT_FOUND && notfoundResId != null ) {
	    		bitmap = BitmapFactory.decodeResource(context.getResources(), notfoundResId);
	    		imageView.setImageBitmap(bitmap);
	    	} else {
	    		MessageUtil.notifyMessage(context, R.string.msg_err_get_image);
	    	}
	    } else {
            // A single portrait photo is fitted inside the view
            if( photoCount == 1 && bitmap.getWidth() < bitmap.getHeight() ) {
                imageView.setScaleType(ScaleType.FIT_CENTER);
            }
	    	imageView.setImageBitmap(bitmap);
	    }
	    // Reached on every path, so the progress bar is always hidden once the task completes.
	    imageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}
}
