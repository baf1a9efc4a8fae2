/*
 * Builds two kinds of authentication strings for a game client. getCredential encrypts a uuid with
 * AES/CBC under a key cut from authKey and a fresh random IV, and joins gameId, ciphertext and IV
 * with colons. createGameToken appends uuid, current time, gameId and gameKey after the caller's
 * params and passes them to createToken, which feeds each one, turned into bytes by
 * convertObjectToByteArray, into an HMAC-SHA1 keyed by the secret. A side that checks the token
 * must rebuild the parameters in the same order with the same byte encoding.
 */
package jp.co.cyberagent.notification.client.util;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.arnx.jsonic.JSON;

import org.apache.commons.codec.binary.Base64;

public class NotificationUtil {
	// 暗号鍵生成に使用するアルゴリズム
	private static final String ALGORITHM = "HmacSHA1";

	// 初期化ベクトル生成に使用する乱数生成器
	private static final SecureRandom RANDOM = new SecureRandom();

	private NotificationUtil() {}

	/**
	 * クライアント認証用のクレデンシャルを取得するメソッド<br>
	 * uuidをAES(CBC)で暗号化し、ゲームIDと初期化ベクトルを付加して返します。
	 *
	 * @return ゲームID、暗号化したuuid、初期化ベクトルを「:」で連結した文字列
	 */
	public static String getCredential(String authKey,
										long gameId,
										String uuid) {

		// 初期化ベクトルの文字列生成（16桁の数字）
		StringBuilder ivBuilder = new StringBuilder(16);
		// Sixteen random decimal digits give 16 single-byte characters, the AES block length that
		// CBC needs for the IV.
		for (int i = 0; i < 16; i++) {
			ivBuilder.append(RANDOM.nextInt(10));
		}
		String iv = ivBuilder.toString();

		// スコープキーの長さを16文字に制限
		String scopeKey = "";
		// スコープキーが16文字を超える場合の処理
		if (authKey.length() > 16)
			scopeKey = authKey.substring(0, 16);
		// スコープキーが16文字以下の場合の処理
		else
			scopeKey = authKey;

		String retText = "";
		// The key is at most 16 characters of authKey, and its bytes must be an AES key length of
		// 16, 24 or 32; an authKey of 10 ASCII characters gives 10 bytes, makes init throw, and
		// surfaces as the RuntimeException below.
		try {
			// 暗号化アルゴリズムとしてAESを指定
			SecretKeySpec secKey = new SecretKeySpec(scopeKey.getBytes(), "AES");
			// 暗号化アルゴリズムに対して以下の情報を付加して暗号モードを指定
			Cipher encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// 暗号化に使う初期化ベクトル
			IvParameterSpec paramSpec = new IvParameterSpec(iv.getBytes());
			// 暗号化オブジェクトを暗号化モードで初期化
			encryptor.init(Cipher.ENCRYPT_MODE, secKey, paramSpec);
			byte[] retByteData = encryptor.doFinal(uuid.getBytes());
			// バイト配列を文字列に変換
			retText = Base64.encodeBase64String(retByteData);
		} catch (Exception e) {
			// Failure is rethrown, so no credential is built without ciphertext.
			throw new RuntimeException("暗号化で例外が発生しました。", e);
		}

		// The IV travels Base64-encoded next to the ciphertext so the receiver can decrypt; for
		// gameId 7 the result has the shape 7:ciphertext:iv.
		return new StringBuilder().append(gameId).append(":").append(retText).append(":").append(Base64.encodeBase64String(iv.getBytes())).toString();
	}

	/**
	 * トークンの作成<br>
	 * タイムスタンプとトークンを含めたものを戻り値として返します。
	 *
	 * @param gameId
	 * @param gameKey
	 * @param gameSecret
	 * @param uuid
	 * @param params
	 *
	 * @return タイムスタンプとトークン込みでシークレットトークンを作成
	 */
	public static String createGameToken(long gameId, String gameKey, String gameSecret, String uuid, Object... params) {
		// パラメータ用リスト
		List<Object> paramList = new ArrayList<Object>();
		// Null or empty varargs leave the list empty, so the MAC covers only uuid, timestamp,
		// gameId and gameKey in that order; the timestamp string is taken once so the same value
		// is hashed and returned, while gameKey is hashed but not returned.
		if (params != null && params.length != 0)
			paramList.addAll(Arrays.asList(params));

		// プレイヤーID挿入
		paramList.add(uuid);
		// 現在時刻取得
		final String currentTimeStamp = String.valueOf(System.currentTimeMillis());
		// パラメータリストにタイムスタンプを挿入
		paramList.add(currentTimeStamp);
		// ゲームID挿入
		paramList.add(gameId);
		// スコープキー挿入
		paramList.add(gameKey);

		// トークン取得
		String retTokenStr = NotificationUtil.createToken(gameSecret, paramList.toArray(new Object[0]));
		// 戻り値文字列の生成
		return new StringBuilder().append(uuid).append(":").append(currentTimeStamp).append(":").append(retTokenStr).toString();
	}

	/**
	 * SECRET_KEYとパラメータリストを使用してHMACを計算します。
	 *
	 * @param scopeSecret
	 * @param params
	 * @return トークン<br>
	 */
	public static final String createToken(String scopeSecret, Object... params) {
		try {
			// スコープシークレットをUTF-8形式でバイト配列に変換
			byte[] bytesKey = scopeSecret.getBytes("UTF-8");
			// バイト配列から秘密鍵を生成。
			final Key hmacKey =
				new SecretKeySpec(bytesKey, ALGORITHM);
			// 指定されたアルゴリズムに従って HMAC を生成
			final Mac sha1Mac = Mac.getInstance(hmacKey.getAlgorithm());
			sha1Mac.init(hmacKey);

			// シークレットキーとスコープキーからSHA1で署名
			if (params != null && params.length != 0) {
				byte[] tmpBytes;
				for (Object param : params) {
					// バイト配列に変換
					tmpBytes = convertObjectToByteArray(param);

					// Parameters are fed in order, and a null param still adds bytes instead of
					// being skipped.
					sha1Mac.update(tmpBytes);
				}
			}
			// 複数のupdate(byte[])呼び出しや、
			// 単一のdoFinal(byte[])呼び出し経由で更新されたすべてのデータを処理して、実際の Mac 計算を完了
			final byte[] rawHmac = sha1Mac.doFinal();
			final String base64Encoded = new String(Base64.encodeBase64(rawHmac));
			return base64Encoded;
		} catch (Exception e) {
			// Any failure, such as a null scopeSecret, is rethrown unchecked with the cause kept.
			throw new RuntimeException("秘密鍵を使った改竄検知用のトークンを作成に失敗しました。", e);
		}
	}

	private static byte[] convertObjectToByteArray(Object param) {
		String sourceToHash = null;
		if (param == null) {
			// Null becomes a single zero byte, so it still occupies a slot in the MAC input.
			return new byte[1];
		} else if (param instanceof byte[]) {
			return (byte[])param;
		} else if (param instanceof boolean[]) {
			// Primitive and object arrays are hashed as their Arrays.toString text, so int[]{1, 2}
			// becomes "[1, 2]".
			sourceToHash = Arrays.toString((boolean[]) param);
		} else if (param instanceof char[]) {
			sourceToHash = Arrays.toString((char[]) param);
		} else if (param instanceof short[]) {
			sourceToHash = Arrays.toString((short[]) param);
		} else if (param instanceof int[]) {
			sourceToHash = Arrays.toString((int[]) param);
		} else if (param instanceof long[]) {
			sourceToHash = Arrays.toString((long[]) param);
		} else if (param instanceof float[]) {
			sourceToHash = Arrays.toString((float[]) param);
		} else if (param instanceof double[]) {
			sourceToHash = Arrays.toString((double[]) param);
		} else if (param instanceof Object[]) {
			sourceToHash = Arrays.toString((Object[]) param);
		} else if (param instanceof Boolean || param instanceof Character || param instanceof Short
				|| param instanceof Integer || param instanceof Long || param instanceof Float || param instanceof Double
				|| param instanceof String) {
			// Boxed primitives and strings use toString, so Integer 42 and String "42" give
			// identical bytes.
			sourceToHash = param.toString();
		} else if (param instanceof Date) {
			// Dates are hashed as epoch milliseconds, not formatted text.
			sourceToHash = String.valueOf(((Date)param).getTime());
		} else if (param instanceof Timestamp) {
			sourceToHash = String.valueOf(((Timestamp)param).getTime());
		} else {
			// Any other object is hashed as its JSONIC JSON text.
			sourceToHash = JSON.encode(param);
		}

		try {
			return sourceToHash.getBytes("UTF-8");
		} catch(UnsupportedEncodingException e) {

			throw new RuntimeException("文字列をバイト配列に変換するのに失敗しました。", e);
		}
	}
}
