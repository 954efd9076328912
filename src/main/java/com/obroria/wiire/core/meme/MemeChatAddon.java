/*
 * Adds meme sharing to a chat screen as a module. refresh opens a picker dialog, the picked meme
 * comes back through onActivityResult and is stored, createView shows a preview of it, and
 * isChatSupported sends it to the chat room. Incoming chat JSON of the meme type is also turned
 * back into chat items here. The selection survives recreation through the instance-state bundle
 * under "selected_meme".
 */
package com.obroria.wiire.core.meme;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.meme.ChatItemMeme;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.module.ChatModule;
import com.obroria.wiire.core.util.ChatUploader;
import com.obroria.wiire.core.util.views.FitCenterImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MemeChatAddon extends ChatModule {

    public MemeChatAddon(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the meme picked before the module was recreated; it stays null on a fresh
        // start.
        if (savedInstanceState != null) selectedMeme = savedInstanceState.getParcelable("selected_meme");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selected_meme", selectedMeme);
    }

    @Override
    public String getModuleName() {
        return "meme";
    }

    @Override
    public int getTitleRes() {
        return ResourceIds2.w_chat_addon_meme;
    }

    @Override
    public int getIconRes() {
        // The icon switches to its dark variant while the module is not loaded.
        return isLoaded() ? DrawableIds.w_addon_ico_meme : DrawableIds.w_addon_ico_meme_dark;
    }


    @Override
    public void refresh() {
        // Nothing opens unless the module is loaded and the activity is a FragmentActivity. The
        // dialog reports back to fragment under PICK_MEME_REQUEST_CODE.
        if (isLoaded()) {
            if (activity instanceof FragmentActivity) {
                MemePickerDialog dialog = new MemePickerDialog();
                dialog.setTargetFragment(fragment, PICK_MEME_REQUEST_CODE);
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_MEME_REQUEST_CODE) {
            // Stores the meme the picker put under "meme" and tells the listener that this module
            // was chosen.
            selectedMeme = data.getExtras().getParcelable("meme");
            listener.onModuleSelected(this);
        }
    }

    @Override
    public View createView(final ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View self = inflater.inflate(LayoutIds.w_chat_addon_preview_meme, parent, false);
        bindPreview(self);
        return self;
    }

    /**
     * The view ids must exist in w_chat_addon_preview_meme. MemeRenderer fills the image view and
     * both caption views from selectedMeme.
     */
    private void bindPreview(View self) {
        FitCenterImageView imageView = (FitCenterImageView) self.findViewById(ResourceIds2.w_chat_addon_preview_meme_imageview);
        TextView topView = (TextView) self.findViewById(ResourceIds2.w_chat_addon_preview_meme_top_textview);
        TextView bottomView = (TextView) self.findViewById(ResourceIds2.w_chat_addon_preview_meme_bottom_textview);
        MemeRenderer renderer = new MemeRenderer(self.getContext());
        renderer.showMeme(selectedMeme, imageView, topView, bottomView);
    }


    /**
     * Sends the selected meme, if there is one, to chatRoom, and returns false in every case.
     */
    @Override
    public boolean isChatSupported(String clientId) {
        if (selectedMeme != null) {
            ChatItem chatItem = new ChatItemMeme(Wiire.lastText, clientId, MessageMetaData.createNow(), selectedMeme);
            File[] imageFile = null;
            // Only a local image with uri set, as the top bar's camera or gallery produces, is
            // attached as a file, with 1024 and 1024 passed to scaleToFile. A remote meme that has
            // only a url is sent with a null file array.
            if (selectedMeme.uri != null) {
                ChatUploader chatUploader = new ChatUploader(context);
                File uploadFile = chatUploader.scaleToFile(selectedMeme.uri, 1024, 1024);
                imageFile = new File[]{uploadFile};
            }
            chatRoom.send(chatItem, imageFile);
        }
        return false;
    }

    // type 5 is a meme chat item
    @Override
    public boolean isTypeSupported(int type) {
        return type == 5;
    }

    @Override
    public ChatItem parseChatItem(JSONObject json, int type, String clientId) throws JSONException {
        ChatItem chatItem = null;
        // Any other type gives null, so callers must check the result.
        if (type == 5) {
            chatItem = new ChatItemMeme(clientId);
            chatItem.readJson(json);
        }
        return chatItem;
    }

    @Override
    public String getBriefText(ChatItem chatItem) {
        // Every meme item shows the same fixed string, whatever its content.
        return context.getString(StringIds.w_meme_share_message);
    }

    /**
     * Request code that links the picker dialog's result back to onActivityResult.
     */
    private static final int PICK_MEME_REQUEST_CODE = 65415;
    private Meme selectedMeme;
}
