/*
 * Holds the views of one ad panel and fills them from an AdContent. The constructor injects the
 * views, bind sets the texts and images, registers a click handler that opens the ad, and reports
 * an impression, and clear empties the views again. The title and thumbnail views are optional, so
 * every use of them is null-checked.
 */
package jp.dallevan.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import jp.fenvavel.databind.AdContent;
import jp.dallevan.R;
import jp.dallevan.logic.AdLogic;
import jp.dallevan.model.image.ImageLoader;

import org.apache.commons.lang3.StringUtils;

/**
 * 広告パネルのViewHolder
 */
public class AdViewHolder {

    @InjectView(R.id.ad_photo)
    public ImageView adPhoto;

    @InjectView(R.id.ad_title)
    @Optional
    public TextView adTitle;

    @InjectView(R.id.ad_text)
    public TextView adText;

    @InjectView(R.id.ad_thumbnail)
    @Optional
    public ImageView adThumbnail;

    @InjectView(R.id.ad_content)
    public ViewGroup adContainer;

    public AdViewHolder(View v) {
        ButterKnife.inject(this, v);
    }

    /**
     * Passing 0 selects the plain image load in the three-argument bind.
     */
    public void bind(final Activity activity, final AdContent adContent) {
        bind(activity, adContent, 0);
    }

    public void bind(final Activity activity, final AdContent adContent, int photoWidth) {

        // The user's name is shown when a user with a non-empty name is attached; otherwise the
        // ad's own title is used.
        if (adTitle != null) {
            if (adContent.getUser() != null && StringUtils.isNotEmpty(adContent.getUser().getName())) {
                adTitle.setText(adContent.getUser().getName());
            } else {
                adTitle.setText(adContent.getTitle());
            }
        }
        if (adThumbnail != null) {
            // The thumbnail is chosen in this order: the user's image URL, then the ad image's
            // small URL when the ad is not self-served, then the bundled default drawable.
            if (adContent.getUser() != null && StringUtils.isNotEmpty(adContent.getUser().getImageUrl())) {
                ImageLoader.getInstance().loadPublicImage(activity, adContent.getUser().getImageUrl(), adThumbnail);
            } else if (!adContent.isSelf() && StringUtils.isNotEmpty(adContent.getImage().getSmallUrl())) {
                ImageLoader.getInstance().loadPublicImage(activity, adContent.getImage().getSmallUrl(), adThumbnail);
            } else {
                adThumbnail.setImageResource(R.drawable.ad_user_thumbnail);
            }
        }

        // A positive width goes to loadWithAspect with that width; zero or a negative width loads
        // the large image as is.
        if (photoWidth > 0) {
            ImageLoader.getInstance().loadWithAspect(activity, adContent.getImage().getLargeUrl(), photoWidth, adPhoto);
        } else{
            ImageLoader.getInstance().load(activity, adContent.getImage().getLargeUrl(), adPhoto);
        }
        adText.setText(adContent.getDescription());


        // Each bind replaces the listener, so a click always opens the ad bound most recently.
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLogic.sendClickAndOpenAd(activity, adContent);
            }
        });

        // Runs on every bind call, so binding the same ad again reports another impression.
        AdLogic.sendImpression(adContent);
    }

    public void clear() {
        if (adTitle != null) {
            adTitle.setText("");
        }
        if (adThumbnail != null) {
            adThumbnail.setImageBitmap(null);
        }
        // Unlike the optional views, adPhoto, adText and adContainer are required by the injector,
        // so no null check is needed.
        adPhoto.setImageBitmap(null);
        adText.setText("");
        adContainer.setOnClickListener(null);
    }
}
