package jp.dallevan.constant;

/**
 * 写真をサーバに送信する時に使用する縦横サイズの情報
 */
public class PostImageSizeConst {
	/** 投稿用画像　横サイズ */
	public static final int POST_IMAGE_WIDTH  = 640;
	/** 投稿用画像　縦サイズ */
	public static final int POST_IMAGE_HEIGHT = 960;
}
