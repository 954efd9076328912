/*
 * Process-wide registry of blocking conditions, held only weakly so that registering does not keep
 * a condition alive; hasBlockingCondition asks each live one in turn.
 */
package com.obroria.wiire.core.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BlockingConditionRegistry {
    private static final BlockingConditionRegistry instance = new BlockingConditionRegistry();
    private final ArrayList<WeakReference<BlockingCondition>> listeners = new ArrayList<WeakReference<BlockingCondition>>();

    public static BlockingConditionRegistry getInstance() {
        return instance;
    }

    public void register(BlockingCondition condition) {
        listeners.add(new WeakReference<BlockingCondition>(condition));
    }

    /**
     * Compares by identity and removes every matching entry, duplicates included; iterating
     * backward keeps the indexes valid while removing.
     */
    public void unregister(BlockingCondition condition) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<BlockingCondition> ref = listeners.get(i);
            BlockingCondition listener = ref.get();
            if (listener == condition) {
                listeners.remove(i);
            }
        }
    }

    public boolean hasBlockingCondition() {
        // Cleared references are pruned during the scan, but the scan stops at the first blocking
        // condition, so entries before it in the list stay unchecked.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            WeakReference<BlockingCondition> ref = listeners.get(i);
            BlockingCondition listener = ref.get();
            if (listener == null) {
                listeners.remove(i);
            } else if (listener.isBlocking()) {
                return true;
            }
        }
        return false;
    }
}
