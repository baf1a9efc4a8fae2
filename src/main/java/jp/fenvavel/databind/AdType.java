package jp.fenvavel.databind;

/**
 * 広告種別JSON用ラッパークラス
 */
public class AdType {
}
