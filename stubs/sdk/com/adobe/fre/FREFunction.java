// Stand-in for the Adobe AIR native-extension function interface.
package com.adobe.fre;

public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
