/*
 * Downloads a file through the system DownloadManager into the app's external Downloads directory
 * as <packageName>.apk and reports progress on the main thread. download enqueues the request and
 * posts a runnable that queries the download every 500 ms. That runnable calls the listener with 0
 * to 99 while running, 100 on success and -1 on failure or removal, and then stops.
 * clearCurrentTask cancels polling and removes the download. The instance holds a single progress
 * runnable, so each new download replaces the one that clearCurrentTask can stop.
 */
package com.ly.core.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class DownloadManagerUtil {

    public interface DownLoadListener {
        void onCallBack(int percent, long downloadId);
    }

    private final Context context;
    private final DownLoadListener listener;
    private final DownloadManager downloadManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only the latest download's poller is kept; a poller from an earlier download keeps running
     * until it finishes on its own.
     */
    private Runnable progressRunnable;

    public DownloadManagerUtil(Context context, DownLoadListener listener) {
        this.context = context;
        this.listener = listener;
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public long download(String appName, String desc, String packageName, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setDescription(desc);
        // getApkDownPath already ends with "/", so the result is like ".../Download/" + "com.x" +
        // ".apk".
        request.setDestinationUri(Uri.fromFile(new File(getApkDownPath(context) + packageName + ".apk")));
        final long id = downloadManager.enqueue(request);

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                // A null cursor ends polling without notifying the listener.
                if (cursor == null) {
                    return;
                }
                try {
                    // A download that is gone (removed) or has failed reports -1 and stops polling.
                    if (!cursor.moveToFirst()) {
                        listener.onCallBack(-1, id);
                        return;
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        listener.onCallBack(100, id);
                        return;
                    }
                    if (status == DownloadManager.STATUS_FAILED) {
                        listener.onCallBack(-1, id);
                        return;
                    }
                    // Pending or paused downloads send nothing and are polled again. A running
                    // download with an unknown total size, 0 or less, also sends nothing.
                    if (status == DownloadManager.STATUS_RUNNING) {
                        // Integer division rounds down, e.g. 512 of 1024 bytes gives 50 and 1023
                        // of 1024 gives 99.
                        long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        long done = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        if (total > 0) {
                            // 100 means finished to the caller, so a running download reports at most 99.
                            listener.onCallBack((int) Math.min(99, done * 100 / total), id);
                        }
                    }
                    // Reached only while the download is unfinished. The returns above end
                    // polling, and finally closes the cursor on every path.
                    handler.postDelayed(this, 500);
                } finally {
                    cursor.close();
                }
            }
        };
        handler.post(progressRunnable);
        return id;
    }

    public void clearCurrentTask(long id) {
        // Polling stops before removal, so the current poller sends no -1 for the removed
        // download.
        handler.removeCallbacks(progressRunnable);
        downloadManager.remove(id);
    }

    public static String getApkDownPath(Context context) {
        // An app-specific external directory, which needs no storage permission to write; the
        // trailing "/" lets callers append a file name directly.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
    }
}
