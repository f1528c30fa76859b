/*
 * Pairs a HistoryListRowsBean with a flag telling whether to show its month.
 */
package com.weldezo.anchor.bean;

public class HistoryListRowsShowBean {
    public HistoryListRowsBean historyListRowsBean;
    public boolean showMonth;

}
