/*
 * Offers an update to the user, downloads the new APK on a background thread, and installs it once
 * it carries this app's package name and signing certificates. A dialog button stores downloadUrl
 * and apkPath, then either opens the unknown-sources settings or calls showDownloadDialog. That
 * method shows a progress dialog and starts the download thread. The thread reports through
 * progressHandler with what codes 1 for progress, 2 for completion and 3 for failure, and code 2
 * leads to installApk on the handler's thread. The cancelled flag, set by the progress dialog's
 * cancel button, is the only way the download loop stops early.
 */
package app.update.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import app.util.StoragePathUtils;
import app.util.StringUtils;
import app.install.apk.ApkInstallerBuilder;
import app.install.apk.installer.ApkInstaller;
import app.util.AppSession;
import app.common2.CustomDialog;

import com.weldezo.anchor.bean.KxVersionUploadBean;
import com.tencent.liteav.demo.beauty.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**
 * @Description 升级管理界面
 */

public class AppUpdateManager {

    /**
     * Request code used when the settings page is started for a result.
     */
    private static int installRequestCode = 100;
    private ProgressBar progressBar;
    private Dialog progressDialog;
    /**
     * Percentage written by the download thread and read by the handler on its own thread.
     */
    private int progress;
    /* 下载URL */
    private String downloadUrl;

    /* 下载保存路径 */
    private String apkPath;
    private Thread downloadThread;

    /* 是否取消更新 */
    private boolean cancelled = false;

    private Context context;

    /* 是否允许安装未知APK */
    private boolean canInstallUnknownApps;

    /**
     * Evaluates install permission only once, here: below Android 8.0 it is always true, otherwise
     * the PackageManager is asked whether this app may request package installs.
     */
    public AppUpdateManager(Context context) {
        this.context = context;
        canInstallUnknownApps = Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || context.getPackageManager().canRequestPackageInstalls();
    }

    /* 通知处理刷新界面的handler */
    private Handler progressHandler = new Handler() {

        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that created this manager, which lets it update the progress bar and dialogs.
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A negative percentage is drawn by its magnitude.
                    if(progress < 0){
                        progressBar.setProgress(-progress);
                    }else{
                        progressBar.setProgress(progress);
                    }
                    break;
                //下载完成
                case 2:
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // By the time this message is sent, the file has already been renamed to
                    // apkPath.
                    installApk();
                    break;
                //下载失败
                case 3:
                    // A failure only closes the dialog and shows a toast; nothing is installed.
                    if(progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.show("下载失败");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 打开未知来源安装应用权限设置页面
     * @param context
     */
    public static void openUnknownSourcesSettings(Context context) {
        // A null context does nothing; otherwise the context must be an Activity, because it is
        // cast to start the settings page for a result.
        if (null == context) {
            return;
        }
        Intent newIntent = new Intent();
        newIntent.setData(Uri.parse("package:" + context.getPackageName()));
        // Android 8.0 and later open the per-app unknown-sources page for this package; older
        // versions open the general security settings.
        newIntent.setAction((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES : Settings.ACTION_SECURITY_SETTINGS);
        ((Activity) context).startActivityForResult(newIntent, installRequestCode);
        ToastUtils.show("请开启未知应用安装权限");
    }

    /* 开启下载线程,执行下载*/
    private void startDownload() {
        // Each call starts a new thread running the same downloadTask and replaces the stored
        // thread reference.
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
        Log.e("UpdateManger", "downloadApk: 1");
    }

    /**
     * 下载线程
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            InputStream is = null;
            FileOutputStream fos = null;
            HttpURLConnection conn = null;

            try {
                // Without a URL the thread ends with no handler message, so the progress dialog
                // stays open until the user cancels.
                if (StringUtils.isEmpty(downloadUrl)) {
                    return;
                }
                String urlStr = downloadUrl;
                Log.e("---downloadApk", "run: 11");
                URL url = new URL(urlStr);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                // When the server gives no length, an estimate of 10 MiB is used, so progress can
                // pass 100 for larger files.
                if (length <= 0) {
                    length = 10 * 1024 * 1024;
                    Log.e("---downloadApk", "run: 22");
                }
                is = conn.getInputStream();

                // Creates the storage directory if needed, one level only via mkdir; apkPath, set
                // by the dialog buttons, starts with this same directory.
                String apkFilePath = "" + StoragePathUtils.getStoragePath(context.getApplicationContext());
                File apkFileDir = new File(apkFilePath);
                if(!apkFileDir.exists()){
                    apkFileDir.mkdir();
                    Log.e("---downloadApk", "run: 33");
                }
                // Data goes to a .tmp file first, so apkPath is only written by renaming a
                // download whose stream reached its end.
                apkFilePath = apkPath + ".tmp";

                Log.e("---downloadApk", "run: 44"+apkFilePath);
                File tmpFile = new File(apkFilePath);
                Log.e("---downloadApk", "run: 44"+tmpFile);
                File apkFile = new File(apkPath);
                Log.e("---downloadApk", "run: 44"+apkPath);
                fos = new FileOutputStream(tmpFile);
                Log.e("---downloadApk", "run: 44"+fos);
                int count = 0;
                byte[] buf = new byte[1024];

                // Reads 1024-byte chunks and sends a handler message for each one; progress is
                // count / length * 100, so 5,242,880 bytes of 10,485,760 gives 50.
                do {
                    int numRead = is.read(buf);
                    count += numRead;
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    Log.e("---downloadApk", "run: "+progress);
                    progressHandler.sendEmptyMessage(1);
                    // At end of stream the old APK is deleted and the temporary file renamed to
                    // apkPath before message 2 triggers installation; the -1 returned by read has
                    // already been added to count and only affects the last progress value.
                    if (numRead <= 0) {
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        tmpFile.renameTo(apkFile);
                        progressHandler.sendEmptyMessage(2);
                        break;
                    }
                    fos.write(buf, 0, numRead);
                } while (!cancelled);

            } catch (Exception e) {
                // Errors are logged and reported; no install message follows.
                Log.e("UpdateManger", e.toString());
                // Any exception, such as a malformed URL or an I/O error, ends in message 3.
                progressHandler.sendEmptyMessage(3);
            } finally {
                // Streams are closed and the connection dropped on every path, including cancel
                // and the empty-URL return; errors on close are ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * 安装APK文件
     */
    public void installApk() {
        Log.e("UpdateManger", "installApk: 1");
        // Nothing happens when the file is missing, as after a cancelled download.
        File apkFile = new File(apkPath);
        if (!apkFile.exists()) {
            Log.e("UpdateManger", "installApk: 2");
            return;
        }
        // An APK whose package name or signatures differ from the installed app is deleted instead
        // of installed.
        if (!isSignedLikeThisApp(apkFile)) {
            Log.e("UpdateManger", "installApk: package or signature mismatch");
            apkFile.delete();
            return;
        }
        // From API 24 on, installation goes through ApkInstaller; older versions open the file URI
        // directly with the package-archive MIME type.
        if (Build.VERSION.SDK_INT >= 24) { // 适配安卓7.0
            Log.e("UpdateManger", "installApk: 3");
            ApkInstaller installer = ApkInstallerBuilder.from(context).build();
            installer.setApk(apkFile);
            installer.start();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is set because context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android" + ".package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when the archive's package name equals this app's and its signature set
     * equals the installed app's; comparing sets makes order irrelevant. Missing info, an empty
     * signature array or any exception gives false.
     */
    @SuppressWarnings("deprecation")
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            Log.e("UpdateManger", e.toString());
            return false;
        }
    }

    /**
     * 下载对话框
     */
    public void showDownloadDialog(boolean isForceUpdate) {

        // Binds progressBar for the handler, so this runs before the download thread starts
        // sending progress.
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        View download = LayoutInflater.from(context).inflate(R.layout.dialog_update_download, null);
        progressBar = download.findViewById(R.id.progress);
        TextView updateProgress = download.findViewById(R.id.update_progress);
        updateProgress.setText(R.string.dialog_progress_loading);
        updateProgress.setVisibility(View.VISIBLE);
        builder.setContentView(download);

        //取消更新
        builder.setNegativeButton(R.string.cancel_news, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The download loop checks this flag after each chunk, so it stops without
                // renaming or installing.
                cancelled = true;

                // For a forced update, cancelling also calls AppSession.finishActivitiesExcept
                // with null.
                if(isForceUpdate) {
                    AppSession.getInstance().finishActivitiesExcept(null);
                }
            }
        });

        progressDialog = builder.create();
        // Only the cancel button closes it; completion and failure dismiss it through the handler.
        progressDialog.setCancelable(false); //点外部不关闭
        progressDialog.show();
        //开启下载线程
        startDownload();
    }

    /**
     * 强制更新
     * @param bean
     */
    public void showUpdateDialog(KxVersionUploadBean bean) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(R.string.about_version_update);
        builder.setMessage(R.string.message_new_version);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both fields must be set before showDownloadDialog, since the download thread
                // reads them; the APK is named after the app_name string inside the storage
                // directory.
                downloadUrl = bean.getData().getUpdateUrl();
                apkPath = StoragePathUtils.getStoragePath(context.getApplicationContext()) + context.getString(com.umeng.umzid.R.string.app_name) + ".apk";
                // Without install permission the settings page opens instead and no download
                // starts; the permission flag is not computed again here.
                if (!canInstallUnknownApps) {
                    openUnknownSourcesSettings(context);
                } else {
                    showDownloadDialog(true);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Declining a forced update sends the user to the home screen and ends the process
                // with System.exit(0).
                dialog.dismiss();
                //启动到桌面
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(home);

                System.exit(0);
            }
        });
        Dialog noticeDialog = builder.create();
        noticeDialog.setCancelable(false);
        noticeDialog.show();
    }

    /**
     * 选择是否升级
     * @param bean
     */
    public void showOptionalUpdateDialog(KxVersionUploadBean bean) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        // Unlike the forced dialog, this one can be dismissed, and its negative button only closes
        // it.
        builder.setCancelable(true);
        builder.setTitle(R.string.about_version_update);
        builder.setMessage(R.string.message_optional_update);

        builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadUrl = bean.getData().getUpdateUrl();
                apkPath = StoragePathUtils.getStoragePath(context.getApplicationContext()) + context.getString(com.umeng.umzid.R.string.app_name) + ".apk";

                if (!canInstallUnknownApps) {
                    openUnknownSourcesSettings(context);
                } else {
                    // Passes false, so cancelling the download leaves the app's activities open.
                    showDownloadDialog(false);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
