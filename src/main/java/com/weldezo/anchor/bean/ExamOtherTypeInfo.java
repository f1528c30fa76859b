/*
 * Pairs an exam category code and name with a data-present flag.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

public class ExamOtherTypeInfo implements Serializable {
    public String itemCode;//检查类别编码
    public String itemName;//检查类别名称
    public boolean isExistData;//当前类别下是否存在数据
}
