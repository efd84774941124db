/*
 * Handles a scheduled broadcast by doing log maintenance for the normal level and then the high
 * level. For each level it rolls the current log file, trims that level's directory down to the
 * newest files, and uploads every file in the directory when UploadHandler's check for that level
 * passes. Trimming runs before the upload, so the upload sees the directory only after old files
 * are removed.
 */
package com.ralsario.platform.logcollector.androidsdk.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogFileConsts;
import com.ralsario.platform.logcollector.androidsdk.enums.LogLevel;
import com.ralsario.platform.logcollector.androidsdk.handler.LogFileManger;
import com.ralsario.platform.logcollector.androidsdk.handler.UploadHandler;
import com.ralsario.platform.logcollector.androidsdk.util.FileUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;

import java.io.File;
import java.util.List;

/**  
*
* (时间任务广播接收) @标题 ：LogCollector
*/

public class CheckAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = CheckAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        LCLog.d(TAG, "onclock : check whether there is a log need to upload............");
        // The work runs directly inside onReceive; no background thread is started here.
        doWork();
    }

    private void doWork() {
        //滚动文件 正常等级
        rollAndUpload(LogLevel.NORMAL, LogCollectorConfig.NormalLevelLogDirectory);
        //滚动文件 高级别
        rollAndUpload(LogLevel.HIGH, LogCollectorConfig.HighLevelLogDirectory);
    }

    private void rollAndUpload(LogLevel level, String directory) {
        LogFileManger.getInstance().rollingFile(level);
        // 只保留logFile中最大的文件个数
        deleteOldFiles(directory);
        if (UploadHandler.getInstance().checkIsUpload(level)) {
            UploadHandler.getInstance().uploadAllFilesByDirectory(level, directory);
        }
    }

    /**
    * Description:只保留最多count个文件。只有大于count才删除
    *
    */
    private void deleteOldFiles(String fileDir) {
        // count becomes MAXLOGCOUNT when that is at least 1 and stays 1 otherwise, so at least one
        // file is kept.
        int count = 1;
        if (LogFileConsts.MAXLOGCOUNT >= count) {
            count = LogFileConsts.MAXLOGCOUNT;
        }
        List<File> listFile = FileUtil.getAllFilesByDirectory(fileDir);
        // Nothing is deleted when the list is null or holds fewer than count files; with exactly
        // count files, num below is 0.
        if (null == listFile || listFile.size() < count) {
            return;
        }
        // Each pass deletes the single oldest remaining file. For example, MAXLOGCOUNT 5 and 8
        // files gives num 3, so three passes remove the three least recently modified files.
        int num = listFile.size() - count;
        for (int i = 0; i < num; i++) {
            File oldFile = null;
            long lastModified = 0;
            // Each pass scans the whole list again. Files removed by earlier passes fail exists()
            // and are skipped, and lastModified 0 means no candidate has been picked yet.
            for (File f : listFile) {
                // 跳过已删除的文件
                if (!f.exists()) {
                    continue;
                }
                if (lastModified > f.lastModified() || lastModified == 0) {
                    lastModified = f.lastModified();
                    oldFile = f;
                }

            }
            if (null != oldFile) {
                LCLog.d(TAG, "deleteOldFiles " + oldFile.getAbsolutePath());
                FileUtil.deleteFile(oldFile);
            }
        }

    }

}
