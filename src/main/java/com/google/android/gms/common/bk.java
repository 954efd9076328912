/*
 * Holds a fixed two-element static array of bm instances; bm.a() calls each b() again whenever its
 * weakly held bytes are gone.
 */
package com.google.android.gms.common;

final class bk {
  final static k[] a =
      new k[]{
          new bm(k.a("")) {
            @Override
            protected byte[] b() {
              return a("");
            }
          },
          new bm(k.a("")) {
            @Override
            protected byte[] b() {
              return a("");
            }
          }
      };

}
