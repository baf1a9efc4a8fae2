package jp.fenvavel.databind;

/**
 * 広告レイアウトJSON用ラッパークラス
 */
public class AdLayout {
}
