/*
 * Chat module that adds voice messages: it owns chat item type 1, parses it into ChatItemAudio,
 * and sends recorded files. Its keyboard view comes from a lazily created MicController rather
 * than createView, which returns null; refresh hands that view to the listener once the module is
 * loaded.
 */
package com.obroria.wiire.core.mic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.audio.ChatItemAudio;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.module.ChatModule;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MicAddon extends ChatModule {

    private MicController micController;

    public MicAddon(Context context) {
        super(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming drops any press the controller is tracking and cancels the recorder.
        if (micController != null) {
            micController.releaseTouch();
        }
    }

    @Override
    public String getModuleName() {
        return "mic";
    }

    @Override
    public int getTitleRes() {
        return ResourceIds2.w_chat_addon_mic;
    }

    @Override
    public int getIconRes() {
        return isLoaded() ? DrawableIds.w_addon_ico_mic : DrawableIds.w_addon_ico_mic_dark;
    }

    @Override
    public void refresh() {
        if (isLoaded()) {
            listener.onViewCreated(getController().inflateView());
        }
    }

    @Override
    public View createView(ViewGroup container) {
        return null;
    }

    public void sendAudio(String uri) {
        // Builds the audio item from Wiire.lastText, fresh metadata and the uri, and attaches the
        // file at that same path.
        chatRoom.send(new ChatItemAudio(Wiire.lastText, MessageMetaData.createNow(), uri), new File[]{new File(uri)});
    }

    @Override
    public boolean isChatSupported(String item) {
        return false;
    }

    @Override
    public boolean isTypeSupported(int id) {
        return id == 1;
    }

    @Override
    public ChatItem parseChatItem(JSONObject json, int id, String item) throws JSONException {
        // Any other id yields null.
        switch (id) {
            case 1:
                ChatItemAudio audio = new ChatItemAudio(item);
                audio.readJson(json);
                return audio;
        }
        return null;
    }

    @Override
    public String getBriefText(ChatItem item) {
        return context.getString(StringIds.w_mic_share_message);
    }

    protected MicController getController() {
        if (micController == null) {
            // Created on first use with the module's activity, which inflateView later casts to
            // Activity.
            micController = new MicController(activity, this);
        }
        return micController;
    }
}
