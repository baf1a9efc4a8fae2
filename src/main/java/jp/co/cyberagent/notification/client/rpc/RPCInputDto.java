package jp.co.cyberagent.notification.client.rpc;

import java.io.Serializable;

/**
 * RPCの入力データを表すDTO(Data Transfer Object)クラスです。
 * <br/>
 * 各種RPCシリアライザーからの利用が想定されます。
 *
 */
public class RPCInputDto implements Serializable {
	/**
	 * Both fields are public, default to null, and serializers read them directly.
	 */
	private static final long serialVersionUID = 1L;
	/** メソッド名 */
	public String methodName = null;
	/** 引数群 */
	public Object[] args = null; 
}
