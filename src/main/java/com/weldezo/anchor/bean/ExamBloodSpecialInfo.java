/*
 * Carries one special blood test record: its id, register time, attachment list and six results,
 * each kept as a String rather than a number.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

public class ExamBloodSpecialInfo implements Serializable {
    public Integer id;//血液特殊检查id
    public String registerTime;//挂号时间
    public String alc;//血液特殊检查酒精(ALC)
    public String mau;//血液特殊检查微量白蛋白(MAU)
    public String cpr;//血液特殊检查(CPR)
    public String uae;//血液特殊检查尿白蛋白排泄率(UAE)
    public String cpr120;//血液特殊检查(CPR120)
    public String acr;//血液特殊检查尿白蛋白/肌酐比值(ACR)
    public List<String> attachmentList;//附件列表
}
