// Stand-in for the Ameba SDK's sign-in result (callers read nothing from it).
package com.amebame.android.sdk.common.dto;

public class Result {
}
