package com.obroria.wiire.core.location;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.maps.f;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.addon.ChatAddon;
import com.obroria.wiire.core.chatitem.location.ChatItemLocation;
import com.obroria.wiire.core.message.MessageMetaData;

import java.io.File;

class LocationChatAddon$1 implements f {
	final LocationChatAddon addon;
	final String roomId;
	
	LocationChatAddon$1(LocationChatAddon addon, String roomId) {
		this.addon = addon;
		this.roomId = roomId;
	}
	
	@Override
	public void a(Bitmap bitmap) {
		if (bitmap != null) {
			Uri mapImageUri = this.addon.saveBitmapToFile(bitmap);
			bitmap.recycle();
			ChatItemLocation item = new ChatItemLocation(Wiire.userId, this.roomId, MessageMetaData.createNow(), this.addon.cameraPosition.a, mapImageUri);
			File[] files = new File[1];
			files[0] = new File(mapImageUri.getPath());
			this.addon.chatRoom.sendItem(item, files);
			this.addon.addonPanel.setActiveAddon((ChatAddon) null);
		} else {
			Toast.makeText(this.addon.context, StringIds.w_error_sending_location, Toast.LENGTH_SHORT).show();
		}
	}
}
