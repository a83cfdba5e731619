// Stand-in for Google Play services' location client (com.google.android.gms.location, obfuscated name h): the device's geofence registry, and transitions fired as the device does.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.go;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Connecting always succeeds; results are reported to the listeners before the calls return. */
public final class h {

	/** Registered geofences by request id, per application, as the device keeps them. */
	private static final Map<Context, Map<String, Registration>> REGISTRY = new WeakHashMap<Context, Map<String, Registration>>();

	public final Connection a = new Connection();
	private final Map<String, Registration> registry;
	private final com.google.android.gms.common.c callbacks;
	private boolean connected;

	public h(Context context, com.google.android.gms.common.c callbacks, com.google.android.gms.common.d failedListener) {
		this.registry = registry(context);
		this.callbacks = callbacks;
	}

	/** Adds (or replaces, by request id) geofences whose transitions fire intent. */
	public void a(List<go> geofences, PendingIntent intent, i listener) {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
		synchronized (REGISTRY) {
			for (go geofence : new ArrayList<go>(geofences)) {
				registry.put(geofence.a(), new Registration(geofence, intent));
			}
		}
		listener.c();
	}

	/** The geofences registered by the application of context. */
	public static List<go> geofences(Context context) {
		final List<go> result = new ArrayList<go>();
		synchronized (REGISTRY) {
			for (Registration registration : registry(context).values()) {
				result.add(registration.geofence);
			}
		}
		return result;
	}

	/**
	 * Fires a transition (1 enter, 2 exit, 4 dwell) of the registered geofences with the given ids
	 * that asked for it: each PendingIntent is sent with the extras
	 * com.google.android.location.intent.extra.transition (int) and
	 * com.google.android.location.intent.extra.geofence_list (ArrayList of byte[], one per geofence,
	 * read back with go.a). Returns how many geofences fired.
	 */
	public static int deliverTransition(Context context, int transition, String... requestIds) {
		final Map<PendingIntent, ArrayList<byte[]>> byIntent = new LinkedHashMap<PendingIntent, ArrayList<byte[]>>();
		int count = 0;
		synchronized (REGISTRY) {
			final Map<String, Registration> registry = registry(context);
			for (String id : requestIds) {
				final Registration registration = registry.get(id);
				if (registration != null && (registration.geofence.transitions & transition) != 0) {
					if (!byIntent.containsKey(registration.intent)) {
						byIntent.put(registration.intent, new ArrayList<byte[]>());
					}
					byIntent.get(registration.intent).add(registration.geofence.toBytes());
					count++;
				}
			}
		}
		for (Map.Entry<PendingIntent, ArrayList<byte[]>> entry : byIntent.entrySet()) {
			final Intent extras = new Intent();
			extras.putExtra("com.google.android.location.intent.extra.transition", transition);
			extras.putExtra("com.google.android.location.intent.extra.geofence_list", entry.getValue());
			try {
				entry.getKey().send(context, 0, extras);
			} catch (PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
		}
		return count;
	}

	private static Map<String, Registration> registry(Context context) {
		final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (REGISTRY) {
			Map<String, Registration> registry = REGISTRY.get(app);
			if (registry == null) {
				registry = new LinkedHashMap<String, Registration>();
				REGISTRY.put(app, registry);
			}
			return registry;
		}
	}

	/** The connection to the device's location service. */
	public final class Connection {

		/** Whether connected. */
		public boolean d() {
			return connected;
		}

		/** Connects and reports it to the connection callbacks. */
		public void c() {
			connected = true;
			callbacks.a();
		}

		/** Removes the geofences with the given request ids. */
		public void a(List<String> requestIds, j listener) {
			if (!connected) {
				throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
			}
			synchronized (REGISTRY) {
				for (String id : new ArrayList<String>(requestIds)) {
					registry.remove(id);
				}
			}
			listener.d();
		}
	}

	private static final class Registration {
		final go geofence;
		final PendingIntent intent;

		Registration(go geofence, PendingIntent intent) {
			this.geofence = geofence;
			this.intent = intent;
		}
	}
}
