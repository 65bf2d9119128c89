/*
 * Lets a user pick a file and upload it as an assignment. The first button press opens Filepicker
 * for a result. When a path comes back, onActivityResult records the file, shows its path and
 * swaps the button's click listener for one that reads the file, Base64-encodes it and runs
 * SubmitAssign. SubmitAssign posts the encoded file with the stored username and password, then
 * shows an alert chosen from the reply. uploadState and selectedFile are shared between the result
 * callback and the click listeners.
 */
package com.ixbetec.studeasepallavi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class ClsUpAs extends BasicActivity {

    public Context context10;

    public TextView fileLabel, filePathView;
    public File selectedFile;
    /**
     * 0 until a file has been picked, then 1; the first click listener reads it to decide whether
     * to open the picker.
     */
    public int uploadState = 0;
    public static final int REQUEST_PICK_FILE = 111;
    public Button uploadButton;

    @Override
    public int getLayoutId() {
        return R.layout.upd_asn;
    }

    /**
     * Sizes the array from File.length() and loops because read may return fewer bytes than asked:
     * for a 2500-byte file, reads of 1024 and then 1476 move off from 0 to 1024 to 2500 and end
     * the loop. Returns null when opening or reading throws IOException, which the caller turns
     * into an alert.
     */
    public byte[] convertFileToByteArray(String selectedFilePath) {
        File file = new File(selectedFilePath);
        byte[] b = new byte[(int) file.length()];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            int off = 0, n;
            while (off < b.length && (n = fileInputStream.read(b, off, b.length - off)) > 0) {
                off += n;
            }
            fileInputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        return b;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_FILE) {
            // Only a result carrying the file_path extra changes state; a result without it leaves
            // the button in picker mode.
            if (data.hasExtra("file_path")) {
                selectedFile = new File(data.getStringExtra("file_path"));

                filePathView.setText(selectedFile.getPath());
                fileLabel.setVisibility(View.VISIBLE);

                uploadButton.setText("Upload");
                uploadState = 1;
                // Replacing the listener here makes later clicks upload the chosen file instead of
                // reopening the picker.
                uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        byte[] bytes = convertFileToByteArray(selectedFile.getPath());
                        if (bytes == null) {
                            ClsGlb.showAlertAndGoBack(context10, "Oops !", "Unable to read the selected file.");
                            return;
                        }
                        // The Base64 text becomes the fileupload field in SubmitAssign.
                        new SubmitAssign().execute(Base64.encodeToString(bytes, Base64.DEFAULT));
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        context10 = this;

        showTitle("Upload Assignments");

        fileLabel = findViewById(R.id.tv0);
        filePathView = findViewById(R.id.tvSchoolName);
        uploadButton = findViewById(R.id.b1);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (uploadState == 0) {
                    Intent intent = new Intent(context10, Filepicker.class);
                    startActivityForResult(intent, REQUEST_PICK_FILE);
                } else {
                    ClsGlb.showAlertAndGoBack(context10, "Success", "File Uploaded Successfully");
                }

            }
        });


    }

    public class SubmitAssign extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        SubmitAssign() {
        }

        @Override
        public String doInBackground(String... strArr) {
            HashMap hashMap = new HashMap();
            hashMap.put("fileupload", strArr[0]);
            hashMap.put("password", ClsGlb.loadPref(context10, "password"));
            hashMap.put("username", ClsGlb.loadPref(context10, "username"));
            return ClsSrvMth.pPars(AppConstants.BASE_URL_COM + "WSTeacherRemarksEntry.asmx/UploadAssignments?", hashMap);
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            progressDialog.dismiss();
            String str2 = "Something went wrong. We are being notified and we will resolve it soon.";
            String str3 = "Oops !";
            try {
                // Keeps the text between the wrapper's opening tag and "</string"; the +14 skips
                // the 14 characters of tempuri.org/"> . If either marker is missing, substring
                // throws and the raw reply is kept.
                str = str.substring(str.indexOf("tempuri.org") + 14, str.indexOf("</string"));
            } catch (Exception unused) {
            }

            // Any reply containing "success" in any letter case counts as uploaded; everything
            // else gets the generic error message.
            if (str.toLowerCase().contains("success")) {
                str3 = "Success !";
                str2 = "Assignment Uploaded.";
            }
            ClsGlb.showAlertAndGoBack(context10, str3, str2);
        }

        @Override
        public void onPreExecute() {
            // Shown before the request starts and dismissed first thing in onPostExecute.
            progressDialog = ClsGlb.createProgressDialog(context10);
            progressDialog.show();
        }

    }

}
