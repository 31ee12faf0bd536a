package com.garritix.student.shouchaobao.entity;

import java.util.List;

/** One category of res/raw/shouchaobao.json: its name and its sub-items. */
public class Menu {
    private String name;
    private List<BaseData> submenu;

    public List<BaseData> getSubmenu() {
        return submenu;
    }
}
