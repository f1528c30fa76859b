/*
 * Pairs a BloodHistoricBean with a flag telling whether to show its month.
 */
package com.weldezo.anchor.bean;

public class HistoryListRowsBloodShowBean {
    public BloodHistoricBean historicBean;
    public boolean showMonth;

}
