/*
 * Sets up fonts from the app's assets through a Context supplied at construction. copyFontInfo
 * copies the tfont.zip asset into destPath under the same name. Both extract methods delegate to
 * AssetFontCache.prepareAssetsFont with that context. A shared instance is kept in a static field
 * that setInstance assigns.
 */
package com.tf.common.font;

import android.content.Context;

import com.tf.thinkdroid.common.util.AssetFontCache;
import com.seltatec.io.IoUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFontExtracter {
    /**
     * Null until setInstance is called; getInstance returns whatever was last set.
     */
    public static AndroidFontExtracter instance;
    private Context context;

    public static AndroidFontExtracter getInstance() {
        return instance;
    }

    public static void setInstance(AndroidFontExtracter fe) {
        instance = fe;
    }

    public AndroidFontExtracter(Context _Context) {
        this.context = _Context;
    }

    public void copyFontInfo(String destPath) {
        InputStream in = null;
        FileOutputStream out = null;

        try {
            in = context.getAssets().open("tfont.zip");
            if (in == null) {
                return;
            }

            out = new FileOutputStream(destPath + "/tfont.zip");
            IoUtil.copy(in, out);

            in.close();

            out.close();
        } catch (IOException e) {
            // Failures are only printed, so the caller gets no sign that the copy did not happen.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    native public static void extracterFont(String fontPath);

    void extract(String tempPath) {
        AssetFontCache.prepareAssetsFont(context);
    }

    void extract() {
        AssetFontCache.prepareAssetsFont(context);
    }
}
