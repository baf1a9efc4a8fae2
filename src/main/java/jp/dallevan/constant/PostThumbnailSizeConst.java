package jp.dallevan.constant;

/**
 * 写真をサーバに送信する時に使用する縦横サイズの情報
 */
public class PostThumbnailSizeConst {
	/** 投稿用サムネイル画像のサイズ　横サイズ */
	public static final int   POST_THUMBNAIL_WIDTH  = 640;
	/** 投稿用サムネイル画像のサイズ　縦サイズ */
	public static final int   POST_THUMBNAIL_HEIGHT = 570;
	/** 投稿サムネイルを３分割した際の写真の傾き（頂点の座標）1枚目用 */
	public static final int   POST_THUMBNAIL_SLOPE_THREE_PHOTO1 = 64;
	/** 投稿サムネイルを３分割した際の写真の傾き（頂点の座標）2枚目用 */
	public static final int   POST_THUMBNAIL_SLOPE_THREE_PHOTO2 = 40;
	/** 投稿サムネイルを２分割した際の写真の傾き（頂点の座標） */
	public static final int   POST_THUMBNAIL_SLOPE_TWO_PHOTO    = 73;
	/** 投稿サムネイル画像を分割する際の仕切線サイズ */
	public static final float POST_THUMBNAIL_DIVIDER_SIZE       = 2.5f;
}
