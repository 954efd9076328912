/*
 * Base for full-screen chat dialogs built from a subclass layout. onCreateDialog builds and shows
 * an AlertDialog, installs the layout, stretches the window to match its parent and wires two
 * close views to dismiss. The fragment also registers itself as a keyboard listener through the
 * activity hook, and onKeyboardVisibilityChanged then tightens or restores the margins of one
 * layout view as the soft keyboard appears or hides.
 */
package com.obroria.wiire.core.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obroria.wiire.core.DimenIds;
import com.obroria.wiire.core.ResourceIds2;
import com.obroria.wiire.core.Wiire;

public abstract class BaseDialogFragment extends androidx.fragment.app.DialogFragment implements KeyboardVisibilityListener {

    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Wiire.getActivityHook().addListener(this);
        dialog = new AlertDialog.Builder(getActivity()).create();
        // show() comes before setContentView because AlertDialog sets up its own content when
        // first created and would otherwise replace the custom layout.
        dialog.show();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Clearing these flags lets the window take focus and input-method focus, so text fields
        // in the layout can raise the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(getLayoutResId());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        // The layout from getLayoutResId must contain both close views; if one is missing,
        // findViewById returns null and this call throws.
        dialog.findViewById(ResourceIds2.w_chat_addon_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialogFragment.this.dismiss();
            }
        });
        dialog.findViewById(ResourceIds2.w_chat_addon_dialog_top_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialogFragment.this.dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void onKeyboardVisibilityChanged(KeyboardVisibilityMonitor monitor) {
        if (dialog != null && getActivity() != null) {
            View layout = dialog.findViewById(ResourceIds2.w_chat_addon_dialog_meme_relativelayout);
            if(layout != null) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
                if (monitor.isKeyboardVisible()) {
                    margin.topMargin = DisplayUtils.dpToPx(2);
                    margin.bottomMargin = DisplayUtils.dpToPx(2);
                } else {
                    margin.topMargin = getActivity().getResources().getDimensionPixelSize(DimenIds.w_chat_dialog_top_margin);
                    margin.bottomMargin = getActivity().getResources().getDimensionPixelSize(DimenIds.w_chat_dialog_bottom_margin);
                }
                layout.setLayoutParams(margin);
            }
        }
    }

    public abstract int getLayoutResId();

}
