/*
 * Checks a server for a hot-fix patch, downloads it to external storage, hands it to AndFix's
 * PatchManager, then deletes the file. checkNewPatch sends the last stored patch version. On a
 * code-0 reply it starts a download and records two mappings: download id to file name in
 * download_names, and file name to version in patch_versions. onDownloadComplete then calls
 * addPatch, which reads both maps, adds the patch and saves its version to preferences. Applying
 * patches already added is separate: fix() must run init before loadPatch.
 */
package com.fennenex.dudu.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.alipay.euler.andfix.patch.PatchManager;
import com.fennenex.dudu.application.JiaZhengApplication;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.AndFixBean;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 热更新工具
 */
public class AndFixUtils implements DownloadStatusListenerV1 {

    public final static String PATCH_NAME = "/HunYun.apatch";

    /** 补丁管理类 **/
    private PatchManager mPatchManager;

    /** 文件下载管理 **/
    private ThinDownloadManager downloadManager;

    /**
     * Keys are the ids returned by downloadManager.add. Values are file names relative to the
     * external storage root. Nothing here removes entries.
     */
    private Map<Integer,String> download_names = new HashMap<>();

    /**
     * Keyed by the legal file name, so version "12" is stored as "12.apatch" -> "12". addPatch
     * looks it up through the same name.
     */
    private Map<String,String> patch_versions = new HashMap<>();

    private Context mContext;

    private static AndFixUtils andFix ;

    public static final int THREAD_COUNT = 5 ;

    public static final String  PATCH_POSTFIX = ".apatch";

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the first check from each constructing one.
     */
    public static AndFixUtils getInstance(){
        if (null==andFix){
            synchronized (AndFixUtils.class){
                if (null==andFix)
                    andFix = new AndFixUtils();
            }
        }
        return andFix;
    }


    /**
     * Uses the application context rather than a caller's. PatchManager is built here but stays
     * uninitialised until fix() calls init.
     */
    private AndFixUtils(){
        mContext = JiaZhengApplication.getContext();
        mPatchManager = new PatchManager(mContext);
    }

    private void init(){
        // Keys the patch manager to the app's versionName. This relies on getPackageInfo returning
        // non-null.
        mPatchManager.init(getPackageInfo(mContext).versionName);
    }

    private void loadPatch(){
        mPatchManager.loadPatch();
    }

    public void fix(){
        init();
        loadPatch();
    }

    public void addPatch(int id){
        String patchFilePath="";
        try {
            // Rebuilds the same path triggerDownLoading wrote to, e.g. "<external root>/12.apatch"
            // for download id mapped to "12.apatch".
            patchFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + download_names.get(id);
            mPatchManager.addPatch(patchFilePath);
            String patchVersion = patch_versions.get(download_names.get(id));
            if (null != patchVersion) {
                // Writes the version only when one was recorded for this file. That stored value
                // is what checkNewPatch sends next time.
                PreferenceUtil.WriteString(mContext,"ralsario_bugfixversion" ,patchVersion);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                // The downloaded file is deleted in finally whether addPatch succeeded or threw
                // IOException. Deletion is skipped only when the path was never built.
                if (!TextUtils.isEmpty(patchFilePath)){
                    File file = new File(patchFilePath);
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void checkNewPatch() {
        HashMap<String, String> params = new HashMap<>();
        // Sends "0" when no patch version has been stored yet, otherwise the last version written
        // by addPatch.
        String old_version = PreferenceUtil.getString(mContext,"ralsario_bugfixversion");
        String version = "0";
        if (null!=old_version){
            version = PreferenceUtil.getString(mContext, "ralsario_bugfixversion");
        }
        params.put("bugfixversion", version);
        NetworkProxy.getInstance().getProxy(mContext, params, "api/guest/hotfix", new AndFixBean(), new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean commonBean) {
                // Only a non-null reply with code 0 counts as success; anything else is ignored
                // silently.
                if (null != commonBean && 0==commonBean.getCode()) {
                    try {
                        AndFixBean andFixBean = (AndFixBean) commonBean.getBean();
                        // Created on the first successful reply, before triggerDownLoading, which
                        // adds the request only when the manager exists.
                        if (downloadManager == null) {
                            downloadManager = new ThinDownloadManager(1);
                        }
                        if (null!=andFixBean){
                            // Both fields are required because the version also becomes the
                            // download's file name.
                            if (!TextUtils.isEmpty(andFixBean.getUrl()) && !TextUtils.isEmpty(andFixBean.getVersion())){
                                // 开始下载补丁
                                String version = andFixBean.getVersion();
                                triggerDownLoading(andFixBean.getUrl(),getLegalPatchName(version));
                                //保存版本号
                                patch_versions.put(getLegalPatchName(version), version);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

	 /**
     * 触发下载
     */
    private void triggerDownLoading(String patchURLString ,String patchName) {
        try{
            final Uri srcUri = Uri.parse(patchURLString);
            String scheme = srcUri.getScheme();
            // Only http and https sources are downloaded. Other schemes and unparsable URLs are
            // dropped without a callback.
            if (scheme != null && (scheme.equals("http") || scheme.equals("https"))) {
                String patchFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator + patchName;
                Uri desUri = Uri.parse(patchFilePath);
                // Create request for downloading file at some destination
                DownloadRequest downloadRequest = new DownloadRequest(srcUri).setDestinationURI(desUri).setPriority(DownloadRequest.Priority.HIGH).setRetryPolicy(new DefaultRetryPolicy())
                        .setStatusListener(this);
                if (downloadManager != null) {
                    // Records the id so onDownloadComplete can find the file name again.
                    int download_id = downloadManager.add(downloadRequest);
                    download_names.put(download_id,patchName);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends ".apatch" only when missing: "12" becomes "12.apatch", while "12.apatch" stays as
     * is.
     */
    private String getLegalPatchName(String patchName) {
        String legalPatchName = patchName ;
        if (!legalPatchName.endsWith(PATCH_POSTFIX)) {
            legalPatchName += PATCH_POSTFIX;
        }
        return  legalPatchName;
    }

    @Override
    public void onDownloadComplete(DownloadRequest downloadRequest) {
        // Completion goes straight to addPatch with the request's download id.
        addPatch(downloadRequest.getDownloadId());
    }

    /**
     * Failed downloads are not retried here and leave their map entries in place.
     */
    @Override
    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {

    }

    @Override
    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {

    }

    /**
     * Returns null if the package lookup throws, after printing the stack trace.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
}
