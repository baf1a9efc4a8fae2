/*
 * Binds the social page's bio text, button container, three account buttons and two divider views
 * into a SocialViewHolder, and wires each button's click to the holder's matching open method.
 * Each button is looked up once and used for both its field and its listener, so the field and the
 * click handler refer to the same view. reset nulls the seven fields but leaves the click
 * listeners on the views.
 */
package jp.dallevan.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class UserPageProfileFragment$SocialViewHolder$$ViewInjector<T extends jp.dallevan.fragment.UserPageProfileFragment.SocialViewHolder> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.user_bio, "field 'userBio'");
        target.userBio = (TextView) finder.castView(view, R.id.user_bio, "field 'userBio'");
        view = (View) finder.findRequiredView(source, R.id.sns_status_container, "field 'btnContainer'");
        target.btnContainer = (LinearLayout) finder.castView(view, R.id.sns_status_container, "field 'btnContainer'");
        view = (View) finder.findRequiredView(source, R.id.btn_sns_twitter, "field 'twitterBtn' and method 'openTwitter'");
        target.twitterBtn = (ImageButton) finder.castView(view, R.id.btn_sns_twitter, "field 'twitterBtn'");
        // The anonymous listener captures target, which is why the parameter is final.
        // ButterKnife's debouncing base class ignores a tap that arrives before the previous tap's
        // re-enable has run on the view's thread, so a quick double tap calls openTwitter once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.openTwitter();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.btn_sns_facebook, "field 'facebookBtn' and method 'openFacebook'");
        target.facebookBtn = (ImageButton) finder.castView(view, R.id.btn_sns_facebook, "field 'facebookBtn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.openFacebook();
                    }
                });
        view = (View) finder.findRequiredView(source, R.id.btn_sns_ameba, "field 'amebaBtn' and method 'openAmeba'");
        target.amebaBtn = (ImageButton) finder.castView(view, R.id.btn_sns_ameba, "field 'amebaBtn'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.openAmeba();
                    }
                });
        // The divider fields are declared as plain View, so the found view is assigned directly
        // with no castView step.
        view = (View) finder.findRequiredView(source, R.id.devider_before_facebook, "field 'dividerFacebook'");
        target.dividerFacebook = view;
        view = (View) finder.findRequiredView(source, R.id.devider_before_ameba, "field 'dividerAmeba'");
        target.dividerAmeba = view;
    }

    @Override public void reset(T target) {
        target.userBio = null;
        target.btnContainer = null;
        target.twitterBtn = null;
        target.facebookBtn = null;
        target.amebaBtn = null;
        target.dividerFacebook = null;
        target.dividerAmeba = null;
    }
}
