/*
 * Copies the optional "status" and "message" strings from a reply into a Response, for
 * CommonParser's status-only codes.
 */
package com.calberia.huangshan.parser;

import com.calberia.huangshan.entity.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponStatusParser {

	private static final String TAG = "ResponStatusParser";

	/**
	 * The passed Response is discarded and a new one is always returned. A missing key leaves that
	 * field unset, and a JSONException is printed and swallowed.
	 */
	public static Response setCommonAttribute(Response response, JSONObject json) {
		try {
			response = new Response();
			String status = "";
			String message = "";
			if (json.has("status")) {
				status = json.getString("status");
				response.setStatus(status);
			}
			if (json.has("message")) {
				message = json.getString("message");
				response.setMessage(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return response;
	}

}
