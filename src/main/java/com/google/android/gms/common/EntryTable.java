/*
 * Holds a static two-element array; each element is an anonymous subclass that overrides b().
 */
package com.google.android.gms.common;

final class EntryTable {

  static final k[] entries = new k[] {
      new bm(k.a("")) {
    // b() calls k.a again on every invocation and returns that result.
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
  }};

}
