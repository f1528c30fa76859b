/*
 * Holds one named record attribute with its unit, tag, value, remark and sort position, plus two
 * type fields and bId; it has no logic.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

public class RecordAttr implements Serializable {
    public Integer id;
    public String attrName;
    public String attrUnit;
    public String tagName;
    public Integer showName;
    public String attrValue;
    public String remark;
    public Integer sortid;
    public Integer recordType;
    public Integer applicableType;
    public Integer bId; //当前数据Id
}
