/*
 * Maps an album position, in the order of albumTitles, to one of the user's picture lists and to a
 * server key, and adds a picture parsed from JSON to the chosen list.
 */
package com.obroria.jelly.user;

import com.obroria.jelly.plus.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumHelper {

	public static final int[] albumTitles = {
		R.string.album_profile,
		R.string.album_public,
		R.string.album_private,
		R.string.album_facebook
	};
	
	public static ArrayList<UserPicture> getPictures(User user, int albumIndex) {
		switch (albumIndex) {
			case 0:
				return user.getProfilePictures();
				
			case 1:
				return user.getNormalPictures();
				
			case 2:
				return user.getPrivatePictures();
				
			// Any index outside 0 to 2, including 3 for the fourth title, falls back to the
			// private list.
			default:
				return user.getPrivatePictures();
		}
	}
	
	public static String getAlbumKey(int albumIndex) {
		switch (albumIndex) {
			case 0:
				return "profile";
				
			case 1:
				return "normal";
				
			case 2:
				return "private";
				
			// Index 3 and any other unmatched index give an empty key.
			default:
				return "";
		}
	}
	
	public static void addPicture(JSONObject json, User user, int albumIndex) throws JSONException {
		
		getPictures(user, albumIndex).add(UserPicture.fromJson(json));
	}
}
