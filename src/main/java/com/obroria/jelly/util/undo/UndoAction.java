/*
 * An undoable operation, chosen by UndoManager when a token's describeContents equals getActionId.
 */
package com.obroria.jelly.util.undo;

import android.os.Parcelable;

public interface UndoAction {

    public int getActionId();

    public void onUndo(Parcelable action);
    public void onCommit(Parcelable action);
}
