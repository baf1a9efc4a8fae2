/*
 * Gives the extension runtime a map from function names to handlers. Each call builds one new
 * LtvBridge, and the three handlers in that map are inner instances of it.
 */
package jp.peldeVan.android.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import jp.peldeVan.android.ane.ltv.LtvBridge;

/**
 * ネイティブ拡張のコンテキスト。AIR 側から呼べる LTV 関数を登録する。
 */
public class PeldeVanContext extends FREContext {

    @Override
    public Map<String, FREFunction> getFunctions() {
        final LtvBridge bridge = new LtvBridge();
        final Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        // The map keys are the names the calling script uses, so renaming a key cuts off that
        // call.
        functions.put("sendConversion", bridge.new SendConversionFunction());
        functions.put("sendConversionWithParam", bridge.new SendConversionWithParamFunction());
        functions.put("addParam", bridge.new AddParamFunction());
        return functions;
    }

    /**
     * Holds nothing that needs releasing, so dispose does nothing.
     */
    @Override
    public void dispose() {
    }
}
