package com.google.android.gms.common;

final class EntryTable {

  static final ByteCodec[] entries = new ByteCodec[] {
      new CachedBytes(ByteCodec.bytesOf("")) {
    @Override
    protected byte[] computeBytes() {
      return ByteCodec.bytesOf("");
    }
  },
      new CachedBytes(ByteCodec.bytesOf("")) {
    @Override
    protected byte[] computeBytes() {
      return ByteCodec.bytesOf("");
    }
  }};

}
