/*
 * Lets the user edit nickname, bio, profile photo and cover photo, then submit them. After
 * activity creation it fetches the login user and fills the form. Tapping a photo starts an image
 * picker, and onActivityResult routes its result to a crop screen and then to setCroppedImage,
 * which shows the cropped bitmap and records its file path. Codes 101/102 mark the pick step and
 * 201/202 the crop step, for profile and cover; mFile carries the crop output file between
 * starting the crop and reading it. Submit sends the stored paths and a bio-changed flag to
 * UserLogic, refetches the user and closes the activity with RESULT_OK.
 */
package jp.dallevan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.dallevan.R;
import jp.dallevan.api.response.UserDetail;
import jp.dallevan.logic.ApiLogic;
import jp.dallevan.logic.LoginUserLogic;
import jp.dallevan.logic.TrackingLogic;
import jp.dallevan.logic.UserLogic;
import jp.dallevan.model.image.ImageLoader;
import jp.dallevan.utils.FileIOUtil;

public class SettingProfileFragment extends BaseFragment {

    /**
     * The crop output name becomes "output_profile_.jpg", so each new profile crop overwrites the
     * previous one.
     */
    private static final String PREFIX_OUTPUT_NAME_PROFILE = "output_profile_";
    /**
     * Pick request for the profile photo; its OK result starts the crop with 201.
     */
    private static final int REQUEST_CODE_GET_CONTENT_PROFILE = 101;
    private static final int REQUEST_CODE_CROP_IMAGE_PROFILE = 201;

    private static final String PREFIX_OUTPUT_NAME_COVER = "output_cover_";
    /**
     * Pick request for the cover photo; its OK result starts the crop with 202.
     */
    private static final int REQUEST_CODE_GET_CONTENT_COVER = 102;
    private static final int REQUEST_CODE_CROP_IMAGE_COVER = 202;

    /**
     * Bio as loaded from the server, kept so updateProfile can tell whether it was edited; stays
     * null until getUser succeeds.
     */
    private String mBioOriginText;

    @InjectView(R.id.input_name) EditText mInputName;
    @InjectView(R.id.input_bio) EditText mInputBio;
    @InjectView(R.id.image_user_photo) ImageView mUserPhoto;
    @InjectView(R.id.image_cover_photo) ImageView mCoverPhoto;

    /**
     * Both paths stay null until setCroppedImage reads a crop for that image, and are passed as
     * they are to the upload call.
     */
    private String mUserThumbnailFilePath;
    private String mCoverPhotoFilePath;
    /**
     * Pixel size read once in onCreate and used as the load size for both images in getUser's
     * callback.
     */
    private int mImageSize;

    /**
     * Output file of the crop in progress; set in openImageCropIntent and read back in
     * setCroppedImage.
     */
    private File mFile;
    private UserDetail mUser;

    public static SettingProfileFragment newInstance() {
        return new SettingProfileFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mImageSize = getResources().getDimensionPixelSize(R.dimen.setting_profile_photo_size);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_setting_profile, container, false);
        // Fills the @InjectView fields; they stay non-null until onDestroyView resets them.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fetch completes through a callback, which checks the views because they may already
        // be reset by then.
        getUser();
    }

    @Override
    public void onDestroyView() {
        // Nulls the view fields, so user data that arrives later is skipped instead of written
        // into dead views.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @OnClick(R.id.btn_submit)
    public void updateProfile() {

        final String bio = mInputBio.getText().toString();
        // Bioが変更されたかを判断
        final boolean isChangedBio = !bio.equals(mBioOriginText);

        // プロフィール更新とユーザー再取得
        UserLogic.getInstance().uploadPhotosAndUpdateUser("me", mInputName.getText().toString(), bio, isChangedBio, mUserThumbnailFilePath, mCoverPhotoFilePath, new ApiLogic.Callbacks.OnActionListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                finishAfterRefreshUser();
            }

            @Override
            public void onFailure(Exception error) {
                // プロフィールの更新に失敗したら何もしない
            }
        });
    }

    private void finishAfterRefreshUser() {
        // プロフィール更新後にユーザー情報を取得し直す
        LoginUserLogic.getInstance().getUser(true, new ApiLogic.Callbacks.OnGetUserListener() {
            @Override
            public void onSuccess(UserDetail user, boolean isCash) {
                finishAfterUpdate();
            }

            @Override
            public void onDataNotFound() {
                finishAfterUpdate();
            }

            @Override
            public void onFailure(Exception error) {
                finishAfterUpdate();
            }
        });
    }

    private void finishAfterUpdate() {
        // The callback can arrive after the fragment is detached or its activity is closing; then
        // nothing is shown or finished.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), R.string.message_profile_update_success, Toast.LENGTH_SHORT).show();
            // RESULT_OK lets the activity that opened this screen know the profile was updated.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @OnClick(R.id.image_user_photo)
    public void selectUserPhoto() {
        openImageSelectIntent(REQUEST_CODE_GET_CONTENT_PROFILE);
    }
    @OnClick(R.id.image_cover_photo)
    public void selectCoverPhoto() {
        openImageSelectIntent(REQUEST_CODE_GET_CONTENT_COVER);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick or crop, leaves all state
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Trace: tapping the profile photo starts the picker with 101, its OK result opens
                // the crop with 201, and the crop's OK result reaches setCroppedImage(201), which
                // updates mUserPhoto and mUserThumbnailFilePath.
                case REQUEST_CODE_GET_CONTENT_PROFILE:
                    openImageCropIntent(REQUEST_CODE_CROP_IMAGE_PROFILE, data);
                    break;
                case REQUEST_CODE_GET_CONTENT_COVER:
                    openImageCropIntent(REQUEST_CODE_CROP_IMAGE_COVER, data);
                    break;
                case REQUEST_CODE_CROP_IMAGE_PROFILE:
                case REQUEST_CODE_CROP_IMAGE_COVER:
                    // Both crop codes share one handler, which branches on requestCode.
                    setCroppedImage(requestCode);
                    break;
            }
        }
    }

    private void getUser() {
        LoginUserLogic.getInstance().getUser(true, new ApiLogic.Callbacks.OnGetUserListener() {
            @Override
            public void onSuccess(UserDetail user, boolean isCash) {
                mUser = user;

                // A null mInputName means onDestroyView already ran; the form is then left alone
                // and only mUser is kept.
                if (mInputName != null) {
                    // ユーザー情報を設定
                    mInputName.setText(user.getNickName());
                    // Stored before the field is filled, so updateProfile compares the edited text
                    // against the loaded value.
                    mBioOriginText = user.getBio();
                    mInputBio.setText(mBioOriginText);

                    ImageLoader.getInstance().load(
                            getActivity(),
                            user.getThumbnailPhotoUrl(),
                            mImageSize,
                            mUserPhoto,
                            R.drawable.ic_no_photo_user
                    );
                    ImageLoader.getInstance().load(
                            getActivity(),
                            user.getCoverPhotoUrl(),
                            mImageSize,
                            mCoverPhoto
                    );

                    // Closes any soft keyboard open on the name field's window once the form has
                    // been filled.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mInputName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onFailure(Exception error) {
                // ユーザー情報が取得できなかった時は何もしない
            }

            @Override
            public void onDataNotFound() {
                // ユーザー情報が取得できなかった時は何もしない
            }
        });
    }

    /**
     * Open Viewer to crop selected image (on KITKAT or later the image is copied and scanned first)
     */
    private void openImageCropIntent(final int requestCode, final Intent data) {
        // Below KitKat the picked URI goes straight to the crop. From KitKat on, the content is
        // first copied into a local file and scanned with MediaScannerConnection, and the crop
        // opens with the URI the scanner reports; if copying fails or the scan gives no URI, no
        // crop screen opens.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) openImageCropIntent(requestCode, data.getData());
        else {
            File tmpFile = loadSAFImage(data.getData());
            if(tmpFile != null){
                MediaScannerConnection.scanFile(
                        getActivity(),
                        new String[]{tmpFile.getPath()},
                        new String[]{"image/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(final String path, final Uri uri) {
                                if (uri != null) {
                                    openImageCropIntent(requestCode, uri);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Open Viewer to crop image of the given uri
     */
    private void openImageCropIntent(int requestCode, Uri uri) {
        // プロフィール画像は640x640、カバー画像は980x888で切り抜く
        int width;
        int height;
        // Profile crops are 640x640; any other code gives 980x888. The aspect extras get the same
        // numbers, so the cover frame keeps a 980:888 ratio.
        if (requestCode == REQUEST_CODE_CROP_IMAGE_PROFILE) {
            width = 640;
            height = 640;
        } else {
            width = 980;
            height = 888;
        }

        // mFile must be set before startActivityForResult, because setCroppedImage reads the crop
        // output from it.
        if (requestCode == REQUEST_CODE_CROP_IMAGE_PROFILE) {
            mFile = new File(getActivity().getExternalFilesDir(null), PREFIX_OUTPUT_NAME_PROFILE + ".jpg");
        } else {
            mFile = new File(getActivity().getExternalFilesDir(null), PREFIX_OUTPUT_NAME_COVER + ".jpg");
        }
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setData(uri);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("scale", true);
        // The crop screen writes its JPEG to mFile, and the result intent is not read for image
        // data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.name());

        startActivityForResult(intent, requestCode);
    }

    /**
     * Open Viewer to select image
     */
    private void openImageSelectIntent(final int requestCode) {
        final Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // conditional 'addCategory'
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) intent.addCategory(Intent.CATEGORY_DEFAULT);
        else intent.addCategory(Intent.CATEGORY_OPENABLE);

        startActivityForResult(intent, requestCode);
    }

    /**
     * Load external image for KITKAT or later
     */
    private File loadSAFImage(Uri uri) {
        // Every call writes to this same cache file, so it holds only the latest picked image.
        final File tmp = new File(getActivity().getExternalFilesDir(null), "dallevan_setting_image_cache");

        InputStream is = null;
        OutputStream os = null;
        try {
            is = getActivity().getContentResolver().openInputStream(uri);
            os = new FileOutputStream(tmp);

            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            final byte[] buffer = new byte[4096];
            int n;
            while (-1 != (n = is.read(buffer))) {
                os.write(buffer, 0, n);
            }

        } catch (IOException e) {
            // Any IOException, including a URI that cannot be opened, returns null, which
            // openImageCropIntent treats as no image.
            return null;
        } finally {
            // Both streams are closed on every path, including after the early return.
            FileIOUtil.closeQuietly(is);
            FileIOUtil.closeQuietly(os);
        }
        return tmp;
    }

    private void setCroppedImage(final int requestCode) {
        // mFile is null when this instance did not start the crop, for example after the fragment
        // was recreated; the path is rebuilt from the request code with the same names used when
        // starting the crop.
        if (mFile == null) {
            mFile = new File(getActivity().getExternalFilesDir(null), (requestCode == REQUEST_CODE_CROP_IMAGE_PROFILE ? PREFIX_OUTPUT_NAME_PROFILE : PREFIX_OUTPUT_NAME_COVER) + ".jpg");
        }
        InputStream is = null;
        try {
            is = new FileInputStream(mFile);
            final Bitmap bitmap = BitmapFactory.decodeStream(is);

            // The path is recorded together with the preview, so submit uploads the image that is
            // shown.
            if (requestCode == REQUEST_CODE_CROP_IMAGE_PROFILE) {
                mUserThumbnailFilePath = mFile.getPath();
                mUserPhoto.setImageBitmap(bitmap);
            } else {
                mCoverPhotoFilePath = mFile.getPath();
                mCoverPhoto.setImageBitmap(bitmap);
            }

        } catch (FileNotFoundException e) {
            // do nothing.
        } finally {
            FileIOUtil.closeQuietly(is);
        }
    }

    @Override
    protected void sendPageViewTracking() {
        // Page view name reported for this screen.
        TrackingLogic.getInstance().sendPageView("display_setting_profile");
    }
}
