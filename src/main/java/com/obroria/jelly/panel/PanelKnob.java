/*
 * Touch handle that drags a panel's container along one axis and hands release behaviour to a
 * PanelSwipeController. The moving view must be set before touches arrive, because onTouch reads
 * its translation. On each move, the pointer's displacement from the down position is added to the
 * view's translation and clamped between fully hidden and a small bounce past the offset, then
 * passed to the controller. Up or cancel lets the controller snap, swipe out or fling. The knob
 * also acts as the controller's out-target source.
 */
package com.obroria.jelly.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obroria.jelly.plus.R;

public class PanelKnob extends View implements View.OnTouchListener, OutTargetProvider {
    private float downX, downY;
    private PanelSwipeController controller = new PanelSwipeController();
    private PanelSide side;
    private View movingView;
    private int offset;
    private boolean touchBlocked;
    private GestureDetector gestureDetector;

    public PanelKnob(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
        controller.setOutTargetProvider(this);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        controller.setOffset(offset);
    }

    public void setMovingView(View view) {
        movingView = view;
        controller.attachView(view);
    }

    public void setPanelFragment(PanelFragment panel) {
        controller.setPanel(panel);
    }

    public void setSide(PanelSide side) {
        this.side = side;
        // Left and Top return 1 and the other sides return -1. The controller multiplies its
        // bounce distance by this sign.
        controller.setDirection(side == PanelSide.Left || side == PanelSide.Top ? 1 : -1);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event, even those of a blocked gesture.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        // A new down always clears the block, so a block lasts at most one gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchBlocked = false;
        }

        if (touchBlocked) {
            return false;
        }

        float originX = movingView.getTranslationX();
        float originY = movingView.getTranslationY();

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            controller.onDragStart();

        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int bounce = getResources().getDimensionPixelSize(R.dimen.panel_overlay_bounce);
            float x = originX + event.getX() - downX;
            float y = originY + event.getY() - downY;
            float limitedX = 0;
            float limitedY = 0;

            if (side == PanelSide.Left) {
                // Example for Left with width 400, offset 0 and bounce 20: x of -500 clamps to
                // -400 and x of 50 clamps to 20.
                limitedX = Math.max(-movingView.getWidth() + offset, Math.min(bounce + offset, x));
            } else if (side == PanelSide.Right) {
                limitedX = Math.max(-bounce + offset, Math.min(movingView.getWidth() + offset, x));
            } else if (side == PanelSide.Top) {
                limitedY = Math.max(-movingView.getHeight() + offset, Math.min(bounce + offset, y));
            } else {
                limitedY = Math.max(-bounce + offset, Math.min(movingView.getHeight() + offset, y));
            }

            // Left and Right drag on X; every other value, including a null side, drags on Y.
            if (side == PanelSide.Left || side == PanelSide.Right) {
                controller.dragHorizontal(limitedX);
            } else {
                controller.dragVertical(limitedY);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            controller.onDragEnd();
        }

        // Every event of an unblocked gesture is consumed, so later moves and the up keep
        // arriving.
        return true;
    }

    @Override
    public int getOutTarget() {
        int outDistance = 0;
        if (movingView != null) {
            // A CustomSizeProvider can report a size other than its laid-out one. With no moving
            // view, the target stays 0.
            int width = movingView instanceof CustomSizeProvider ? ((CustomSizeProvider) movingView).getCustomWidth() : movingView.getWidth();
            int height = movingView instanceof CustomSizeProvider ? ((CustomSizeProvider) movingView).getCustomHeight() : movingView.getHeight();
            // Left hides at -width, Right at +width, Top at -height, and any other value at
            // +height. Offset is not added.
            outDistance = side == PanelSide.Left ? -width :
                    side == PanelSide.Right ? width :
                            side == PanelSide.Top ? -height :
                                    height;
        }

        return outDistance;
    }
}
