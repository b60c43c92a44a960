/*
 * Returns a random UUID string that is written to a file in the app's files folder on first use
 * and read back afterwards. It therefore stays the same across launches until the app's data is
 * cleared. After the first read the value is served from a static field.
 */
package com.lanviren.sdk;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * An id made once per install and kept in a file of the app's own.
 */
public class Installation {
    private static final String FILE_NAME = "LANVIREN_INSTALLATION";
    private static String id;

    public static synchronized String APID(Context context) throws IOException {
        // The method is synchronized and the value cached, so concurrent first calls create and
        // read the file once per process.
        if (id == null) {
            File file = new File(context.getFilesDir(), FILE_NAME);
            if (!file.exists()) {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            FileInputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length, for example 36 bytes for a UUID's text
                // form.
                byte[] bytes = new byte[(int) file.length()];
                int read = 0;
                while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
                id = new String(bytes, "UTF-8");
            } finally {
                in.close();
            }
        }
        return id;
    }
}
