/*
 * Sends a username and a picked date, as the DateofBirth parameter, to a password web service and
 * shows the service's reply in an alert. The date field opens a date picker that stores its result
 * in selectedDate. The submit button reads the username and, if it has at least five characters,
 * runs the forgotPassword task, which sends both values and displays the sliced reply text.
 */
package com.ixbetec.studeasepallavi;

import app.common.net.request.RequestHelper;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.Calendar;
import java.util.HashMap;

public class Forgotpswd extends BasicActivity {
    public Context context;
    public EditText usernameInput;
    public EditText dateInput;
    public Button submitButton;

    public String selectedDate;
    public String username;

    /**
     * The date may stay empty, because only the username length is checked before sending, so an
     * empty DateofBirth can be submitted.
     */
    public Forgotpswd() {
        this.selectedDate = "";
        this.username = "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.frgpsd;
    }

    public void onCreate(final Bundle savedInstanceState) {
        // Any exception during view setup is only printed. The activity stays open with whatever
        // listeners were attached before the exception.
        try {
            super.onCreate(savedInstanceState);
            this.context = this;
            this.showTitle("Forgot Password");
            this.usernameInput = (EditText)this.findViewById(R.id.et1);
            this.dateInput = (EditText)this.findViewById(R.id.et2);
            this.submitButton = (Button)this.findViewById(R.id.b1);
            this.dateInput.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    Forgotpswd.this.selectDate();
                }
            });
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View view) {
                    Forgotpswd.this.username = Forgotpswd.this.usernameInput.getText().toString();
                    // Input shorter than five characters is rejected on the device. For example
                    // "abcd" shows the error and no request is made.
                    if (Forgotpswd.this.username.length() < 5) {
                        ClsGlb.showAlert(Forgotpswd.this.context, "Error", "Invalid Username.");
                    }
                    else {
                        new forgotPassword().execute();
                    }
                }
            });
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void selectDate() {
        final Calendar calendar = Calendar.getInstance();
        // Calendar field numbers 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the picker opens
        // on the current date. MONTH is zero-based.
        final int year = calendar.get(1);
        final int month = calendar.get(2);
        final int dayOfMonth = calendar.get(5);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            // The month arrives zero-based, hence the +1. Single digits get a leading zero, so day
            // 7 with month index 2 becomes "07/03/" followed by the year.
            public void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                // Formats the date as dd/MM/yyyy
                Forgotpswd.this.selectedDate = ((dayOfMonth < 10) ? ("0" + dayOfMonth) : Integer.valueOf(dayOfMonth)) + "/" + ((month + 1 < 10) ? ("0" + (month + 1)) : Integer.valueOf(month + 1)) + "/" + year;
                Forgotpswd.this.dateInput.setText("Selected Date: " + Forgotpswd.this.selectedDate);
            }
        }, year, month, dayOfMonth).show();
    }

    public class forgotPassword extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        public void onPreExecute() {
            this.progressDialog = ClsGlb.createProgressDialog(Forgotpswd.this.context);
            this.progressDialog.show();
        }

        public String doInBackground(final Void... params) {
            return this.requestPasswordReset();
        }

        public void onPostExecute(final String result) {
            super.onPostExecute(result);
            this.progressDialog.dismiss();
            String sanitizedResponse = result;
            // Cut the message out of the XML string wrapper
            try {
                // The slice starts 14 characters past the start of the marker and ends before the
                // closing tag. If that throws, the raw reply is shown instead.
                sanitizedResponse = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            }
            catch (Exception ex) {
                sanitizedResponse = result;
            }
            // The reply text is shown unchanged whatever it says, and the screen stays open either
            // way.
            ClsGlb.showAlert(Forgotpswd.this.context, "Dear User !", "" + sanitizedResponse);
        }

        /**
         * Runs on the worker thread. The username goes into postData, and the date is added
         * through putParam, whose result goes to buildUrl together with the service path.
         */
        public String requestPasswordReset() {
            final HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("UserName", Forgotpswd.this.username);
            final String payload = RequestHelper.putParam(postData, "DateofBirth", Forgotpswd.this.selectedDate);
            return RequestHelper.buildUrl(payload, AppConstants.BASE_URL_COM, "WSForgotPassword.asmx/PasswordGenarate?", postData);
        }
    }
}
