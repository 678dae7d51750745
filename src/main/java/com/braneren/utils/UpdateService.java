/*
 * Downloads an update package from the start intent's URL and opens the system installer on it. As
 * an IntentService it handles each intent on a worker thread, one after another, so the blocking
 * download never runs on the main thread. Each run writes to the same update.apk, replacing the
 * previous file. A failed download is logged and nothing is installed.
 */
package com.braneren.utils;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本: downloads the file at the intent's data URL into the app's files dir, then starts
 * the installer for it. The file is shared through the FileProvider ${applicationId}.fileprovider.
 */
public class UpdateService extends IntentService {

    private static final String TAG = "UpdateService";
    private static final String APK_NAME = "update.apk";

    public UpdateService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File apk = new File(getFilesDir(), APK_NAME);
        try {
            download(intent.getData().toString(), apk);
        } catch (IOException e) {
            Log.e(TAG, "download failed", e);
            return;
        }
        // The authority must match a provider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }

    private void download(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 is a failure and stops before the output file is opened.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // Both streams close here, before the finally block disconnects the connection.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        } finally {
            conn.disconnect();
        }
    }
}
