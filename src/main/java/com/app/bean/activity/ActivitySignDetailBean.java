/*
 * Sign-up detail response that inherits the list item's fields and adds contact, phone, remark and
 * two amounts. Gson fills the subclass and superclass fields alike by their exact names.
 */
package com.app.bean.activity;

/**
 * Description : 活动报名详情 (Activity, IsPayment, People 来自 UserActivityListBean)
 */
public class ActivitySignDetailBean extends UserActivityListBean {

    private String Contact;//联系人
    private String Tel;
    private String Remark;
    private double Price;
    private double Total;

    public String getContact() {
        return Contact;
    }

    public String getTel() {
        return Tel;
    }

    public String getRemark() {
        return Remark;
    }

    public double getPrice() {
        return Price;
    }

    public double getTotal() {
        return Total;
    }
}
