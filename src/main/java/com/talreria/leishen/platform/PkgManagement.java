/*
 * downloadPkg returns at once, and the work continues in callbacks. If the game already has a
 * record, it only shows a dialog. Otherwise it fetches the URL, and on a background task streams
 * the body to files/apks/<gameName>.apk. The Realm record is inserted before any bytes are written
 * and deleted on I/O failure. Progress is posted to EventBus as a DownloadEvent each time the
 * whole percentage rises. After a complete write, the file is handed to the system installer
 * through an ACTION_VIEW intent.
 */
package com.talreria.leishen.platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Downloads game packages, records them through RealmHelper
 * and opens the installer once the download is written to disk.
 */

public class PkgManagement {

    /**
     * The lint suppression covers the anonymous AsyncTask below, which holds the context.
     */
    @SuppressLint("StaticFieldLeak")
    public static void downloadPkg(String downLoadURL, final String gameId, final String gameName, final String logoUrl, final Context context) {

        // writeResponseBodyToDisk inserts the record before writing. A download still in progress
        // therefore counts as existing, and only the dialog that says downloading is under way is
        // shown.
        if (RealmHelper.gameOwnExists(gameId)) {
            new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("下载中")
                    .setContentText("下载完成后将自动开始安装")
                    .setConfirmText("本王知道了")
                    .show();
        } else {

            // No converter factory is added because the call returns a raw ResponseBody, which
            // Retrofit's built-in converters handle.
            Retrofit retrofit = new Retrofit
                    .Builder()
                    .baseUrl("http://backend.example/")
                    .build();

            // Request the pkg download

            RequestService pkgService = retrofit.create(RequestService.class);

            Call<ResponseBody> pkgRequest = pkgService.getPkg(downLoadURL);

            pkgRequest.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                    // A null body means an unsuccessful response. It is passed to the empty
                    // onFailure, so nothing is downloaded or shown.
                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }

                    new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("开始下载")
                            .setContentText("下载完成后将自动开始安装")
                            .setConfirmText("本王知道了")
                            .show();

                    // The game name becomes the file name. isInsideFolder later rejects names that
                    // resolve outside the apks folder.
                    final String fileName = gameName + ".apk";

                    // Retrofit callbacks run on the Android main thread, so the stream is read and
                    // written on a background task.
                    new AsyncTask<Void, Long, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {

                            writeResponseBodyToDisk(context, fileName, response.body(), gameId, gameName, logoUrl);

                            return null;
                        }
                    }.execute();

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        }

    }

    /**
     * Returns true once the file is fully written and the installer has been launched. Returns
     * false when the path check fails or an I/O error occurs.
     */
    private static boolean writeResponseBodyToDisk(Context context, String fileName, ResponseBody body, String gameId, String gameName, String logoUrl) {

        // OkHttp reports -1 when the length is unknown. The value is stored in the Realm record as
        // it is.
        long fileSize = body.contentLength();

        // Lives under the app's private files directory.
        File apkFolder = new File(context.getFilesDir(), "apks");

        if (!apkFolder.exists()) {
            apkFolder.mkdirs();
        }

        // Target file

        File apkFile = new File(apkFolder, fileName);

        // The Realm record is inserted only after this check passes, so a rejected name leaves no
        // record behind.
        if (!isInsideFolder(apkFolder, apkFile)) {
            return false;
        }

        // Save Data to Realm

        RealmHelper.insertGameOwn(gameId, gameName, logoUrl, apkFolder.getPath(), fileName, fileSize);

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] fileReader = new byte[4096];

            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(apkFile);

            // Last percentage posted. It starts at 0, so the first event comes at 1%.
            int old_rate = 0;

            for (; ; ) {

                // read returns -1 at end of stream and otherwise the number of bytes filled, up to
                // 4096.
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                // Multiplying before dividing keeps whole-percent precision, and long arithmetic
                // avoids overflow on large files. For example, 30,000 of 2,000,000 bytes gives
                // 3,000,000 / 2,000,000 = 1.
                int new_rate = (int) (fileSizeDownloaded * 100 / fileSize);

                // Posting only when the percentage rises limits events to about one per percent
                // instead of one per buffer.
                if (new_rate > old_rate) {
                    // Eventbus to trigger update
                    EventBus.getDefault().post(new DownloadEvent(
                            fileSizeDownloaded, fileSize
                    ));
                    Log.d("pkgDownload newRate", "file download: " + fileSizeDownloaded + " of " + fileSize + " - rate is " + new_rate);
                    old_rate = new_rate;
                }

            }

            // Flushed and closed before openPkg, so the installer reads the complete file.
            outputStream.flush();

            inputStream.close();

            outputStream.close();

            openPkg(apkFile, context);

            return true;

        } catch (FileNotFoundException e) {

            e.printStackTrace();

            // Removing the record lets a later downloadPkg call start a new download instead of
            // stopping at the exists check.
            RealmHelper.deleteGameOwn(gameId);

            return false;

        } catch (IOException e) {

            e.printStackTrace();

            RealmHelper.deleteGameOwn(gameId);

            return false;

        }

    }

    /**
     * Both paths are made canonical, which resolves ".." and symlinks. The trailing separator
     * stops a sibling such as "apks2" from matching. For example, "../x.apk" resolves to
     * files/x.apk and is rejected.
     */
    private static boolean isInsideFolder(File folder, File file) {

        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void openPkg(File apkFile, Context context) {

        Log.v("openPkg", apkFile.getPath());

        String[] command = {"chmod", "777", apkFile.getPath()};

        ProcessBuilder builder = new ProcessBuilder(command);

        try {
            builder.start();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Intent intent = new Intent();

        // Required when the context is not an Activity, otherwise startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        // From Android N on, the file is shared through the FileProvider

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            Uri apkURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkFile);

            // Grants the installer read access to the content Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            intent.setDataAndType(apkURI, "application/vnd.android.package-archive");

        } else {

            // Before N, a plain file Uri is passed, with the MIME type taken from the extension.
            intent.setDataAndType(Uri.fromFile(apkFile), getMIMEType(apkFile));
        }

        try {

            // Any failure, such as no activity handling the intent, is only printed.
            context.startActivity(intent);

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Uses the text after the last dot, in lower case. For example, "Game.APK" gives "apk". A name
     * without a dot gives lastIndexOf -1, so the whole name is used. Returns null for an unknown
     * extension.
     */
    private static String getMIMEType(File file) {

        String name = file.getName();

        String end = name.substring(name.lastIndexOf(".") + 1).toLowerCase();

        /* Get MIME type from file extension */

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

}
