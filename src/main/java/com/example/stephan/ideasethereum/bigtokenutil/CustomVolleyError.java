/*
 * VolleyError that carries an app-level error code, message and API tag alongside Volley's
 * response data. The values come from the three-argument constructor or from the setters.
 */
package com.example.stephan.ideasethereum.bigtokenutil;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class CustomVolleyError extends VolleyError {

    /**
     * The -1 defaults remain until the three-argument constructor or a setter supplies a value.
     */
    private int mBigTokenErrorCode = -1;
    private String mBigTokenErrorMsg = "";
    private int mApiTag = -1;

    public CustomVolleyError() {
        super();
    }

    public CustomVolleyError(int bigTokenErrorCode,  String bigTokenErrorMsg, int apiTag) {
        super();

        mBigTokenErrorCode = bigTokenErrorCode;
        mBigTokenErrorMsg = bigTokenErrorMsg;
        mApiTag = apiTag;
    }

    /**
     * Keeps Volley's NetworkResponse, while the code, message and tag keep their defaults.
     */
    public CustomVolleyError(NetworkResponse response) {
        super(response);
    }

    public void setBigTokenErrorCode(int code) {
        mBigTokenErrorCode = code;
    }

    public void setBigTokenErrorMsg(String msg) {
        mBigTokenErrorMsg = msg;
    }

    public void setApiTag(int tag) {
        mApiTag = tag;
    }

    public int getBigTokenErrorCode() {
        return mBigTokenErrorCode;
    }

    public String getBigTokenErrorMsg() {
        return mBigTokenErrorMsg;
    }

    public int getApiTag() {
        return mApiTag;
    }

}
