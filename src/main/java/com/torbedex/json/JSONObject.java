package com.torbedex.json;

/**
 * JSON object under the com.torbedex.json name; all behaviour comes from org.json.JSONObject.
 * Putting a null value removes the key.
 */
public class JSONObject extends org.json.JSONObject {
}
