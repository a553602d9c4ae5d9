package com.rensano.stasdk.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The ad list, wrapped so it can travel in a Bundle.
 */
public class AdArrays implements Serializable {

    /**
     * Kept as given. The wrapper serializes only if the list implementation does.
     */
    private List<AdInfo> infos;

    public AdArrays(List<AdInfo> infos) {
        this.infos = infos;
    }

    public List<AdInfo> getInfos() {
        return infos;
    }
}
