package com.obroria.jelly.browse;

import android.view.View;

class PictureLoadCallback
        implements com.f.a.f {
    final BrowseItemBinder binder;
    final View itemView;
    final View placeholderView;
    final View overlayView;

    PictureLoadCallback(BrowseItemBinder browseItemBinder, View view, View view1, View view2) {
        this.binder = browseItemBinder;
        this.itemView = view;
        this.placeholderView = view1;
        this.overlayView = view2;
    }

    @Override
    public void a() {
        this.itemView.setClickable(true);
        this.placeholderView.setVisibility(View.INVISIBLE);
        this.overlayView.setVisibility(View.VISIBLE);
    }

    @Override
    public void b() {
    }
}
