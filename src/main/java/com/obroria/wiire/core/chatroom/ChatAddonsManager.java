/*
 * Builds and runs the chat input bar around a set of add-on modules. The constructor finds the
 * bar's views in the fragment's view and sets itself as each module's listener. It also gives each
 * module the fragment and the saved state, and adds a button for each enabled module. Modules then
 * call back through onViewCreated, onModuleSelected and onModuleClosed to fill the keyboard and
 * preview containers. previewModule is the shared state: while it is set, the send button belongs
 * to that module instead of the text field. The owner forwards state saving, pausing,
 * configuration changes and destroy.
 */
package com.obroria.wiire.core.chatroom;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.obroria.wiire.core.BaseChatActivity;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.BaseChatItem;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.text.ChatItemText;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.module.ChatModule;
import com.obroria.wiire.core.module.ModuleListener;
import com.obroria.wiire.core.service.ServiceListener;

import org.json.JSONException;

import java.io.File;

/**
 * The chat room's input bar: the text field, the send button, a button for each enabled add-on, the add-on's
 * keyboard and its preview. Every chat item leaves the room through send.
 */
public class ChatAddonsManager implements ModuleListener {

    private final Fragment fragment;
    private final ChatModule[] modules;
    private final ChatItemListener listener;
    private final EditText input;
    private final ViewGroup keyboardContainer;
    private final ViewGroup previewContainer;
    private ChatModule previewModule;

    public ChatAddonsManager(Fragment fragment, Bundle savedInstanceState, ChatModule[] modules, ChatItemListener listener) {
        this.fragment = fragment;
        this.modules = modules;
        this.listener = listener;
        // The fragment's view must already exist, so this runs after onCreateView; a null root
        // would throw here.
        View root = fragment.getView();
        input = (EditText) root.findViewById(ResourceIds2.w_chat_input_bar_edittext);
        keyboardContainer = (ViewGroup) root.findViewById(ResourceIds2.w_chat_input_bar_keyboard_container);
        previewContainer = (ViewGroup) root.findViewById(ResourceIds2.w_chat_input_bar_preview_container);
        ViewGroup buttons = (ViewGroup) root.findViewById(ResourceIds2.w_chat_input_bar_addons);

        for (final ChatModule module : modules) {
            if (buttons == null) { // the chat how-to pages have no input bar: they show the add-ons' icons themselves, the room keeps the add-ons
                break;
            }
            module.setListener(this);
            module.setFragment(fragment);
            module.onCreate(savedInstanceState);
            if (module.isEnabled()) {
                ImageButton button = new ImageButton(fragment.getActivity());
                button.setImageResource(module.getIconRes());
                button.setContentDescription(fragment.getString(module.getTitleRes()));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empties the keyboard area before the module refreshes, so the old
                        // keyboard is gone first.
                        keyboardContainer.removeAllViews();
                        module.refresh();
                    }
                });
                buttons.addView(button);
            }
        }

        View send = root.findViewById(ResourceIds2.w_chat_input_bar_send);
        if (send != null) send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendPressed();
            }
        });
    }

    private void onSendPressed() {
        String text = input.getText().toString();
        if (previewModule != null) {
            // true: the add-on is not ready to send yet
            if (!previewModule.isChatSupported(text)) {
                // onModuleClosed drops the preview module and empties both containers, so the next
                // press sends text again.
                onModuleClosed();
                input.setText("");
            }
        } else if (text.trim().length() > 0) {
            send(new ChatItemText(Wiire.lastText, text, MessageMetaData.createNow()));
            input.setText("");
        }
    }

    /**
     * Shows the item in the room and hands it to the service, with the files to upload first.
     */
    public void send(ChatItem item, File... files) {
        // The item shows in the room before the service gets it, so it stays shown even when the
        // JSON step below fails and only a log line is written.
        listener.onItemClick(item);
        // These casts need a BaseChatItem and an activity that is both a BaseChatActivity and a
        // ServiceListener; anything else throws ClassCastException.
        String messageId = ((BaseChatItem) item).metaData.getText();
        String to = ((BaseChatActivity) fragment.getActivity()).getConversationId();
        try {
            ((ServiceListener) fragment.getActivity()).sendMessage(messageId, to, item.toJson(), files);
        } catch (JSONException e) {
            Wiire.logError("Unable to send chat item: " + e);
        }
    }

    @Override
    public void onViewCreated(View view) {
        keyboardContainer.removeAllViews();
        // A null view leaves the keyboard area empty.
        if (view != null) {
            keyboardContainer.addView(view);
        }
    }

    @Override
    public void onModuleSelected(ChatModule module) {
        previewModule = module;
        previewContainer.removeAllViews();
        View preview = module.createView(previewContainer);
        if (preview != null) {
            previewContainer.addView(preview);
        }
    }

    @Override
    public void onModuleClosed() {
        previewModule = null;
        previewContainer.removeAllViews();
        keyboardContainer.removeAllViews();
    }

    public void saveState(Bundle outState) {
        // Like pauseAll and destroy, this reaches every module, even those the constructor skipped
        // when the bar had no add-on buttons container.
        for (ChatModule module : modules) {
            module.onSaveInstanceState(outState);
        }
    }

    public void pauseAll() {
        for (ChatModule module : modules) {
            module.onPause();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (previewModule != null) {
            // Rebuilds the preview view so it is created again under the new configuration; the
            // keyboard view is left as it is.
            onModuleSelected(previewModule);
        }
    }

    public void destroy() {
        for (ChatModule module : modules) {
            module.setListener(null);
            module.setFragment(null);
        }
    }
}
