package com.weldezo.anchor.bean;

import java.util.List;

/**
 * One day of a daily-data history: a single value, or several named values (glucose slots, diet...).
 */
public class HistoryListRowsBean {
    private String registerTime;
    private String value;
    private List<MulValueBean> mulValue;

    public String getRegisterTime() {
        return registerTime;
    }

    public String getValue() {
        return value;
    }

    public List<MulValueBean> getMulValue() {
        return mulValue;
    }

    public static class MulValueBean {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
