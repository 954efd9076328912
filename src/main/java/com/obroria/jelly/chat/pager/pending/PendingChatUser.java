/*
 * Pairs a chat user with an integer position so the pair can travel through Android Parcels.
 * writeToParcel stores the user and then the position, and readFromParcel must read them back in
 * that same order.
 */
package com.obroria.jelly.chat.pager.pending;

import android.os.Parcel;
import android.os.Parcelable;

import com.obroria.jelly.user.ChatUser;

public class PendingChatUser implements Parcelable {

	public static final Parcelable.Creator<PendingChatUser> CREATOR = new Parcelable.Creator() {
		  public PendingChatUser createFromParcel(Parcel in) {
		      return new PendingChatUser(in);
		  }
		  
		  public PendingChatUser[] newArray(int size) {
		      return new PendingChatUser[size];
		  }
	};
	
	public ChatUser user;
	public int position;
	
	public PendingChatUser(ChatUser user, int position) {
		this.user = user;
		this.position = position;
	}

	public PendingChatUser() {}
	
	/**
	 * Used by CREATOR; the no-arg constructor leaves both fields at their defaults until
	 * readFromParcel fills them.
	 */
	public PendingChatUser(Parcel in) {
		this();
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in) {
		// ChatUser's class loader is passed so the nested parcelable can be resolved when
		// unmarshalling.
		this.user = in.readParcelable(ChatUser.class.getClassLoader());
		this.position = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.user, flags);
		dest.writeInt(this.position);
	}
}
