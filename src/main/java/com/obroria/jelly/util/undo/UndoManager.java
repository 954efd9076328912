/*
 * Routes undo and commit events to registered UndoAction objects. It passes itself to an UndoBar
 * as that bar's callback, and show, saveState and restoreState all forward to the bar. Each
 * event's token is matched to an action by comparing token.describeContents() with getActionId().
 */
package com.obroria.jelly.util.undo;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UndoManager implements UndoCallback {

    // hide/show bar
    private UndoBar bar;

    // callbacks
    private ArrayList<WeakReference<UndoAction>> undoBars = new ArrayList<>();

    public UndoManager(View view) {
        this.bar = new UndoBar(view, this);
    }

    public void saveState(Bundle outState) {
        bar.onSaveState(outState);
    }

    public void restoreState(Bundle savedInstanceState) {
        bar.onRestoreState(savedInstanceState);
    }

    public void addAction(UndoAction action) {
        this.undoBars.add(new WeakReference<UndoAction>(action));
    }

    public void show(String text, Parcelable token) {
        bar.show(false, text, token);
    }

    @Override
    public void onUndo(Parcelable token) {
        if (token == null) {
            // don't throw, ignore this
        } else {
            int id = token.describeContents();
            // The loop walks newest first, so removing a cleared entry leaves the lower indices
            // valid; with duplicate ids, only the most recently added live action receives the
            // undo.
            for (int i=undoBars.size()-1; i>=0; --i) {
                WeakReference<UndoAction> ref = undoBars.get(i);
                UndoAction callback = ref.get();
                if (callback == null) {
                    // need to clear reference
                    undoBars.remove(i);
                } else {
                    if (callback.getActionId() == id) {
                        callback.onUndo(token);
                        // close when found
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onCommit(Parcelable token) {
        if (token == null) {
            // don't throw, ignore this
        } else {
            int id = token.describeContents();
            for (int i=undoBars.size()-1; i>=0; --i) {
                WeakReference<UndoAction> ref = undoBars.get(i);
                UndoAction callback = ref.get();
                if (callback == null) {
                    // need to clear reference
                    undoBars.remove(i);
                } else {
                    // Matching works as in onUndo, and the break means at most one action commits
                    // per token.
                    if (callback.getActionId() == id) {
                        callback.onCommit(token);
                        // close when found
                        break;
                    }
                }
            }
        }
    }
}
