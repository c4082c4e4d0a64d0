/*
 * Holds a profile's income and net worth as plain Strings, stored and returned unchanged with no
 * parsing or checks; the fixed serialVersionUID keeps serialized copies compatible across field
 * changes.
 */
package com.ralrofen.sociality.lib.bean.profile;

import java.io.Serializable;

/**
 * The income and net worth of a profile's details.
 */
public class UserProfileWorthBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String income;
    private String net_worth;

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getNet_worth() {
        return net_worth;
    }

    public void setNet_worth(String net_worth) {
        this.net_worth = net_worth;
    }
}
