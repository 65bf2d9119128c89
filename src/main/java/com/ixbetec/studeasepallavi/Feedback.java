/*
 * Collects a star rating, free-text feedback and a department from the user and sends them to a
 * feedback web service. onCreate wires up the rating bar and the submit button, then starts
 * GetDepartments. That task's onPostExecute fills the shared ClsGlb.eFbck list and only then
 * builds the spinner. The spinner's touch handler copies names from eFbck into departmentNames,
 * and its selection handler reads the id back from eFbck at the same position, so the two lists
 * must stay index-aligned. Submit starts SubmitFeedback only when the rating, text and department
 * id fields are all non-empty.
 */
package com.ixbetec.studeasepallavi;

import app.common.net.request.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends BasicActivity
{
    public Context context;
    public Spinner departmentSpinner;
    public TextView ratingText;
    public EditText feedbackInput;
    public Button submitButton;
    public LinearLayout detailsLayout;
    public RatingBar ratingBar;
    public ArrayList<String> departmentNames;

    public String departmentId;
    public String rating;
    public String feedbackText;

    /**
     * Starting the three inputs as empty strings lets the submit check call length() on them
     * without a null check. An input that stays empty blocks submission.
     */
    public Feedback() {
        this.departmentId = "";
        this.rating = "";
        this.feedbackText = "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fbck;
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.showTitle("Feedback");
        this.ratingText = (TextView)this.findViewById(R.id.rostv);
        this.feedbackInput = (EditText)this.findViewById(R.id.et1);
        this.detailsLayout = (LinearLayout)this.findViewById(R.id.ll);
        this.ratingBar = (RatingBar)this.findViewById(R.id.ratingBar);
        // Rounds the raw star value to a whole number and uses it three ways: for the label, for
        // the stored rating string and to snap the bar. For example 3.5 rounds to 4, giving
        // "Good", rating "4" and four full stars. A rounded value outside 0 to 5 leaves the label
        // blank.
        this.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean b) {
                String ratingText = "";
                if (Math.round(rating) == 0) {
                    ratingText = "Worst";
                }
                else if (Math.round(rating) == 1) {
                    ratingText = "Bad";
                }
                else if (Math.round(rating) == 2) {
                    ratingText = "Below Average";
                }
                else if (Math.round(rating) == 3) {
                    ratingText = "Average";
                }
                else if (Math.round(rating) == 4) {
                    ratingText = "Good";
                }
                else if (Math.round(rating) == 5) {
                    ratingText = "Excellent";
                }
                Feedback.this.ratingText.setText(ratingText);
                // rating stays empty until the bar is first moved, which is how the submit check
                // requires a rating.
                Feedback.this.rating = String.valueOf("" + Math.round(rating));
                ratingBar.setRating(Math.round(rating));
            }
        });
        (this.submitButton = (Button)this.findViewById(R.id.b1)).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The text is read when the button is clicked, so the check below sees the current
                // input.
                Feedback.this.feedbackText = Feedback.this.feedbackInput.getText().toString();
                // departmentId is only filled by the spinner's selection handler once a loaded
                // department matches the selected position.
                if (Feedback.this.rating.length() > 0 && Feedback.this.feedbackText.length() > 0 && Feedback.this.departmentId.length() > 0) {
                    new SubmitFeedback().execute();
                }
                else {
                    ClsGlb.showAlert(Feedback.this.context, "Sorry", "Please check the details you have entered.");
                }
            }
        });
        // The spinner is only built once the departments arrive, from
        // GetDepartments.onPostExecute. Nothing else here calls setUpDepartmentSpinner.
        new GetDepartments().execute();
    }

    /**
     * Starts the spinner with a single padded placeholder entry. The real names are copied in only
     * when the spinner is tapped.
     */
    public void setUpDepartmentSpinner() {
        this.departmentSpinner = (Spinner)this.findViewById(R.id.spin1);
        (this.departmentNames = new ArrayList<String>()).add("       Department");
        this.setDepartmentAdapter();
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown
        // after the list has been refilled.
        this.departmentSpinner.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // Refill the spinner with the loaded departments when it is tapped
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Feedback.this.departmentNames.clear();
                    for (int i = 0; i < ClsGlb.eFbck.size(); ++i) {
                        // The seven-space prefix must match the one used in the comparison in
                        // onItemSelected, or no selection could ever set departmentId.
                        Feedback.this.departmentNames.add("       " + ClsGlb.eFbck.get(i).get("DepartmentName"));
                    }
                    Feedback.this.setDepartmentAdapter();
                }
                return false;
            }
        });
        this.departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                try {
                    // The position indexes both departmentNames and eFbck. After a refill,
                    // position 2 holds the padded name of eFbck entry 2, so the check passes and
                    // that entry's DepartmentID is taken.
                    final int position = Feedback.this.departmentSpinner.getSelectedItemPosition();
                    // Before the first refill the spinner only holds the placeholder, which is not
                    // a department, so no id is taken from it.
                    if (!Feedback.this.departmentNames.get(position).equals("       " + ClsGlb.eFbck.get(position).get("DepartmentName"))) {
                        Feedback.this.departmentId = "";
                        return;
                    }
                    Feedback.this.departmentId = ClsGlb.eFbck.get(position).get("DepartmentID");
                    // The details layout is shown only once a matching department id has been set.
                    Feedback.this.detailsLayout.setVisibility(View.VISIBLE);
                }
                catch (Exception ex) {
                    // Reached when the position has no entry in eFbck, for example the placeholder
                    // at position 0 while the department list is empty. The details area is then
                    // hidden and a toast is shown.
                    ex.printStackTrace();
                    Feedback.this.detailsLayout.setVisibility(View.GONE);
                    Toast.makeText(Feedback.this.context, "No data found for this selection", Toast.LENGTH_SHORT).show();
                }
            }

            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Builds a new adapter over the shared departmentNames list on every call, so a refilled list
     * is displayed. Dropdown rows are vertically centred, and setTextSizeForScreen is given 2 for
     * dropdown rows and 1 for the closed view.
     */
    public void setDepartmentAdapter() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.spn_itm1, this.departmentNames) {
            public View getDropDownView(final int n, final View view, final ViewGroup viewGroup) {
                final TextView textView = (TextView)super.getDropDownView(n, view, viewGroup);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(Feedback.this.context, textView, 2);
                return textView;
            }

            public View getView(final int n, final View view, final ViewGroup viewGroup) {
                final TextView textView = (TextView)super.getView(n, view, viewGroup);
                ClsGlb.setTextSizeForScreen(Feedback.this.context, textView, 1);
                return textView;
            }
        };
        this.departmentSpinner.setAdapter(adapter);
    }

    /**
     * Loads the department list off the main thread. A progress dialog is shown from onPreExecute
     * until onPostExecute has handled the reply.
     */
    public class GetDepartments extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(Feedback.this.context);
            progressDialog.show();
        }

        public String doInBackground(final Void... params) {
            return fetchDepartments();
        }

        public void onPostExecute(final String result) {
            super.onPostExecute(result);
            String sanitizedResponse;
            // Cut the JSON payload out of the XML string wrapper
            try {
                // The slice starts 14 characters past the start of the marker and stops before the
                // closing tag. If the slice throws, for example when the closing tag is absent and
                // the end index is -1, the whole response is parsed unchanged.
                sanitizedResponse = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            }
            catch (Exception ex) {
                sanitizedResponse = result;
            }
            try {
                final JSONObject response = new JSONObject(sanitizedResponse);
                final JSONArray dataArray = response.getJSONArray("data");
                // Clearing first keeps eFbck from piling up repeated entries when departments are
                // loaded again. optString turns a missing key into an empty string.
                ClsGlb.eFbck.clear();
                for (int i = 0; i < dataArray.length(); ++i) {
                    final JSONObject dataItem = dataArray.getJSONObject(i);
                    final HashMap<String, String> item = new HashMap<String, String>();
                    item.put("DepartmentName", dataItem.optString("DepartmentName").toString());
                    item.put("DepartmentID", dataItem.optString("DepartmentID").toString());
                    ClsGlb.eFbck.add(item);
                }
                // Only reached after a successful parse. If the JSON is invalid or has no data
                // array, the exception skips this call and the spinner is never set up, but the
                // dialog below is still dismissed.
                Feedback.this.setUpDepartmentSpinner();
            }
            catch (JSONException ex2) {
                ex2.printStackTrace();
            }
            progressDialog.dismiss();
        }

        /**
         * Runs on the worker thread. The value that putPrefParam returns for the stored username
         * is passed to buildUrl together with the base URL and the GetDepartments path. The string
         * buildUrl returns is the raw reply that onPostExecute slices and parses.
         */
        public String fetchDepartments() {
            final HashMap<String, String> postData = new HashMap<String, String>();
            return RequestHelper.buildUrl(RequestHelper.putPrefParam(Feedback.this.context, "username", postData, "username"),
                    AppConstants.BASE_URL_COM, "WSFeedBackPL.asmx/GetDepartments?", postData);
        }
    }

    /**
     * Sends the chosen department, rating and text in the background, then reports the server's
     * answer in an alert.
     */
    public class SubmitFeedback extends AsyncTask<Void, Void, String>
    {
        public ProgressDialog progressDialog;

        public void onPreExecute() {
            this.progressDialog = ClsGlb.createProgressDialog(Feedback.this.context);
            this.progressDialog.show();
        }

        public String doInBackground(final Void... params) {
            return this.submitFeedback();
        }

        public void onPostExecute(final String result) {
            super.onPostExecute(result);
            String sanitizedResponse;
            // Cut the payload out of the XML string wrapper
            try {
                sanitizedResponse = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                sanitizedResponse = result;
            }
            this.progressDialog.dismiss();
            // Any reply that contains "success", in any letter case, takes the showAlertAndGoBack
            // path. Any other reply shows a plain alert and leaves the entered values in place.
            if (sanitizedResponse.toLowerCase().contains("success")) {
                ClsGlb.showAlertAndGoBack(Feedback.this.context, "Success", "Feedback Submitted.");
            }
            else {
                ClsGlb.showAlert(Feedback.this.context, "Sorry", "Something went wrong.");
            }
        }

        /**
         * The username comes from the stored preferences, not from this screen. The feedback text
         * is added through putParam, whose result goes to buildUrl along with postData.
         */
        public String submitFeedback() {
            final HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("username", ClsGlb.loadPref(Feedback.this.context, "username"));
            postData.put("Departmentid", Feedback.this.departmentId);
            postData.put("Rating", Feedback.this.rating);
            final String payload = RequestHelper.putParam(postData, "Feedback", Feedback.this.feedbackText);
            return RequestHelper.buildUrl(payload, AppConstants.BASE_URL_COM, "WSFeedBackPL.asmx/FeedBack?", postData);
        }
    }
}
