package com.ralsario.platform.logcollector.androidsdk.util;

import android.os.Environment;
import android.os.StatFs;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogFileConsts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志文件目录与文件操作。目录形如 &lt;根目录&gt;/&lt;应用日志目录名&gt;/normal/，以分隔符结尾。
 */
public class FileUtil {

    public static boolean isExternalMemoryAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableInternalMemorySizeKB() {
        return getAvailableSizeKB(Environment.getDataDirectory());
    }

    public static long getAvailableExternalMemorySizeKB() {
        if (!isExternalMemoryAvailable()) {
            return 0;
        }
        return getAvailableSizeKB(Environment.getExternalStorageDirectory());
    }

    private static long getAvailableSizeKB(File path) {
        try {
            StatFs stat = new StatFs(path.getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String getAppdataBaseDir() {
        return LogCollectorConfig.LogCollectorContext.getFilesDir().getAbsolutePath() + File.separator
                + LogCollectorConfig.LogFilesRootDirName + File.separator;
    }

    private static String getSdcardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + LogCollectorConfig.LogFilesRootDirName + File.separator;
    }

    public static String getDefaultAppdataNormalLevelBaseDir() {
        return getAppdataBaseDir() + LogFileConsts.NORMAL_LOG_DIRECTORY;
    }

    public static String getDefaultAppdataHighLevelBaseDir() {
        return getAppdataBaseDir() + LogFileConsts.HIGH_LOG_DIRECTORY;
    }

    public static String getDefaultSdcardNormalLevelBaseDir() {
        return getSdcardBaseDir() + LogFileConsts.NORMAL_LOG_DIRECTORY;
    }

    public static String getDefaultSdcardHighLevelBaseDir() {
        return getSdcardBaseDir() + LogFileConsts.HIGH_LOG_DIRECTORY;
    }

    /**
     * 目录下的文件（不含子目录）；目录不存在时为空列表
     */
    public static List<File> getAllFilesByDirectory(String dir) {
        List<File> list = new ArrayList<File>();
        if (dir == null) {
            return list;
        }
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }
}
