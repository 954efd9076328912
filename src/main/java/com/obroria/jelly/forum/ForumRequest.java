/*
 * Chooses the server base URL for forum requests, either derived from the servlets URL on the test
 * server or read from remote configuration.
 */
package com.obroria.jelly.forum;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;

public class ForumRequest extends RequestSender {

	@Override
	public String getBaseUrl() {
		String baseUrl;
		if (useTestServer) {
			baseUrl = getServletsBaseUrl();
			// Trailing slashes are stripped before appending, so a base ending in "api//" becomes
			// "api-forums/".
			while (baseUrl.substring(baseUrl.length() - 1, baseUrl.length()).equals("/")) {
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
			}
			baseUrl += "-forums/";
		}
		else {
			baseUrl = AppServices.getRemoteConfig().getJson().optString("forums_base_url", getServletsBaseUrl());
		}
		return baseUrl;
	}
	
}
