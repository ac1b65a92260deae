/*
 * Lets the inherited subdirectory getters resolve under the app's private "data" directory instead
 * of the cache directory. It keeps its own singleton, and init must run before those getters are
 * used.
 */
package com.i61.base.application.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class DataFileManager extends CacheFileManager{

    /**
     * Hides the parent's instance field, so this getInstance and CacheFileManager.getInstance
     * return two separate objects, each with its own parentDir.
     */
    private static DataFileManager instance;

    public static DataFileManager getInstance() {
        if (instance == null) {
            synchronized (DataFileManager.class) {
                if (instance == null) {
                    instance = new DataFileManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        if (context == null) {
            throw new RuntimeException("不能使用空指针初始化应用文件存储目录！");
        }
        File dir = context.getDir("data", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                throw new RuntimeException("应用目录创建失败");
            }
        }
        parentDir = dir;
    }

    public String getSystemEmptyImgPath() {
        return getSystemEmptyImgPath("png");
    }

    public String getSystemEmptyImgPath(String suffix) {
        // This path lies in a foodDetect folder on shared external storage, outside parentDir, so
        // it does not depend on init; a name looks like /123456789.png, with no count part.
        File foodDetectFolder = new File(Environment.getExternalStorageDirectory(), "foodDetect");
        if (!foodDetectFolder.exists()) {
            foodDetectFolder.mkdir();
        }
        String name = String.format(Locale.CHINA, "/%d.%s", System.nanoTime(), suffix);
        return foodDetectFolder.getAbsolutePath().concat(name);
    }
}
