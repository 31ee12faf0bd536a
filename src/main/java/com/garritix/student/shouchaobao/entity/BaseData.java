package com.garritix.student.shouchaobao.entity;

/** A named item of the menu, read from res/raw/shouchaobao.json. */
public class BaseData {
    private String name;

    public String getName() {
        return name;
    }
}
