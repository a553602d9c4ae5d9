package com.rensano.stasdk.resource.utils;

import com.alibaba.fastjson.JSON;
import com.rensano.stasdk.domain.UserData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user records of one folder, one JSON file each.
 */
public class UserDataStore {

    private final File dir;

    public UserDataStore(String dir) {
        this.dir = new File(dir);
    }

    /**
     * An empty list when the folder is missing or holds no readable record.
     */
    public List<UserData> loadUserDatas() {
        List<UserData> datas = new ArrayList<>();
        // listFiles gives null when the path is missing or is not a folder.
        File[] files = dir.listFiles();
        if (files == null) {
            return datas;
        }
        // Records come in listFiles order, which the platform does not guarantee.
        for (File file : files) {
            try {
                // Text that parses to null is dropped by the check below.
                UserData data = JSON.parseObject(FileManagerUtils.readFile(file.getAbsolutePath()), UserData.class);
                if (data != null) {
                    datas.add(data);
                }
            } catch (Exception e) {
                // A file that is not a record is skipped.
            }
        }
        return datas;
    }
}
