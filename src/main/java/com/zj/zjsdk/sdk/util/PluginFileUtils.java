package com.zj.zjsdk.sdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PluginFileUtils {

    /**
     * The app's private folder that holds the plugin files.
     */
    public static String getPluginDir(Context context) {
        return context.getDir("zjplugin", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Copies the bundled asset to the file, replacing what is there.
     */
    public static void copyPlugin(Context context, String assetName, File file) throws IOException {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
