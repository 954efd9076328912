/*
 * Packages a chat user and an integer token so they can travel through an Android Parcel. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them: the user
 * first, then the token. CREATOR rebuilds instances through that constructor. describeContents
 * returns the undo bar action id that getActionId also exposes.
 */
package com.obroria.jelly.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.jelly.plus.R;

public class RejectUserToken implements Parcelable {
    private ChatUser user;
    private int token;

    public RejectUserToken(ChatUser user, int token) {
        this.user = user;
        this.token = token;
    }

    //// Parcelable Implementation //////////
    RejectUserToken(Parcel in) {
        // Reads the user with User's class loader. This read must stay in step with writeToParcel:
        // if the order changes, the token int is read from the wrong bytes.
        user = in.readParcelable(User.class.getClassLoader());
        token = in.readInt();
    }

    @Override
    public int describeContents() {
        // returns the undo bar action id instead of parcel content flags
        return RejectUserToken.getActionId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(user, flags);
        dest.writeInt(token);
    }

    /**
     * The Parcelable framework looks up this static field by name. TokenCreator is a raw Creator
     * whose typed helpers do the actual work.
     */
    public static final Parcelable.Creator<RejectUserToken> CREATOR = new TokenCreator();

    //// Public Methods //////////////////////////////
    public static int getActionId() {
        return R.id.undobar_token_reject_user;
    }

    public ChatUser getUser() {
        return user;
    }

    public int getToken() {
        return token;
    }

    /**
     * Each override forwards to a typed helper, so callers holding a TokenCreator get
     * RejectUserToken results without casting.
     */
    static final class TokenCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel source) {
            return parseFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public RejectUserToken parseFromParcel(Parcel source) {
            return new RejectUserToken(source);
        }

        public RejectUserToken[] createArray(int size) {
            return new RejectUserToken[size];
        }
    }
}
