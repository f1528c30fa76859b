/*
 * Pairs an int index with a boxed key that may be null.
 */
package com.weldezo.anchor.bean;

import java.io.Serializable;

public class InBrogInfo implements Serializable {
    public Integer key;//教案详情id
    public int index;

    public InBrogInfo(int index,Integer key) {
        this.index = index;
        this.key = key;
    }


    /**
     * Prints key only; index is not part of the output.
     */
    @Override
    public String toString() {
        return "InBrogInfo{" +
                "key=" + key +
                '}';
    }
}
