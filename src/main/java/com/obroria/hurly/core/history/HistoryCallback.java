/*
 * Receives every history entry accumulated so far for a user once a fetch finishes.
 */
package com.obroria.hurly.core.history;

import java.util.List;

public interface HistoryCallback {
    public void onHistoryLoaded(long userId, List<HistoryItem> items);
}
