/*
 * Lets an item say whether it is an advertisement and hand over its AdContent.
 */
package jp.fenvavel.android.model;

import jp.fenvavel.databind.AdContent;

public interface AdCompatible {

    /**
     * @return 広告か判定する
     */
    public boolean isAdvertisement();

    /**
     * @return 広告を取得
     */
    public AdContent getAdvertisement();
}
