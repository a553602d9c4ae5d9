package com.rensano.stasdk.domain;

import java.io.Serializable;

/**
 * The ad configuration: which ad kind shows, where, for how long, and its sdk ids as JSON text.
 */
public class AdConfigInfo implements Serializable {

    /**
     * Every field is text, ad_show_time included, so callers parse numbers themselves.
     */
    private String ad_show;
    private String ad_positions;
    private String ad_show_time;
    /**
     * sdk_config stays a JSON string here. SdkConfig keeps the ids read out of it.
     */
    private String sdk_config;

    public String getAd_show() {
        return ad_show;
    }

    public void setAd_show(String ad_show) {
        this.ad_show = ad_show;
    }

    public String getAd_positions() {
        return ad_positions;
    }

    public void setAd_positions(String ad_positions) {
        this.ad_positions = ad_positions;
    }

    public String getAd_show_time() {
        return ad_show_time;
    }

    public void setAd_show_time(String ad_show_time) {
        this.ad_show_time = ad_show_time;
    }

    public String getSdk_config() {
        return sdk_config;
    }

    public void setSdk_config(String sdk_config) {
        this.sdk_config = sdk_config;
    }
}
