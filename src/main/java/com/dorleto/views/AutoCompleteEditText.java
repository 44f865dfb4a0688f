/*
 * A multi-autocomplete field whose tokenizer treats each run of non-space characters as one word.
 * The adapter is rebuilt from the stored list and the enabled flag whenever either one changes.
 * Disabling sets a null adapter, so no dropdown appears.
 */
package com.dorleto.views;

import android.content.Context;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.dorleto.R;

/**
 * A text field that offers the words of its list as completions of the word being typed (words are
 * split at spaces, so a whole e-mail address is one word).
 */
public class AutoCompleteEditText extends AppCompatMultiAutoCompleteTextView {
    private String[] autoCompleteList = new String[0];
    private boolean autoCompleteEnabled = true;

    /** Told when a field asks the others to give up their state (see TodoEditText). */
    public interface OnDisableOtherListener {
        void onDisableOther();
    }

    public AutoCompleteEditText(Context context) {
        this(context, null);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public AutoCompleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Suggestions appear after the first typed character.
        setThreshold(1);
        setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                int i = cursor;
                // Walks back from the cursor to just after the previous space. In "buy milk" with
                // the cursor at 8, the start is 4.
                while (i > 0 && text.charAt(i - 1) != ' ') {
                    i--;
                }
                return i;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                // The word ends at the next space at or after the cursor, or at the end of the
                // text.
                int i = text.toString().indexOf(' ', cursor);
                return i < 0 ? text.length() : i;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                // Returns the chosen word unchanged, so no separator is added after a completion.
                return text;
            }
        });
    }

    public void setAutoCompleteEnabled(boolean enabled) {
        autoCompleteEnabled = enabled;
        updateAdapter();
    }

    public void setAutoCompleteList(String[] list) {
        // A null list becomes empty, so the adapter is never given null data.
        autoCompleteList = list == null ? new String[0] : list;
        updateAdapter();
    }

    private void updateAdapter() {
        setAdapter(autoCompleteEnabled ? new ArrayAdapter<>(getContext(),
                android.R.layout.simple_dropdown_item_1line, autoCompleteList) : null);
    }
}
