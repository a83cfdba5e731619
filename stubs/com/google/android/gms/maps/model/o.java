// Stand-in for Google Maps' RuntimeRemoteException (com.google.android.gms.maps.model, obfuscated name o).
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class o extends RuntimeException {

	public o(RemoteException cause) {
		super(cause);
	}
}
