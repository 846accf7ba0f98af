// A small replacement of the autocomplete library's AutocompletePresenter, written for this project, with the members its callers use.
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Builds the popup's view and fills it for each query; reports clicked items back to Autocomplete. */
public abstract class AutocompletePresenter<T> {
    /** Popup size; maxHeight is the largest height (0 = no limit). */
    public static class PopupDimensions {
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int maxHeight;
    }

    interface ClickListener<T> {
        void onClick(T item);
    }

    private final Context context;
    private ClickListener<T> clickListener;

    public AutocompletePresenter(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    protected PopupDimensions getPopupDimensions() {
        return new PopupDimensions();
    }

    /** The view shown in the popup; asked for once. */
    protected abstract View getView();

    /** The text changed (or the popup was asked for): show what matches it. */
    protected abstract void onQuery(CharSequence query);

    protected final void dispatchClick(T item) {
        if (clickListener != null) clickListener.onClick(item);
    }

    void setClickListener(ClickListener<T> l) {
        clickListener = l;
    }
}
