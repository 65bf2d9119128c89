/*
 * Change-password screen: the submit handler validates three text fields and, when they pass,
 * starts the chnagePassword task. That task posts the stored username with the old, new and
 * confirmed passwords to the WSChangePassword service. The click handler and the task share the
 * old_psd, new_psd and confirm_psd fields, so these must be set before execute is called. The
 * reply is cut out of its XML string wrapper and parsed as JSON. Its msg1 code then chooses
 * between a success alert that goes back and a plain alert carrying the server's message.
 */
package com.ixbetec.studeasepallavi;

import app.support.net.request.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.HashMap;

import org.json.JSONObject;

public class ChnagePassword extends AppCompatActivity {

    public TextInputLayout inputLayoutName, inputLayoutEmail,
            inputLayoutPassword;
    public EditText edt_oldPws, edt_newPws, edt_confirmPws;
    public Button btn_submit;
    public ImageView backButton, rightIcon;
    public TextView titleView;
    public Context context;
    /**
     * Filled from the text fields on each submit and read later by the background task.
     */
    public String old_psd, new_psd, confirm_psd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_chnage_password);

        inputLayoutName = (TextInputLayout) findViewById(R.id.input_layout_name);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);
        edt_oldPws = (EditText) findViewById(R.id.input_old_pws);
        edt_newPws = (EditText) findViewById(R.id.input_new_pws);
        edt_confirmPws = (EditText) findViewById(R.id.input_confirm_pws);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        backButton = (ImageView) findViewById(R.id.lefttoolback);
        rightIcon = (ImageView) findViewById(R.id.rightIv);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightIcon.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("Change Password");

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                old_psd = edt_oldPws.getText().toString();
                new_psd = edt_newPws.getText().toString();
                confirm_psd = edt_confirmPws.getText().toString();

                // Checks run in this order: new and confirm must match, then the old password must
                // be non-empty, then both new values need at least 3 characters. For example,
                // "ab"/"ab" passes the match but fails the length check. Every failure clears all
                // three fields before the alert.
                if (new_psd.equals(confirm_psd)) {
                    if (old_psd != null
                            && old_psd.length() > 0
                            && new_psd != null && confirm_psd != null) {
                        if (new_psd.length() >= 3
                                && confirm_psd.length() >= 3) {
                            new chnagePassword().execute();
                        } else {
                            edt_oldPws.setText("");
                            edt_newPws.setText("");
                            edt_confirmPws.setText("");
                            ClsGlb
                                    .showAlert(context, "Error",
                                            "Password should be between"
                                                    + "3 to 32 characters!");
                        }
                    } else {
                        edt_oldPws.setText("");
                        edt_newPws.setText("");
                        edt_confirmPws.setText("");
                        ClsGlb.showAlert(context,
                                "Error",
                                "Please fill all fields ");
                    }
                } else {
                    edt_oldPws.setText("");
                    edt_newPws.setText("");
                    edt_confirmPws.setText("");
                    ClsGlb.showAlert(context, "Error",
                            "Password does not match");
                }

            }
        });
    }

    public class chnagePassword extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            // Created on the UI thread before the request and dismissed at the start of
            // onPostExecute, before the reply is examined.
            progressDialog = ClsGlb.createProgressDialog(context);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... params) {

            HashMap<String, String> prms = new HashMap<String, String>();

            // The username comes from the saved "username" preference, not from this screen.
            prms.put("UserName", ClsGlb.loadPref(context, "username"));

            prms.put("OldPassword", old_psd);

            prms.put("NewPassword", new_psd);

            // The ConfirmPassword entry goes through RequestHelper.putParam on the same map before
            // the request is sent to the base URL with the NewPasswordGenarate path.
            String res = RequestHelper.sendRequest(RequestHelper.putParam(prms, "ConfirmPassword", confirm_psd), AppConstants.BASE_URL_COM, "WSChangePassword.asmx/NewPasswordGenarate?", prms);
            return res;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // Any failure here, including a null or unexpected response, shows an error
            // message.
            try {
                // The + 14 skips the eleven characters of "tempuri.org" plus the three that follow
                // it, such as /"> in an XML string wrapper. Only the JSON between the opening tag
                // and "</string" remains.
                response = response
                        .substring(response.indexOf("tempuri.org") + 14,
                                response.indexOf("</string"));
                JSONObject jo = new JSONObject(response);

                // msg1 "0" shows the server message plus a login prompt through
                // showAlertAndGoBack. "1" shows only the server message with a plain alert. Any
                // other code shows nothing.
                if (jo.getString("msg1").equalsIgnoreCase("0")) {
                    ClsGlb
                            .showAlertAndGoBack(context, "Dear User !",
                                    jo.getString("ErrorMessage")+"Please Login with New Password");
                } else if (jo.getString("msg1").equalsIgnoreCase("1")) {

                    ClsGlb.showAlert(context, "Dear User !", ""
                            + jo.getString("ErrorMessage"));
                }

            } catch (Exception e) {
                ClsGlb.showAlert(context, "Error",
                        "Unable to change password. Please try again.");
            }
        }

    }
}
