/*
 * Downloads a file named in the start intent through the system DownloadManager into the public
 * Downloads directory, and opens the package installer when a finished download is an .apk.
 * onCreate registers a completion receiver; each start command enqueues a download and then
 * removes other unfinished downloads of the same URL, so only the newest request for a URL keeps
 * running. The receiver later looks up the finished download by id and decides whether to launch
 * the installer.
 */
package com.sina.app.weiboheadline.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class SimpleDownloadService extends Service {

    /**
     * Registered in onCreate for the lifetime of the service; every completion broadcast it sees
     * goes through handleDownloadComplete.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id gives -1, which matches no download, so the lookup finds no row and
            // nothing is launched.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            handleDownloadComplete(id);
        }
    };

    public SimpleDownloadService() {
    }

    @Override
    public void onCreate() {

        IntentFilter downloadCompleteFilter = new IntentFilter();
        downloadCompleteFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver,downloadCompleteFilter);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra("url");
        String fileName = intent.getStringExtra("name");
        startDownload(url, fileName);
        // If the process is killed, the system restarts the service with the same intent, so the
        // download is enqueued again and the older unfinished copy is removed.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startDownload(String url, String name) {
        // Names that resolve outside Downloads, such as "../x.apk", end the request silently; a
        // null name skips this check.
        if (name != null && !isInsideDownloadsDir(name)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows mobile and Wi-Fi, but not roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The type comes from the URL's extension; an unknown extension gives a null type.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(mimeString);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
        request.setTitle(name);
        long dlId = downloadManager.enqueue(request);
        // Runs after enqueue so the new id is known and excluded from removal.
        cancelOtherDownloads(url,dlId);
    }

    /**
     * Resolves both paths canonically so "..", links and redundant segments are collapsed before
     * comparing.
     */
    private static boolean isInsideDownloadsDir(String name) {
        try {
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The trailing separator rejects the base itself and siblings sharing its prefix: with
            // base "/sdcard/Download", "/sdcard/Download/a.apk" passes but
            // "/sdcard/Downloads/a.apk" does not.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void cancelOtherDownloads(String url, long id) {

        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query());
        while (c.moveToNext()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String dlUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            long dlId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));

            // Only unfinished downloads of the exact same URL are removed; completed files and the
            // download just enqueued stay.
            if (status != DownloadManager.STATUS_SUCCESSFUL && url.equals(dlUrl) && id != dlId) {

                dm.remove(dlId);
            }
        }
    }

    private void handleDownloadComplete(long id){
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));

        if(c !=null && c.moveToNext()){
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            // The installer opens only for a successful download whose local URI ends in ".apk";
            // failures and other files are ignored.
            if(status == DownloadManager.STATUS_SUCCESSFUL&&!TextUtils.isEmpty(fileUri)&&fileUri.endsWith(".apk")){
                launchApkInstaller(Uri.parse(fileUri));
            }
        }

        if(c!=null)c.close();

    }

    private void launchApkInstaller(Uri uri){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Needed because the activity is started from a service, which has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(
                    uri,
                    "application/vnd.android.package-archive");
            startActivity(intent);
        }catch (Exception e){
        }
    }
}
