/*
 * Holds a Name with a list of ComplaintParameterBean entries as Groups, plus a Description.
 */
package com.app.bean.wz;

import com.app.bean.BaseModle;
import com.app.bean.complaints.ComplaintParameterBean;

import java.util.List;

public class WzPoliticsCityBean extends BaseModle {

    /**
     * Groups : [{"Name":"string"}]
     * Name : string
     */

    private List<ComplaintParameterBean> Groups;
    private String Name;
    /**
     * Description has a getter but no setter, so it can only be filled by writing the field
     * directly.
     */
    private String Description;

    public List<ComplaintParameterBean> getGroups() {
        return Groups;
    }

    public void setGroups(List<ComplaintParameterBean> Groups) {
        this.Groups = Groups;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDescription() {
        return Description;
    }

}
