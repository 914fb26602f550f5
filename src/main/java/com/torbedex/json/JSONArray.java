package com.torbedex.json;

/**
 * JSON array under the com.torbedex.json name; all behaviour comes from org.json.JSONArray.
 */
public class JSONArray extends org.json.JSONArray {
}
