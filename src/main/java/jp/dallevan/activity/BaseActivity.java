package jp.dallevan.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.dallevan.fragment.PopupFragment;
import jp.dallevan.utils.MessageUtil;
import jp.dallevan.utils.NetworkUtil;

/**
 * Base of the posting screens. It binds no views itself, so a screen without a layout can use it;
 * popups are laid over android.R.id.content.
 */
public abstract class BaseActivity extends ActionBarActivity implements PopupFragment.OnPopupCloseClickListener {

    protected void notifyMessage(int resId) {
        MessageUtil.notifyMessage(this, resId);
    }

    protected void notifyMessage(String message) {
        MessageUtil.notifyMessage(this, message);
    }

    protected boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(this);
    }

    protected void showPopup(int layoutId, int closeBtnId) {
        if (!isShowingPopup()) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PopupFragment.newInstance(layoutId, closeBtnId), PopupFragment.TAG)
                    .commitAllowingStateLoss();
        }
    }

    protected boolean isShowingPopup() {
        return getSupportFragmentManager().findFragmentByTag(PopupFragment.TAG) != null;
    }

    /**
     * Runs the popup's pending removal, so isShowingPopup is false once this returns.
     */
    @Override
    public void onPopupClosed(int layoutId, int closeBtnId) {
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Drops the images held by the view and its descendants so their bitmaps can be freed.
     */
    protected void cleanupView(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                cleanupView(group.getChildAt(i));
            }
        }
    }
}
