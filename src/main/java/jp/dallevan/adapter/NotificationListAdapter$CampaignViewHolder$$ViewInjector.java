/*
 * Fills a CampaignViewHolder's banner, message and period from the row by id, each looked up as
 * required and cast to its field's type; reset clears the three fields again.
 */
package jp.dallevan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import jp.dallevan.R;

public class NotificationListAdapter$CampaignViewHolder$$ViewInjector<T extends jp.dallevan.adapter.NotificationListAdapter.CampaignViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each lookup passes the field name as its description, which is used in the failure message
   * when the id is absent from the row.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.noti_campaign_banner, "field 'banner'");
    target.banner = finder.castView(view, R.id.noti_campaign_banner, "field 'banner'");
    view = finder.findRequiredView(source, R.id.noti_message, "field 'message'");
    target.message = finder.castView(view, R.id.noti_message, "field 'message'");
    view = finder.findRequiredView(source, R.id.noti_campaign_period, "field 'period'");
    target.period = finder.castView(view, R.id.noti_campaign_period, "field 'period'");
  }

  @Override public void reset(T target) {
    target.banner = null;
    target.message = null;
    target.period = null;
  }
}
