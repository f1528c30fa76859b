/*
 * Holds a body composition record's name, sex, address and time, all as strings.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

public class ExamBodyCompInfo implements Serializable {
    public String address;//地址
    public String name;//姓名
    public String sex;//性别
    public String registerTime;//时间
}
