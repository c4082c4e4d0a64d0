package com.ralrofen.sociality.lib.mustache.country;

/**
 * A row of the country table of the location database.
 */
public class Country {
    public String id;
    public String name;
}
