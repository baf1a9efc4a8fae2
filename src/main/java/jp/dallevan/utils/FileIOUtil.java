/*
 * Moves bitmaps and files between memory and storage: PNG files in the app's private file area,
 * JPEG files in a draft directory on external storage, folder listings filtered by MIME type, and
 * channel copies. The bitmap methods catch I/O errors and report failure as null, or as no result
 * at all. copyTransfer instead throws IOException. The closeQuietly overloads close the streams in
 * the finally blocks of the stream-based methods.
 */
package jp.dallevan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import jp.dallevan.constant.DallevanResourceConstant;

/**
 * 主に画像をファイルに出力したり、ファイルから画像へ取り込んだりするユーティリティー
 *
 */
public class FileIOUtil {

	public static void setBitmapByFileNameForUserImage(
			final Context context,
			final Bitmap bitmap,
			final String fileName) {
		FileOutputStream fos = null;
		ByteArrayOutputStream stream = null;
		try {
			stream = new ByteArrayOutputStream();
			// The PNG is encoded fully in memory before the file is opened; PNG is lossless, so
			// the 100 has no effect. MODE_PRIVATE replaces any existing file of that name, and I/O
			// failures end the method without any signal.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(byteArray);
		} catch (FileNotFoundException err) {
		} catch (IOException err) {
		} finally {
			
			closeQuietly(stream);
			closeQuietly(fos);
		}
	}
	/**
	 * Bitmapを指定したファイル名のjpeg形式で外部ストレージに保存する
	 *
	 * @param bitmap
	 * @param fileName
	 * @param quality
	 * @return
	 */
	public static File setBitmapByFileName(
			final Bitmap bitmap,
			final String fileName,
			final int quality) {
		// A null bitmap returns null before any directory is created.
		if (bitmap == null) return null;
		OutputStream output = null;
		
		// 外部ストレージのパスを取得する
		final String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH;
		final File file_dir = new File(dirPath);
		// ディレクトリ作成
		if (!file_dir.exists()) {
			file_dir.mkdirs();
		}
		
		// ファイルオブジェクトの初期化
		final File file = new File(dirPath, fileName);
		
		try {
			// createNewFile returns false when the file already exists; the existing file is then
			// left as it was and still returned. quality goes to the JPEG encoder on a 0–100
			// scale.
			if (file.createNewFile()) {
				output = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
			}
		} catch (FileNotFoundException err) {
			return null;
		} catch (IOException err) {
			return null;
		} finally {
			if (output != null) {
				closeQuietly(output);
			}
		}
		return file;
	}
	
	/**
	 * キャッシュしたファイルを指定したファイル名より取得する
	 * 
	 * @param mCtx
	 * @param fileName
	 * @return
	 */
	public static Bitmap getBitmapByFileName(final Context mCtx,
			final String fileName) {
		Bitmap bitmap = null;
		FileInputStream fis2 = null;
		FileChannel fileChannel = null;
		ByteBuffer buf = null;
		byte[] byteArray = null;
		try {
			// Reads from the app's private file area, where setBitmapByFileNameForUserImage
			// writes, not from the external draft directory. The buffer is sized from the channel,
			// so the file size must fit in an int.
			fis2 = mCtx.openFileInput(fileName);
			fileChannel = fis2.getChannel();
			buf = ByteBuffer.allocate((int) fileChannel.size());
			fileChannel.read(buf);
			// clear resets the position to 0 and the limit to the capacity, so get copies the
			// buffer from its start.
			buf.clear();
			byteArray = new byte[buf.capacity()];
			buf.get(byteArray);
			fileChannel.close();
			// A missing file or bytes that do not decode to an image leave the result null.
			bitmap = BitmapFactory
					.decodeByteArray(byteArray, 0, byteArray.length);
		} catch (FileNotFoundException err) {
		} catch (IOException err) {
		} finally {			
			closeQuietly(fis2);
		}
		return bitmap;
	}
	
	/***
	 * キャッシュファイルの削除
	 * @param fileName 削除するファイル名
	 */
	public static boolean deleteBitmapByFileName(String fileName) {
		// 外部ストレージのパスを取得
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + DallevanResourceConstant.DRAFT_IMAGE_OUTPUT_DIR_PATH;
		
		File file = new File(dirPath, fileName);
		// Looks in the external draft directory, where setBitmapByFileName writes; a missing file
		// returns false.
		if (!file.exists()) {
			return false;
		}
		return file.delete();
		
	}
	
	/**
	 * 画像切り抜き時にフォルダー内のファイルをすべて取得する
	 * @param dir
	 * @return
	 */
	public static List<String> getFilesOfDir(final String dir, final List<String> imageTypes) {
		final List<String> getFilePath = new ArrayList<String>();

		final File dirObj = new File(dir);
		final File[] arrFlie = dirObj.listFiles();
		if (arrFlie != null) {
			for (int i = 0; i < arrFlie.length; i++) {
				if(arrFlie[i].isFile()){
					final String name = arrFlie[i].getName();
					// ファイルの拡張子取得
					final int ch = name.lastIndexOf('.');
					String extension = null;
					if (ch >= 0) {
						extension = name.substring(ch+1);
					}
					// 画像ファイル以外は除外
					final MimeTypeMap mime = MimeTypeMap.getSingleton();
					// A file is kept only when the MIME type for its extension is listed in
					// imageTypes, such as "image/png". Subfolders are skipped, and a missing
					// folder gives an empty list because listFiles returns null.
					if (imageTypes.contains(mime.getMimeTypeFromExtension(extension))) {
						getFilePath.add(dirObj.getPath() + "/" + name);
					}
				}
			}
		}
		return getFilePath;
	}
	
	
	/**
	 * ファイルをディレクトリとファイル名を指定してコピーする
	 * 
	 * @param srcDir
	 * @param destDir
	 * @param srcFileName
	 * @param destFileName
	 * @throws IOException
	 */
	public static void copyTransfer( String srcDir, String destDir, String srcFileName, String destFileName) throws IOException{
		// Joins the folder and file name with "/" and hands the path to the three-argument
		// overload.
		String srcPath = srcDir +"/"+ srcFileName;
		copyTransfer(destDir, destFileName, srcPath);
	}
	/**
	 * ファイルをパスから指定ディレクトリへコピーする
	 * 
	 * @param destDir
	 * @param destFileName
	 * @param srcPath
	 * @throws IOException
	 */
	public static void copyTransfer(final String destDir,
			final String destFileName, final String srcPath) throws IOException {
		final File dstDirObj = new File(destDir);
		// 保存先ディレクトリが無い場合は作り作る
		if (!dstDirObj.exists()) {
			dstDirObj.mkdirs();
		}
		
		// If the source is missing, FileNotFoundException propagates before any output is opened.
		final FileInputStream fis = new FileInputStream(srcPath);
		final FileChannel inputChannel = fis.getChannel();
		final FileOutputStream fos;
		try {
			fos = new FileOutputStream(destDir + "/"
					+ destFileName);
		} catch (IOException err) {
			// The input is closed before the rethrow, so a failed open of the destination does not
			// leave the source open.
			closeQuietly(fis);
			throw err;
		}
		final FileChannel outputChannel = fos.getChannel();
		try {
			// Copies the whole source from position 0; FileOutputStream truncates, so the
			// destination's old content is replaced. Closing each channel also closes its stream.
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);
		} finally {
			inputChannel.close();
			outputChannel.close();
		}
	}
	
	/**
	 * directoryを作り、実行が成功したらtrueを、指定したpathにfileがすでに存在した場合も
	 * trueを戻す
	 * 
	 * @param path
	 * @return true
	 */
	public static boolean mkdir(final String path) {
		final File dirObj = new File(path);
		// Also returns true when the path already exists as a plain file, not only as a directory.
		if (!dirObj.exists()) {
			return dirObj.mkdirs();
		} else {
			return true;
		}
	}
	

    public static void closeQuietly(InputStream input) {
        closeQuietly((Closeable)input);
    }
    
    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable)output);
    }
    
    /**
     * Null is accepted and close errors are ignored, so this can run in finally blocks where a
     * stream may never have been opened.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
}
