/*
 * Receives undo or commit for a token; UndoManager implements it to pass events on to actions.
 */
package com.obroria.jelly.util.undo;

import android.os.Parcelable;

public interface UndoCallback {

    void onUndo(Parcelable token);

    void onCommit(Parcelable token);
}
