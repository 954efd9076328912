package com.google.android.gms.common;

import java.lang.ref.WeakReference;

abstract class bm extends k {

  private static final WeakReference<byte[]> b = new WeakReference<byte[]>(null);
  private WeakReference<byte[]> a = b;

  bm(byte[] bytes) {
    super(bytes);
  }

  // Computes the bytes on demand and keeps them only weakly referenced.
  @Override
  byte[] a() {
    synchronized (this) {
      byte[] bytes = a.get();
      if (bytes == null) {
        a = new WeakReference<byte[]>(bytes = b());
      }
      return bytes;
    }
  }

  protected abstract byte[] b();
}
