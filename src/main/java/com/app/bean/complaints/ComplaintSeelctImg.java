/*
 * One uploaded picture: the encoded image text and its file extension, written by Gson as Image
 * and Ext.
 */
package com.app.bean.complaints;

/**
 * Description : 上传图片 (base64)
 */
public class ComplaintSeelctImg {

    private String Image;//base64
    private String Ext;//扩展名

    public void setImage(String image) {
        Image = image;
    }

    public void setExt(String ext) {
        Ext = ext;
    }
}
