package jp.co.cyberagent.notification.client.rpc;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * RPCシリアライザーのインタフェース
 * <br/>
 * 各RPCシリアライザーは本インタフェースを実装してください。
 *
 */
public interface RPCSerializer {
	/**
	 * 各RPCのシリアライズフォーマットを表すコンテントタイプを取得します。
	 * @return 各RPCのコンテントタイプ
	 */
	public abstract String getContentType();
	/**
	 * RPCの入力データを出力ストリームに出力するメソッドです。
	 * @param inputDto RPCの入力データを表すDTO
	 * @param os 出力ストリーム
	 * @throws Exception
	 */
	public abstract void inputDtoToOutputStream(RPCInputDto inputDto, OutputStream os) throws Exception;
	/**
	 * RPCのレスポンス(入力ストリーム)を処理して、結果を返すメソッドです。
	 * @param is RPCのレスポンス(入力ストリーム)
	 * @return RPCの結果オブジェクト
	 * @throws Exception
	 */
	public abstract Object handleRPCResponseInputStream(InputStream is) throws Exception;
}
