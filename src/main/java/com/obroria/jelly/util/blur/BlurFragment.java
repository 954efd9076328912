/*
 * A panel fragment that, once its view exists, snapshots the activity content at one-eighth size
 * into a bitmap. It hands that bitmap to a BitmapMaskView with id blur_view, which stretches it to
 * the view's size. Subclasses supply hidePanel and showPanel, whose return values serve as the
 * dismiss and hide delays.
 */
package com.obroria.jelly.util.blur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.obroria.jelly.panel.PanelFragment;
import com.obroria.jelly.panel.PanelHost;
import com.obroria.jelly.panel.PanelKnob;
import com.obroria.jelly.plus.R;

public abstract class BlurFragment extends PanelFragment {

    private static final int SCALE = 8;

    protected PanelKnob panel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        panel = knob;
        View blurView = view.findViewById(R.id.blur_view);
        if (blurView instanceof BitmapMaskView) {
            ((BitmapMaskView) blurView).setBitmap(captureBackground());
        }
    }

    private Bitmap captureBackground() {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        View content = activity.findViewById(R.id.content_container);
        if (content == null) {
            content = activity.getWindow().getDecorView();
        }
        // E.g. 1080x1920 content gives a 135x240 bitmap, while content under 8 px on a side gives
        // 0 and no bitmap.
        int width = content.getWidth() / SCALE;
        int height = content.getHeight() / SCALE;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/8 lets the full-size view draw into the small bitmap.
        canvas.scale(1f / SCALE, 1f / SCALE);
        content.draw(canvas);
        return bitmap;
    }

    public void closePanel() {
        // Inside a panel host the topmost panel is dismissed through the host's manager; otherwise
        // the fragment dismisses itself.
        if (getActivity() instanceof PanelHost) {
            ((PanelHost) getActivity()).getPanelManager().dismissTop();
        } else {
            dismiss();
        }
    }

    @Override
    protected int getDismissDelay() {
        return hidePanel();
    }

    @Override
    protected int getHideDelay() {
        return showPanel();
    }

    protected abstract int hidePanel();

    protected abstract int showPanel();
}
