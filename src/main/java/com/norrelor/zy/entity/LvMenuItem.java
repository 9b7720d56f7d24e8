package com.norrelor.zy.entity;

/**
 * An icon and a label for one entry of the drawer menu or the wallet shortcut grid. Built in code,
 * never parsed from JSON.
 */
public class LvMenuItem {

    private int icon;
    private String name;

    public LvMenuItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
