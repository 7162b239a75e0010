/*
 * Lazily caches a wrapper around the default NFC adapter and reads its state through reflection,
 * returning -1 when that call throws.
 */
package com.fentevio.quicker.tiles;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.util.Log;

public final class NfcAdapterHelper {
	private static NfcAdapterHelper instance;
	private final NfcAdapter adapter;

	private NfcAdapterHelper(final NfcAdapter adapter) {
		this.adapter = adapter;
	}

	public static synchronized NfcAdapterHelper getInstance(final Context context) {
		if (NfcAdapterHelper.instance == null) {
			final NfcAdapter defaultAdapter = NfcAdapter.getDefaultAdapter(context);
			if (defaultAdapter == null) {
				// A missing adapter is not cached, so each later call looks it up again and may
				// keep returning null.
				return null;
			}
			NfcAdapterHelper.instance = new NfcAdapterHelper(defaultAdapter);
		}
		return NfcAdapterHelper.instance;
	}

	public final int getAdapterState() {
		int state = -1;
		try {
			state = (Integer) NfcAdapter.class.getMethod("getAdapterState").invoke(adapter);
			return state;
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "", e);
			return state;
		}

	}
}
