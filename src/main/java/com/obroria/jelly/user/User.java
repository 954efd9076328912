/*
 * Holds one user profile and moves it between three forms: server JSON (fromJson/parseJson),
 * outgoing profile JSON (toJson), and an Android Parcel (writeToParcel/readFromParcel). copyFrom
 * reuses the parcel path to duplicate a user and then copies by hand the few fields the parcel
 * skips. sendRating sets matchStatus at once, plays a sound and runs a MatchRequestTask. Its
 * MatchStatusCallback then either records the match or puts the previous status back if the
 * request fails. A static field holds one process-wide instance that callers set and read
 * themselves.
 */
package com.obroria.jelly.user;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;

import com.obroria.jelly.AppServices;
import com.obroria.jelly.g.ItsAMatchFragment;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.plus.R;
import com.obroria.wiire.core.Wiire;
import com.obroria.jelly.util.ZodiacUtils;
import com.obroria.wiire.core.service.ServiceListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class User implements Chattable {
    // globally shared user instance
    private static User instance;

    private String id = "";
    private String fullName = "";
    private Date birthDate;
    private String gender = "";
    private String facebookId = "";
    private boolean blockFacebookFriends = false;

    /**
     * parseJson fills these string lists in place through fillList. A missing JSON array therefore
     * leaves their earlier contents unchanged.
     */
    private ArrayList<String> currentTopics = new ArrayList<String>();
    private ArrayList<String> interests = new ArrayList<String>();
    private String bio = "";
    private boolean hasChildren = false;
    private boolean hasPets = false;
    private boolean isSmoker = false;
    private boolean isDrinker = false;
    /**
     * Starts true and stays true after parseJson whenever any of the four lifestyle keys is
     * missing or JSON null.
     */
    private boolean lifestyleDefaulted = true;
    private String locationName = "";
    private String bodyType = "";
    private String education = "";
    private String ethnicity = "";
    private float height;
    private ArrayList<String> interestedIn = new ArrayList<String>();
    private ArrayList<String> languages = new ArrayList<String>();
    private String lookingFor = "";
    private String religion = "";
    private boolean premium = false;
    private long dateNightTimestamp;
    private boolean inHotList = false;
    private boolean king = false;
    private boolean certified = false;
    private boolean hasCertificationVideo = false;
    private String email = "";
    private boolean verified = false;
    /**
     * hidden, jumboTiles, shareWith and blockReason are never written to the parcel. copyFrom
     * copies them directly, and a user rebuilt from a parcel alone has their defaults.
     */
    private boolean hidden = false;
    private boolean jumboTiles = false;

    private ArrayList<UserPicture> profilePictures = new ArrayList<UserPicture>();
    private ArrayList<UserPicture> normalPictures = new ArrayList<UserPicture>();
    private ArrayList<UserPicture> privatePictures = new ArrayList<UserPicture>();

    /**
     * Package-private so that MatchStatusCallback can restore it after a failed request.
     * sendRating only stores the values 0, 1 or 2.
     */
    int matchStatus = 0;
    private boolean shareEnabled = false;
    private ArrayList<String> shareWith = new ArrayList<String>();
    private boolean earlyAdopter = false;

    private float longitude;
    private float latitude;

    private long lastActive;
    private String xmppPresence;

    /**
     * One generator shared by every User. parseJson uses it for the jumbo tile draws.
     */
    private static Random random = new Random();

    private ArrayList<String> androidRegIds = new ArrayList<String>();

    private ArrayList<String> facebookPictures = new ArrayList<String>();

    private int totalPics;
    private boolean favorite = false;
    private boolean ghost = false;
    private long viewedByTimestamp;
    private boolean serverPremium;
    private String blockReason = "";

    public User() {

    }

    public User(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side without the other shifts every later read.
     */
    private void readFromParcel(Parcel in) {
        long time = System.currentTimeMillis();

        id = in.readString();
        fullName = in.readString();
        long readDate = in.readLong();
        // A stored 0 means "no birth date", which mirrors the null check in writeToParcel.
        birthDate = (readDate == 0) ? null : new Date(readDate);
        gender = in.readString();
        facebookId = in.readString();
        blockFacebookFriends = (in.readByte() != 0);
        in.readStringList(currentTopics);
        in.readStringList(interests);
        bio = in.readString();
        hasChildren = in.readByte() != 0;
        hasPets = in.readByte() != 0;
        isSmoker = in.readByte() != 0;
        isDrinker = in.readByte() != 0;
        locationName = in.readString();
        bodyType = in.readString();
        education = in.readString();
        ethnicity = in.readString();
        height = in.readFloat();
        in.readStringList(interestedIn);
        in.readStringList(languages);
        lookingFor = in.readString();
        religion = in.readString();
        premium = in.readByte() != 0;
        dateNightTimestamp = in.readLong();
        inHotList = in.readByte() != 0;
        king = in.readByte() != 0;
        certified = in.readByte() != 0;
        hasCertificationVideo = in.readByte() != 0;
        verified = in.readByte() != 0;
        matchStatus = in.readInt();
        in.readTypedList(profilePictures, UserPicture.CREATOR);
        in.readTypedList(normalPictures, UserPicture.CREATOR);
        in.readTypedList(privatePictures, UserPicture.CREATOR);
        shareEnabled = in.readByte() != 0;
        email = in.readString();
        earlyAdopter = in.readByte() != 0;
        in.readStringList(androidRegIds);
        lifestyleDefaulted = in.readByte() != 0;
        longitude = in.readFloat();
        latitude = in.readFloat();
        lastActive = in.readLong();
        xmppPresence = in.readString();
        in.readStringList(facebookPictures);
        totalPics = in.readInt();
        favorite = in.readByte() != 0;
        ghost = in.readByte() != 0;
        viewedByTimestamp = in.readLong();
        serverPremium = in.readByte() != 0;

        // Logs how many milliseconds the read took.
        AppServices.logInfo("Reading user, time " + (System.currentTimeMillis() - time));
    }

    //// Parcelable Implementation ////////////////////
    @Override
    public int describeContents() {
        // Reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(fullName);
        // Writes 0 when the date is null, so readFromParcel can restore null.
        out.writeLong(birthDate != null ? birthDate.getTime() : 0);
        out.writeString(gender);
        out.writeString(facebookId);
        out.writeByte((byte) ((blockFacebookFriends) ? 1 : 0));
        out.writeStringList(currentTopics);
        out.writeStringList(interests);
        out.writeString(bio);
        out.writeByte((byte) (hasChildren ? 1 : 0));
        out.writeByte((byte) (hasPets ? 1 : 0));
        out.writeByte((byte) (isSmoker ? 1 : 0));
        out.writeByte((byte) (isDrinker ? 1 : 0));
        out.writeString(locationName);
        out.writeString(bodyType);
        out.writeString(education);
        out.writeString(ethnicity);
        out.writeFloat(height);
        out.writeStringList(interestedIn);
        out.writeStringList(languages);
        out.writeString(lookingFor);
        out.writeString(religion);
        out.writeByte((byte) (premium ? 1 : 0));
        out.writeLong(dateNightTimestamp);
        out.writeByte((byte) (inHotList ? 1 : 0));
        out.writeByte((byte) (king ? 1 : 0));
        out.writeByte((byte) (certified ? 1 : 0));
        out.writeByte((byte) (hasCertificationVideo ? 1 : 0));
        out.writeByte((byte) (verified ? 1 : 0));
        out.writeInt(matchStatus);
        out.writeTypedList(profilePictures);
        out.writeTypedList(normalPictures);
        out.writeTypedList(privatePictures);
        out.writeByte((byte) (shareEnabled ? 1 : 0));
        out.writeString(email);
        out.writeByte((byte) (earlyAdopter ? 1 : 0));
        out.writeStringList(androidRegIds);
        out.writeByte((byte) (lifestyleDefaulted ? 1 : 0));
        out.writeFloat(longitude);
        out.writeFloat(latitude);
        out.writeLong(lastActive);
        out.writeString(xmppPresence);
        out.writeStringList(facebookPictures);
        out.writeInt(totalPics);
        out.writeByte((byte) (favorite ? 1 : 0));
        out.writeByte((byte) (ghost ? 1 : 0));
        out.writeLong(viewedByTimestamp);
        out.writeByte((byte) (serverPremium ? 1 : 0));
    }

    public static final Parcelable.Creator<User> CREATOR = new UserCreator();

    //// Public Methods ///////////////////////////////
    public static User getInstance() {
        // Returns null until setInstance has been called. The field is a plain static with no
        // locking.
        return instance;
    }

    public static void setInstance(User user) {
        instance = user;
    }

    public boolean isComplete() {
        // True only when the name, birth date, at least one interestedIn entry and lookingFor are
        // all present. Optional fields such as bio are not checked.
        return  !fullName.isEmpty() && birthDate != null && !interestedIn.isEmpty() && !lookingFor.isEmpty();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;

    }

    public void setBlockFacebookFriends(boolean blockFacebookFriends) {
        this.blockFacebookFriends = blockFacebookFriends;
    }

    /**
     * Uses the Calendar convention of a zero-based month. For example, setBirthDate(5, 0, 1990)
     * sets 5 January 1990 at 00:00:00 in the default time zone.
     */
    public void setBirthDate(int day, int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, 0, 0, 0);
        birthDate = cal.getTime();
    }

    public void setBirthDate(Date date) {
        this.birthDate = date;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setHasPets(boolean hasPets) {
        this.hasPets = hasPets;
    }

    public void setSmoker(boolean isSmoker) {
        this.isSmoker = isSmoker;
    }

    public void setDrinker(boolean isDrinker) {
        this.isDrinker = isDrinker;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setLookingFor(String lookingFor) {
        this.lookingFor = lookingFor;
    }

    public void setReligion(String religion) {
        this.religion = religion;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setDateNightTimestamp(long dateNightTimestamp) {
        this.dateNightTimestamp = dateNightTimestamp;
    }

    public void setHasCertificationVideo(boolean hasCertificationVideo) {
        this.hasCertificationVideo = hasCertificationVideo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public void setLifestyleDefaulted(boolean lifestyleDefaulted) {
        this.lifestyleDefaulted = lifestyleDefaulted;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setGhost(boolean ghost) {
        this.ghost = ghost;
    }

    public void setServerPremium(boolean serverPremium) {
        this.serverPremium = serverPremium;
    }

    public void setMatchStatus(int matchStatus) {
        this.matchStatus = matchStatus;
    }

    /**
     * Values outside 0..2 are ignored. The local status changes before the request is sent, and
     * previousStatus is kept so that the callback can revert it. When the fragment or its activity
     * is null, the status still changes but no sound plays and no request is sent.
     */
    public void sendRating(int matchStatus, final Fragment fragment, final boolean checkMatch) {
        final int previousStatus = this.matchStatus;
        if (matchStatus >= 0 && matchStatus <= 2) {
            this.matchStatus = matchStatus;
            if (fragment != null && fragment.getActivity() != null) {
                // Subscription updates happen only when the hosting activity implements
                // ServiceListener. Otherwise the callback gets null and skips them.
                final ServiceListener listener = (fragment.getActivity() instanceof ServiceListener) ? (ServiceListener) fragment.getActivity() : null;
                // Status 1 plays the like sound and 2 plays the no-like sound. Status 0 sends the
                // request silently.
                if (matchStatus == 1) {
                    Wiire.soundPlayer.play(R.raw.like);
                }
                else if (matchStatus == 2) {
                    Wiire.soundPlayer.play(R.raw.no_like);
                }

                (new MatchRequestTask(id, matchStatus, new MatchStatusCallback(this, previousStatus, checkMatch, fragment, listener, matchStatus))).execute();
            }
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    @Override
    public Date getBirthDate() {
        return birthDate;
    }

    public String getGender() {
        return gender;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public boolean isBlockFacebookFriends() {
        return blockFacebookFriends;
    }

    public ArrayList<String> getInterestedIn() {
        return interestedIn;
    }

    public boolean hasProfilePictures() {
        return profilePictures.size()>0;
    }

    @Override
    public String getPictureUrl() {
        // Uses the first profile picture. With no pictures it returns an empty string rather than
        // null.
        return (profilePictures.size() > 0) ? profilePictures.get(0).url : "";
    }

    public ArrayList<String> getCurrentTopics() {
        return currentTopics;
    }

    public ArrayList<String> getInterests() {
        return interests;
    }

    public String getBio() {
        return bio;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public boolean hasPets() {
        return hasPets;
    }

    public boolean isSmoker() {
        return isSmoker;
    }

    public boolean isDrinker() {
        return isDrinker;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getBodyType() {
        return bodyType;
    }

    public String getEducation() {
        return education;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public float getHeight() {
        return height;
    }

    public ArrayList<String> getLanguages() {
        return languages;
    }

    public String getLookingFor() {
        return lookingFor;
    }

    public String getReligion() {
        return religion;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * The window is 3 days, which is 259,200,000 ms and still fits in an int. A timestamp of 0
     * gives a huge difference, so the result is false. A timestamp in the future gives a negative
     * difference, so the result is true.
     */
    public boolean isDateNightRecent() {
        long nowTimestamp = System.currentTimeMillis();
        return (nowTimestamp - dateNightTimestamp)< (3*24*60*60*1000);
    }

    public boolean isInHotList() {
        return inHotList;
    }

    public boolean isKing() {
        return king;
    }

    public boolean isCertified() {
        return certified;
    }

    public boolean hasCertificationVideo() {
        return hasCertificationVideo;
    }

    public String getEmail() {
        return email;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public boolean isJumboTiles() {
        return jumboTiles;
    }

    public int getMatchStatus() {
        return matchStatus;
    }

    public ArrayList<UserPicture> getProfilePictures() {
        return profilePictures;
    }

    public ArrayList<UserPicture> getNormalPictures() {
        return normalPictures;
    }

    public ArrayList<UserPicture> getPrivatePictures() {
        return privatePictures;
    }

    public ArrayList<String> getShareWith() {
        return shareWith;
    }

    public boolean isEarlyAdopter() {
        return earlyAdopter;
    }

    public boolean isLifestyleDefaulted() {
        return lifestyleDefaulted;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public long getLastActive() {
        return lastActive;
    }

    public String getXmppPresence() {
        return xmppPresence;
    }

    public ArrayList<String> getFacebookPictures() {
        return facebookPictures;
    }

    public int getTotalPics() {
        return totalPics;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isGhost() {
        return ghost;
    }

    public long getViewedByTimestamp() {
        return viewedByTimestamp;
    }

    public String getBlockReason() {
        return blockReason;
    }

    public boolean isServerPremium() {
        return serverPremium;
    }

    public ArrayList<String> getAndroidRegIds() {
        return androidRegIds;
    }

    /**
     * Builds a new User and fills it through copyFrom.
     */
    public static User copyOf(User user) {
        User copy = new User();
        copy.copyFrom(user);
        return copy;
    }

    public void copyFrom(User user) {
        // copies parceled fields through a parcel round trip, the rest directly
        Parcel parcel = Parcel.obtain();
        // Writes with flags 0, then rewinds to position 0 so that readFromParcel starts at the
        // first field. Without the rewind the read would begin at the end of the data.
        user.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        readFromParcel(parcel);
        // Returns the parcel to the system pool. It must not be used after this.
        parcel.recycle();
        jumboTiles = user.jumboTiles;
        hidden = user.hidden;
        // Makes a new list so that the copy and the source do not share the same shareWith list.
        shareWith = new ArrayList<String>(user.shareWith);
        blockReason = user.blockReason;
    }

    //// JSON Methods ////////////////////////////////
    public static User fromJson(JSONObject json) throws JSONException {
        // Starts from a fresh User, so any field missing from the JSON keeps its default.
        User user = new User();
        user.parseJson(json);
        return user;
    }

    private void parseJson(JSONObject json) throws JSONException{
        // optString gives an empty string for a missing key, so id and the other string fields
        // stay non-null here.
        id = json.optString("id");
        fullName = json.optString("fullName");
        // An absent or empty birthDate leaves the field untouched, which is null for a new User.
        if (!json.optString("birthDate", "").isEmpty())
            birthDate = ZodiacUtils.parseDate(json.optString("birthDate"));
        gender = json.optString("gender");
        facebookId = json.optString("facebookId", "");
        blockFacebookFriends = json.optBoolean("blockFacebookFriends");
        bio = json.optString("bio");
        locationName = json.optString("locationName");
        // optDouble yields NaN for a missing height. toJson's range check then leaves height out,
        // because comparisons with NaN are false.
        height = (float)json.optDouble("height");
        bodyType = json.optString("bodyType");
        ethnicity = json.optString("ethnicity");
        education = json.optString("education");
        religion = json.optString("religion");
        hasChildren = json.optBoolean("hasChildren");
        hasPets = json.optBoolean("hasPets");
        isSmoker = json.optBoolean("isSmoker");
        isDrinker = json.optBoolean("isDrinker");
        // isNull is true both for a missing key and for an explicit null. So the flag is set when
        // any one of the four values was not really sent.
        lifestyleDefaulted = json.isNull("hasChildren") || json.isNull("hasPets") || json.isNull("isSmoker") || json.isNull("isDrinker");
        certified = json.optBoolean("isCertified", false);
        // A certification video counts only for users who are not yet certified.
        hasCertificationVideo = !json.optString("certificationVideo", "").isEmpty() && !certified;
        email = json.optString("email", "");
        verified = json.optBoolean("isVerified", false);
        inHotList = json.optBoolean("isInHotList");
        premium = json.optBoolean("isPremium");
        king = json.optBoolean("isKing");
        dateNightTimestamp = json.optLong("dateNightTimestamp");
        jumboTiles = json.optBoolean("jumboTiles");
        // Both numbers are drawn from 0..99 on every parse. An uncertified user gets jumbo tiles
        // when jumboChance is below the remote percentage; with a value of 20 that happens for
        // draws 0 to 19. A certified user gets them for rand values 0 to 49. A true jumboTiles
        // from the JSON is never turned off.
        int jumboChance = random.nextInt(100);
        int rand = random.nextInt(100);
        if ((!certified && jumboChance < AppServices.getRemoteConfig().getJson().optInt("random_jumbo_tiles_prob", 0)) || certified && rand < 50) {
            jumboTiles = true;
        }
        // jumbo for premium
        if(premium){
            jumboTiles = true;
        }

        // lookingFor arrives as an array; only its first element is kept
        lookingFor = firstElement(json.optJSONArray("lookingFor"));

        fillList(currentTopics, json.optJSONArray("currentTopics"));
        fillList(languages, json.optJSONArray("languages"));
        fillList(interestedIn, json.optJSONArray("interestedIn"));
        fillList(interests, json.optJSONArray("interests"));

        JSONObject profilePicJson = json.optJSONObject("profilePicture");
        // A single profilePicture object is appended to the existing list. Otherwise the list is
        // replaced by the parsed array, which is empty when the array is absent.
        if (profilePicJson != null) {
            profilePictures.add(UserPicture.fromJson(profilePicJson));
        }
        else {
            profilePictures = parsePictures(json.optJSONArray("profilePictures"));
        }
        normalPictures = parsePictures(json.optJSONArray("normalPictures"));
        privatePictures = parsePictures(json.optJSONArray("privatePictures"));
        fillList(facebookPictures, json.optJSONArray("facebookPictures"));

        fillList(shareWith, json.optJSONArray("shareWith"));
        // Defaults to 0 when missing.
        matchStatus = json.optInt("matchStatus");
        earlyAdopter = json.optBoolean("isEarlyAdopter", false);
        // Always false after parsing, whatever the JSON contains.
        shareEnabled = false;
        fillList(androidRegIds, json.optJSONArray("androidRegIds"));
        JSONObject location = json.optJSONObject("location");
        // Without a location object, the coordinates keep their previous values.
        if (location != null) {
            longitude = (float)location.optDouble("lon");
            latitude = (float)location.optDouble("lat");
        }
        lastActive = json.optLong("lastActive");
        xmppPresence = json.optString("xmppPresence");
        // Defaults to 1 picture when the key is missing.
        totalPics = json.optInt("totalPics", 1);
        ghost = json.optBoolean("isGhost", false);
        viewedByTimestamp = json.optLong("viewedByTimestamp", 0);
        serverPremium = json.optBoolean("isServerPremium", false);
        blockReason = json.optString("blockReason", "");
    }

    /**
     * Builds only the editable profile fields. The id, pictures, location, flags such as premium,
     * and match data are not included. Empty strings are left out, while the booleans and
     * dateNightTimestamp are always written. zodiacSign is derived from the birth date.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        if (!fullName.isEmpty())
            json.put("fullName", fullName);
        if (birthDate != null) {
            json.put("birthDate", ZodiacUtils.formatDate(birthDate));
            json.put("zodiacSign", ZodiacUtils.getZodiacKey(birthDate));
        }
        if (!gender.isEmpty())
            json.put("gender", gender);
        if (!bio.isEmpty())
            json.put("bio", bio);
        // Heights outside 0..1000 are left out, and so is NaN.
        if (height >= 0 && height <= 1000)
            json.put("height", height);
        if (!bodyType.isEmpty())
            json.put("bodyType", bodyType);
        if (!ethnicity.isEmpty())
            json.put("ethnicity", ethnicity);
        if (!education.isEmpty())
            json.put("education", education);
        if (!religion.isEmpty())
            json.put("religion", religion);

        json.put("blockFacebookFriends", blockFacebookFriends);
        json.put("hasChildren", hasChildren);
        json.put("hasPets", hasPets);
        json.put("isSmoker", isSmoker);
        json.put("isDrinker", isDrinker);
        json.put("dateNightTimestamp", dateNightTimestamp);
        // lookingFor is sent as a single element array
        json.put("lookingFor", toJsonArray(lookingFor));


        // Each list is written as a JSON array even when it is empty.
        json.put("languages", new JSONArray(languages));
        json.put("interestedIn", new JSONArray(interestedIn));
        json.put("interests", new JSONArray(interests));
        json.put("currentTopics", new JSONArray(currentTopics));

        return json;
    }

    //// Private Methods //////////////////////////////
    private void fillList(ArrayList<String> list, JSONArray array) throws JSONException {
        // A null array keeps the list's old contents. A non-null array, even an empty one,
        // replaces them entirely.
        if (array == null || list == null)
            return;

        list.clear();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
    }

    /**
     * Puts each argument in order. Called with a single empty lookingFor it yields an array
     * holding one empty string, not an empty array.
     */
    private JSONArray toJsonArray(String ... elements) {
        JSONArray array = new JSONArray();
        for (String element : elements) {
            array.put(element);
        }
        return array;
    }

    private String firstElement(JSONArray array) throws JSONException {
        // Returns an empty string for a null or empty array, so lookingFor is never left null by
        // parseJson.
        return ((array != null) && (array.length() > 0)) ? array.getString(0) : "";
    }

    /**
     * Always returns a new list. A null array gives an empty list, and each element must be a JSON
     * object or getJSONObject throws.
     */
    private ArrayList<UserPicture> parsePictures(JSONArray array) throws JSONException {
        ArrayList<UserPicture> arrayList = new ArrayList<UserPicture>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                arrayList.add(UserPicture.fromJson(array.getJSONObject(i)));
            }
        }
        return arrayList;
    }

    @Override
    public String toString() {
        // Adds the first profile picture URL to the default identity string, for log lines such as
        // the ones in the cache.
        return super.toString() + " " + getPictureUrl();
    }

    /**
     * Plays the same role as TokenCreator: raw Creator overrides forward to typed helpers that
     * build users through the Parcel constructor.
     */
    static final class UserCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parseFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public User parseFromParcel(Parcel parcel) {
            return new User(parcel);
        }

        public User[] createArray(int i) {
            return new User[i];
        }
    }

    /**
     * Captures the state from a sendRating call so the asynchronous result can act on the same
     * user, fragment and listener.
     */
    static class MatchStatusCallback implements MatchCallback {

        final User user;

        final int previousStatus;

        /**
         * Comes from sendRating's checkMatch argument and controls only whether the match panel is
         * shown.
         */
        final boolean sendNotification;

        final Fragment fragment;

        final ServiceListener listener;

        /**
         * The status that was requested. It is used to decide whether to unsubscribe when there is
         * no match.
         */
        final int status;

        MatchStatusCallback(User user, int previousStatus, boolean sendNotification, Fragment fragment, ServiceListener listener, int status) {
            this.user = user;
            this.previousStatus = previousStatus;
            this.sendNotification = sendNotification;
            this.fragment = fragment;
            this.listener = listener;
            this.status = status;
        }

        @Override
        public void onMatchResult(String err, boolean isMatch) {
            // A null err means the request succeeded. On a match, the user is added to the profile
            // manager's chattables and a notification sound plays.
            if (err == null) {
                if (isMatch) {
                    AppServices.getProfileManager().addChattable(user);
                    Wiire.soundPlayer.play(R.raw.w_notification);
                } 

                // fragment is non-null here, because sendRating only creates the callback when it
                // is. If the activity has gone by now, getActivity returns null, the instanceof
                // test fails and no panel is shown.
                if (isMatch && sendNotification && fragment.getActivity() instanceof PanelHost) {
                    ItsAMatchFragment matchFragment = new ItsAMatchFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("other", user);
                    matchFragment.setArguments(args);
                    ((PanelHost) fragment.getActivity()).getPanelManager().showPanel(matchFragment);
                }

                // A match subscribes to the user's id and adds them as an emoji friend. A
                // non-match unsubscribes only when the requested status was 0.
                if (listener != null) {
                    if (isMatch) {
                        listener.subscribe(user.getId());
                        Wiire.emojiManager.addFriend(user.getId());
                    } else if (status == 0) {
                        listener.unsubscribe(user.getId());
                    }
                }
            } else {
                // On error the optimistic status change is undone both on this object and in the
                // profile manager.
                user.matchStatus = previousStatus;
                AppServices.getProfileManager().setStatus(user.getId(), previousStatus);
            }
        }

    }
}
