package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * One exercise or exam type; state null or 1 means it can be entered.
 */
public class ExerciseTypeInfo implements Serializable {
    public String name;
    public String type;
    public Integer state;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
