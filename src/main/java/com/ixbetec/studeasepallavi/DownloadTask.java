/*
 * Downloads one file from a URL into a folder on external storage while a progress dialog is
 * shown. The constructor derives the file name and starts DownloadingTask at once, so it has to be
 * created on the main thread. onPreExecute shows the dialog, download() does the HTTP GET and the
 * file copy on the worker thread, and onPostExecute dismisses the dialog and reports success only
 * when downloadedFile is still set. progressDialog lives in the outer class and is shared with the
 * inner task.
 */
package com.ixbetec.studeasepallavi;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {

    public Context context;

    public String downloadUrl = "", downloadFileName = "";
    public static final String TAG = "Download Task";

    public ProgressDialog progressDialog;

    public DownloadTask(Context context, String downloadUrl) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        // Takes everything from the last '/' to the end, slash included: a URL ending in
        // /docs/a.pdf gives "/a.pdf", which File joins to the storage folder as storageDir/a.pdf.
        downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'),downloadUrl.length());//Create file name by picking download file name from URL
        Log.e(TAG, downloadFileName);

        //Start Downloading Task
       new DownloadingTask().execute();

    }

    public class DownloadingTask extends AsyncTask<Void, Void, Void> {

        public File storageDir = null;
        /**
         * Set only after the response code and storage checks pass, and reset to null on any
         * exception; onPostExecute treats null as failure.
         */
        public File downloadedFile = null;

        @Override
        public
        void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            // download() always returns null; the outcome travels through downloadedFile instead.
            Void result = download();
            return result;
        }

        @Override
        public
        void onPostExecute(Void result) {
            try {
                // downloadedFile is null when the server sent a code other than 200, no SD card
                // was found, or an exception was thrown.
                if (downloadedFile != null) {
                    progressDialog.dismiss();

                    Toast.makeText(context, "Downloaded Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public
                        void run() {

                        }
                    }, 3000);
                    progressDialog.dismiss();
                    Log.e(TAG, "Download Failed");

                }
            } catch (Exception e) {
                e.printStackTrace();

                new Handler().postDelayed(new Runnable() {
                    public
                    void run() {

                    }
                }, 3000);
                progressDialog.dismiss();
                Log.e(TAG, "Download Failed with Exception - " + e.getLocalizedMessage());


            }

            super.onPostExecute(result);
        }

        public Void download() {
            HttpURLConnection c = null;
            try {
                URL url = new URL(downloadUrl);//Create Download URl
                c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data
                c.connect();//connect the URL Connection

                //If Connection response is not OK then show Logs
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                    // Returning here leaves downloadedFile null, so onPostExecute logs a failure.
                    return null;

                }


                //Get File if SD card is present
                if (new CheckForSDCard().isSDCardPresent()) {

                    storageDir = new File(Environment.getExternalStorageDirectory() + "/NKDROID FILES");


                } else {
                    // This runs on the AsyncTask worker thread and Toast needs a looper thread, so
                    // the message is posted to the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public
                        void run() {
                            Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }

                //If directory is not present create it
                if (!storageDir.exists()) {
                    // mkdir creates one level only, which is enough because the parent is the
                    // external storage root.
                    storageDir.mkdir();
                    Log.e(TAG, "Directory Created.");
                }

                downloadedFile = new File(storageDir, downloadFileName);//Create Output file in Main File

                //Create New File if not present
                if (!downloadedFile.exists()) {
                    downloadedFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                // Opening the stream truncates any existing file of the same name, so a repeated
                // download replaces it.
                FileOutputStream fos = new FileOutputStream(downloadedFile);//Get OutputStream for NewFile Location

                InputStream is = null;
                try {
                    is = c.getInputStream();//Get InputStream for connection

                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[1024];//Set buffer type
                    int len1 = 0;//init length
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);//Write new file
                    }
                } finally {
                    //Close all connection after doing task
                    try {
                        // The nested finally closes the input stream even if closing the file
                        // stream throws.
                        fos.close();
                    } finally {
                        if (is != null) is.close();
                    }
                }


            } catch (Exception e) {

                //Read exception if something went wrong
                e.printStackTrace();
                // Clearing the field makes onPostExecute report failure even if the file was
                // already created or partly written.
                downloadedFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());

            } finally {
                // Runs on every path, including the early returns above.
                if (c != null) c.disconnect();
            }

            return null;
        }

    }
}
