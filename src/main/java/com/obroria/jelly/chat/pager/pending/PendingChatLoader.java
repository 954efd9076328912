/*
 * Fetches the "pending" relation list with a RelationLookupTask and reports it to the stored
 * PendingUsersListener through LoadResponseCallback. That callback uses parseUsers to turn the
 * JSON array into ChatUser objects.
 */
package com.obroria.jelly.chat.pager.pending;

import com.obroria.jelly.user.ChatUser;
import com.obroria.jelly.user.RelationLookupTask;

import org.json.JSONArray;
import org.json.JSONException;

public class PendingChatLoader {
   PendingUsersListener pendingListener;

   public PendingChatLoader(PendingUsersListener listener) {
      this.pendingListener = listener;
   }

   public void loadPendingUsers() {
      (new RelationLookupTask("pending", new LoadResponseCallback(this))).execute(new Void[0]);
   }

   public ChatUser[] parseUsers(JSONArray array) throws JSONException {
      ChatUser[] users = new ChatUser[array.length()];
      int i = 0;

      // Builds one ChatUser per array element, in order. An empty array gives an empty result, and
      // a malformed element throws JSONException to the caller.
      while(true) {
         ChatUser[] result = users;
         if(i >= users.length) {
            return result;
         }

         result[i] = ChatUser.fromJson(array.getJSONObject(i));
         ++i;
      }
   }
}
