/*
 * Shows image search results as a grid with one cell per preview/full-size URL pair. Tapping a
 * cell passes that pair's full-size URL to the listener.
 */
package com.obroria.wiire.core.imagesearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obroria.wiire.core.LayoutIds;
import com.obroria.wiire.core.ResourceIds2;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    ImageSelectListener listener;
    // Entries come in pairs: preview URL followed by full-size URL.
    List<String> urls;

    public ImageGridAdapter(List<String> urls, ImageSelectListener listener) {
        this.urls = urls;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Integer division drops an unpaired trailing URL, so 7 entries give 3 cells.
        return urls != null ? urls.size() / 2 : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.w_chat_addon_dialog_image_search_item, viewGroup, false);
        }
        ImageView imageView = (ImageView) view.findViewById(ResourceIds2.w_chat_addon_dialog_image_search_item_imageview);
        // Cell p shows the preview at index 2p, cropped to fill the image view.
        Picasso.with(viewGroup.getContext()).load((String) urls.get(position * 2)).fit().centerCrop().into(imageView);
        // Replaced on every call, because a recycled view still carries the listener of the
        // position it showed before.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 2p+1 is the full-size URL paired with the preview shown in this cell.
                listener.onImageSelected((String) urls.get((position * 2) + 1));
            }
        });
        return view;
    }
}
