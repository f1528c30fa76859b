/*
 * Holds a schedule plus a list of InActionInfo groups; both start initialized, but each group's
 * action and InBrogInfo lists stay null until assigned.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InPrescriptionInfo implements Serializable {
    public ScheduleVoInfo mSchedule = new ScheduleVoInfo();
    public List<InActionInfo> mInActionInfos = new ArrayList<>();
    
    public static class InActionInfo implements Serializable {
        public Integer arrangeId;
        public String arrangeTitle;
        public List<ActionInfo> mActionInfos;
        public List<InBrogInfo> mBrogInfos;

    }
}
