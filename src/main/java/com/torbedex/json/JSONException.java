package com.torbedex.json;

/**
 * JSON error under the com.torbedex.json name. It is unchecked, like org.json.JSONException,
 * which is what JSONObject and JSONArray actually throw.
 */
public class JSONException extends org.json.JSONException {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
