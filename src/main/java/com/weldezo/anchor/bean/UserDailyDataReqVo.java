/*
 * Request parameters for paged daily-data queries: a date range, page number and size, and a
 * testType. The constructor derives testType from the static PageVisibilityState.stateOne, so that
 * value must be set before the object is built; setTestType can override it afterwards.
 */
package com.weldezo.anchor.bean;

import app.ui.state.PageVisibilityState;

public class UserDailyDataReqVo {

    private String beginDate;
    private String endDate;
    private Integer pageNum;
    private Integer pageSize;
    private String testType;

    public UserDailyDataReqVo() {
        getFragmentChangeUtils();
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Maps stateOne to a type name, for example 1 to weight, 3 to pulseOxygen and 8 to smoke. A
     * value of 5, or any value outside 1-4 and 6-8, returns early and leaves testType as it was,
     * which is null for a new object. Calling it again re-reads the current stateOne.
     */
    public void getFragmentChangeUtils() {
        String TempType = null;
        if (PageVisibilityState.stateOne == 1) {
            TempType = "weight";
        } else if (PageVisibilityState.stateOne == 2) {
            TempType = "morningPulse";
        } else if (PageVisibilityState.stateOne == 3) {
            TempType = "pulseOxygen";
        } else if (PageVisibilityState.stateOne == 4) {
            TempType = "gi";
        } else if (PageVisibilityState.stateOne == 6) {
            TempType = "diet";
        } else if (PageVisibilityState.stateOne == 7) {
            TempType = "drinkWine";
        } else if (PageVisibilityState.stateOne == 8) {
            TempType = "smoke";
        } else {
            return;
        }
        setTestType(TempType);
    }

    public Integer getPageNum() {
        return pageNum;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public String getTestType() {
        return testType;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setPageNum(Integer pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }
}
