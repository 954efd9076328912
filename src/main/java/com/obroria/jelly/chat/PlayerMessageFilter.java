/*
 * Decides whether a message from a sender is delivered. The base SendQueue must accept the sender,
 * the sender must not be blocked in the premium status, and the server's "player" query must not
 * report a positive messageCount. The checks run in that order and stop at the first failure, so
 * the network request is made only when the local checks pass.
 */
package com.obroria.jelly.chat;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.request.RequestSender;
import com.obroria.wiire.core.service.SendQueue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PlayerMessageFilter extends SendQueue {
	
	@Override
	public boolean accept(String userId) {
		
		boolean shouldDeliver = super.accept(userId);
		
		if (shouldDeliver) {
			shouldDeliver = !AppServices.getPremiumStatus().isBlocked(userId);
		}
		
		if (shouldDeliver) {
			shouldDeliver = shouldDeliverMessage(userId);
		}
		
		return shouldDeliver;
	}
	
	protected boolean shouldDeliverMessage(String senderId) {
		
		// The default is true, so any exception leaves the message delivered. Causes include a
		// network failure, an unreadable body, or a missing "messageCount" key.
		boolean shouldDeliverMessage = true;
		
		try {
			AppServices.logInfo("[Player] should ignore message from player? " + senderId);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// The query sends field=received, addToCount=true and the sender's id as otherId.
			params.add(new BasicNameValuePair("field", "received"));
			params.add(new BasicNameValuePair("addToCount", "true"));
			params.add(new BasicNameValuePair("otherId", senderId));

			RequestSender sender = new RequestSender();
			// This is a blocking HTTP call made on the caller's thread.
			HttpResponse response = sender.get("player", params);
			
			AppServices.logInfo("[Player] should ignore message from player? " + response.getStatusLine().getStatusCode());
			
			String strResponse = EntityUtils.toString(response.getEntity());
			
			AppServices.logInfo("[Player] should ignore message from player? " + strResponse);
			
			// a positive message count means this message is dropped
			if (new JSONObject(strResponse).getInt("messageCount") > 0) {
				// For example, a messageCount of 0 delivers the message and a messageCount of 3
				// drops it.
				shouldDeliverMessage = false;
			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}
		
		return shouldDeliverMessage;
	}
}
