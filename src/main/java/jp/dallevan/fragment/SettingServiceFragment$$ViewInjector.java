/*
 * Binds the settings fragment's layout views to its fields and routes their clicks to its
 * handlers. inject looks up each checkbox by id, stores it on the target and attaches a click
 * listener that passes the clicked view, cast to CompoundButton, to the matching switch method. It
 * then gathers each service's pair of share labels into a list. reset nulls every field that
 * inject set, so after it the fragment holds no views from the old layout.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

/**
 * Typed to SettingServiceFragment or a subclass, so it can write the fragment's package-private
 * view fields directly.
 */
public class SettingServiceFragment$$ViewInjector<T extends SettingServiceFragment> implements ButterKnife.Injector<T> {
	/**
	 * findRequiredView fails when an id is absent from the source, so every id below must exist in
	 * the inflated layout; the description string only names the field or method in that failure
	 * message.
	 */
	@Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The view found here serves both as the field value and as the click target, so both are
		// bound through a single lookup.
		view = finder.findRequiredView(source, R.id.cb_connect_facebook, "field 'mFacebookConnect' and method 'switchSnsConnect'");
		target.mFacebookConnect = finder.castView(view, R.id.cb_connect_facebook, "field 'mFacebookConnect'");
		// DebouncingOnClickListener drops a tap that arrives while a previous one is still being
		// dispatched, which limits double toggles to a single handler call.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.switchSnsConnect(
						finder.<CompoundButton>castParam(p0, "doClick", 0, "switchSnsConnect", 0));
			}
		});
		view = finder.findRequiredView(source, R.id.cb_share_facebook, "field 'mFacebookShare' and method 'switchSnsShare'");
		target.mFacebookShare = finder.castView(view, R.id.cb_share_facebook, "field 'mFacebookShare'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.switchSnsShare(
						finder.<CompoundButton>castParam(p0, "doClick", 0, "switchSnsShare", 0));
			}
		});
		// The Twitter connect box shares switchSnsConnect with the Facebook box; the handler tells
		// them apart by the button's id.
		view = finder.findRequiredView(source, R.id.cb_connect_twitter, "field 'mTwitterConnect' and method 'switchSnsConnect'");
		target.mTwitterConnect = finder.castView(view, R.id.cb_connect_twitter, "field 'mTwitterConnect'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.switchSnsConnect(
						finder.<CompoundButton>castParam(p0, "doClick", 0, "switchSnsConnect", 0));
			}
		});
		view = finder.findRequiredView(source, R.id.cb_share_twitter, "field 'mTwitterShare' and method 'switchSnsShare'");
		target.mTwitterShare = finder.castView(view, R.id.cb_share_twitter, "field 'mTwitterShare'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.switchSnsShare(
						finder.<CompoundButton>castParam(p0, "doClick", 0, "switchSnsShare", 0));
			}
		});
		view = finder.findRequiredView(source, R.id.cb_share_ameba, "field 'mAmebaShare' and method 'switchSnsShare'");
		target.mAmebaShare = finder.castView(view, R.id.cb_share_ameba, "field 'mAmebaShare'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.switchSnsShare(
						finder.<CompoundButton>castParam(p0, "doClick", 0, "switchSnsShare", 0));
			}
		});
		view = finder.findRequiredView(source, R.id.cb_private_mode, "field 'mPrivateMode' and method 'switchPrivateMode'");
		target.mPrivateMode = finder.castView(view, R.id.cb_private_mode, "field 'mPrivateMode'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.switchPrivateMode(
						finder.<CompoundButton>castParam(p0, "doClick", 0, "switchPrivateMode", 0));
			}
		});
		// The push label gets only a click listener and no field, because the fragment never reads
		// or changes it.
		view = finder.findRequiredView(source, R.id.label_push, "method 'setPushNotification'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.setPushNotification();
			}
		});
		// Each list holds the main label and the sub label in this order; the fragment enables or
		// disables the pair together with its share checkbox.
		target.mFacebookShareTexts = ButterKnife.Finder.listOf(
				finder.<TextView>findRequiredView(source, R.id.text_share_facebook, "field 'mFacebookShareTexts'"),
				finder.<TextView>findRequiredView(source, R.id.text_share_facebook_sub, "field 'mFacebookShareTexts'"));
		target.mTwitterShareTexts = ButterKnife.Finder.listOf(
				finder.<TextView>findRequiredView(source, R.id.text_share_twitter, "field 'mTwitterShareTexts'"),
				finder.<TextView>findRequiredView(source, R.id.text_share_twitter_sub, "field 'mTwitterShareTexts'"));
		target.mAmebaShareTexts = ButterKnife.Finder.listOf(
				finder.<TextView>findRequiredView(source, R.id.text_share_ameba, "field 'mAmebaShareTexts'"),
				finder.<TextView>findRequiredView(source, R.id.text_share_ameba_sub, "field 'mAmebaShareTexts'"));
	}

	/**
	 * Clears exactly the nine fields set in inject; callbacks that arrive later test a field for
	 * null to learn that the view is gone.
	 */
	@Override public void reset(T target) {
		target.mFacebookConnect = null;
		target.mFacebookShare = null;
		target.mTwitterConnect = null;
		target.mTwitterShare = null;
		target.mAmebaShare = null;
		target.mPrivateMode = null;
		target.mFacebookShareTexts = null;
		target.mTwitterShareTexts = null;
		target.mAmebaShareTexts = null;
	}
}
