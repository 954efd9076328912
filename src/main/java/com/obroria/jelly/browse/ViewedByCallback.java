/*
 * Takes the viewed-by lookup result for a ViewsTab and adds each user that has a non-empty id,
 * with sharing enabled. The list loads in one go: in every case hasMore ends false, initialized is
 * cleared and listeners are notified. A failure also sets reachedEnd.
 */
package com.obroria.jelly.browse;

import com.obroria.jelly.user.User;
import com.obroria.wiire.core.util.AsyncResult;
import com.obroria.wiire.core.util.ResultCallback;

import org.json.JSONArray;

class ViewedByCallback
        implements ResultCallback<JSONArray> {
    final ViewsTab tab;

    ViewedByCallback(ViewsTab tab) {
        this.tab = tab;
    }

    @Override
    public void onResult(AsyncResult<JSONArray> result) {
        try {
            JSONArray jsonArray = result.get();

            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                User user = User.fromJson(jsonArray.getJSONObject(i));
                user.setShareEnabled(true);
                // Entries with an empty id are skipped.
                if (!user.getId().isEmpty()) {
                    this.tab.addUser(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.tab.reachedEnd = true;
        }
        this.tab.hasMore = false;
        this.tab.initialized = false;
        this.tab.notifyListeners();
    }
}
