package com.rensano.stasdk.domain;

import java.io.Serializable;

/**
 * One ad as the server sends it; ad_position tells where it shows.
 */
public class AdInfo implements Serializable {

    /**
     * All fields are strings, ids and times included, and a key missing from the answer leaves its
     * field null.
     */
    private String id;
    private String type;
    private String ad_position;
    /**
     * ad_stop_time is text; it must be parsed before any comparison in time.
     */
    private String ad_stop_time;
    private String pic_path;
    private String href_path;
    private String down_path;
    private String click_url;
    private String show_url;
    private String package_name;
    private String game_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAd_position() {
        return ad_position;
    }

    public void setAd_position(String ad_position) {
        this.ad_position = ad_position;
    }

    public String getAd_stop_time() {
        return ad_stop_time;
    }

    public void setAd_stop_time(String ad_stop_time) {
        this.ad_stop_time = ad_stop_time;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getHref_path() {
        return href_path;
    }

    public void setHref_path(String href_path) {
        this.href_path = href_path;
    }

    public String getDown_path() {
        return down_path;
    }

    public void setDown_path(String down_path) {
        this.down_path = down_path;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getShow_url() {
        return show_url;
    }

    public void setShow_url(String show_url) {
        this.show_url = show_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }
}
