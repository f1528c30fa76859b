/*
 * Groups a grip strength test: shared test details and indicators, plus left and right grip values
 * next to recommended ones.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

public class ExerciseDetailGripstrengthInfo implements Serializable {
    public ExerciseDetailInfo exercise;//体测信息
    public ExerciseIndicatorInfo indicator;//体测指标
    public Gripstrength gripstrength;//握力

    public class Gripstrength implements Serializable{
        public Double gripRight;//右侧握力
        public Double gripLeft;//左侧握力
        public Double recommendGripRight;//推荐右侧握力
        public Double recommendGripLeft;//推荐左侧握力
    }
}
