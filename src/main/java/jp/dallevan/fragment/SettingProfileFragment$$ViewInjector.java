/*
 * Binds the profile settings layout to a SettingProfileFragment. inject looks up each required
 * view by id inside source, casts it into the fragment's field, and attaches debounced click
 * listeners that call selectUserPhoto, selectCoverPhoto and updateProfile. reset clears the four
 * view fields so the fragment keeps no views after its layout is gone.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class SettingProfileFragment$$ViewInjector<T extends SettingProfileFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.input_name, "field 'mInputName'");
        target.mInputName = finder.castView(view, R.id.input_name, "field 'mInputName'");
        view = finder.findRequiredView(source, R.id.input_bio, "field 'mInputBio'");
        target.mInputBio = finder.castView(view, R.id.input_bio, "field 'mInputBio'");
        // The same view fills mUserPhoto and also receives the click listener, so the tap target
        // is the shown photo itself; the description string names both bindings for the lookup's
        // error message.
        view = finder.findRequiredView(source, R.id.image_user_photo, "field 'mUserPhoto' and method 'selectUserPhoto'");
        target.mUserPhoto = finder.castView(view, R.id.image_user_photo, "field 'mUserPhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.selectUserPhoto();
            }
        });
        view = finder.findRequiredView(source, R.id.image_cover_photo, "field 'mCoverPhoto' and method 'selectCoverPhoto'");
        target.mCoverPhoto = finder.castView(view, R.id.image_cover_photo, "field 'mCoverPhoto'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.selectCoverPhoto();
            }
        });
        // The submit button is wired only to a method and is kept in no field, so reset has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.btn_submit, "method 'updateProfile'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.updateProfile();
            }
        });
    }

    /**
     * Only the fragment's references are dropped here; the click listeners stay on the views.
     */
    @Override public void reset(T target) {
        target.mInputName = null;
        target.mInputBio = null;
        target.mUserPhoto = null;
        target.mCoverPhoto = null;
    }
}
