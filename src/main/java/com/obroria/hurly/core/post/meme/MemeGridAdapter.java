/*
 * Grid adapter that shows each meme's image, loaded through Picasso, scaled to fit and
 * centre-cropped in its cell, and reports a tapped meme to the listener. The listener is held only
 * weakly, so a tap made after it has been garbage-collected does nothing.
 */
package com.obroria.hurly.core.post.meme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obroria.hurly.core.Id;
import com.obroria.hurly.core.Layout2;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class MemeGridAdapter extends BaseAdapter {
    List<Meme> memes;
    WeakReference<OnMemeSelectedListener> listenerRef;

    public MemeGridAdapter(List<Meme> memes, OnMemeSelectedListener listener) {
        this.memes = memes;
        this.listenerRef = new WeakReference<OnMemeSelectedListener>(listener);
    }

    @Override
    public int getCount() {
        // A null list reports zero cells instead of throwing.
        return memes != null ? memes.size() : 0;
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
        // Recycled cells are reused as they are; the image and the click listener are replaced on
        // every call, so a reused cell reports its current position.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(Layout2.h_new_post_meme_item, viewGroup, false);
        }
        ImageView image = (ImageView) view.findViewById(Id.h_new_post_meme_item_imageview);
        // Loading into a reused ImageView makes Picasso cancel the request still pending for that
        // view, so a slow earlier image cannot land in the wrong cell.
        Picasso.with(viewGroup.getContext()).load(memes.get(position).imageUrl).fit().centerCrop().into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onMemeSelected(memes.get(position));
                }
            }
        });

        return view;
    }
}
