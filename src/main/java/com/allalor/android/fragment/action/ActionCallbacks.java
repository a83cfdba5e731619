/*
 * Marker interface with no methods; ActionDetailsFragment keeps the host activity as callbacks
 * when it implements it.
 */
package com.allalor.android.fragment.action;

public interface ActionCallbacks {

}
