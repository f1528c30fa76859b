/*
 * Groups a schedule record with its arrangements; each arrangement holds a list of per-action
 * detail rows carrying group, heart-rate and remark values plus RecordAttr attributes. All nested
 * types are static and Serializable, so they can be created and serialized without an outer
 * instance.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

public class OutUserScheduleVoInfo implements Serializable {
    public ScheduleVoInfo schedule;
    public List<Arrange> arrangeList;

    public static class Arrange implements Serializable {
        public Integer arrangeId;
        public String arrangeTitle;
        public List<UserScheduleVoModule> detailList;
    }

    public static class UserScheduleVoModule implements Serializable {
        public Integer id;
        public Integer userid;
        public Integer arrangeId;
        public Integer actionNo;
        public Integer actionId;
        public String actionTitle;
        public String prescriptionNo;
        public Integer groups;
        public Integer heartRate;
        public String remark;
        public Integer recordType;
        public BrogAnswerObj brogAnswerObj;
        public List<RecordAttr> recordAttrList;
    }
}
