/*
 * Builds a fixed two-element static array whose entries subclass bm, each overriding b() to return
 * k.a bytes.
 */
package com.google.android.gms.common;

final class bp {
    static final k[] a = {new bm(k.a("")) {
        @Override
        protected byte[] b() {
            return k.a("");
        }
    }, new bm(k.a("")) {
        @Override
        protected byte[] b() {
            return k.a("");
        }
    }};

}
