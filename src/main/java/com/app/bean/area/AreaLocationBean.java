/*
 * Place of an activity, read by Gson from the keys Address, Long and Lat. The coordinates stay 0
 * when they are absent.
 */
package com.app.bean.area;

import java.io.Serializable;

/**
 * Description : 活动地点
 */
public class AreaLocationBean implements Serializable {

    private String Address;
    private double Long;//经度
    private double Lat;//纬度

    public String getAddress() {
        return Address;
    }

    public double getLong() {
        return Long;
    }

    public double getLat() {
        return Lat;
    }
}
