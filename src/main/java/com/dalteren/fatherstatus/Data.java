package com.dalteren.fatherstatus;

/**
 * One row of the bundled database. Only the name is read.
 */
public class Data {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
