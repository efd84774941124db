/*
 * Compresses log files and posts them on a background pool. checkIsUpload decides from
 * connectivity and level. uploadAllFilesByDirectory queues every file in a directory except the
 * level's current write file. Each queued task zips a plain file and deletes the original on
 * success, then posts the zip. The zip is deleted only when the server answers 200 with the
 * expected success body. Files left after any failure stay on disk, where the directory scans in
 * LogFileManger pick them up again.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.entity.LogThreadFactory;
import com.ralsario.platform.logcollector.androidsdk.entity.PostResult;
import com.ralsario.platform.logcollector.androidsdk.enums.LogLevel;
import com.ralsario.platform.logcollector.androidsdk.util.FileUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;
import com.ralsario.platform.logcollector.androidsdk.util.NetUtil;
import com.ralsario.platform.logcollector.androidsdk.util.UploadUtil;
import com.ralsario.platform.logcollector.androidsdk.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UploadHandler {
    private final static String TAG = UploadHandler.class.getSimpleName();
    //creat Thread
    int corePoolSize = 1;
    int maximumPoolSize = 2;
    long keepAliveTime = 3000;
    private ExecutorService zipAndUploadThreadPool = null;

    private static class SingleInstance{
        private static UploadHandler instance = new UploadHandler();
    }

    public static UploadHandler getInstance(){
        return SingleInstance.instance;
    }

    /**
     * High level logs upload on any connection, others only when netType is 1.
     */
    public boolean checkIsUpload(LogLevel logLevel){
        boolean isConnect = NetUtil.isConnect(LogCollectorConfig.LogCollectorContext);
        boolean isUpload = false;
        if(isConnect){
            int netType = NetUtil.getNetworkType(LogCollectorConfig.LogCollectorContext);
            // HIGH uploads on any connection. Other levels need netType to equal 1, and no level
            // uploads while disconnected.
            if(LogLevel.HIGH.equals(logLevel) || 1 == netType){
                isUpload = true;
            }else{
                isUpload = false;
            }
        }else{
            isUpload = false;
        }
        return isUpload;
    }

    /**
     * upload all files (including zip files) in the directory, except the one currently written
     */
    public void uploadAllFilesByDirectory(LogLevel logLevel, String fileDir){
        List<File> files  = FileUtil.getAllFilesByDirectory(fileDir);
        for(File file : files){
            // Looked up for each file. If the level's handler was never created, this is null and
            // nothing in the directory is queued.
            File curWriteFile = LogFileManger.getInstance().getCurWriteFile(logLevel);
            if(!file.equals(curWriteFile) && curWriteFile != null){
                UploadHandler.getInstance().zipAndUpload(file);
            }
        }
    }

    private UploadHandler(){
        zipAndUploadThreadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<java.lang.Runnable>(), new LogThreadFactory("zipAndUploadThread"));
    }

    public void zipAndUpload(File logFile){
        // Null or missing files are ignored; the task checks existence again because the file may
        // be removed before it runs.
        if(logFile != null && logFile.exists()){
            zipAndUploadThreadPool.submit(new ZipAndUploadRunnable(logFile));
        }
    }
    private void upload(File file){
        LCLog.d(TAG, "post file="+file.getAbsolutePath() + " threadName=" + Thread.currentThread().getName());
        PostResult postResult = UploadUtil.httpPostFile(GlobalConsts.POST_URL, file);
        LCLog.d(TAG, "post file="+file.getAbsolutePath() + " " + postResult.toString());
        // Any other status, or a 200 with a different body, leaves the file in place so a later
        // scan retries it.
        if(200 == postResult.getResultCode() ){
            LCLog.d(TAG, "last upload and delete file = " + file.getAbsolutePath() + " postResult=" + postResult.getResultString());
            if (GlobalConsts.POST_SUCESS_VALUE.equals(postResult.getResultString())) {
                FileUtil.deleteFile(file);
            }
        }
    }

    /**
     * zipFile starts as the log file itself, so an existing zip is posted as is. A plain file is
     * first compressed to its path plus the zip suffix.
     */
    private class ZipAndUploadRunnable implements Runnable {
        private File logFile = null;
        private File zipFile = null;

        public ZipAndUploadRunnable(File logfile){
            this.logFile = logfile;
            this.zipFile = logfile;
        }
        @Override
        public void run() {
            if(logFile != null && logFile.exists()){
                if(!ZipUtil.isAZipFile(zipFile)) {
                    zipFile = new File(logFile.getPath() + GlobalConsts.ZIPFILE_SUFFIX);
                    try {
                        LCLog.d(TAG, "zip file " + logFile.getAbsolutePath() + " to zip " + zipFile.getAbsolutePath());
                        boolean isSuc = ZipUtil.zipFile(logFile, zipFile, "58RALSARIO_APP_LOGCOLLECTOR_SDK_ZIP_COMMENT");
                        // On success the source is deleted so it is not zipped again. On failure
                        // only the partial zip is removed and the source is kept for a retry.
                        if(isSuc){
                            FileUtil.deleteFile(logFile);
                        } else {
                            FileUtil.deleteFile(zipFile);
                            return;
                        }
                    } catch (IOException e) {
                        // An IOException keeps the source and skips the upload.
                        LCLog.e(TAG, "LogCollector.close exception", e);
                        return;
                    }
                }
                upload(zipFile);
            }
        }
    }
}
