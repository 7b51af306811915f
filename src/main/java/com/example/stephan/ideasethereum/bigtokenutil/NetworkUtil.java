/*
 * Lazily created singleton that issues Volley requests on the shared app queue and reports each
 * result to a caller's Handler as one Message whose what is the caller's tag. Success sets arg1 to
 * 200 and obj to a JSON object. Failure sets obj to the VolleyError or a ParseError, and sets arg1
 * to the HTTP status when one exists. The form POST wraps the reply under "response", the JSON
 * POST adds its keys to the reply itself, and GET appends the body map to the URL as a query
 * string.
 */
package com.example.stephan.ideasethereum.bigtokenutil;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {
	/**
	 * Built once in getInstance and then shared by its callers.
	 */
	private static NetworkUtil instance;

	private String TAG = NetworkUtil.class.getSimpleName();
	private RequestQueue mRequestQueue;

	/**
	 * The null check repeated under the class lock stops a thread that waited on the lock from
	 * building a second instance.
	 */
	public static NetworkUtil getInstance() {
		if (instance == null) {
			synchronized (NetworkUtil.class) {
				if (instance == null)
					instance = new NetworkUtil();
			}
		} 
		return instance;
	}
	
	/**
	 * Reads VolleyApplication.sRequestQueue once, so it has to be set before the first getInstance
	 * call; later changes to that field don't reach this instance.
	 */
	public NetworkUtil() {
		mRequestQueue = VolleyApplication.sRequestQueue;
	}
	
	/**
	 * Post
	 */
	public void post(String url, final Map<String, String> headersDatas,
			final  Map<String, String> bodyDatas, final int tag,
			final JSONObject customParams, final Handler handler) {
		// Shared by both listeners, since Volley delivers either a response or an error for a
		// request; obtain gives it arg1 0.
		final Message message = Message.obtain();
		
		Log.d("Post", url);
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("Post", "onResponse : " + response);

				try {
					JSONObject obj = new JSONObject();

					JSONObject resObj;
					// With Android's org.json, putting a null value removes the key, so a null
					// reply yields an empty response object.
					if (response == null) {
						resObj = new JSONObject();
						resObj.put("account", null);
					} else {
						// Throws JSONException unless the reply is a JSON object; for example, a
						// top-level array such as [1] goes to the catch.
						resObj = new JSONObject(response);
					}
					obj.put("response", resObj);

					if (customParams != null) {
						obj.put("customParams", customParams);
					}

					obj.put("tag", tag);
					message.what = tag;
					message.arg1 = 200;
					message.obj = obj;
					handler.sendMessage(message);
				} catch (JSONException ex) {
					ex.printStackTrace();
					// A reply that is not a JSON object reaches the handler as a ParseError, arg1 0.
					message.what = tag;
					message.obj = new ParseError(ex);
					handler.sendMessage(message);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				volleyError.printStackTrace();
				Log.d("onErrorResponse", volleyError.toString());
				message.what = tag;
				// Without a network response, as on a timeout or a lost connection, arg1 keeps the
				// 0 it had from obtain.
				if(volleyError.networkResponse != null)
				{
					message.arg1 = volleyError.networkResponse.statusCode;

				}

				message.obj = volleyError;
				handler.sendMessage(message);
			}
		}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// A non-null map replaces Volley's default headers rather than merging with them.
				if (headersDatas != null) {
					return headersDatas;
				} else {
					return super.getHeaders();
				}
			}

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// StringRequest form-encodes this map into the POST body; null leaves Volley's
				// default.
				if (bodyDatas != null) {
					return bodyDatas;
				} else {
					return super.getParams();
				}
			}
		};
		// 20 s timeout, no retries
		request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	/**
	 * Sends bodyObject as a JSON body. Here customParams comes before tag, the reverse of the
	 * form-POST overload, so swapped arguments still compile only if the types line up.
	 */
	public void post(String url, final Map<String, String> headersDatas,
					 final  JSONObject bodyObject,  final JSONObject customParams, final int tag,
					 final Handler handler) {
		final Message message = Message.obtain();

		Log.d("Post", url);
		// JsonObjectRequest parses the reply itself, so a reply that isn't a JSON object reaches
		// the error listener as a ParseError instead of onResponse.
		JsonRequest<JSONObject> jsonRequest =  new JsonObjectRequest(Request.Method.POST, url, bodyObject
				, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("Post", "onResponse : " + response.toString());

				try {
					if (customParams != null) {
						// customParams and tag are written into the reply object itself, so any
						// reply key with either name is overwritten.
						response.put("customParams", customParams);
					}

					response.put("tag", tag);
					message.what = tag;
					message.arg1 = 200;
					message.obj = response;
					handler.sendMessage(message);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {

				Log.d("Post", "onErrorResponse : " + volleyError.toString());
				message.what = tag;
				// arg1 stays 0 when the error carries no network response.
				if(volleyError.networkResponse != null)
				{
					message.arg1 = volleyError.networkResponse.statusCode;

				}
				message.obj = volleyError;
				handler.sendMessage(message);
			}
		});

		// No retry policy is set here, so Volley's default timeout and retry count apply, unlike
		// the other two request methods.
		mRequestQueue.add(jsonRequest);
	}



	/**
	 * Get
	 */
	public void get(String url, final Map<String, String> headersData,
					final Map<String, String> bodyData, final int tag,
					final JSONObject customParams, final Handler handler) {

		// Keys and values are appended URL-encoded, in the map's iteration order. For example,
		// {a=1, b=x y} gives url?a=1&b=x%20y.
		String getUrl;
		// A null map sends the URL unchanged.
		if (bodyData == null) {
			getUrl = url;
		} else {
			StringBuffer sb = new StringBuffer(url);
			sb.append("?");
			for (Map.Entry<String, String> entry : bodyData.entrySet()) {
				String k = entry.getKey();
				String v = entry.getValue();
				// String.valueOf turns a null value into the text null before it is encoded.
				sb.append(Uri.encode(k) + "=" + Uri.encode(String.valueOf(v)) + "&");
			}
			// Drops the last character: {a=1} builds url?a=1& and becomes url?a=1, while an empty
			// map builds url? and comes back as url.
			getUrl = sb.toString().substring(0, sb.toString().length() - 1);
		}
		Log.d("Get", "Url : " + getUrl);
		// Obtained after the URL is built and shared by both listeners, as in post.
		final Message message = Message.obtain();
		StringRequest request = new StringRequest(Request.Method.GET,
		        getUrl, new Response.Listener<String>() {

		    @Override
		    public void onResponse(String response) {
				Log.d("Get", "onResponse : " + response);
		    	Log.d("Get", "Tag : " + tag);
		    	try {
		    		JSONObject obj = new JSONObject();
		    		// Unlike POST, no "tag" key is added; a reply that is not a JSON object reaches
		    		// the handler as a ParseError, arg1 0.
		    		JSONObject resObj = new JSONObject(response);
		    		obj.put("response", resObj);
		    		if (customParams != null) {
		    			obj.put("customParams", customParams);
		    		}
					message.what = tag;
					message.arg1 = 200;
					message.obj = obj;
					handler.sendMessage(message);

				} catch (JSONException ex) {
		    		ex.printStackTrace();
					message.what = tag;
					message.obj = new ParseError(ex);
					handler.sendMessage(message);
		    	}
		    }
		}, new Response.ErrorListener() {

		    @Override
		    public void onErrorResponse(VolleyError volleyError) {

		    	message.what = tag;
		    	if(volleyError.networkResponse != null)
				 {
					 // Only an error that has a status logs it; otherwise arg1 stays 0.
					 Log.d("Get", "volleyError : " + volleyError.networkResponse.statusCode);
					 message.arg1 = volleyError.networkResponse.statusCode;
				 }

		    	message.obj = volleyError;
		    	handler.sendMessage(message);
		    }
		}) {
		    // Only headers are overridden, because the parameters already travel in the query
		    // string built above.
		    @Override
		    public Map<String, String> getHeaders() throws AuthFailureError {
		    	if (headersData != null) {
			    	return headersData;
		    	} else {
			    	return super.getHeaders();
		    	}
		    }
		};
		// 5 s timeout, no retries
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}
	
	/**
	 * Show Toast
	 */
	private void showToast(Activity context, String str) {
		if (!context.isFinishing()) {
			Toast.makeText(context, str, Toast.LENGTH_LONG).show();
		}
	}
}
