// Stand-in for Google Play services' connection result (com.google.android.gms.common, obfuscated name a): why a connection failed.
package com.google.android.gms.common;

public final class a_2 {
}
