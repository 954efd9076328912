/*
 * Click handler shared by a forum item's views; it forwards every click to the owner's
 * openUserProfile with the stored context and author id.
 */
package com.obroria.jelly.forum;

import android.content.Context;
import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final ForumItem owner;
    final Context context;
    final String authorId;

    ItemClickListener(ForumItem owner, Context context, String authorId) {
        this.owner = owner;
        this.context = context;
        this.authorId = authorId;
    }

    @Override
    public void onClick(View view) {
        owner.openUserProfile(context, authorId);
    }
}
