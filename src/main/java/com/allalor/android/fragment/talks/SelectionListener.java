/*
 * Callback reporting whether something became selected or deselected, along with the associated
 * nick.
 */
package com.allalor.android.fragment.talks;

public interface SelectionListener {
    void onSelectionChanged(boolean selected, String nick);
}
