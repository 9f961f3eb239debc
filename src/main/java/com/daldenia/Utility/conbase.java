package com.daldenia.Utility;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class conbase {

    /**
     * Reads the whole file and returns its bytes as Base64 text on one line (NO_WRAP), ready to be
     * cut into parts and sent as form values.
     */
    public static String encodeFromFile(String path) throws IOException {
        InputStream input = new FileInputStream(path);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte data[] = new byte[8192];
        int count;
        while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
        }
        input.close();
        return Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP);
    }
}
