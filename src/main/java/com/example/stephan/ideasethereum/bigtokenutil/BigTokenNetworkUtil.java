/*
 * Lazily created singleton that sends form-encoded POST requests through the app-wide Volley queue
 * and reports each outcome to a caller-supplied Handler. post builds a StringRequest whose success
 * listener wraps the JSON reply and whose error listener forwards the VolleyError. Both listeners
 * fill one pre-obtained Message, with what set to the caller's tag. Headers and body come from the
 * caller's maps when given, otherwise from Volley's defaults.
 */
package com.example.stephan.ideasethereum.bigtokenutil;

import android.os.Handler;
import android.os.Message;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BigTokenNetworkUtil {
    /**
     * Set once under the class lock in getInstance and reused afterwards.
     */
    private static BigTokenNetworkUtil instance;

    private String TAG = BigTokenNetworkUtil.class.getSimpleName();
    private RequestQueue mRequestQueue;

    /**
     * The second null check, inside the lock, stops a thread that waited on the lock from building
     * another instance.
     */
    public static BigTokenNetworkUtil getInstance() {
        if (instance == null) {
            synchronized (BigTokenNetworkUtil.class) {
                if (instance == null)
                    instance = new BigTokenNetworkUtil();
            }
        }
        return instance;
    }

    /**
     * Reads VolleyApplication.sRequestQueue at construction, so that field must be set before the
     * first getInstance call; later changes to it don't reach this instance.
     */
    public BigTokenNetworkUtil() {
        mRequestQueue = VolleyApplication.sRequestQueue;
    }

    /**
     * Post
     */
    public void post(String url, final Map<String, String> headersDatas,
                     final  Map<String, String> bodyDatas, final int tag,
                     final JSONObject customParams, final Handler handler) {
        // The handler gets one Message as from NetworkUtil's form post: what is the tag, arg1 200
        // with obj {"response": ..., "customParams": ..., "tag": ...}, or else arg1 the error
        // status (0 with none, such as a timeout or a reply that is not a JSON object) with obj
        // the VolleyError.
        final Message message = Message.obtain();

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject();
                    // Throws JSONException unless the body parses as a JSON object; a top-level
                    // array such as [1] lands in the catch.
                    obj.put("response", new JSONObject(response));
                    if (customParams != null) {
                        obj.put("customParams", customParams);
                    }
                    obj.put("tag", tag);
                    message.arg1 = 200;
                    message.obj = obj;
                } catch (JSONException ex) {
                    message.obj = new ParseError(ex);
                }
                // Set after the try so that both the success path and the parse-failure path carry
                // the tag.
                message.what = tag;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                message.what = tag;
                if (volleyError.networkResponse != null) {
                    message.arg1 = volleyError.networkResponse.statusCode;
                }
                message.obj = volleyError;
                handler.sendMessage(message);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A non-null map replaces Volley's default headers entirely rather than adding to
                // them.
                if (headersDatas != null) {
                    return headersDatas;
                } else {
                    return super.getHeaders();
                }
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // StringRequest form-encodes this map as the POST body; null falls back to
                // Volley's default, which yields no body.
                if (bodyDatas != null) {
                    return bodyDatas;
                } else {
                    return super.getParams();
                }
            }


        };

        // No retry policy is set, so Volley's default timeout and retry count apply.
        mRequestQueue.add(request);
    }
}
