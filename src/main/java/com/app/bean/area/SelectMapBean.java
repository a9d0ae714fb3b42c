/*
 * Pairs a Name string with an int Res; plain get/set, no ID, not Serializable.
 */
package com.app.bean.area;

public class SelectMapBean {

    private String Name;
    private int Res;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getRes() {
        return Res;
    }

    public void setRes(int res) {
        Res = res;
    }
}
