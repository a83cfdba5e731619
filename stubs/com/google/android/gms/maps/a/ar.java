// Stand-in for the Google Maps renderer's marker-drag callback (com.google.android.gms.maps.a, obfuscated name ar).
package com.google.android.gms.maps.a;

import com.google.android.gms.maps.model.k;

public interface ar {
	/** Drag started. */
	void a(k marker);

	/** Dragged. */
	void b(k marker);

	/** Drag ended. */
	void c(k marker);
}
