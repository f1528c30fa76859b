/*
 * An edit text that undoes an insertion of two or more characters whenever
 * DateUtils.hasInvalidChars returns true for the inserted run. Before each change the text is
 * saved. If the check fails, the saved text is put back and the cursor is moved to its end. The
 * restoring flag stops the watcher from saving or checking again during that setText.
 */
package com.weldezo.anchor.common;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.util.DateUtils;

public class ContainsEmojiEditView extends AppCompatEditText {

    /**
     * This is true only from the moment an undo starts until the change callback caused by that
     * undo's setText.
     */
    public boolean restoring;
    public int savedSelection;
    public String savedText;

    public ContainsEmojiEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiWatcher();
    }

    public final void addEmojiWatcher() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The snapshot is skipped while restoring, so the text being put back is not
                // overwritten by the text being undone.
                if (!restoring) {
                    savedSelection = getSelectionEnd();
                    savedText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!restoring) {
                    // Only pure insertions are checked. Replacing existing characters, or
                    // inserting a single character, passes through without a check.
                    if (before != 0)
                        return;
                    if (count < 2)
                        return;

                    // The inserted run is read starting at the position where the change begins.
                    String words = s.subSequence(start, start + count).toString();
                    if (DateUtils.hasInvalidChars(words)) {
                        // The flag is set before setText, because the change callback from that
                        // setText lands in the else branch below and clears it.
                        restoring = true;
                        setText(savedText);
                        Editable text = getText();
                        if (text != null) {
                            Selection.setSelection(text, text.length());
                        }
                    }
                } else {
                    restoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
