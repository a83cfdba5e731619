// Stand-in for Google Maps' marker-drag listener (com.google.android.gms.maps, obfuscated name k).
package com.google.android.gms.maps;

public interface k {
	/** Drag started. */
	void onEventsClicked();

	/** Dragged. */
	void a(com.google.android.gms.maps.model.k marker);

	/** Drag ended. */
	void onFriendsClicked();
}
