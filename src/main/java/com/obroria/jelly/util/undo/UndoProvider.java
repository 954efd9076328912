/*
 * Gives access to an UndoManager.
 */
package com.obroria.jelly.util.undo;

public interface UndoProvider {
    public UndoManager getManager();
}
