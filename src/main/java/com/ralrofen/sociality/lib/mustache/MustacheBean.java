package com.ralrofen.sociality.lib.mustache;

import java.io.Serializable;

/**
 * One choice of a picker list: value is its id, item the text shown.
 */
public class MustacheBean implements Serializable {

    private String value;
    private String item;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }
}
