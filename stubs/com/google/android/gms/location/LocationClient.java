// Stand-in for Google Play services' LocationClient (com.google.android.gms.location): the device's geofence registry, and transitions fired as the device does.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.internal.ParcelableGeofence;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** Connecting always succeeds; results are reported to the listeners before the calls return. */
public final class LocationClient {

	/** Registered geofences by request id, per application, as the device keeps them. */
	private static final Map<Context, Map<String, Registration>> REGISTRY = new WeakHashMap<Context, Map<String, Registration>>();

	/**
	 * Here isConnected, connect and removeGeofences sit on this inner object and there is no
	 * disconnect, whereas Google Play services' LocationClient has these as its own methods.
	 */
	public final Connection connection = new Connection();
	private final Map<String, Registration> registry;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private boolean connected;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		// The stub drops failedListener, whereas Google Play services reports a failed connect to
		// it.
		this.registry = registry(context);
		this.callbacks = callbacks;
	}

	/** Adds (or replaces, by request id) geofences whose transitions fire intent. */
	public void addGeofences(List<ParcelableGeofence> geofences, PendingIntent intent, OnAddGeofencesResultListener listener) {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
		synchronized (REGISTRY) {
			for (ParcelableGeofence geofence : new ArrayList<ParcelableGeofence>(geofences)) {
				// The stub sets no cap on how many geofences an app may hold; Google Play services
				// refuses more than 100 per app and reports that as a status code.
				registry.put(geofence.getRequestId(), new Registration(geofence, intent));
			}
		}
		// The listener gets no status code or request ids here; Google Play services calls
		// onAddGeofencesResult with both.
		listener.onAddGeofencesResult();
	}

	/** The geofences registered by the application of context. */
	public static List<ParcelableGeofence> geofences(Context context) {
		final List<ParcelableGeofence> result = new ArrayList<ParcelableGeofence>();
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
	 * read back with ParcelableGeofence.fromBytes). Returns how many geofences fired.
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
		public boolean isConnected() {
			return connected;
		}

		/** Connects and reports it to the connection callbacks. */
		public void connect() {
			connected = true;
			callbacks.onConnected();
		}

		/** Removes the geofences with the given request ids. */
		public void removeGeofences(List<String> requestIds, OnRemoveGeofencesResultListener listener) {
			if (!connected) {
				throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
			}
			synchronized (REGISTRY) {
				for (String id : new ArrayList<String>(requestIds)) {
					registry.remove(id);
				}
			}
			// No status code or request ids reach the listener here, unlike Google Play services'
			// onRemoveGeofencesByRequestIdsResult.
			listener.onRemoveGeofencesByRequestIdsResult();
		}
	}

	private static final class Registration {
		final ParcelableGeofence geofence;
		final PendingIntent intent;

		Registration(ParcelableGeofence geofence, PendingIntent intent) {
			this.geofence = geofence;
			this.intent = intent;
		}
	}

	public interface OnAddGeofencesResultListener {
		/** The geofences were added. */
		void onAddGeofencesResult();
	}

	public interface OnRemoveGeofencesResultListener {
		/** The geofences with the given ids were removed. */
		void onRemoveGeofencesByRequestIdsResult();

		/** The geofences of a PendingIntent were removed. */
		void onRemoveGeofencesByPendingIntentResult();
	}
}
