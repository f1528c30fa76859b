/*
 * Models one historic record row for display: an image url, a title, a time and a list of Items,
 * each holding a name, a value and a reference value as strings. Constructors set title and time
 * with or without the image, and itemList starts as an empty list, so callers can add items right
 * away.
 */
package com.weldezo.anchor.bean;

import java.util.ArrayList;
import java.util.List;

public class HistoricRecordsBean {
    /**
     * Items keeps all three values as strings, so no numeric parsing happens here.
     */
    public static class Items {
        public String itemName;//检查项名称
        public String itemNum;//检查项数值
        public String itema;//检查参考数值

        public Items() {

        }

        public Items(String itemName, String itemNum, String itema) {
            this.itemName = itemName;
            this.itemNum = itemNum;
            this.itema = itema;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemNum() {
            return itemNum;
        }

        public void setItemNum(String itemNum) {
            this.itemNum = itemNum;
        }

        public String getItema() {
            return itema;
        }

        public void setItema(String itema) {
            this.itema = itema;
        }
    }

    public String imageUrl;//患者头像
    public String titleName;//就诊科名称
    public String pulibcTime;//就诊时间
    /**
     * Initialized here, so getItemList is non-null unless setItemList is given null.
     */
    public List<Items> itemList = new ArrayList<>();//检查项数据

    public HistoricRecordsBean() {

    }

    /**
     * Leaves imageUrl null; use the three-argument constructor to set it.
     */
    public HistoricRecordsBean(String titleName, String pulibcTime) {
        this.titleName = titleName;
        this.pulibcTime = pulibcTime;
    }

    public HistoricRecordsBean(String imageUrl, String titleName, String pulibcTime) {
        this.imageUrl = imageUrl;
        this.titleName = titleName;
        this.pulibcTime = pulibcTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getPulibcTime() {
        return pulibcTime;
    }

    public void setPulibcTime(String pulibcTime) {
        this.pulibcTime = pulibcTime;
    }

    public List<Items> getItemList() {
        return itemList;
    }

    /**
     * Replaces the list reference rather than copying entries.
     */
    public void setItemList(List<Items> itemList) {
        this.itemList = itemList;
    }


}
