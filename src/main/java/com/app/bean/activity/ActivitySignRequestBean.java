/*
 * Write-only body for an activity sign-up, serialized by Gson with each field name as its JSON
 * key. Strings left unset are left out of the JSON, while People and TargetID go out as 0.
 */
package com.app.bean.activity;

/**
 * Description : 活动报名
 */
public class ActivitySignRequestBean {

    private String Contact;
    private String Tel;
    private String Remark;
    private int People;
    private int TargetID;//活动ID

    public void setContact(String contact) {
        Contact = contact;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public void setPeople(int people) {
        People = people;
    }

    public void setTargetID(int targetID) {
        TargetID = targetID;
    }
}
