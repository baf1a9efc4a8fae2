// Stand-in for the Ameba SDK's yes/no API call (see Graph for the protocol).
package com.amebame.android.sdk.graph;

import com.amebame.android.sdk.common.http.ApiExecutor;
import com.amebame.android.sdk.common.http.HttpRequestException;
import com.amebame.android.sdk.common.http.Response;

public class BooleanApiExecutor extends ApiExecutor<Boolean> {
    BooleanApiExecutor(String method, String url) {
        super(method, url, null);
    }

    @Override
    protected Boolean parse(Response response) throws HttpRequestException {
        if (response.statusCode >= 400 && response.statusCode != 404) {
            throw new HttpRequestException(response.statusCode, response.body);
        }
        return response.statusCode != 404;
    }
}
