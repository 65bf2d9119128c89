/*
 * Shows a user's transport routes for an academic year and lets them file a new, change or
 * termination transport request, or view the status of earlier requests. Each server call runs in
 * an AsyncTask that shows a progress dialog, calls an .asmx service method under
 * AppConstants.BASE_URL_COM through RequestHelper.getResponse, and in onPostExecute cuts the
 * payload out of an XML string wrapper before reading it. Activity fields hold the chosen year id,
 * request type and form text; they are written on the UI thread and read later by getTransport and
 * SubmitTransport. The request form appears only after a request type is chosen, and its submit
 * button checks the fields before sending.
 */
package com.ixbetec.studeasepallavi;

import shared.util.net.request.RequestHelper;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.model.Response;
import com.ixbetec.studeasepallavi.model.TransportRequestStatus;
import com.ixbetec.studeasepallavi.util.AppConstants;
import com.ixbetec.studeasepallavi.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transport screen. Loading runs as a chain: getYears fills ClsGlb.eLngs, then GtSvDt shows the
 * server date and calls setUpAcademicYearSpinner, which starts getTransport. That fills ClsGlb.eSjc and calls
 * drawRouteRows and then setUpRequestTypeSpinner. Each step relies on the list filled by the one before it.
 */
public class ClsTransport extends BasicActivity {
    /**
     * Activity context used by every dialog, preference read and adapter below; it is set in
     * onCreate before any task starts.
     */
    public Context context9;
    public EditText descriptionField;
    public EditText addressField;
    public EditText landmarkField;
    public EditText dateField;
    public EditText statusField;
    public Spinner yearSpinner;
    public Spinner requestTypeSpinner;
    /**
     * Id of the academic year whose routes are shown. getTransport and SubmitTransport send it,
     * and the year spinner's touch handler uses it to find which entry to reselect.
     */
    public String academicYearId = "";
    /**
     * Trimmed label of the chosen request type, such as "Change Request". showRequestForm branches
     * on substrings of it, and SubmitTransport sends it as RequestType.
     */
    public String requestType = "";
    /**
     * Form text is copied from the edit fields in the submit click handler, so the background task
     * sends the values as they were at the moment of the click.
     */
    public String description = "";
    public String address = "";
    public String landmark = "";
    public TextView serverDateView;
    /**
     * Stays 0 until the first touch-up on the year spinner and then stays 1. While it is 0,
     * onItemSelected ignores the selection event fired by setting the adapter, so the getTransport
     * already started by setUpAcademicYearSpinner is not started a second time.
     */
    public int userSelecting = 0;
    /**
     * Backs the year spinner adapter, with each entry padded by seven leading spaces. It holds
     * only the latest year until the spinner is first touched.
     */
    public ArrayList<String> yearLabels;
    /**
     * Backs the request type spinner. Its index matches the spinner position, so onItemSelected
     * reads the chosen label back from this list.
     */
    public ArrayList<String> requestTypeLabels;
    public LinearLayout routesLayout;
    public LinearLayout requestDetailsLayout;
    public Button submitButton;

    {
        new ParentJs();
    }

    public     String vehicle = "vehicle";
    public     String uid = "uid";
    public     String vehicleinfo = "vehicleinfo";
    public     String ditancetoday = "ditancetoday";
    public     String latitude = "latitude";
    public     String longitude = "longitude";
    public     String location = "location";
    public     String speed = "speed";
    public     String stop = "stp";
    public     String gpsupdatedtime = "gpsupdatedtime";
    public     String geofencelocation = "geofencelocation";
    public     String geofenceinout = "geofenceinout";
    public     String geofencedatetime = "geofencedatetime";
    public     String transporter = "transporter";
    public     String odometer = "odometer";

    /**
     * Seeds the date picker and receives the picked date. It starts at the current time, so the
     * first picker opens on today.
     */
    public Calendar calendar = Calendar.getInstance();

    public String TAG = "Transport";
    @Override
    public int getLayoutId() {
        return R.layout.activity_transport;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context9 = ClsTransport.this;

        showTitle("Transport");

        requestDetailsLayout = findViewById(R.id.llReqDet);
        routesLayout = findViewById(R.id.my_layout1);
        yearSpinner = findViewById(R.id.spin1);
        requestTypeSpinner = findViewById(R.id.spin2);
        serverDateView = findViewById(R.id.date);
        descriptionField = findViewById(R.id.et1);
        addressField = findViewById(R.id.et2);
        landmarkField = findViewById(R.id.et3);
        dateField = findViewById(R.id.et4);
        statusField = findViewById(R.id.etGetStatus);

        submitButton = findViewById(R.id.b1);
        serverDateView = findViewById(R.id.date);

        // Prefills the from-date. SubmitTransport sends whatever this field holds, whether or not
        // a date was picked.
        dateField.setText(DateUtils.getTodayDate());

        // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored directly.
        // For example, day 5 with monthOfYear 2 in year Y is shown by updateLabel as 05/03/Y.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
               updateLabel();
            }
        };

        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the last picked date because it reads the shared calendar.
                new DatePickerDialog(context9, date, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The status lookup does not depend on the loading chain and can run at any time.
        statusField.setOnClickListener(v -> new GetTransportRequestStatus().execute());

        new getYears().execute();

    }

    /**
     * Formats with a fixed US locale so the digits and separators do not change with the device
     * language.
     */
    private void updateLabel() {
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dateField.setText(sdf.format(calendar.getTime()));
    }



    /**
     * Fetches the server date with an empty parameter map and shows it above the form.
     * setUpAcademicYearSpinner is reached only if the date cut succeeds.
     */
    public class GtSvDt extends AsyncTask<String,Void, String> {
        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {

            progressDialog = ClsGlb.createProgressDialog(context9);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... wbServiceName) {
            //getting response from the request and returning it
            String response = "";
            HashMap<String, String> params = new HashMap<>();
            response = RequestHelper.getResponse(new StringBuilder(), AppConstants.BASE_URL_COM,
                    "WSServerDate.asmx/GetServerDate?", params);
            return response;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                // Any failure in this method ends up in the outer catch, including the date cut
                // and setUpAcademicYearSpinner().
                super.onPostExecute(s);

                progressDialog.dismiss();
                // unwrap the payload from the XML string response
                try {
                    // The payload starts 14 characters past the start of the first "tempuri.org"
                    // and ends before "</string". If "</string" is missing, stopLocation is -1 and
                    // substring throws. The inner catch swallows that, and s keeps the whole
                    // response.
                    int startLocation = s.indexOf("tempuri.org") + 14;

                    int stopLocation = s.indexOf("</string");

                    s = s.substring(startLocation, stopLocation);

                } catch (Exception ex) {

                }
                // Drops one leading character and then keeps the first 10. If the payload is
                // shorter than 11 characters, substring throws into the outer catch and setUpAcademicYearSpinner()
                // is never reached, so the year and route spinners stay unset.
                String today = s.substring(1);
                serverDateView.setText("Date: " + today.substring(0, 10));

                setUpAcademicYearSpinner();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


    }


    /**
     * Loads the academic years for the stored username into ClsGlb.eLngs, one map per year holding
     * its id and name.
     */
    public class getYears extends AsyncTask<Void,Void, String> {
        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {

            progressDialog = ClsGlb.createProgressDialog(context9);
            progressDialog.show();
        }

        @Override
        public String doInBackground(Void... wbServiceName) {
            String response = "";
            HashMap<String, String> params1 = new HashMap<>();
            response = RequestHelper.getResponse(RequestHelper.putPref(context9,"username", params1,"userName"),
                    AppConstants.BASE_URL_COM, "WSTransportDeatilsPL.asmx/WSGetAcademicYears?", params1);
            return response;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // unwrap the payload from the XML string response
            try {
                // Same unwrapping as in GtSvDt. On failure the raw XML goes to the JSON parser,
                // which throws JSONException, so the chain stops here.
                int startLocation = s.indexOf("tempuri.org") + 14;

                int stopLocation = s.indexOf("</string");

                s = s.substring(startLocation, stopLocation);

            } catch (Exception ex) {

            }
            JSONObject jObject;
            try {
                jObject = new JSONObject(s);
                // The key is lowercase "data" here but "Data" in getTransport. JSONObject lookups
                // are case-sensitive, so each key must match what its own service returns.
                JSONArray jArray = jObject.getJSONArray("data");
                // The list is cleared only after the array is found, so a failed response leaves
                // the earlier year list in place.
                ClsGlb.eLngs.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject oneObject = jArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    // optString gives an empty string for a missing key instead of throwing, so
                    // one incomplete record does not abort the list.
                    map.put("Academicyearid", oneObject.optString("Academicyearid"));
                    map.put("AcademicyearName", oneObject.optString("AcademicyearName"));
                    ClsGlb.eLngs.add(map);
                }

                // Started only after eLngs is refilled, because setUpAcademicYearSpinner() reads the last entry of
                // eLngs. If the year list is empty, that get(size - 1) throws and is caught in
                // GtSvDt.
                new GtSvDt().execute();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shows only the last year in eLngs as the default and loads its routes at once; the full list
     * goes into the spinner only when the user lifts a finger on it. For example, with years A, B
     * and C in eLngs, the spinner first holds just C, and academicYearId is C's id.
     */
    public void setUpAcademicYearSpinner() {
        yearSpinner = (Spinner) findViewById(R.id.spin1);
        yearLabels = new ArrayList<String>();
        yearLabels.add("       " + ClsGlb.eLngs.get(ClsGlb.eLngs.size() - 1).get("AcademicyearName"));
        academicYearId = ClsGlb.eLngs.get(ClsGlb.eLngs.size() - 1).get("Academicyearid");
        new getTransport().execute();
        setAcademicYearAdapter();
        // On each touch-up, rebuilds the labels from all of eLngs and reselects the entry whose id
        // equals academicYearId. With A, B and C loaded and C current, the selection becomes index
        // 2. It also hides the request form and submit button, because another year may have other
        // routes. Returning false lets the spinner still open its dropdown.
        yearSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    userSelecting = 1;
                    yearLabels.clear();
                    int selected = 0;
                    for (int i = 0; i < ClsGlb.eLngs.size(); i++) {
                        yearLabels.add("       " + ClsGlb.eLngs.get(i).get("AcademicyearName"));
                        if (academicYearId.equals(ClsGlb.eLngs.get(i).get("Academicyearid"))) {
                            selected = i;
                        }
                    }
                    requestDetailsLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    setAcademicYearAdapter();
                    yearSpinner.setSelection(selected);
                }
                return false;
            }
        });
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClsGlb.hideKeyboard(context9, findViewById(android.R.id.content));
                // The position maps straight into eLngs because the full label list is built in
                // eLngs order. That holds only after the touch handler has rebuilt the labels,
                // which is also when userSelecting becomes 1.
                if (userSelecting==1) {
                    academicYearId = ClsGlb.eLngs.get(yearSpinner.getSelectedItemPosition()).get("Academicyearid");
                    new getTransport().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    /**
     * Builds a fresh adapter over yearLabels on each call, so the spinner shows the rebuilt list.
     * Dropdown rows are centred vertically and the closed view uses 16sp text. The casts require
     * the item layout's root to be a TextView.
     */
    public void setAcademicYearAdapter() {

        @SuppressWarnings("rawtypes")
        ArrayAdapter yearAdapter = new ArrayAdapter<String>(context9, R.layout.support_simple_spinner_dropdown_item, yearLabels) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16.0f);
                return v;
            }
        };
        yearSpinner.setAdapter(yearAdapter);


    }


    /**
     * Loads the term, route, stop and fee slab records for the user and academicYearId. The id is
     * read when doInBackground runs, so it reflects the value at that time.
     */
    public class getTransport extends AsyncTask<Void,Void, String> {
        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context9);
            progressDialog.show();
        }


        @Override
        public String doInBackground(Void... wbServiceName) {
            String response = "";
            HashMap<String, String> params1 = new HashMap<>();
            String username = ClsGlb.loadPref(context9,"username");
            params1.put("userName", username);
            response = RequestHelper.getResponse(RequestHelper.putParam(params1,"Academicyearid", academicYearId),
                    AppConstants.BASE_URL_COM, "WSTransportDeatilsPL.asmx/GetTransportDetails?", params1);
            return response;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // unwrap the payload from the XML string response
            try {
                int startLocation = s.indexOf("tempuri.org") + 14;

                int stopLocation = s.indexOf("</string");

                s = s.substring(startLocation, stopLocation);

            } catch (Exception ex) {

            }
            JSONObject jObject;
            try {
                jObject = new JSONObject(s);
                // eSjc is cleared only after "Data" is found. A failed response therefore keeps
                // the previous rows in eSjc, and drawRouteRows is not called.
                JSONArray jArray = jObject.getJSONArray("Data");
                ClsGlb.eSjc.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject oneObject = jArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("TERM", oneObject.optString("TERM"));
                    map.put("TERMID", oneObject.optString("TERMID"));
                    map.put("ROUTE", oneObject.optString("ROUTE"));
                    map.put("ROUTESID", oneObject.optString("ROUTESID"));
                    map.put("STOP", oneObject.optString("STOP"));
                    map.put("STOPSID", oneObject.optString("STOPSID"));
                    map.put("SLABNAME", oneObject.optString("SLABNAME"));
                    map.put("SLABID", oneObject.optString("SLABID"));
                    ClsGlb.eSjc.add(map);
                }

                drawRouteRows();

            } catch (JSONException e) {

                e.printStackTrace();

            }
            catch (Exception e) {

                e.printStackTrace();

            }
        }
    }

    /**
     * Rebuilds the route list from eSjc as one bordered text row per record, showing term, route,
     * stop and slab, or hides the area when eSjc is empty. Both branches end by resetting the
     * request type spinner, whose options depend on whether eSjc is empty.
     */
    public void drawRouteRows() {
        // Removes the rows of the previous year before adding the new ones.
        routesLayout.removeAllViewsInLayout();
        if (ClsGlb.eSjc.size() > 0) {
            routesLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < ClsGlb.eSjc.size(); i++) {
                TableRow tr = new TableRow(this);
                tr.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tr.setPadding(20, 5, 5, 5);
                tr.setDividerPadding(5);

                TextView txt = new TextView(this);
                txt.setTextColor(Color.parseColor("#000000"));
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        TableRow.LayoutParams.WRAP_CONTENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(20, 10, 10, 10);
                txt.setLayoutParams(params);
                txt.setPadding(20, 20, 20, 20);
                // The row width is 70% of the stored "width" preference; for example, 1080 gives
                // 756.
                int width = (int) (ClsGlb.loadIntPref(context9, "width") * 0.7F);
                txt.setWidth(width);

                txt.setTextSize(15);
                txt.setText("  Term: " + ClsGlb.eSjc.get(i).get("TERM") + "\n"
                        + "  Route: " + ClsGlb.eSjc.get(i).get("ROUTE") + "\n"
                        + "  Stop: " + ClsGlb.eSjc.get(i).get("STOP") + "\n"
                        + "  Slab: " + ClsGlb.eSjc.get(i).get("SLABNAME"));
                txt.setBackgroundResource(R.drawable.bxbckwht);

                tr.addView(txt);
                routesLayout.addView(tr);
            }
        } else {
            routesLayout.setVisibility(View.GONE);
        }
        setUpRequestTypeSpinner();

    }


    /**
     * The spinner starts with only the placeholder. The real choices are filled on touch-up, based
     * on the size of eSjc at that moment.
     */
    public void setUpRequestTypeSpinner() {
        requestTypeLabels = RequestHelper.newList(requestTypeSpinner, 0);
        // Placeholder entry. showRequestForm ignores any type containing "type", so selecting this entry
        // does nothing.
        requestTypeLabels.add("     Request Type");
        setRequestTypeAdapter();
        requestTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ClsGlb.hideKeyboard(context9, findViewById(android.R.id.content));
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    requestTypeLabels.clear();
                    // With no routes there is nothing to change or end, so only New Request is
                    // offered. With routes, only change and termination are offered.
                    if(ClsGlb.eSjc.size()==0)
                    {
                        requestTypeLabels.add("       New Request");
                    }
                    else {
                        requestTypeLabels.add("       Change Request");
                        requestTypeLabels.add("       Termination Request");
                    }

                    setRequestTypeAdapter();
                }
                return false;
            }
        });
        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClsGlb.hideKeyboard(context9, findViewById(android.R.id.content));
                // Labels are trimmed of their padding, so requestType holds a value such as
                // "Termination Request".
                requestType = requestTypeLabels.get(requestTypeSpinner.getSelectedItemPosition()).trim();
                showRequestForm();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    public void setRequestTypeAdapter() {

        @SuppressWarnings("rawtypes")
        ArrayAdapter requestTypeAdapter = new ArrayAdapter<String>(context9, R.layout.spn_itm1, requestTypeLabels) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER_VERTICAL);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16.0f);
                return v;
            }
        };
        requestTypeSpinner.setAdapter(requestTypeAdapter);


    }


    /**
     * Chooses the form from lowercased substrings of requestType. Anything containing "type" (the
     * placeholder) is ignored, "termination" hides address and landmark, and any other type shows
     * them. Each call sets a new click listener on submitButton, replacing the previous one.
     */
    public void showRequestForm() {
        if (requestType.toLowerCase().contains("type")) {

        } else {
            requestDetailsLayout.setVisibility(View.VISIBLE);
            if (requestType.toLowerCase().contains("termination")) {
                addressField.setVisibility(View.GONE);
                landmarkField.setVisibility(View.GONE);
            }
            else{
                addressField.setVisibility(View.VISIBLE);
                landmarkField.setVisibility(View.VISIBLE);
            }
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    description = descriptionField.getText().toString();
                    address = addressField.getText().toString();
                    landmark = landmarkField.getText().toString();

                    // Address and landmark are checked only for non-termination types, and before
                    // description. At most one alert shows per click, for the first empty field in
                    // that order; a change request with every field empty gets "Address required".
                    if (!(requestType.toLowerCase().contains("termination"))) {
                        if (address.length() == 0) {
                            ClsGlb.showAlert(context9, "Oops!",
                                    "Address required");
                            addressField.requestFocus();
                            addressField.setError(getString(R.string.error_address_required));
                            return;
                        }
                        if (landmark.length() == 0) {
                            ClsGlb.showAlert(context9, "Oops!",
                                    "Landmark required");
                            landmarkField.requestFocus();
                            landmarkField.setError(getString(R.string.error_landmark_required));
                            return;
                        }
                    }

                    if (description.length() == 0) {
                        ClsGlb.showAlert(context9, "Oops!",
                                "Description required");
                        descriptionField.requestFocus();
                        descriptionField.setError(getString(R.string.error_description_required));
                        return;
                    }


                    if(requestType.length()>0) {
                        new SubmitTransport().execute();
                    }
                    else {
                        ClsGlb.showAlert(context9, "Sorry!",
                                "Please select request type.");
                    }
                }
            });
        }
    }


    /**
     * Sends the request form as query parameters. The text values were captured in the click
     * handler, and the date is captured in onPreExecute.
     */
    public class SubmitTransport extends AsyncTask<Void,Void, String> {
        public ProgressDialog progressDialog;
        public String transportFromDate = "";

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context9);
            progressDialog.show();
            // The date is read here rather than in doInBackground because view access belongs on
            // the UI thread.
            transportFromDate = dateField.getText().toString();
        }

        @Override
        public String doInBackground(Void... wbServiceName) {
            HashMap<String, String> params = new HashMap<>();
            String username = ClsGlb.loadPref(context9,"username");
            params.put("userName", username);
            params.put("Academicyearid", academicYearId);
            params.put("RequestType", requestType);
            params.put("Description", description);
            params.put("Address", address);
            params.put("LandMark", landmark);
            params.put("TransportFromDate", transportFromDate);
            params.toString();
            Log.i(TAG, "doInBackground: "+params.toString());
            String response = RequestHelper.getResponse(new StringBuilder(), AppConstants.BASE_URL_COM,
                    "WSTransportDeatilsPL.asmx/TransportRequest?", params);
            return response;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // unwrap the payload from the XML string response
            try {
                int startLocation = s.indexOf("tempuri.org") + 14;
                int stopLocation = s.indexOf("</string");
                s = s.substring(startLocation, stopLocation);
            } catch (Exception ex) {

            }
            // Success is judged only by a case-insensitive "success" anywhere in the payload.
            // Otherwise the raw payload text is shown as the message. Both paths use
            // showAlertAndGoBack.
            if (s.toLowerCase().contains("success")) {
                ClsGlb.showAlertAndGoBack(context9, "Success!",
                        requestType.trim() + " received.");
            } else {
                ClsGlb.showAlertAndGoBack(context9, "Oops!", s);
            }
        }
    }

    /**
     * Fetches the user's earlier transport requests and shows them in one dialog as HTML-formatted
     * text.
     */
    public class GetTransportRequestStatus extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context9);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            String response = "";
            HashMap<String, String> params = new HashMap<>();
            response = RequestHelper.getResponse(RequestHelper.putPref(context9,"username", params,"username"),
                    AppConstants.BASE_URL_COM, "WSTransportDeatilsPL.asmx/WSGetTranspoertRequestStatus?", params);
            return response;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                super.onPostExecute(s);
                progressDialog.dismiss();
                // unwrap the payload from the XML string response
                try {
                    int startLocation = s.indexOf("tempuri.org") + 14;
                    int stopLocation = s.indexOf("</string");
                    s = s.substring(startLocation, stopLocation);
                } catch (Exception ex) {

                }
                // The top-level "data" key is renamed before Gson parsing, and the records are
                // then read back through getTransportRequestStatus. A payload without exactly this
                // prefix keeps its original key.
                s = s.replace("{\"data\":", "{\"transportRequestStatus\":");
                Log.i(TAG, "onPostExecute: "+s);
                Gson gson=new Gson();
                Response transportRequestStatus = gson.fromJson(s, Response.class);
                List<TransportRequestStatus> transportRequestStatuses = transportRequestStatus.getTransportRequestStatus();
                StringBuilder errorMessage= new StringBuilder();
                AlertDialog.Builder builder = new AlertDialog.Builder(context9);
                String title="Sorry";

                // A null or empty list falls through to a plain message under the default title
                // "Sorry".
                if(transportRequestStatuses!=null && transportRequestStatuses.size() != 0) {
                    for (TransportRequestStatus tr : transportRequestStatuses) {
                        errorMessage.append("<br><br>");
                        errorMessage.append("<b> Transport From Date: </b>");
                        errorMessage.append(tr.getTransportFromDate());
                        errorMessage.append("<br>");
                        errorMessage.append("<b> Request Type: </b>");
                        errorMessage.append(tr.getRequestType());
                        errorMessage.append("<br>");
                        errorMessage.append("<b> Request Date: </b>");
                        errorMessage.append(tr.getRequestDate());
                        errorMessage.append("<br>");
                        // The status is matched case-insensitively. Accepted and Pending each get
                        // their own font colour, and any other value gets a third. A record with a
                        // null status throws here, the outer catch logs it, and no dialog appears.
                        if(tr.getRequestStatus().equalsIgnoreCase("Accepted")){
                            errorMessage.append("<b> Request Status: ");
                            errorMessage.append("<font color='#006400'>");
                            errorMessage.append(tr.getRequestStatus());
                        }else
                        if(tr.getRequestStatus().equalsIgnoreCase("Pending")){
                            errorMessage.append("<b> Request Status: ");
                            errorMessage.append("<font color='#CCCC00'>");
                            errorMessage.append(tr.getRequestStatus());
                        }else {
                            errorMessage.append("<b> Request Status: ");
                            errorMessage.append("<font color='#8B0000'>");
                            errorMessage.append(tr.getRequestStatus());
                        }
                        // Closes both the font tag and the bold tag that were opened with the
                        // status label in whichever branch ran.
                        errorMessage.append("</font></b>");
                        errorMessage.append("<br>");
                        errorMessage.append("<b> Comments: </b>");
                        errorMessage.append(tr.getComments());
                        errorMessage.append("<br>");
                    }

                    title="Transport Request Status";
                    String msg =errorMessage.toString();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(30, 10, 10, 10);
                    TextView textView = new TextView(context9);
                    // Html.fromHtml renders the bold, break and font tags. The scrolling movement
                    // method lets a long list scroll inside the dialog's view.
                    textView.setText(Html.fromHtml(msg));
                    textView.setTextColor(Color.BLACK);
                    textView.setLayoutParams(lp);
                    textView.setPadding(40, 0, 0, 0);
                    textView.setMovementMethod(new ScrollingMovementMethod());
                    builder.setView(textView);
                }else{
                    builder.setMessage("You are not requested Transport.");
                }
                builder.setTitle(title);
                // A null listener means OK only dismisses the dialog.
                builder.setPositiveButton("OK", null);


                builder.create().show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
