package com.obroria.wiire.core;

import android.text.TextUtils;

public final class IdUtils {

    public static boolean isInvalid(String id) {
        return TextUtils.isEmpty(id);
    }
}
