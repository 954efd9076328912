/*
 * Passes the pending lookup result to the loader's listener: parsed users with a null error on
 * success. If getting or parsing the result throws, it passes an empty array with the exception
 * text instead.
 */
package com.obroria.jelly.chat.pager.pending;

import com.obroria.jelly.user.ChatUser;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import org.json.JSONArray;

class LoadResponseCallback implements ResultCallback<JSONArray> {
   final PendingChatLoader loader;

   LoadResponseCallback(PendingChatLoader loader) {
      this.loader = loader;
   }

   public void onResult(AsyncResult<JSONArray> result) {
      try {
         this.loader.pendingListener.onUsersLoaded(this.loader.parseUsers((JSONArray)result.get()), (String)null);
      } catch (Exception e) {
         e.printStackTrace();
         this.loader.pendingListener.onUsersLoaded(new ChatUser[0], e.toString());
      }

   }
}
