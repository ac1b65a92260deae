/*
 * Holds a fixed a.jpg path under external storage, computed when the class loads, and three
 * private methods whose bodies are empty; isFileExist returns false.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.manager;

import android.os.Environment;

public class SplashViewManager {

    private static final String bitmapFileUrl = Environment.getExternalStorageDirectory() + "/a.jpg";

    private void saveBimap() {

    }

    private boolean isFileExist() {
        return false;
    }

    private void getNetWorkBitmap() {

    }
}
