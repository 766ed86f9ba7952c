/*
 * Carries the image URL for one slide in the slideshow.
 */
package com.fenvato.smarthome.common.views.autoslide;

public class SlideItem {
    //图片url
    private String url;

    public String getUrl() {
        return url;
    }
}
