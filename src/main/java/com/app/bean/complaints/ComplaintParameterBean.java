/*
 * Holds one named entry. WzPoliticsCityBean keeps a list of these as its Groups.
 */
package com.app.bean.complaints;

import com.app.bean.BaseModle;

public class ComplaintParameterBean extends BaseModle{


    /**
     * Name : string
     */

    private String Name;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
