/*
 * Wires a flag toggle onto a post's image button. A tap flips the post's flag state and icon
 * immediately, then sends a flag or unflag request for the thread in the background. On a non-2xx
 * response or an exception, the previous state and icon are restored. A toast reports the outcome
 * either way.
 */
package com.obroria.hurly.core.post;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obroria.hurly.core.DrawableIds;
import com.obroria.hurly.core.StringResources;
import com.obroria.hurly.core.util.http.RequestSender;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class PostFlagger {

    public static void bindFlagButton(final Post post, final ImageView button, FlagIcons icons) {
        // Null icons fall back to the default flag drawables.
        final FlagIcons flagIcons = icons != null ? icons : new FlagIcons(DrawableIds.h_flag_icon, DrawableIds.h_flag_active);
        button.setImageResource(post.isFlaggedByMe() ? flagIcons.activeRes : flagIcons.normalRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is captured for each tap, so the background request and any
                // rollback refer to the same value.
                final boolean flag = !post.isFlaggedByMe();
                post.setFlaggedByMe(flag);
                button.setImageResource(flag ? flagIcons.activeRes : flagIcons.normalRes);

                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        try {
                            JSONObject request = new JSONObject();
                            request.put("action", flag ? "flag" : "unflag");
                            request.put("threadId", post.getId());
                            HttpResponse response = new RequestSender().post("thread", request);
                            return response.getStatusLine().getStatusCode() / 100 == 2;
                        } catch (Exception e) {
                            return false;
                        }
                    }

                    @Override
                    protected void onPostExecute(Boolean success) {
                        if (!success) {
                            post.setFlaggedByMe(!flag);
                            button.setImageResource(!flag ? flagIcons.activeRes : flagIcons.normalRes);
                        }
                        // Failure takes precedence: any failure shows the failed message.
                        // Otherwise the message follows whether the tap flagged or unflagged the
                        // post.
                        Toast.makeText(button.getContext(), !success ? StringResources.h_post_flag_failed
                                : flag ? StringResources.h_post_flagged : StringResources.h_post_unflagged, Toast.LENGTH_SHORT).show();
                    }
                }.execute();
            }
        });
    }
}
