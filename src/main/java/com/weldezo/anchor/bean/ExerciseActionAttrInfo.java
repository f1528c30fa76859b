/*
 * Describes an exercise action by id and titles plus a list of Attr entries with name, value, unit
 * and display settings.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

public class ExerciseActionAttrInfo implements Serializable {
    public Integer id;
    public String title;//标题
    public String titleEn;//英文标题
    public String titleAlias;//名称别名
    public List<Attr> attrList;//属性

    /**
     * Attr is a non-static inner class, so creating one needs an enclosing ExerciseActionAttrInfo
     * instance.
     */
    public class Attr implements Serializable{
        public Integer id;
        public String attrName;//属性名称
        public String attrValue;//属性值
        public String attrUnit;//属性单位
        public Integer aId;//检测记录动作id
        public Integer applicableType;//适用类型
        public String tagName;
        public String remark;//备注
        public Integer recordType;//记录类型
        public Integer showName;//是否展示属性名称
        public Integer sortid;//排序
    }

}
