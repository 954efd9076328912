package com.obroria.wiire.core.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obroria.wiire.core.chatitem.ChatItem;
import com.obroria.wiire.core.chatitem.ChatItemRenderer;

/**
 * Full screen page of a chat item's media, drawn by the item's renderer. Argument "first_item": the item.
 */
public class ChatDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChatItem item = getArguments().getParcelable("first_item");
        ChatItemRenderer renderer = item.getRenderer();
        View view = inflater.inflate(renderer.getLayoutRes(), container, false);
        renderer.bind(view);
        return view;
    }
}
