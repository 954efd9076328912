/*
 * Holds a static two-element array of anonymous subclass instances, built once at class load.
 */
package com.google.android.gms.common;

final class ch {
	static final k[] a = new k[]{new bm(k.a("")) {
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
