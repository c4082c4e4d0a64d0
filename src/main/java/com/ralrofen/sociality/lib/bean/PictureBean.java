/*
 * Holds one photo's data with a getter and setter per field. Being Serializable, it can travel in
 * an Intent or Bundle extra.
 */
package com.ralrofen.sociality.lib.bean;

import java.io.Serializable;

/**
 * One photo: its address, small icon, description and, for a local photo, its crop.
 */
public class PictureBean implements Serializable {

    /**
     * A fixed serialVersionUID lets an object written earlier be read back after compatible
     * changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String item_id;
    private String picture;
    private String icon;
    private String desc;
    /**
     * Unset int fields read as 0 and unset String fields as null.
     */
    private int from_local;
    private int ix;
    private int iy;
    /**
     * getValues and setValues hand over this array itself, so a caller changing its elements
     * changes the bean.
     */
    private int[] values;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    /**
     * This address is what GalleryFullScreenAdapter passes to the bitmap loader.
     */
    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getFrom_local() {
        return from_local;
    }

    public void setFrom_local(int from_local) {
        this.from_local = from_local;
    }

    public int getIx() {
        return ix;
    }

    public void setIx(int ix) {
        this.ix = ix;
    }

    public int getIy() {
        return iy;
    }

    public void setIy(int iy) {
        this.iy = iy;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }
}
