/*
 * Serializable base holding one int ID, 0 until set, inherited by subclasses.
 */
package com.app.bean;

import java.io.Serializable;

public class BaseModle implements Serializable {
    private int ID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
