package jp.dallevan.db.dto;

import jp.dallevan.utils.EffectUtil;

/**
 * An image effect: its name, its filter JSON (empty for no effect) and its number.
 */
public class EffectDto {
	private final String mName;
	private final String mJson;
	private final int mNo;

	public EffectDto(String name, String json, int no) {
		mName = name;
		mJson = json;
		mNo = no;
	}

	public String getName() {
		return mName;
	}

	public String getJson() {
		return mJson;
	}

	/** The JSON with its unsharp-masking ratios fitted to an image of this size. */
	public String getJson(int width, int height) {
		return EffectUtil.replaceUnsharpMaskingParam(mJson, width, height);
	}

	public int getNo() {
		return mNo;
	}
}
