/*
 * Chat module that lets the user pick an image in a search dialog and send it as a type 2 image
 * chat item. refresh shows ImageSearchDialog targeting the module's fragment, and the picked URL
 * comes back through onActivityResult. That method stores the URL, resets the sizes and notifies
 * the listener. createView then shows a preview whose Picasso load fills in width and height, and
 * isChatSupported sends the image only once the URL and both sizes are set. The URL and sizes
 * survive recreation through the saved-state bundle.
 */
package com.obroria.wiire.core.imagesearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.obroria.wiire.core.DrawableIds;
import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.StringIds;
import com.obroria.wiire.core.Wiire;
import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.image.ChatItemImage;
import com.obroria.wiire.core.message.MessageMetaData;
import com.obroria.wiire.core.module.ChatModule;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageSearchAddon extends ChatModule {
    /**
     * URL of the chosen full-size image. It stays null until a dialog result arrives.
     */
    private String searchUrl;
    /**
     * Pixel sizes of the loaded preview. Zero means the size has not been measured yet.
     */
    int searchWidth;
    int searchHeight;

    @Override
    public void onCreate(Bundle outState) {
        super.onCreate(outState);
        // With no saved state the fields keep their defaults: a null URL and zero sizes.
        if (outState == null) return;
        searchUrl = outState.getString("image_search_url");
        searchWidth = outState.getInt("image_search_width");
        searchHeight = outState.getInt("image_search_height");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_search_url", searchUrl);
        outState.putInt("image_search_width", searchWidth);
        outState.putInt("image_search_height", searchHeight);
    }

    public ImageSearchAddon(Context context) {
        super(context);
    }

    @Override
    public int getIconRes() {
        return isLoaded() ? DrawableIds.w_addon_ico_imagesearch : DrawableIds.w_addon_ico_imagesearch_dark;
    }

    @Override
    public int getTitleRes() {
        return ResourceIds2.w_chat_addon_imagesearch;
    }

    @Override
    public String getModuleName() {
        return "image_search";
    }

    @Override
    public boolean isTypeSupported(int chatItemType) {
        return chatItemType == 2;
    }

    @Override
    public ChatItem parseChatItem(JSONObject json, int type, String sender) throws JSONException {
        if (type != 2) {
            return null;
        }
        ChatItem item = new ChatItemImage(sender);
        item.readJson(json);
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code matches the one refresh gives the dialog. The dialog reports
        // Activity.RESULT_OK under this same extra key.
        if (requestCode == 65417 && resultCode == -1 && data != null && data.hasExtra("image_search_url")) {
            searchUrl = data.getExtras().getString("image_search_url");
            // Resetting the sizes keeps a new image from being sent with the previous image's
            // dimensions before its preview loads.
            searchWidth = 0;
            searchHeight = 0;
            listener.onModuleSelected(this);
        }
    }

    @Override
    public boolean isChatSupported(String roomId) {
        // Returns true without sending while the URL, width or height is missing. For example, a
        // failed preview load leaves the sizes at zero, so nothing is sent.
        if (searchUrl == null || searchWidth == 0 || searchHeight == 0) {
            return true;
        }
        chatRoom.send(new ChatItemImage(Wiire.lastText, roomId, MessageMetaData.createNow(), searchUrl, searchWidth, searchHeight));
        return false;
    }

    @Override
    public View createView(ViewGroup parent) {
        if (searchUrl != null) {
            return buildPreview(parent);
        }
        return null;
    }

    private View buildPreview(ViewGroup parent) {
        View root = LayoutInflater.from(activity).inflate(LayoutIds.w_chat_addon_preview_photo, parent, false);
        final View loading = root.findViewById(ResourceIds2.w_chat_addon_preview_loading);
        // The loading indicator stays visible until the image decodes. On error it stays visible
        // and the sizes stay zero.
        loading.setVisibility(View.VISIBLE);
        final ImageView photoView = (ImageView) root.findViewById(ResourceIds2.w_chat_addon_preview_photo_imageview);
        Picasso.with(context).load(searchUrl).into(photoView, new Callback() {
            @Override
            public void onSuccess() {
                // The decoded drawable's intrinsic size becomes the size sent with the chat item.
                searchWidth = photoView.getDrawable().getIntrinsicWidth();
                searchHeight = photoView.getDrawable().getIntrinsicHeight();
                loading.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError() {
            }
        });
        return root;
    }

    protected ImageSearchDialog createDialog() {
        return new ImageSearchDialog();
    }

    @Override
    public void refresh() {
        // Needs a loaded module and a FragmentActivity for the support fragment manager; otherwise
        // no dialog is shown.
        if (isLoaded() && (activity instanceof FragmentActivity)) {
            ImageSearchDialog dialog = createDialog();
            // The dialog delivers its result by calling onActivityResult on this target fragment
            // with this request code.
            dialog.setTargetFragment(fragment, 65417);
            dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public String getBriefText(ChatItem item) {
        // Type 2 items get a fixed summary string; other types return null.
        if (item.getType() == 2) {
            return context.getString(StringIds.w_picture_share_message);
        }
        return null;
    }
}
