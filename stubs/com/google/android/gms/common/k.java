// Stand-in for Google Play Services' certificate-data base class (gms.common.k) that the project's own certificate tables extend.
package com.google.android.gms.common;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

abstract class k {
    private final int hash;

    k(byte[] bytes) {
        hash = Arrays.hashCode(bytes);
    }

    static byte[] a(String s) {
        try {
            return s.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    abstract byte[] a();

    @Override
    public int hashCode() {
        return hash;
    }
}
