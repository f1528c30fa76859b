/*
 * Wraps AlertDialog.Builder for a single-choice list. setItems shows the labels with the current
 * one preselected, and each tap records the position. The confirm button maps that position back
 * to a label and its code.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

/**
 * One-choice list dialog. The confirm button reports the chosen position, its code (the map key
 * whose value is the chosen label) and the label; with nothing chosen they are -1, null and null.
 */
public class ChoiceDialog {

    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog, int position, String key, String value);
    }

    public static class Builder {
        private final AlertDialog.Builder builder;
        private Map<String, String> codeToLabel;
        private List<String> labels;
        private int checked = -1;

        public Builder(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public void setItems(Map<String, String> codeToLabel, List<String> labels, String currentLabel) {
            this.codeToLabel = codeToLabel;
            this.labels = labels;
            // -1 when currentLabel isn't in labels, so nothing starts checked.
            checked = labels.indexOf(currentLabel);
            builder.setSingleChoiceItems(labels.toArray(new String[0]), checked, (dialog, which) -> checked = which);
        }

        public void setPositiveButton(int text, OnConfirmListener listener) {
            builder.setPositiveButton(text, (dialog, which) -> {
                String label = checked < 0 ? null : labels.get(checked);
                String key = null;
                // Reverse lookup by value: with no match the key stays null, and if several codes
                // share the label, the last one met in the map's iteration order wins.
                for (Map.Entry<String, String> entry : codeToLabel.entrySet()) {
                    if (entry.getValue().equals(label)) {
                        key = entry.getKey();
                    }
                }
                // checked is read at click time, so it reflects the last tap before confirming.
                listener.onConfirm(dialog, checked, key, label);
            });
        }

        public void setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(text, listener);
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
