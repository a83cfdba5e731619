// Stand-in for Google Maps' marker-drag bridge (com.google.android.gms.maps, obfuscated name e): hands the renderer's drags to the app's listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.a.ar;

public final class e implements ar {

	final c map;
	final k listener;

	public e(c map, k listener) {
		this.map = map;
		this.listener = listener;
	}

	@Override
	public void a(com.google.android.gms.maps.model.k marker) {
		listener.onEventsClicked();
	}

	@Override
	public void b(com.google.android.gms.maps.model.k marker) {
		listener.a(marker);
	}

	@Override
	public void c(com.google.android.gms.maps.model.k marker) {
		listener.onFriendsClicked();
	}
}
