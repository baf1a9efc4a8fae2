/*
 * Binds the push settings layout to a SettingPushFragment. inject finds each of the four
 * notification checkboxes by id, stores it in its field and attaches a debounced listener; every
 * checkbox routes to the same updatePushStatus, which receives the clicked view as a CheckBox. The
 * push user list entry only gets a listener that calls showPushUserList. reset clears the four
 * checkbox fields so the fragment keeps no views after its layout is gone.
 */
package jp.dallevan.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import jp.dallevan.R;

public class SettingPushFragment$$ViewInjector<T extends SettingPushFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cb_push_comment, "field 'mCommentSetting' and method 'updatePushStatus'");
        target.mCommentSetting = finder.castView(view, R.id.cb_push_comment, "field 'mCommentSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                // castParam turns the clicked View into the CheckBox parameter; the strings name
                // the listener and target method for the error message if the cast fails. Passing
                // the clicked view rather than the field lets the one method tell the four boxes
                // apart by id.
                target.updatePushStatus(
                    finder.<android.widget.CheckBox>castParam(p0, "doClick", 0, "updatePushStatus", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.cb_push_nice, "field 'mNiceSetting' and method 'updatePushStatus'");
        target.mNiceSetting = finder.castView(view, R.id.cb_push_nice, "field 'mNiceSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.updatePushStatus(
                    finder.<android.widget.CheckBox>castParam(p0, "doClick", 0, "updatePushStatus", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.cb_push_follow, "field 'mFollowSetting' and method 'updatePushStatus'");
        target.mFollowSetting = finder.castView(view, R.id.cb_push_follow, "field 'mFollowSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.updatePushStatus(
                    finder.<android.widget.CheckBox>castParam(p0, "doClick", 0, "updatePushStatus", 0)
                );
            }
        });
        view = finder.findRequiredView(source, R.id.cb_push_update, "field 'mUpdateSetting' and method 'updatePushStatus'");
        target.mUpdateSetting = finder.castView(view, R.id.cb_push_update, "field 'mUpdateSetting'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.updatePushStatus(
                    finder.<android.widget.CheckBox>castParam(p0, "doClick", 0, "updatePushStatus", 0)
                );
            }
        });
        // This entry is wired only to a method and is kept in no field, so reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.setting_push_user_list, "method 'showPushUserList'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.showPushUserList();
            }
        });
    }

    /**
     * Only the fragment's references are cleared; the listeners stay on the views.
     */
    @Override public void reset(T target) {
        target.mCommentSetting = null;
        target.mNiceSetting = null;
        target.mFollowSetting = null;
        target.mUpdateSetting = null;
    }
}
