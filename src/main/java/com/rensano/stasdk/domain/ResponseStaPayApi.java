package com.rensano.stasdk.domain;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The video ad configuration.
 */
public class ResponseStaPayApi implements Serializable {

    private String videoappid;
    private String videoid;
    /**
     * An int, so an absent key reads as 0.
     */
    private int ismandatory;

    public String getVideoappid() {
        return videoappid;
    }

    public void setVideoappid(String videoappid) {
        this.videoappid = videoappid;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    /**
     * The annotation keeps the JSON key "ismandatory". Without it, the getter name would map to
     * the differently cased "isMandatory".
     */
    @JSONField(name = "ismandatory")
    public int getIsMandatory() {
        return ismandatory;
    }

    @JSONField(name = "ismandatory")
    public void setIsMandatory(int ismandatory) {
        this.ismandatory = ismandatory;
    }
}
