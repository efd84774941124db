/*
 * Runs two independent log pipelines, HIGH and NORMAL, each made of an unbounded queue, a
 * WriteLogHandler that consumes it and a single-thread executor running that handler. init checks
 * free space, picks a directory per level (NORMAL prefers external storage, HIGH prefers
 * internal), starts the writers and then uploads files left by earlier runs. Callers only enqueue
 * strings: writeLog and writeCommonLogInfo add log lines, while rollingFile and colse add marker
 * strings that the writer thread acts on in queue order. Until the matching init succeeds, writes
 * for a level are silently dropped.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import com.ralsario.platform.logcollector.androidsdk.collector.LogContent;
import com.ralsario.platform.logcollector.androidsdk.consts.LogCollectorConfig;
import com.ralsario.platform.logcollector.androidsdk.consts.LogFileConsts;
import com.ralsario.platform.logcollector.androidsdk.entity.LogThreadFactory;
import com.ralsario.platform.logcollector.androidsdk.enums.LogLevel;
import com.ralsario.platform.logcollector.androidsdk.exception.LogCollectorSDKException;
import com.ralsario.platform.logcollector.androidsdk.util.FileUtil;
import com.ralsario.platform.logcollector.androidsdk.util.LCLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class LogFileManger {
    private final static String TAG = LogFileManger.class.getSimpleName();
    /**
     * Shared with the WriteLogHandler for the level: this class only offers to them, and the
     * writer thread takes from them; with default capacity Integer.MAX_VALUE, offer does not fail
     * for lack of room.
     */
    private LinkedBlockingQueue<String> logQueue4NormalLevel = null;
    private LinkedBlockingQueue<String> logQueue4HighLevel = null;
    private WriteLogHandler normalWlh = null;
    private WriteLogHandler highWlh = null;
    private ExecutorService normalLevelWriteThreadPool = null; 
    private ExecutorService highLevelWriteThreadPool = null; 
    /**
     * These flags gate writeLogStr; they stay false until the level's handler has created its
     * first file.
     */
    private boolean isNormalInitSuccess = false;
    private boolean isHighInitSuccess = false;

    private LogFileManger(){
        logQueue4NormalLevel = new LinkedBlockingQueue<String>();
        logQueue4HighLevel = new LinkedBlockingQueue<String>();
    }
    
    public static LogFileManger getInstance(){
        return SingleInstance.instance;
    }

    /**
     * Throws only when both internal and external free space are below the minimum. Otherwise
     * returns true if at least one level started. Example: internal below the minimum and external
     * above it sends both levels to external storage, NORMAL through its first branch and HIGH
     * through its fallback branch.
     */
    public boolean init() throws LogCollectorSDKException {
        long availableInternalMemorySize = FileUtil.getAvailableInternalMemorySizeKB();//unit KB
        long availableExternalMemorySize = FileUtil.getAvailableExternalMemorySizeKB();
        LCLog.d(TAG, "availableInternalMemorySize=" + availableInternalMemorySize + " availableExternalMemorySize=" + availableExternalMemorySize);
        if(availableInternalMemorySize < LogFileConsts.MINAVALIABLE_SIZE_KB
                && availableExternalMemorySize < LogFileConsts.MINAVALIABLE_SIZE_KB){
            String thMsg = "the free size isn't enough, availableInternalMemorySize=" + availableInternalMemorySize + " availableExternalMemorySize=" + availableExternalMemorySize;
            LCLog.d(TAG, thMsg);
            throw new LogCollectorSDKException(thMsg);
        }
        try {
            initNormalLevelLog(availableExternalMemorySize,availableInternalMemorySize);
            initHighLevelLog(availableExternalMemorySize,availableInternalMemorySize);
            // Must run after both writers exist, because uploadAllFilesByDirectory queues nothing
            // for a level whose current write file is null.
            uploadLogs4LastTime();
        }catch (Throwable th){
            throw new LogCollectorSDKException("init fileManager exception. ", th);
        }

        return isHighInitSuccess || isNormalInitSuccess;
    }

    /**
     * Scans both app-data directories and, when external storage is available, both sdcard
     * directories, since an earlier run may have used either location depending on free space.
     */
    private void uploadLogs4LastTime() {
        //upload.
        uploadAlreadyExistFiles(LogLevel.HIGH, FileUtil.getDefaultAppdataHighLevelBaseDir());
        uploadAlreadyExistFiles(LogLevel.NORMAL, FileUtil.getDefaultAppdataNormalLevelBaseDir());
        if(FileUtil.isExternalMemoryAvailable()){
            uploadAlreadyExistFiles(LogLevel.HIGH, FileUtil.getDefaultSdcardHighLevelBaseDir());
            uploadAlreadyExistFiles(LogLevel.NORMAL, FileUtil.getDefaultSdcardNormalLevelBaseDir());
        }
    }

    private void initNormalLevelLog(long availableExternalMemorySize, long availableInternalMemorySize){
        if(availableExternalMemorySize >= LogFileConsts.MINAVALIABLE_SIZE_KB){
            LogCollectorConfig.NormalLevelLogDirectory = FileUtil.getDefaultSdcardNormalLevelBaseDir();
        }else if(availableInternalMemorySize >= LogFileConsts.MINAVALIABLE_SIZE_KB){
            LogCollectorConfig.NormalLevelLogDirectory = FileUtil.getDefaultAppdataNormalLevelBaseDir();
        }else{
            // Not reached from init, which already throws when both sizes are below the minimum.
            isNormalInitSuccess = false;
            return;
        }

        File dirFile = new File(LogCollectorConfig.NormalLevelLogDirectory);
        if (!dirFile.exists()) {
            LCLog.d(TAG, "logFileManager makdir, path = " + LogCollectorConfig.NormalLevelLogDirectory);
            dirFile.mkdirs();
        }

        // The handler's init creates the first file and writes the common header into it; the
        // writer thread is submitted only if that succeeded.
        normalWlh = new WriteLogHandler(logQueue4NormalLevel, LogLevel.NORMAL, LogFileConsts.NORMAL_LOGFILE_NAME);
        isNormalInitSuccess = normalWlh.init(LogCollectorConfig.NormalLevelLogDirectory);
        if(isNormalInitSuccess) {
            // A single thread per level means lines are written strictly in the order they were
            // queued.
            normalLevelWriteThreadPool = Executors.newSingleThreadExecutor(new LogThreadFactory("normalLevelLogWriteThread"));//创建线程池
            normalLevelWriteThreadPool.submit(normalWlh);
        }
    }

    private void initHighLevelLog(long availableExternalMemorySize, long availableInternalMemorySize){
        if( availableInternalMemorySize >= LogFileConsts.MINAVALIABLE_SIZE_KB){
            LogCollectorConfig.HighLevelLogDirectory = FileUtil.getDefaultAppdataHighLevelBaseDir();
        }else if(availableExternalMemorySize >= LogFileConsts.MINAVALIABLE_SIZE_KB){
            LogCollectorConfig.HighLevelLogDirectory = FileUtil.getDefaultSdcardHighLevelBaseDir();
        }else{
            isHighInitSuccess = false;
            return;
        }

        File dirFile = new File(LogCollectorConfig.HighLevelLogDirectory);
        if (!dirFile.exists()) {
            LCLog.d(TAG, "logFileManager makdir, path = " + LogCollectorConfig.HighLevelLogDirectory);
            dirFile.mkdirs();
        }
        highWlh = new WriteLogHandler(logQueue4HighLevel, LogLevel.HIGH, LogFileConsts.HIGH_LOGFILE_NAME);
        isHighInitSuccess= highWlh.init(LogCollectorConfig.HighLevelLogDirectory);
        if(isHighInitSuccess) {
            highLevelWriteThreadPool = Executors.newSingleThreadExecutor(new LogThreadFactory("highLevelLogWriteThread"));//创建线程池
            highLevelWriteThreadPool.submit(highWlh);
        }
    }

    /**
     * The close markers are queued behind any pending lines, so each writer writes those lines
     * first and then closes its stream and returns. shutdown lets that running task finish while
     * refusing new ones. The directory uploads skip each level's current write file.
     */
    public void colse(){

        try {
            writeLogStr("58RALSARIO_APP_LOGCOLLECTOR_SDK_CLOSE", LogLevel.HIGH);
            writeLogStr("58RALSARIO_APP_LOGCOLLECTOR_SDK_CLOSE", LogLevel.NORMAL);
            if (highLevelWriteThreadPool != null) {
                highLevelWriteThreadPool.shutdown();
            }
            if (normalLevelWriteThreadPool != null) {
                normalLevelWriteThreadPool.shutdown();
            }
            uploadAlreadyExistFiles(LogLevel.HIGH, LogCollectorConfig.HighLevelLogDirectory);
            uploadAlreadyExistFiles(LogLevel.NORMAL, LogCollectorConfig.NormalLevelLogDirectory);
        }catch (Throwable th){
            LCLog.e(TAG, "LogFileManager.close exception", th);
        }
    }

    /**
     * The roll happens on the writer thread after all earlier lines, not immediately in the
     * caller's thread.
     */
    public void rollingFile(LogLevel logLevel){
        writeLogStr("58RALSARIO_APPLOGCOLLECTOR_SDK_ROLLFILE", logLevel);
    }

    /**
     * Returns null for a level other than HIGH or NORMAL, or when that level's handler was never
     * created.
     */
    public File getCurWriteFile(LogLevel logLevel){
        File file = null;
        if(LogLevel.HIGH.equals(logLevel)){
            if(highWlh != null) {
                file = highWlh.getCurFile();
            }
        }else if(LogLevel.NORMAL.equals(logLevel)){
            if(normalWlh != null) {
                file = normalWlh.getCurFile();
            }
        }
        return file;
    }

    /**
     * CRLF is appended so each entry ends as its own line in the file.
     */
    public void writeLog(LogContent logcontent, LogLevel level) {
        writeLogStr(logcontent.toString() + "\r\n", level);
    }


    /**
     * The same header string goes to both queues, so it is dropped for any level whose init did
     * not succeed.
     */
    public void writeCommonLogInfo(){
        String logLineStr = CommonLogManager.getInstance().getCommonInfoString();
        writeLogStr(logLineStr, LogLevel.HIGH);
        writeLogStr(logLineStr, LogLevel.NORMAL);
    }

    /**
     * Lines are dropped without notice when the level is uninitialised or is neither HIGH nor
     * NORMAL.
     */
    private void writeLogStr(String logLineStr, LogLevel level){
        try {
            if(LogLevel.HIGH.equals(level) && isHighInitSuccess) {
                logQueue4HighLevel.offer(logLineStr);
            } else if(LogLevel.NORMAL.equals(level) && isNormalInitSuccess) {
                logQueue4NormalLevel.offer(logLineStr);
            }
        }catch (Throwable th){
            LCLog.e(TAG, "LogFileManager.writeLogStr exception", th);
        }
    }

    /**
     * Network and level rules decide first; if they refuse, the files stay on disk for a later
     * scan.
     */
    private void uploadAlreadyExistFiles(LogLevel logLevel, String fileDir){
        if(UploadHandler.getInstance().checkIsUpload(logLevel)) {
            UploadHandler.getInstance().uploadAllFilesByDirectory(logLevel, fileDir);
        }
    }

    /**
     * Holder class: the JVM creates the instance once, on the first getInstance call.
     */
    private static class SingleInstance{
        private static LogFileManger instance = new LogFileManger();
    }
}
