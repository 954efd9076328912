/*
 * Callback for objects that show the pending count; it receives the new value on each change.
 */
package com.obroria.jelly.chat.pager.pending;

public interface PendingCountListener {
   void onPendingCountChanged(int count);
}
