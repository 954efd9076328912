package com.obroria.jelly.user;

import android.content.Context;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.util.PersistentCache;

public class UserCache {
    private PersistentCache<String, ChatUser> users;

    //// Public Methods ////////////////////////////////////////////

    /**
     * Loads the cache from disk if it is not loaded yet.
     *
     * @param context passed to the persistent cache.
     */
    public void ensureLoaded(Context context) {
        if (users == null)
            loadFromDisk(context);
    }

    /**
     * Saves the cache to disk.
     */
    public void save() {
        saveToDisk();
    }

    /**
     * Stores user in the local cache.
     *
     * @param user user data to be cached.
     */
    public void storeUser(User user) {
        AppServices.logInfo("[UsersCache] storing user >" + user + "<");
        users.put(user.getId(), ChatUser.fromUser(user));
    }

    public void storeChatUser(ChatUser user) {
        AppServices.logInfo("[UsersCache] storing chat user >" + user + "<");
        users.put(user.getId(), user);
    }

    public ChatUser getChatUser(String id) {
        return users.get(id);
    }

    public void setUser(User user) {
        storeUser(user);
    }

    public ChatUser getCachedUser(String id) {
        return getChatUser(id);
    }

    //// Private Methods ////////////////////////////////////////////

    /// Caching ////
    private void loadFromDisk(Context context) {
        AppServices.logInfo("[UsersCache] loading users map");
        long startTime = System.currentTimeMillis();
        users = new PersistentCache<String, ChatUser>(context, "users_cache.bin");
        users.load();
        AppServices.logInfo("[UsersCache] load content done " + users.size() + " time:" + (System.currentTimeMillis() - startTime));
    }

    private void saveToDisk() {
        AppServices.logInfo("[UsersCache] saving users map");
        long startTime = System.currentTimeMillis();
        users.save();
        AppServices.logInfo("[UsersCache] save content done " + users.size() + " time:" + (System.currentTimeMillis() - startTime));
    }

}
