package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One other test item's result with its attachments.
 */
public class ExamBloodOtherInfo implements Serializable {
    public Integer id;
    public String registerTime;
    public String enName;
    public String checkName;
    public String checkResult;
    public List<String> attachmentList;
}
