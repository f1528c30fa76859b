package com.weldezo.anchor.bean;

import java.io.Serializable;

/**
 * One exercise or exam type; for the muscle and circulation tests, state 1 (grip strength first) or 2 (not yet
 * time) blocks it, 0 opens it.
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
