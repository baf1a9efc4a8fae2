// Stand-in for the Adobe AIR value passed to native-extension functions: wraps a Java value.
package com.adobe.fre;

public class FREObject {
    private final Object mValue;

    public FREObject(Object value) {
        mValue = value;
    }

    public int getAsInt() {
        return ((Number) mValue).intValue();
    }

    public String getAsString() {
        return (String) mValue;
    }
}
