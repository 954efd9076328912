/*
 * Holds a user's profile fields and identity list and moves them between memory, a
 * SharedPreferences file and JSON. Session loads it at startup, saves it through setUser and
 * blanks its keys on logout, all in the session's preferences file. Identities are stored as one
 * JSON array string. toJson builds an outgoing object that leaves out empty text fields.
 */
package com.obroria.hurly.core.user;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private long id;
    private String name;
    private String photo;
    private String gender;
    private String birthDate;
    private String email;
    private boolean emailConfirmed;

    /**
     * Initialised here so loading or saving never sees a null list.
     */
    private List<Identity> identities = new ArrayList<>();

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    /**
     * Missing keys give id 0 and empty strings, which matches what clearPreferences writes.
     */
    public void loadFromPreferences(SharedPreferences preferences) {
        this.id = preferences.getLong("id", 0);
        this.name = preferences.getString("name", "");
        this.photo = preferences.getString("photo", "");
        this.gender = preferences.getString("gender", "");
        this.birthDate = preferences.getString("birthDate", "");
        this.email = preferences.getString("email", "");
        this.emailConfirmed = preferences.getBoolean("emailConfirmed", false);

        // If the stored identities text is not a valid array of identity objects, the error is
        // only logged. The fields above keep their loaded values.
        try {
            JSONArray identitiesJson = new JSONArray(preferences.getString("identities", ""));
            loadIdentities(identitiesJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveToPreferences(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("id", this.id);
        editor.putString("name", this.name);
        editor.putString("photo", this.photo);
        editor.putString("gender", this.gender);
        editor.putString("birthDate", this.birthDate);
        editor.putString("email", this.email);
        editor.putBoolean("emailConfirmed", this.emailConfirmed);
        // Written as JSON array text so loadFromPreferences can parse it back through
        // loadIdentities.
        editor.putString("identities", identitiesToJson().toString());
        editor.apply();
    }

    public void clearPreferences(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("id", 0);
        editor.putString("name", "");
        editor.putString("photo", "");
        editor.putString("gender", "");
        editor.putString("birthDate", "");
        editor.putString("email", "");
        editor.putBoolean("emailConfirmed", false);
        editor.putString("identities", "");
        editor.apply();
    }

    /**
     * userId is always present, even when 0. The other text fields are added only when non-null
     * and non-empty, and emailConfirmed and identities are never included. For example, a profile
     * with id 7, name Ann and no photo yields only userId 7 and name Ann.
     */
    public JSONObject toJson() {
        JSONObject root = new JSONObject();

        try {
            root.put("userId", this.id);

            if (this.name != null && !this.name.isEmpty()) {
                root.put("name", this.name);
            }

            if (this.photo != null && !this.photo.isEmpty()) {
                root.put("photo", this.photo);
            }

            if (this.gender != null && !this.gender.isEmpty()) {
                root.put("gender", this.gender);
            }

            if (this.birthDate != null && !this.birthDate.isEmpty()) {
                root.put("birthDate", this.birthDate);
            }

            if (this.email != null && !this.email.isEmpty()) {
                root.put("email", this.email);
            }

        } catch (Exception e) {
        }

        return root;
    }

    /**
     * Clears the list first so repeated loads replace entries rather than append them. A bad entry
     * partway through throws and leaves only the entries read before it.
     */
    private void loadIdentities(JSONArray identities) throws JSONException {
        this.identities.clear();
        for (int i = 0, size = identities.length(); i < size; i++) {
            this.identities.add(Identity.fromJson(identities.getJSONObject(i)));
        }
    }

    private JSONArray identitiesToJson() {
        JSONArray array = new JSONArray();
        for (Identity identity : this.identities) {
            array.put(identity.toJson());
        }
        return array;
    }
}
