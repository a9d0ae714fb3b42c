/*
 * Pairs an ActivityListBean with the user's payment flag and a People count; its own inherited ID
 * is separate from the ID inside Activity.
 */
package com.app.bean.activity;

import com.app.bean.BaseModle;

public class UserActivityListBean extends BaseModle {

    private ActivityListBean Activity;
    private boolean IsPayment;//是否已付款
    private int People;

    public ActivityListBean getActivity() {
        return Activity;
    }

    public void setActivity(ActivityListBean activity) {
        Activity = activity;
    }

    /**
     * Getter name is "is" plus the field name IsPayment.
     */
    public boolean isIsPayment() {
        return IsPayment;
    }

    public void setIsPayment(boolean isPayment) {
        IsPayment = isPayment;
    }

    public int getPeople() {
        return People;
    }

    public void setPeople(int people) {
        People = people;
    }
}
