// A small replacement of the autocomplete library's Autocomplete, written for this project, with the members its callers use.
package com.otaliastudios.autocomplete;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A popup under an EditText. Each change of the text, while the box has the focus, asks the presenter to query it and
 * shows the popup; a click on an item goes to the callback, which may change the text and close the popup.
 */
public class Autocomplete<T> implements TextWatcher {
    public static class Builder<T> {
        private final EditText source;
        private float elevation;
        private Drawable background;
        private AutocompletePresenter<T> presenter;
        private AutocompleteCallback<T> callback;

        private Builder(EditText source) {
            this.source = source;
        }

        public Builder<T> with(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder<T> with(Drawable background) {
            this.background = background;
            return this;
        }

        public Builder<T> with(AutocompletePresenter<T> presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder<T> with(AutocompleteCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Autocomplete<T> build() {
            return new Autocomplete<>(this);
        }
    }

    public static <T> Builder<T> on(EditText source) {
        return new Builder<>(source);
    }

    private final EditText source;
    private final AutocompletePresenter<T> presenter;
    private final AutocompleteCallback<T> callback;
    private final PopupWindow popup;
    private boolean filling;

    private Autocomplete(Builder<T> b) {
        source = b.source;
        presenter = b.presenter;
        callback = b.callback;
        final AutocompletePresenter.PopupDimensions dims = presenter.getPopupDimensions();
        FrameLayout box = new FrameLayout(source.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int h = MeasureSpec.getSize(heightMeasureSpec);
                if (dims.maxHeight > 0 && (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || h > dims.maxHeight))
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(dims.maxHeight, MeasureSpec.AT_MOST);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        box.addView(presenter.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        popup = new PopupWindow(box, dims.width, dims.height);
        popup.setBackgroundDrawable(b.background);
        popup.setElevation(b.elevation);
        popup.setOutsideTouchable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setOnDismissListener(() -> {
            if (callback != null) callback.onPopupVisibilityChanged(false);
        });
        presenter.setClickListener(item -> {
            filling = true;
            boolean close = callback == null || callback.onPopupItemClicked(source.getText(), item);
            filling = false;
            if (close) dismissPopup();
        });
        source.addTextChangedListener(this);
    }

    /** Queries the presenter with the text and shows the popup under the box. */
    public void showPopup(CharSequence query) {
        presenter.onQuery(query);
        if (popup.isShowing() || !source.isAttachedToWindow()) return;
        popup.showAsDropDown(source);
        if (callback != null) callback.onPopupVisibilityChanged(true);
    }

    /** Dismisses the popup. */
    public void dismissPopup() {
        popup.dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // In this stub every focused change shows the popup, even when the text becomes empty. The
        // library asks an AutocompletePolicy instead: its default SimplePolicy shows the popup
        // only for non-empty text and dismisses it when the text is empty.
        if (!filling && source.hasFocus()) showPopup(s);
    }
}
