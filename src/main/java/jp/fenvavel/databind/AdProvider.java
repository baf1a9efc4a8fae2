package jp.fenvavel.databind;

/**
 * 広告プロバイダJSON用ラッパークラス
 */
public class AdProvider {
}
