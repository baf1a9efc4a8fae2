/*
 * Binds the fields of a tag list row holder from a view hierarchy. inject looks up each id,
 * requires the view to exist, and casts it to the field's type; reset sets every field back to
 * null. Each lookup passes the field name, so a missing or wrongly typed view is reported against
 * the field it was meant for.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class TagListAdapter$ViewHolder$$ViewInjector<T extends TagListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tag_name, "field 'tagName'");
        target.tagName = (TextView) finder.castView(view, R.id.tag_name, "field 'tagName'");

        view = (View) finder.findRequiredView(source, R.id.tag_follower_count, "field 'follower'");
        target.follower = (TextView) finder.castView(view, R.id.tag_follower_count, "field 'follower'");

        view = (View) finder.findRequiredView(source, R.id.tag_information, "field 'tagInformation'");
        target.tagInformation = (TextView) finder.castView(view, R.id.tag_information, "field 'tagInformation'");

        view = (View) finder.findRequiredView(source, R.id.button_follow, "field 'followButton'");
        target.followButton = (ImageButton) finder.castView(view, R.id.button_follow, "field 'followButton'");

        view = (View) finder.findRequiredView(source, R.id.tag_images_container, "field 'tagImageContainer'");
        // No cast is needed here because the container field is typed as a plain View.
        target.tagImageContainer = view;

        // The three thumbnail views are gathered in id order, so index 0 of tagImages is
        // tag_image_1.
        target.tagImages = ButterKnife.Finder.listOf(
                (ImageView) finder.findRequiredView(source, R.id.tag_image_1, "field 'tagImages'"),
                (ImageView) finder.findRequiredView(source, R.id.tag_image_2, "field 'tagImages'"),
                (ImageView) finder.findRequiredView(source, R.id.tag_image_3, "field 'tagImages'"));
    }

    @Override
    public void reset(T target) {
        target.tagName = null;
        target.follower = null;
        target.tagInformation = null;
        target.followButton = null;
        target.tagImageContainer = null;
        target.tagImages = null;
    }
}
