// Stand-in for the muzhi CameraSDK (not on Maven Central): the parameters passed to and returned by its
// picker and preview screens. The default maximum of 3 pictures matches the app's 3-slot picture grids.
package com.muzhi.camerasdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CameraSdkParameterInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int max_image = 3;
    private int position;
    private ArrayList<String> image_list = new ArrayList<>();

    public int getMax_image() {
        return max_image;
    }

    public void setMax_image(int max_image) {
        this.max_image = max_image;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<String> image_list) {
        this.image_list = image_list;
    }
}
