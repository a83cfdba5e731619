package com.allalor.android.fragment.events.filter;

public interface EventFilterListener {

    /**
     * Called when the user changes the search radius
     *
     * @param kilometers Radius in kilometers
     */
    void onKilometersChanged(int kilometers);

    /**
     * Receives the filter after Apply. It has not been saved at that point.
     */
    void onFilterApplied(EventFilter filter);

    /**
     * Receives the filter after it was reset to defaults and saved.
     */
    void onFilterRestored(EventFilter filter);
}
