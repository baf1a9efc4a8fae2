package jp.fenvavel.databind;

/**
 * プラットフォームJSON用ラッパークラス
 */
public class AdPlatform {
}
