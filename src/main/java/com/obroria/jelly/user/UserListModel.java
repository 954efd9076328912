/*
 * Holds a de-duplicated list of users for an activity, filled by a subclass's loadUsers and saved
 * to and restored from a Bundle under keys prefixed with getKey(). addUser appends to both users
 * and userIds, and the constructor rebuilds userIds from the restored users. startLoading calls
 * loadUsers at most once until reset clears the initialized flag. Listeners are held through weak
 * references and are called by notifyListeners, which also drops any that have been collected.
 */
package com.obroria.jelly.user;

import android.app.Activity;
import android.os.Bundle;

import com.obroria.jelly.plus.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class UserListModel
{
    protected ArrayList<User> users;

    protected ArrayList<String> userIds;

    protected ArrayList<WeakReference<UserListListener>> listeners = new ArrayList<>();

    protected Activity activity;

    protected UserFilter userFilter;

    /**
     * Default value, also used when the saved state lacks this key and restored by reset and
     * clearUsers.
     */
    protected int settingsOverriddenIndex = 99999;

    public boolean initialized;

    public boolean hasMore = true;

    public boolean reachedEnd;

    public UserListModel(Activity activity, UserFilter userFilter, Bundle state)
    {
        this.activity = activity;
        this.userFilter = userFilter;

        if(state != null)
        {
            // getKey runs here, from the base constructor, before any subclass field initializers,
            // so it must not depend on subclass fields.
            users = state.getParcelableArrayList(getKey() + "_users");
            settingsOverriddenIndex = state.getInt(getKey() + "_settings_overridden_index", 99999);
        }
        if(users == null)
            users = new ArrayList<>();
        userIds = new ArrayList<>();
        // Only users is saved, so the id list is rebuilt from it to keep addUser's duplicate check
        // working after a restore.
        for(User u : users) userIds.add(u.getId());
    }

    public abstract String getKey();

    public void saveState(Bundle state)
    {
        state.putParcelableArrayList(getKey() + "_users", users);
        state.putInt(getKey() + "_settings_overridden_index", settingsOverriddenIndex);
    }

    public void reset()
    {
        users = new ArrayList<>();
        userIds = new ArrayList<>();
        listeners.clear();

        initialized = false;
        hasMore = true;
        settingsOverriddenIndex = 99999;
        reachedEnd = false;
    }

    public void clearUsers()
    {
        // Once loading has started this does nothing; call reset first to drop the list.
        if(! initialized)
        {
            users.clear();
            userIds.clear();
            hasMore = true;
            settingsOverriddenIndex = 99999;
        }
    }

    public void startLoading()
    {
        if(! initialized)
        {
            // The flag is set before loading starts, so a second call made while loading is under
            // way does not load again.
            initialized = true;
            loadUsers();
        }
    }

    protected abstract void loadUsers();

    public boolean addUser(User user)
    {
        // Duplicates are found by id: adding a second user whose id is already present returns
        // false and leaves both lists unchanged.
        if(!userIds.contains(user.getId()))
        {
            users.add(user);
            userIds.add(user.getId());
            return true;
        }
        return false;
    }

    public ArrayList<User> getUsers()
    {
        return users;
    }

    public int getOverriddenIndex()
    {
        return settingsOverriddenIndex;
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public boolean hasMoreUsers()
    {
        return hasMore;
    }

    public boolean isReachedEnd()
    {
        return reachedEnd;
    }

    public int getEmptyMessageResource()
    {
        return R.string.browse_no_more_users;
    }

    public void removeUserAt(int position)
    {
        if(position < users.size())
        {
            users.remove(position);
            // Removing a user before the overridden position shifts that position down by one:
            // with index 5, removing position 2 gives 4, while removing position 5 leaves it at 5.
            if(position < settingsOverriddenIndex) settingsOverriddenIndex--;
        }
    }

    public void removeUser(User user)
    {
        if(users.contains(user))
            removeUserAt(users.indexOf(user));
    }

    public boolean canLoad()
    {
        return true;
    }

    public void addListener(UserListListener listener)
    {
        this.listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(UserListListener listener)
    {
        // Walking backwards lets entries be removed without skipping any; cleared references are
        // pruned along the way.
        for(int i = listeners.size()-1 ; i >= 0 ; i--)
        {
            UserListListener l = listeners.get(i).get();
            if(l == null || l == listener)
                listeners.remove(i);
        }
    }

    public void notifyListeners()
    {
        // Listeners are called newest first, and cleared references are removed during the same
        // pass.
        for(int i = listeners.size()-1 ; i >= 0 ; i--)
        {
            UserListListener listener = listeners.get(i).get();
            if(listener == null)
                listeners.remove(i);
            else
                listener.onUserListChanged(this);
        }
    }
}
