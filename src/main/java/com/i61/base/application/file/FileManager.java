/*
 * Initializes both file manager singletons from one Context; call this before using either
 * manager's paths.
 */
package com.i61.base.application.file;

import android.content.Context;

/**
 * 文件管理器
 */

public class FileManager {

    private CacheFileManager cacheFileManager;

    private DataFileManager dataFileManager;

    public static void init(Context context) {
        CacheFileManager.getInstance().init(context);
        DataFileManager.getInstance().init(context);
    }

}
