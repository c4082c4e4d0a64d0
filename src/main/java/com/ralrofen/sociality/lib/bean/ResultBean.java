package com.ralrofen.sociality.lib.bean;

/**
 * Plain server answer holding a result flag ("1" for yes).
 */
public class ResultBean {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
