package com.google.android.gms.common;

final class bo {

    // Fixed entries; each one also supplies its bytes through b()
    static final k[] a = {
            new bm(k.a("")) {
                @Override
                protected byte[] b() {
                    return k.a("");
                }
            },
            new bm(k.a("")) {
                @Override
                protected byte[] b() {
                    return k.a("");
                }
            }
    };

}
