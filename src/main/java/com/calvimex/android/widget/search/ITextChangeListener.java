package com.calvimex.android.widget.search;

/**
 * Follows the text of the search box as it is edited; the calls mirror
 * {@link android.text.TextWatcher}, with the final text given as a String.
 */
public interface ITextChangeListener {

    void beforeTextChanged(CharSequence s, int start, int count, int after);

    void onTextChanged(CharSequence s, int start, int before, int count);

    void afterTextChanged(String s);
}
