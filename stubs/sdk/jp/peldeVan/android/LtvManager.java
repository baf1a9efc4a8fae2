// Stand-in for the conversion SDK's LTV manager (service not rebuilt): records its sends in AdManager.SENT.
package jp.peldeVan.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class LtvManager {
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public LtvManager(AdManager adManager) {
    }

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public void clearParam() {
        mParams.clear();
    }

    public void sendLtvConversion(int conversionId) {
        AdManager.SENT.add("ltv " + conversionId + " " + mParams);
    }

    public void sendLtvConversion(int conversionId, String customParam) {
        AdManager.SENT.add("ltv " + conversionId + " " + customParam + " " + mParams);
    }
}
