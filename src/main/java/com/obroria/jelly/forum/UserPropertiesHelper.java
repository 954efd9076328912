/*
 * Fills in forum authors' names and profile pictures from UserPropertiesCache, fetching whatever
 * is missing. loadThreadUsers can first fetch uncached names on the calling thread, then lets each
 * thread resolve its author names from the cache. loadProfilePicture shows a placeholder, then
 * either applies a cached URL or starts a PictureFetchTask, which calls back into applyPicture.
 */
package com.obroria.jelly.forum;

import android.os.AsyncTask;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.obroria.jelly.plus.R;
import com.obroria.jelly.user.NameFetcher;
import com.obroria.jelly.user.UserFlags;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserPropertiesHelper {

    public void loadThreadUsers(List<ForumThread> threads, boolean callAsync) {
        if(callAsync) {
            fetchMissingUsers(threads);
        }

        for(ForumThread thread : threads) {
            Map<String, HashMap<String, String>> authors = UserPropertiesCache.getCache();
            thread.resolveAuthorNames(authors);
        }
    }

    public void fetchMissingUsers(List<ForumThread> threads) {
        Set<String> uids = new HashSet<String>();

        for(ForumThread thread : threads) {
            // The set merges uids repeated across threads, so each is looked up once.
            uids.addAll(thread.getAuthorNames());
        }

        Set<String> resolved = new HashSet<String>();

        for(String uid : uids) {
            // A user counts as cached only once a name is stored; other properties alone don't
            // count.
            if(UserPropertiesCache.getProperty(uid, "name") != null) {
                resolved.add(uid);
            }
        }

        uids.removeAll(resolved);

        if(uids.size() > 0) {
            UserFlags flags = new UserFlags();
            flags.enabled = true;
            NameFetcher nameFetcher = new NameFetcher();
            Map<String, ? extends Map<String,String>> names = nameFetcher.fetchNames(uids, flags);
            UserPropertiesCache.mergeUsers(names);
        }
    }

    public void loadProfilePicture(ImageView imageView, String id) {
        String pictureUrl = UserPropertiesCache.getProperty(id, "profilePictureUrl");
        // The tag records which user this view now shows; applyPicture checks it when a fetch
        // finishes.
        imageView.setTag(R.id.user_properties_profile_picture_id, id);
        imageView.setImageResource(R.drawable.forums_placeholder);
        imageView.setBackgroundResource(R.color.main_background);

        if((pictureUrl != null) && !pictureUrl.isEmpty()) {
            applyPicture(imageView, id, pictureUrl);
        }
        else {
            PictureFetchTask task = new PictureFetchTask(this, id, imageView);
            // The thread pool lets several pictures load in parallel instead of queuing on
            // AsyncTask's serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    final void applyPicture(ImageView imageView, String id, String pictureUrl) {
        // the view may have been recycled for another user in the meantime
        if(imageView.getTag(R.id.user_properties_profile_picture_id).equals(id)) {
            Picasso.with(imageView.getContext())
                    .load(pictureUrl)
                    .placeholder(R.drawable.forums_placeholder)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }
    }
}
