package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One blood-routine result. Fields are boxed, so null means the value was not supplied rather than
 * zero. hgb, mchc and plt are whole numbers; the other readings are Double.
 */
public class ExamBloodRoutineInfo implements Serializable {
    public Integer id;//血常规检查id
    public String registerTime;//挂号时间
    public Double baso;//血常规嗜碱性细胞计数
    public Double basoRate;//血常规嗜碱性细胞百分比(%)(Baso%)
    public Double eo;//血常规嗜酸性细胞计数
    public Double eoRate;//血常规嗜酸性细胞百分比(%)(Eo%)
    public Double hct;//血常规红细胞压积(%)(Hct)
    /**
     * Integer, unlike the neighbouring Double fields; a fractional value will not fit here.
     */
    public Integer hgb;//血常规血红蛋白(g/L)(Hgb)
    public Double lymph;//血常规淋巴细胞计数
    public Double lymphRate;//血常规淋巴细胞百分比(%)(Lymph%)
    public Double mch;//血常规平均红细胞血红蛋白量(pg)(MCH)
    public Integer mchc;//血常规平均血红蛋白浓度(g/L)(MCHC)
    public Double mcv;//血常规平均红细胞体积(fL)(MCV)
    public Double mono;//血常规单核细胞计数
    public Double monoRate;//血常规单核细胞百分比(%)(Mono%)
    public Double mpv;//血常规平均血小板体积(fL)(MPV)
    public Double neut;//血常规中性粒细胞计数
    public Double neutRate;//血常规中性粒细胞百分比(%)(Neut%)
    public Double pct;//血常规血小板压积(%)(PCT)
    public Double pdw;//血常规血小板分布宽度(fL)(PDW)
    public Integer plt;//血常规血小板计数(plt)(10^9/L)
    public Double rbc;//血常规红细胞计数(10^12/L)(RBC)
    public Double rdwCv;//血常规红细胞分布宽度(CV)(%)(RDW-CV)
    public Double rdwSd;//血常规红细胞分布宽度(SD)(fL)(RDW-SD)
    public Double wbc;//血常规白细胞计数(10^9/L)(WBC)
    public Double pLcr;//血常规大型血小板比率(%)(P-LCR)
    /**
     * May be null when no attachments were supplied.
     */
    public List<String> attachmentList;//附件列表
}
