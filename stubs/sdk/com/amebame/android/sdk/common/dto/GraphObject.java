// Stand-in for the Ameba SDK's Graph API object: the id of what the server created.
package com.amebame.android.sdk.common.dto;

public class GraphObject {
    public String id;
}
