// A small replacement of the autocomplete library's AutocompleteCallback, written for this project, with the members its callers use.
package com.otaliastudios.autocomplete;

import android.text.Editable;

public interface AutocompleteCallback<T> {
    /** An item of the popup was clicked; returning true closes the popup. */
    boolean onPopupItemClicked(Editable editable, T item);

    void onPopupVisibilityChanged(boolean shown);
}
