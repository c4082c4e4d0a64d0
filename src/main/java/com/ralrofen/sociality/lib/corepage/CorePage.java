package com.ralrofen.sociality.lib.corepage;

import java.io.Serializable;

/**
 * One entry of page_config.json: a page name and the class that shows it.
 */
public class CorePage implements Serializable {

    private String name;
    private String clazz;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }
}
