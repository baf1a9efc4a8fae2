/*
 * onResume calls the sendPageViewTracking hook on every resume; the hook is empty here, so only
 * overriding subclasses send a page view.
 */
package jp.dallevan.fragment;

import android.support.v4.app.Fragment;

/**
 * フラグメントの基礎となるクラス
 * 各種イベント送信など、各フラグメントで共通化させたい処理を追加してもよい
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();

        sendPageViewTracking();
    }

    /**
     * 各フラグメントでページビュー計測をさせたい場合は、
     * メソッドを定義しページビューを送信してください
     */
    protected void sendPageViewTracking() {
    }
}
