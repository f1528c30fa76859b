/*
 * Serializable record of one biochemistry test: an id, a registration time, attachment strings and
 * one Double per measured item. It has no methods, so it applies no checks or units.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One blood-biochemistry result. Boxed fields: null means the value was not supplied.
 */
public class ExamBloodBioInfo implements Serializable {
    public Integer id;
    public String registerTime;
    /**
     * Java serialization of this object also writes the list, so the list object itself must be
     * Serializable as well as its String elements.
     */
    public List<String> attachmentList;
    public Double tp;
    public Double alb;
    public Double glo;
    public Double ag;
    public Double pa;
    public Double tba;
    public Double tBil;
    public Double dBil;
    public Double iBil;
    public Double alt;
    public Double ast;
    public Double alp;
    public Double rGt;
    public Double ldhL;
    public Double ck;
    public Double glu;
    public Double urea;
    public Double creatinine;
    public Double uricAcid;
    public Double tg;
    public Double tc;
    public Double hdlC;
    public Double ldlC;
    public Double apoa;
    public Double apob;
    public Double lpa;
}
