/*
 * Callback telling a listener that a store item changed, passing that item.
 */
package com.obroria.jelly.store2;

public interface StoreItemListener {
    void onStoreItemChanged(StoreItem item);
}
