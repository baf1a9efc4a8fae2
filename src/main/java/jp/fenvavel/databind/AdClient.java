package jp.fenvavel.databind;

/**
 * クライアントJSON用ラッパークラス
 */
public class AdClient {
}
