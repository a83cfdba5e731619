// Stand-in for Google Play services' GooglePlayServicesClient (com.google.android.gms.common): its connection callbacks and connection-failed listener.
package com.google.android.gms.common;

public interface GooglePlayServicesClient {

	/**
	 * onConnected takes no Bundle here, unlike Play services, which passes a connection hint.
	 */
	interface ConnectionCallbacks {
		/** Connected. */
		void onConnected();

		/** Disconnected. */
		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
