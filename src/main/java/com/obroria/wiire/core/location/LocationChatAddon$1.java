package com.obroria.wiire.core.location;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.location.ChatItemLocation;
import com.obroria.wiire.core.message.MessageMetaData;

import java.io.File;

class LocationChatAddon$1 implements SnapshotReadyCallback {
	final LocationChatAddon addon;
	final String roomId;
	
	LocationChatAddon$1(LocationChatAddon addon, String roomId) {
		this.addon = addon;
		this.roomId = roomId;
	}
	
	@Override
	public void onSnapshotReady(Bitmap bitmap) {
		if (bitmap != null) {
			Uri mapImageUri = this.addon.saveBitmapToFile(bitmap);
			bitmap.recycle();
			ChatItemLocation item = new ChatItemLocation(Wiire.lastText, this.roomId, MessageMetaData.createNow(), this.addon.cameraPosition.target, mapImageUri);
			File[] files = new File[1];
			files[0] = new File(mapImageUri.getPath());
			this.addon.chatRoom.send(item, files);
			this.addon.listener.onModuleClosed();
		} else {
			Toast.makeText(this.addon.context, StringIds.w_error_sending_location, Toast.LENGTH_SHORT).show();
		}
	}
}
