/*
 * Checks a server for a newer app version, compares it numerically with the installed version
 * name, and on the user's confirmation downloads the package and opens the installer only if its
 * package name and signatures match the running app. update() posts the request, and each outcome
 * is sent as a message code to mHandler, which shows dialogs or calls the UpdateListener. Dialog
 * buttons start DoUpdate, which runs doDownload and reports progress both through mHandler
 * messages and through a status-bar notification. The singleton, the static notification objects
 * and interceptFlag are shared by all of these steps. update() writes through the static instance,
 * so create() has to run first.
 */
package com.lorbenix.wiki.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.lorbenix.android.http.api.LorbenixApi;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.subscriber.ApiSubscriber;
import com.lorbenix.wiki.R;
import com.lorbenix.wiki.activities.WikiHomeActivity;
import com.lorbenix.wiki.api.AddCookiesInterceptor;
import com.lorbenix.wiki.api.DefaultQueryParameterInterceptor;
import com.lorbenix.wiki.api.HttpConstants;
import com.lorbenix.wiki.api.ReceivedCookiesInterceptor;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.bean.update.BaseInfoBean;
import com.lorbenix.wiki.bean.update.UpdateInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;

/**
 * @Description: 更新管理
 */

public class UpdateManager{

    /**
     * Status values handed to the listener's onAppStatus: 0 when a download starts or ends early,
     * 1 when it completes.
     */
    public static final int STATUS_COMPLETE = 1;
    public static final int STATUS_UPDATE = 0;
    public static UpdateManager updateManager;
    /**
     * Message codes for mHandler only; they share numbers with STATUS_COMPLETE but never reach the
     * listener as statuses.
     */
    private final int STATUS_TO_UPDATE = 1;
    private final int STATUS_NO_UPDATE = 2;
    private final int STATUS_FAIL_CHECK = 3;
    private final int STATUS_NO_SDCARD = 4;
    private final int STATUE_NO_NET = 5;
    private final int STATUE_INSTALL = 6;
    private final int STATUE_NOTICE_PROGRESS = 7;
    /**
     * One notification id for every notify and cancel call, so the progress, completion and cancel
     * steps all act on a single entry.
     */
    public final int UPDATE_APP_NOTICE_ID = 8;
    private String updateVersionName;
    private int curVersionCode; //当前的版本号
    private String curVersionName; //当前的版本名
    /**
     * Bundle keys written by doDownload and read back in handleMessage; both sides must use the
     * same three keys.
     */
    private final String pgKey = "progress";
    private final String apkKey = "apkSize";
    private final String tmpKey = "tmpSize";

    /**
     * When true, the read loop stops after writing its current chunk. A failed download also sets
     * it, and DoUpdate reads it to choose the final status.
     */
    private boolean interceptFlag;
    private Dialog noticeNetDialog;
    /**
     * Gates the new-version dialog; isShowNoUpdateMsg gates the up-to-date, check-failed and
     * no-storage dialog.
     */
    private boolean isShowUpdateMsg = false;//是否显示提示框
    private boolean isShowNoUpdateMsg;//是否显示提示框
    private Dialog noticeUpdateDialog;
    private Activity context;


    private int[] mClientVersionNameCode = new int[4]; //当前客户端版本号
    private int[] mServiceVersionNameCode = new int[4]; //服务器版本号

    private String updateMsg = "";
    private String apkUrl = ""; //下载安装包的网络路径
    private String savePath = ""; //apk保存目录
    private String apkFilePath = "";//完整路径名
    private String tmpFilePath = "";//缓存文件

    /**
     * Taken from the server reply; the value 1 makes the decline button close the listener's
     * activity.
     */
    private int updateType = 0;

    private UpdateListener mUpdateListener;
    private Dialog noticeFailDialog;
    /**
     * Static, and rebuilt whenever create() makes a new instance, so a running download posts
     * through the most recently created builder.
     */
    private static NotificationManager mNotifyManager;
    private static NotificationCompat.Builder mBuilder;

    /**
     * 版本是否更新 更新的return true
     */
    public static boolean hasUpdate = false;

    private UpdateManager() {}

    /**
     * The instance is rebuilt when none exists or when its context is not the given listener,
     * compared by reference. For example, activity A calls twice and gets the same instance, then
     * activity B gets a fresh one with interceptFlag false. The listener is cast to Activity, so
     * it must be one.
     */
    public static UpdateManager create(UpdateListener updateListener) {
        if (updateManager == null || updateManager.context != updateListener) {
            synchronized (UpdateManager.class) {
                updateManager = new UpdateManager();
                updateManager.mUpdateListener = updateListener;
                updateManager.interceptFlag = false;
                mNotifyManager = (NotificationManager) WikiApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                mBuilder = new NotificationCompat.Builder(WikiApplication.getContext());
                mBuilder.setContentTitle("Update").setSmallIcon(R.mipmap.ic_launcher);
            }
        }
        // A new instance has a null context, so this step always fills it. An existing instance
        // keeps its activity unless that activity is finishing.
        if (updateManager.context == null || updateManager.context.isFinishing()) {
            updateManager.context = null;
            updateManager.context = (Activity) updateListener;
        }

        return updateManager;
    }

    /**
     * Returns null until create() has run.
     */
    public static UpdateManager getInstance() {
        if (updateManager != null) return updateManager;
        else return null;
    }

    /**
     * Setting true stops a running download at the next chunk boundary, leaving the .tmp file
     * unrenamed.
     */
    public void setInterceptFlag(boolean interceptFlag) {
        this.interceptFlag = interceptFlag;
    }

    /**
     * A plain Handler() binds to the looper of the thread that built this instance, so every
     * dialog and listener call below runs there, not in the network callback.
     */
    public void update(boolean isShowUpdateMsg, boolean isShowNoUpdateMsg, Activity context) {
        interceptFlag = false; //更新标志为未停止
        this.isShowUpdateMsg = isShowUpdateMsg;
        this.isShowNoUpdateMsg = isShowNoUpdateMsg;
        // Writes through the static instance. It matches this object only when update() is called
        // on the instance create() returned.
        updateManager.context = context;
        LorbenixApi api = new LorbenixApi.Builder(WikiApplication.getContext())
                .baseUrl("https://api.wiki.example")
                .interceptor(new DefaultQueryParameterInterceptor())
                .interceptor(new ReceivedCookiesInterceptor(WikiApplication.getContext()))
                .interceptor(new AddCookiesInterceptor(WikiApplication.getContext()))
                .build();
        api.apiPost(HttpConstants.APP_BASE_INFO, new HashMap<String, String>(), BaseInfoBean.class)
                .subscribe(new ApiSubscriber<BaseInfoBean>(WikiApplication.getContext()) {
                    @Override
                    public void onNext(BaseInfoBean baseInfoBean) {
                        // Missing update info is reported as "no update", not as a failed check.
                        UpdateInfoBean updateInfoBean = baseInfoBean.getUpdateInfoBean();
                        if (updateInfoBean == null) {
                            //通知页无更新
                            mHandler.sendEmptyMessage(STATUS_NO_UPDATE);
                            return;
                        }
                        updateVersionName = updateInfoBean.getVersion();
                        // Only a strictly newer server version stores the message, URL and type
                        // that the dialog and download read later.
                        if (isNeedUpdate(updateVersionName)) {
                            hasUpdate = true; //设置提示更新
                            updateMsg = updateInfoBean.getVersionInfo();
                            apkUrl = updateInfoBean.getVersionUrl();
                            updateType = updateInfoBean.getUpdateType();
                            //通知页有新版本
                            mHandler.sendEmptyMessage(STATUS_TO_UPDATE);
                        } else {
                            //通知页无更新
                            mHandler.sendEmptyMessage(STATUS_NO_UPDATE);
                        }
                    }

                    // Any API error becomes STATUS_FAIL_CHECK, which shows a dialog only when
                    // isShowNoUpdateMsg is set.
                    @Override
                    public void _onError(ApiException e) {
                        //通知页检测更新失败
                        mHandler.sendEmptyMessage(STATUS_FAIL_CHECK);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

    }


    /**
     * 下载处理
     */
    private void doDownload() {
        // Streams into a .tmp file and renames it to .apk only at end of stream, so an existing
        // .apk means an earlier download finished. File names include updateVersionName, so each
        // version gets its own files. Any exception sets interceptFlag, and the streams close in
        // finally.
        int currentSize = 0;
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            String apkFileName = "lorbenix_wiki_" + updateVersionName + ".apk";
            String tmpFileName = "lorbenix_wiki_" + updateVersionName + ".tmp";
            // Paths are set only while external storage is mounted. Otherwise apkFilePath keeps
            // its earlier value, and the initial empty value leads to STATUS_NO_SDCARD.
            String sdState = Environment.getExternalStorageState();
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                File dir = WikiApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                savePath = dir.toString() + "/";
                apkFilePath = savePath + apkFileName;
                tmpFilePath = savePath + tmpFileName;
            }
            if (apkFilePath == null || apkFilePath == "") {
                //通知页无SD卡
                mHandler.sendEmptyMessage(STATUS_NO_SDCARD);
                return;
            }
            File apkFile = new File(apkFilePath);
            // A finished package skips the download; the install step still checks its signature.
            if (apkFile.exists()) {
                //安装包已存在，直接安装
                mHandler.sendEmptyMessage(STATUE_INSTALL);
                return;
            }
            File tmpFile = new File(tmpFilePath);
            // FileOutputStream truncates an existing .tmp file, so a partial earlier download is
            // restarted rather than resumed.
            fos = new FileOutputStream(tmpFile);
            URL url = new URL(apkUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            // Shows the notification at 0 of 100 before any bytes arrive.
            mBuilder.setContentTitle(apkFileName);
            mBuilder.setProgress(100, 0, false);
            mNotifyManager.notify(UPDATE_APP_NOTICE_ID, mBuilder.build());

            // count comes from the response's Content-Length. Holding it as a float makes the
            // percentage division below floating-point.
            int count = conn.getContentLength();
            is = conn.getInputStream();
            Bundle bd = null;
            int progress = 0;
            float totalSize = count;
            float tmpSize = 0;
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            String apkSize = formatSize(decimalFormat, totalSize);
            byte[] buffer = new byte[1024];
            int numread = 0;
            // Each pass reads, updates counters and posts progress before testing for end of
            // stream, so the last pass reports too.
            while (true) {
                numread = is.read(buffer);
                currentSize += numread;
                tmpSize = currentSize;
                String tmpFileSize = formatSize(decimalFormat, tmpSize);
                // Example: 5,242,880 of 10,485,760 bytes gives 0.5 * 100 = 50. The cast truncates
                // any fraction.
                progress = (int) ((tmpSize / totalSize) * 100);
                if (mHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = STATUE_NOTICE_PROGRESS; //通知页更新下载进度
                    if (bd == null) {
                        bd = new Bundle();
                    }
                    bd.putInt(pgKey, progress);
                    bd.putString(apkKey, apkSize);
                    bd.putString(tmpKey, tmpFileSize);
                    msg.setData(bd);
                    mHandler.sendMessage(msg);
                }

                // The notification is refreshed only while the percentage is a multiple of 7 (0,
                // 7, …, 98). Every chunk read at such a value re-posts it.
                if (progress % 7 == 0) { //降低通知栏刷新频率
                    mBuilder.setContentTitle(apkFileName);
                    mBuilder.setProgress(100, progress, false);
                    mNotifyManager.notify(UPDATE_APP_NOTICE_ID, mBuilder.build());
                }

                // read returns -1 at end of stream. If the rename fails, nothing is posted and the
                // loop still ends.
                if (numread <= 0) {
                    if (tmpFile.renameTo(apkFile)) {
                        //通知页安装
                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(STATUE_INSTALL);
                        }
                        // The completion text is joined with the saved path, and the bar switches
                        // to indeterminate.
                        mBuilder.setContentText("\u4e0b\u8f7d\u5b8c\u6210\uff1a" + apkFilePath)
                                .setProgress(0, 0, true);
                        PendingIntent pendingIntent = getPendingIntent();
                        // A null intent cancels the notification instead of leaving an entry that
                        // opens nothing.
                        if (pendingIntent == null) {
                            mNotifyManager.cancel(UPDATE_APP_NOTICE_ID);
                        } else {
                            mBuilder.setContentIntent(pendingIntent);
                            mBuilder.setAutoCancel(true);
                            mNotifyManager.notify(UPDATE_APP_NOTICE_ID, mBuilder.build());
                        }
                    }
                    break;
                }
                // Only positive counts are written; end of stream was handled above.
                fos.write(buffer, 0, numread);

                // Checked after the write, so stopping happens on a chunk boundary and no rename
                // follows.
                if (interceptFlag) break; //阻断更新
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Marks the failure so DoUpdate reports STATUS_UPDATE instead of completion.
            interceptFlag = true; //下载失败，标记为中断
        } finally {
            Utils.closeQuietly(is);
            Utils.closeQuietly(fos);
        }
    }

    /**
     * Bytes to megabytes with one decimal: 1,572,864 gives 1.5, formatted as "1.5MB".
     */
    private String formatSize(DecimalFormat df, float size) {
        return df.format((size / 1024 / 1024)) + "MB";
    }


    /**
     * 下载无SD卡，下载失败，已经是最新版本通知框
     */
    private void showNoticeFailDialog(int status) {
        // Skipped while an earlier dialog is still showing. Status codes other than the three
        // below get a dialog with no message text.
        if (isShowNoUpdateMsg) {
            if (noticeFailDialog == null || !noticeFailDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (status == STATUS_NO_UPDATE) {
                    builder.setMessage("\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
                } else if (status == STATUS_FAIL_CHECK) {
                    builder.setMessage("\u68c0\u67e5\u7248\u672c\u66f4\u65b0\u5931\u8d25");
                } else if (status == STATUS_NO_SDCARD) {
                    builder.setMessage("\u65e0\u6cd5\u4e0b\u8f7d\u5b89\u88c5\u6587\u4ef6\uff0c\u8bf7\u68c0\u67e5SD\u5361\u662f\u5426\u6302\u8f7d");
                }
                builder.setPositiveButton("\u786e\u5b9a",null);
                noticeFailDialog = builder.create();
                // Showing a dialog on a finishing activity throws, so the show is skipped there.
                if (context != null && !context.isFinishing()) {
                    noticeFailDialog.show();
                }
            }
        }
    }

    /**
     * 发现新版本，提示用户更新
     */
    private void showNoticeUpdateDialog() {
        // The positive button sends STATUE_NO_NET when offline and starts the download directly
        // when getNetWorkStatus() returns 1. Any other network status goes through
        // showNoticeNetDialog first.
        if (isShowUpdateMsg) {
            if (noticeUpdateDialog == null || !noticeUpdateDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("\u53d1\u73b0\u65b0\u7248\u672c");
                builder.setMessage(updateMsg);
                builder.setPositiveButton("\u7acb\u5373\u66f4\u65b0", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!Utils.isOnline()) { //无网络，提示
                                    mHandler.sendEmptyMessage(STATUE_NO_NET);
                                } else {
                                    if (Utils.getNetWorkStatus() == 1) {
                                        // Tells the listener a download has begun before the
                                        // background request starts.
                                        updateStatus(STATUS_UPDATE);
                                        new DoUpdate().request();
                                    } else {
                                        showNoticeNetDialog();
                                    }
                                }

                            }
                        }
                );
                builder.setNegativeButton("\u6682\u4e0d\u66f4\u65b0", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // With updateType 1, declining finishes the listener's activity.
                                if (updateType == 1) {
                                    ((Activity)updateManager.mUpdateListener).finish();
                                }
                            }
                        }
                );
                noticeUpdateDialog = builder.create();
                if (context != null && !context.isFinishing()) {
                    noticeUpdateDialog.show();
                }
            }
        }
    }

    /**
     * 2g/3g流量提醒
     */
    private void showNoticeNetDialog() {
        // Confirming follows the same start path as the update dialog; cancelling only dismisses.
        if (noticeNetDialog == null || !noticeNetDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("\u4e0b\u8f7d\u6d88\u8017\u8f83\u591a\u6d41\u91cf");
            builder.setMessage("\u5f53\u524d\u4e3a2G/3G\u7f51\u7edc\uff0c\u786e\u5b9a\u8981\u7ee7\u7eed\u4e0b\u8f7d\u5417\uff1f");
            builder.setPositiveButton(
                    "\u786e\u5b9a",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            updateStatus(STATUS_UPDATE);
                            new DoUpdate().request();
                        }
                    });
            builder.setNegativeButton(
                    "\u53d6\u6d88",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            noticeNetDialog = builder.create();
            if (context != null && !context.isFinishing()) {
                noticeNetDialog.show();
            }
        }
    }

    /**
     * Equal or older server versions count as "no update". If the installed version lookup failed
     * (-1), any parsable server version is newer.
     */
    private boolean isNeedUpdate(String updateVersionName) {
        long serverVersion = stringToInteger(updateVersionName);
        long currentVersion = getCurrentVersion();
        return serverVersion > currentVersion;
    }

    /**
     * Returns -1 when the package lookup fails.
     */
    private long getCurrentVersion(){
        PackageInfo packageInfo = null;
        long versionCode = -1;
        try {
            packageInfo = WikiApplication.getContext().getPackageManager()
                    .getPackageInfo(WikiApplication.getContext().getPackageName(), 0);
            versionCode = stringToInteger(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 按段转化为long，每段占四位
     */
    private long stringToInteger(String updateVersionName) {
        // Each of the four parts takes four decimal digits. "2.10.3" becomes 2001000030000 and
        // "2.9.9" becomes 2000900090000, so 2.10.3 sorts higher. Each part must stay below 10000
        // for this ordering to hold.
        long versionCode = 0;
        updateVersionName = updateVersionName.trim();
        for (int part : getVersionArr(updateVersionName)) {
            versionCode = versionCode * 10000 + part;
        }
        return versionCode;
    }


    /**
     * Empty or null input reads as all zeros, and missing trailing parts stay 0. With the split
     * limit of 4, "1.2.3.4.5" leaves "4.5" in the last slot. That slot, or any non-numeric part,
     * makes parseInt throw NumberFormatException to the caller.
     */
    private int[] getVersionArr(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            versionName = "0.0.0.0";
        }

        int[] versionArr = new int[4];
        String[] arr = versionName.split("\\.", 4);
        for (int i = 0; i < arr.length; i++) {
            versionArr[i] = Integer.parseInt(arr[i]);
        }
        return versionArr;
    }


    /**
     * 安装apk
     */
    private void installApk() {
        // Launches the installer from the listener's activity with request code 1000. A null
        // intent (missing file or signature mismatch) does nothing.
        Intent intent = getIntent();
        if (intent != null) {
            ((Activity) mUpdateListener).startActivityForResult(intent, 1000);
        }
    }

    /**
     * Opens the home activity with request code 0 and no flags.
     */
    private PendingIntent getPendingIntent() {
        Intent jumpMainIntent = new Intent(WikiApplication.getContext(), WikiHomeActivity.class);
        return PendingIntent.getActivity(WikiApplication.getContext(), 0, jumpMainIntent, 0);
    }

    /**
     * 打开安装包文件
     */
    private Intent getIntent() {
        // A mismatching package is deleted so the next attempt downloads again instead of finding
        // the same file at the existing-.apk check.
        File apkfile = new File(apkFilePath);
        if (!apkfile.exists()) {
            return null;
        }
        if (!isSignedLikeCurrentApp(apkfile)) {
            apkfile.delete();
            return null;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        return i;
    }

    /**
     * 校验安装包与当前应用的包名和签名一致
     */
    private boolean isSignedLikeCurrentApp(File apkFile) {
        // Returns true only when the package names are equal and Arrays.equals finds both
        // signature arrays equal element by element, in order. An archive with no signatures is
        // rejected.
        PackageManager pm = WikiApplication.getContext().getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            String packageName = WikiApplication.getContext().getPackageName();
            PackageInfo installedInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageName.equals(archiveInfo.packageName)
                    && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载请求
     */
    private class DoUpdate extends AsyncRequest<Integer> {
        /**
         * Runs the whole download and turns interceptFlag into the listener status.
         */
        @Override
        public Integer getData() {
            doDownload();
            // A failed or stopped download is no completion: the notification stays.
            return interceptFlag ? STATUS_UPDATE : STATUS_COMPLETE;
        }

        @Override
        public void onResponse(Integer status) {
            // STATUS_COMPLETE cancels the notification, and interceptFlag is passed as the badge
            // flag, so a failed or stopped download keeps the badge shown.
            updateStatus(status);
            showUpdateBadge(interceptFlag);
        }

        @Override
        public void onError() {
        }
    }

    /**
     * handler处理消息
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case maps one message code to a dialog, toast, install or listener call. Codes
            // not listed are ignored.
            switch (msg.what) {
                case STATUS_NO_UPDATE:
                    showNoticeFailDialog(STATUS_NO_UPDATE);
                    break;
                case STATUS_NO_SDCARD:
                    showNoticeFailDialog(STATUS_NO_SDCARD);
                    break;
                case STATUS_FAIL_CHECK:
                    showNoticeFailDialog(STATUS_FAIL_CHECK);
                    break;
                case STATUE_INSTALL:
                    installApk();
                    break;
                case STATUE_NO_NET:
                    ToastUtils.showToast(Utils.getContext().getString(R.string.net_offline_msg));
                    break;
                // The listener's update marker is shown even when isShowUpdateMsg suppresses the
                // dialog.
                case STATUS_TO_UPDATE:
                    if (mUpdateListener != null) {
                        mUpdateListener.showAppUpdate(true);
                    }
                    showNoticeUpdateDialog();
                    break;
                case STATUE_NOTICE_PROGRESS:
                    Bundle data = msg.getData();
                    // Reads back the three values doDownload stored under the same keys.
                    updateProgress(data.getString(apkKey), data.getString(tmpKey), data.getInt(pgKey));
                    break;
                default:
                    break;
            }
        }
    };

    private void updateProgress(String apkSize, String tmpSize, int progress) {
        if (mUpdateListener != null) {
            mUpdateListener.onAppUpdate(apkSize, tmpSize, progress);
        }
    }

    /**
     * Completion cancels the notification before the listener hears of it; other statuses are only
     * forwarded.
     */
    private void updateStatus(int status) {
        if (mUpdateListener != null) {
            if (status == STATUS_COMPLETE) { //下载完成，取消通知
                mNotifyManager.cancel(UPDATE_APP_NOTICE_ID);
            }
            mUpdateListener.onAppStatus(status);
        }
    }

    /**
     * Passes the flag straight through: true keeps the update marker shown.
     */
    private void showUpdateBadge(boolean interceptFlag) {
        if (mUpdateListener != null) {
            mUpdateListener.showAppUpdate(interceptFlag);
        }
    }

    /**
     * Receives sizes as "MB" strings with a percentage from 0 to 100, the status values 0 and 1,
     * and the update-marker flag. create() also casts the listener to Activity.
     */
    public interface UpdateListener {

        void onAppUpdate(String apkSize, String tmpSize, int progress);

        void onAppStatus(int status);

        void showAppUpdate(boolean status);
    }

}
