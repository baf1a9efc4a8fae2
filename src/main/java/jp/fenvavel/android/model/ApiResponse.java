/*
 * Generic holder for an API reply whose JSON carries a list named data.
 */
package jp.fenvavel.android.model;

import java.util.List;

/**
 * API応答JSON用ラッパークラス
 */
public class ApiResponse<T> {

    /** データ */
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
