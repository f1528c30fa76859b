/*
 * Relays change events from one ColumnInfoEditView to the owning PrescriptionRecordItem, adding
 * the index, sub index, bounds, step, unit and the view itself as captured at construction.
 * Because every field is final, each edit view needs its own callback instance. onChanged forwards
 * all seven values to onRemarkChanged unchanged.
 */
package app.health.adapter;

import com.weldezo.anchor.common.ColumnInfoEditView;

public final class ColumnEditCallback implements ColumnInfoEditView.OnChangeListener {
    public final PrescriptionRecordItem owner;
    public final int index;
    public final int subIndex;
    public final Integer minValue;
    public final Integer maxValue;
    public final Integer step;
    public final String unit;
    public final ColumnInfoEditView editView;

    public ColumnEditCallback(PrescriptionRecordItem owner, int index, int subIndex, Integer minValue, Integer maxValue, Integer step, String unit, ColumnInfoEditView editView) {
        this.owner = owner;
        this.index = index;
        this.subIndex = subIndex;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.step = step;
        this.unit = unit;
        this.editView = editView;
    }

    @Override
    public final void onChanged() {
        this.owner.onRemarkChanged(this.index, this.subIndex, this.minValue, this.maxValue, this.step, this.unit, this.editView);
    }
}
