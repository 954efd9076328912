/*
 * Keeps a process-wide, synchronized set of registered ids. Null or empty ids are invalid, are
 * never added and never count as privileged; isGhostId is the same test as isInvalid.
 */
package com.obroria.wiire.core;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class IdUtils {

    private static final Set<String> registeredIds = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isInvalid(String id) {
        return TextUtils.isEmpty(id);
    }

    public static void register(String id) {
        if (!isInvalid(id)) {
            registeredIds.add(id);
        }
    }

    public static boolean isPrivilegedId(String id) {
        return !isInvalid(id) && registeredIds.contains(id);
    }

    public static boolean isGhostId(String id) {
        return isInvalid(id);
    }
}
