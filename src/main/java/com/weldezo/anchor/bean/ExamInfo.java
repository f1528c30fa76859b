package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * Each has* flag is an Integer, not a boolean, and may be null when absent.
 */
public class ExamInfo implements Serializable {
    public Integer hasBloodBio;//是否含有血液生化检查
    public Integer hasBloodRoutine;//是否含有血常规检查
    public Integer hasOther;//是否含有其他检查
    public Integer hasSpecial;//是否含有血液特殊检查
    public Integer userId;//用户id
    public String name;//姓名
    public String sex;//性别
    public String registerTime;//挂号日期
}
