package jp.fenvavel.android.logic;

import java.util.List;

import jp.fenvavel.databind.AdContent;

/**
 * 各位置に対する広告在庫の処理定義インタフェース。
 */
public interface IStockLogic {

    /**
     * Interface fields are implicitly public static final, so this value is shared by every
     * implementation.
     */
    final static int AD_STOCK_LIMIT = 2;

    /**
     *  保存処理
     */
    boolean save(String location, List<AdContent> ads);

    /**
     * (広告)在庫が有るかないかチェック。
     * @param location
     * @return 在庫がある : true, 無い: false
     */
    boolean has(String location);

    /**
     * 在庫取得処理
     * @param location
     * @return
     */
    public AdContent get(String location);

    /**
     * 全広告全削除。
     *
     * @return true or false
     */
    boolean removeAll();
}
