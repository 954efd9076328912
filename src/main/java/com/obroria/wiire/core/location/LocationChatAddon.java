/*
 * Lets a chat screen send a map location as a message. refresh opens LocationShareActivity, and
 * onActivityResult stores the CameraPosition it returns before notifying the listener. createView
 * then embeds a LocationPreviewFragment centred on that position. When isChatSupported runs while
 * a preview exists, it requests a map snapshot, saves it as a JPEG and sends a ChatItemLocation
 * through the chat room. The position survives recreation via onSaveInstanceState and onCreate,
 * and incoming type 4 JSON is parsed back into location items.
 */
package com.obroria.wiire.core.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.location.ChatItemLocation;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.module.ChatModule;
import com.obroria.wiire.core.util.ChatUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationChatAddon extends ChatModule {
    public LocationChatAddon(Context context) {
        super(context);
    }

    @Override
    public String getModuleName() {
        return "location";
    }

    @Override
    public int getTitleRes() {
        return ResourceIds2.w_chat_addon_location;
    }

    @Override
    public int getIconRes() {
        // The dark icon variant is shown while isLoaded returns false.
        return isLoaded() ? DrawableIds.w_addon_ico_location : DrawableIds.w_addon_ico_location_dark;
    }

    @Override
    public void refresh() {
        // The picker only opens once the module is loaded; its result comes back tagged with
        // LOCATION_REQUEST_CODE, which onActivityResult checks.
        if (isLoaded()) {
            Intent intent = new Intent(activity, LocationShareActivity.class);
            fragment.startActivityForResult(intent, LOCATION_REQUEST_CODE);
        }
    }


    @Override
    public View createView(final ViewGroup parent) {
        // Returns null until a position has been picked. The fragment gets the position under the
        // same "camera_position" key used for saved state, and the cast requires the activity to
        // be a FragmentActivity.
        View view = null;
        if (cameraPosition != null) {
            mapFragment = new LocationPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("camera_position", cameraPosition);
            mapFragment.setArguments(bundle);
            view = LayoutInflater.from(activity).inflate(LayoutIds.w_chat_addon_preview_location, parent, false);
            FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            transaction.add(ResourceIds2.w_chat_addon_preview_location_map_container, mapFragment);
            transaction.commit();
        }
        return view;
    }

    @Override
    public boolean isChatSupported(final String clientId) {
        // Sending is asynchronous: the callback runs when the preview fragment delivers its
        // snapshot, and the return value is true only when no preview exists.
        if (mapFragment != null) {
            mapFragment.requestMap(new SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {
                    // With no snapshot, the item is still sent, with a null uri and no files.
                    // Otherwise the JPEG is passed through ChatUploader.scaleToFile with 1024 by
                    // 1024, and that file is uploaded while the item keeps the uri of the saved
                    // JPEG.
                    File[] imageFile = null;
                    Uri uri = null;
                    if (snapshot != null) {
                        uri = saveBitmapToFile(snapshot);
                        imageFile = new File[]{new ChatUploader(context).scaleToFile(uri, 1024, 1024)};
                    }
                    // The location sent is the camera target, the centre of the previewed map.
                    ChatItem chatItem = new ChatItemLocation(Wiire.lastText, clientId, MessageMetaData.createNow(), cameraPosition.target, uri);
                    chatRoom.send(chatItem, imageFile);
                }
            });

        }
        return mapFragment == null;
    }

    // type 4 is a location chat item
    @Override
    public boolean isTypeSupported(int type) {
        return type == 4;
    }

    @Override
    public ChatItem parseChatItem(JSONObject json, int type, String clientId) throws JSONException {
        // Any type other than 4 yields null.
        ChatItem chatItem = null;
        if (type == 4) {
            chatItem = new ChatItemLocation(clientId);
            chatItem.readJson(json);
        }
        return chatItem;
    }

    @Override
    public String getBriefText(ChatItem chatItem) {
        // Every location item gets the same summary text, whatever its coordinates.
        return context.getString(StringIds.w_location_share_message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes leave the stored position unchanged.
        if (requestCode == LOCATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            cameraPosition = (CameraPosition) extras.get("camera_position");

            // The listener is told only after cameraPosition is set, so anything it triggers sees
            // the new position.
            listener.onModuleSelected(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the position is restored, so mapFragment stays null until createView runs again.
        if (savedInstanceState != null) cameraPosition = savedInstanceState.getParcelable("camera_position");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_position", cameraPosition);
    }

    public Uri saveBitmapToFile(final Bitmap result) {
        // The file goes into app-specific external storage, and the millisecond timestamp in its
        // name keeps successive snapshots apart.
        File file = new File(activity.getExternalFilesDir(null), "/w_l_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Uses JPEG quality 85 of 100. Write failures are only logged, and the uri is returned
            // even then.
            result.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return Uri.fromFile(file);
    }

    private static final int LOCATION_REQUEST_CODE = 56577;
    /**
     * Package-private so SnapshotSender can read the target.
     */
    CameraPosition cameraPosition;
    private LocationPreviewFragment mapFragment;

    /**
     * Holds the addon explicitly because the nested class is static.
     */
    static class SnapshotSender implements SnapshotReadyCallback {
        final LocationChatAddon addon;
        final String roomId;

        SnapshotSender(LocationChatAddon addon, String roomId) {
            this.addon = addon;
            this.roomId = roomId;
        }

        @Override
        public void onSnapshotReady(Bitmap bitmap) {
            // Unlike the inline callback, this one uploads the saved JPEG unscaled, recycles the
            // bitmap after saving and closes the module after sending. On a null snapshot it shows
            // an error toast instead of sending.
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
}
