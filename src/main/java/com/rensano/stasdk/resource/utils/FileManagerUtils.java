package com.rensano.stasdk.resource.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileManagerUtils {

    /**
     * The file's text as UTF-8, or null when it is missing or unreadable.
     */
    public static String readFile(String path) {
        FileInputStream fis = null;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            // Sized to the whole file, so all of the text is held in memory at once.
            byte[] buffer = new byte[(int) file.length()];
            fis.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            // A missing file lands here too, since FileNotFoundException is an IOException.
            return null;
        } finally {
            Utils.closeCloseable(fis);
        }
    }
}
