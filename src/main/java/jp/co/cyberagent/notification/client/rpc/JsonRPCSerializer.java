/*
 * Writes RPC requests as JSON objects with method, params and id, and reads JSON-RPC style
 * responses. It returns the result value, or throws BadResponseCodeException when an error object
 * is present. Request ids come from a static counter shared by every instance, so requests in one
 * process get distinct, increasing ids. Both the request text and the parsed response map are
 * printed to standard output.
 */
package jp.co.cyberagent.notification.client.rpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import jp.co.cyberagent.notification.client.util.ClassUtil;

import net.arnx.jsonic.JSON;

/**
 * RPCシリアライザー:JSON版
 * <br/>
 */
public class JsonRPCSerializer implements  RPCSerializer {
	/**
	 * These are the JSON-RPC error codes; the response handler maps the first four to HTTP 400 and
	 * the internal error to HTTP 500.
	 */
	public static final int ERROR_CODE_PARSE_ERROR = -32700;
	public static final int ERROR_CODE_INVALID_PARAMS = -32602;
	public static final int ERROR_CODE_INVALID_REQUEST = -32600;
	public static final int ERROR_CODE_METHOD_NOT_FOUND = -32601;
	public static final int ERROR_CODE_INTERNAL_ERROR = -32603;
	
	/** ログ出力用タグ */
	private static final String TAG = JsonRPCSerializer.class.getSimpleName();
	public static final String CONTENT_TYPE = "application/json";
	/**
	 * Starts at 1; getAndIncrement is atomic, so concurrent requests never share an id.
	 */
	protected static final AtomicLong sequence = new AtomicLong(1L);
	public String getContentType() {
		return CONTENT_TYPE;
	}

	public void inputDtoToOutputStream(RPCInputDto inputDto, OutputStream os)
			throws Exception {
		JSON json = new JSON();
		json.setLocale(Locale.getDefault());
		
		// MAPに変換
		Map<String, Object> requestMap = new LinkedHashMap<String, Object>();
		// The map is a LinkedHashMap, so the keys appear in the JSON in insertion order: method,
		// params, id.
		requestMap.put("method", inputDto.methodName);
		requestMap.put("params", inputDto.args);
		// The first request sends id 1 and the next sends 2, counted across all instances.
		requestMap.put("id", sequence.getAndIncrement());

		
		json.setPrettyPrint(true);
		String jsonStr = json.format(requestMap);
		// サーバ側へ送信するリクエスト(JSON形式)の内容を標準出力に出力する
		System.out.println("リクエストで送信するJSONの内容:"+jsonStr);
		// Encodes as UTF-8 whatever the platform charset is; the stream is neither flushed nor
		// closed here.
		os.write(jsonStr.getBytes("UTF-8"));
	}
	
	
	public Object handleRPCResponseInputStream(InputStream is) throws Exception {
		Object result = null;
				
		JSON json = new JSON();
		json.setLocale(Locale.getDefault());
		// If the body's top-level value is not a JSON object, this cast fails with
		// ClassCastException.
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String,Object>) json.parse(is);
		
		// サーバ側から返ってきたレスポンス(JSON形式)の内容をMapに格納した後、標準出力に出力する
		System.out.println("JSON形式のレスポンスの内容のMap:"+map);
		
		// A null parse result is reported as an IOException rather than as a response-code error.
		if (map == null) throw new IOException("レスポンスの内容が不正です。");
		
		// An error entry that is present but null counts as success, and the returned result may
		// itself be null.
		if (map.get("error") == null) {
			result = map.get("result");
		} else {
			@SuppressWarnings("unchecked")
			Map<String,Object> error = (Map<String,Object>)map.get("error");
			String message = ClassUtil.adjustObjectType(error.get("message"), String.class);
			int code = ClassUtil.adjustObjectType(error.get("code"), Integer.class).intValue();
			// A code not matched below, such as an application-defined one, stays at 500.
			int responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
			switch ( code ) {
			case ERROR_CODE_PARSE_ERROR:
			case ERROR_CODE_INVALID_REQUEST:
			case ERROR_CODE_METHOD_NOT_FOUND:
			case ERROR_CODE_INVALID_PARAMS:
				// For example, code -32601 (method not found) becomes 400.
				responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
				break;
			case ERROR_CODE_INTERNAL_ERROR:
				responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
				String data = ClassUtil.adjustObjectType(error.get("data"), String.class);
				break;
			}
			// Thrown on every error path, so the method returns normally only with the result.
			throw new BadResponseCodeException(message, responseCode);
		}
		
		return result;
	}
	
}
