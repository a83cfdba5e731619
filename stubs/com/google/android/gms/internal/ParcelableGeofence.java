// Stand-in for Google Play services' ParcelableGeofence (com.google.android.gms.internal): a geofence as registered and as sent back in transition intents.
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.location.Geofence;

public final class ParcelableGeofence implements Geofence {

	public final String requestId;
	/** Transition bits: 1 enter, 2 exit, 4 dwell. */
	public final int transitions;
	public final double latitude;
	public final double longitude;
	public final float radius;
	/** Expiry time on the elapsedRealtime clock. */
	public final long expiration;
	public final int responsiveness;
	public final int loiteringDelay;

	public ParcelableGeofence(String requestId, int transitions, double latitude, double longitude, float radius, long expiration,
			int responsiveness, int loiteringDelay) {
		this.requestId = requestId;
		this.transitions = transitions;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.expiration = expiration;
		this.responsiveness = responsiveness;
		this.loiteringDelay = loiteringDelay;
	}

	/** The request id. */
	@Override
	public String getRequestId() {
		return requestId;
	}

	/** The geofence as the bytes that a transition intent carries. */
	public byte[] toBytes() {
		final Parcel parcel = Parcel.obtain();
		try {
			parcel.writeString(requestId);
			parcel.writeInt(transitions);
			parcel.writeDouble(latitude);
			parcel.writeDouble(longitude);
			parcel.writeFloat(radius);
			parcel.writeLong(expiration);
			parcel.writeInt(responsiveness);
			parcel.writeInt(loiteringDelay);
			return parcel.marshall();
		} finally {
			parcel.recycle();
		}
	}

	/** Reads a geofence back from toBytes(). */
	public static ParcelableGeofence fromBytes(byte[] bytes) {
		final Parcel parcel = Parcel.obtain();
		try {
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			return new ParcelableGeofence(parcel.readString(), parcel.readInt(), parcel.readDouble(), parcel.readDouble(),
					parcel.readFloat(), parcel.readLong(), parcel.readInt(), parcel.readInt());
		} finally {
			parcel.recycle();
		}
	}
}
