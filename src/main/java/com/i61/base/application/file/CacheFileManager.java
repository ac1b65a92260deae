package com.i61.base.application.file;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * 应用内部文件缓存管理器。
 *
 * 使用单例，使用前必须先进行初始化
 *
 */
public class CacheFileManager {

    public final static String PIC_DIR_PATH = "/pic/";
    public final static String NETWORK_DIR_PATH = "/network/";
    public final static String LOG_DIR_PATH = "/log/";
    public final static int PIC_DIR_FILE_LIMIT = 30;
    public final static String AGORA_LOG_DIR_PATH = "/agoralog/";

    protected File parentDir;

    private String apkDir;
    private String logDirPath;
    private String picDirPath;
    private String networkCacheDirPath;
    private String agoralogDirPath;
    private File cacheFile;

    private static CacheFileManager instance;

    /**
     * Package-private so DataFileManager in this package can subclass it.
     */
    CacheFileManager() {

    }

    public static CacheFileManager getInstance() {
        if (instance == null) {
            synchronized (CacheFileManager.class) {
                if (instance == null) {
                    instance = new CacheFileManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化配置文件存储目录
     * @param context
     */
    public void init(Context context) {

        if (context == null) {
            throw new RuntimeException("不能使用空指针初始化应用文件存储目录！");
        }

        File dir = context.getExternalCacheDir();
        if (dir == null) {
            // 外部缓存目录不可用时退回内部缓存目录
            dir = context.getCacheDir();
        }
        // mkdir creates only the last path element, so the parent must already exist.
        if (!dir.exists()) {
            if (!dir.mkdir()) {
                throw new RuntimeException("应用目录创建失败");
            }
        }
        parentDir = dir;
    }

    /**
     * 创建应用子目录
     * @param dirPath
     * @return 不为null表示创建成功或目录已存在，否则创建失败
     */
    @Nullable
    private String createDir(String dirPath) {
        // File drops the trailing separator of "/pic/" and the like, so the returned paths end
        // without one.
        File appDir = new File(dirPath);
        if(!appDir.exists()) {
            boolean isMkdir = appDir.mkdir();
            // Another thread (the cleanup getEmptyPic starts) may have made it in the meantime.
            if (!isMkdir && !appDir.isDirectory()) {
                // On failure the caller's field stays null, so the next getter call tries again.
                return null;
            }
        }
        return appDir.toString();
    }

    /**
     * 返回图片缓存路径
     * @return
     */
    public String getPicDirPath() {
        // Created lazily on first use; init must have set parentDir or this throws.
        if (TextUtils.isEmpty(picDirPath)) {
            picDirPath = createDir(parentDir.getAbsolutePath().concat(PIC_DIR_PATH));
        }
        return picDirPath;
    }

    /**
     * 返回网络缓存路径
     * @return
     */
    public String getNetworkCachePath() {
        if (TextUtils.isEmpty(networkCacheDirPath)) {
            networkCacheDirPath = createDir(parentDir.getAbsolutePath().concat(NETWORK_DIR_PATH));
        }
        return networkCacheDirPath;
    }

    /**
     * 返回日志缓存路径
     * @return
     */
    public String getLogDirPath() {
        if (TextUtils.isEmpty(logDirPath)) {
            logDirPath = createDir(parentDir.getAbsolutePath().concat(LOG_DIR_PATH));
        }
        return logDirPath;
    }

    /**
     * 返回Agora日志路径
     * @return
     */
    public String getAgoraLogDirPath() {
        if (TextUtils.isEmpty(agoralogDirPath)) {
            agoralogDirPath = createDir(parentDir.getAbsolutePath().concat(AGORA_LOG_DIR_PATH));
        }
        return agoralogDirPath;
    }

    /**
     * Obtain a blank picture path; expired picture files are cleaned up asynchronously
     * @param count Number appended to the file name
     * @param suffix  File extension
     * @return  Newly created picture path
     */
    public String getEmptyPic(int count, String suffix) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts its own cleanup thread, keeping at most 30 pictures with a
                // delete margin of 10.
                cleanExpireFile(getPicDirPath(), PIC_DIR_FILE_LIMIT, PIC_DIR_FILE_LIMIT / 3);
            }
        }).start();
        if (suffix == null) {
            suffix = "";
        }
        // nanoTime and count are joined without a separator, e.g. 1234 and 5 give "/12345.png"; a
        // null suffix leaves a trailing dot.
        String name = String.format(Locale.CHINA, "/%d%d.%s", System.nanoTime(),count,suffix);

        // The name starts with "/" because getPicDirPath has no trailing separator.
        return getPicDirPath().concat(name);
    }

    /**
     * Get a blank png path
     * @param count Number appended to the file name
     */
    public String getEmptyPng(int count) {
        return getEmptyPic(count, "png");
    }

    /**
     * Get a blank png path
     */
    public String getEmptyPng() {
        return getEmptyPng(0);
    }

    /**
     * Clear expired files in the specified directory
     * @param dir hold the cache folder of  deleted files
     * @param limit Maximum number of files to keep
     * @param delete This parameter is invalid if the number of files in the specified directory does not exceed the limit.
     *               Instead, if the limit is exceeded, the more files are deleted.
     *               The maximum value delete= limit is retained
     */
    protected void cleanExpireFile( String dir, int limit, int delete) {
        // Empty when the picture directory could not be created.
        if (TextUtils.isEmpty(dir)) {
            Log.e("TAG", "CacheFileManager#cleanExpireFile: 文件路径为空");
            return;
        }
        File picDir = new File(dir);
        // A margin larger than the limit is dropped, so only the overflow is removed.
        if (delete > limit) {
            delete = 0;
        }

        if (picDir.isDirectory()) {
            File[] files = picDir.listFiles();
            // Oldest files to remove: 40 files, limit 30, delete 10 gives 20, leaving 20. A
            // negative result skips the loop.
            int haveDelete = files.length - limit + delete;
            // Equivalent to delete < limit; when delete equals limit every file would go, so
            // nothing is deleted.
            if (haveDelete < files.length && files.length > 0) {
                // Oldest first, so the loop removes the least recently modified files.
                Arrays.sort(files, new FileComparator());
                for (int i=0; i<haveDelete; i++) {
                    files[i].delete();
                }
            }
        }
    }



    /**
     * 文件比较器，按照最后修改时间升序比较
     */
    protected class FileComparator implements Comparator<File> {

        @Override
        public int compare(File o1, File o2) {
            // Compares by sign instead of casting the long difference to int, which could
            // overflow.
            if (o1.lastModified() - o2.lastModified() > 0) {
                return 1;
            } else if(o1.lastModified() - o2.lastModified() < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
