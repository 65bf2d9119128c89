/*
 * Drives a three-step picker for a student's progress card: it fetches academic years, each chosen
 * year fetches report types, and each chosen report type fetches terms. Every step runs as an
 * AsyncTask that shows a progress dialog while its web service call runs. Selections are kept in
 * activity fields that later requests read when they run, while terms live in the shared list
 * ClsGlb.eTerm. Every response is cut out of its XML wrapper with the same substring step before
 * being parsed as JSON. The report button sends the current selections and, when the reply carries
 * a URL, opens it in WebARep.
 */
package com.ixbetec.studeasepallavi;

import app.common.web.helper.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prograsscard extends BasicActivity {

    public Context context24;
    public Spinner academicYearSpinner, reportTypeSpinner, termSpinner;
    public Integer numberr;
    public ArrayList<String> academicYearItems, reportTypeItems, termItems;
    /**
     * Parsed rows from the year and report type services, one map per JSON entry; spinner
     * positions index into these lists directly.
     */
    public ArrayList<HashMap<String, String>> academicYears = new ArrayList<HashMap<String, String>>(), reportTypes = new ArrayList<HashMap<String, String>>();
    /**
     * Current selections, written by the spinner listeners and read by the fetch methods on worker
     * threads; termName and termId start as empty strings, while reportTypeName stays null until a
     * report type is chosen.
     */
    public String academicYearId = "", reportTypeName, reportTypeId,academicYearName, termName = "", termId = "",urlName="";
    public String TAG = "Testing";
    /**
     * Holds only the request parameters of the last report card call as text, for the log.
     */
    public String responseJson = "";
    public Button reportButton;
    @Override
    public int getLayoutId() {

        return R.layout.activity_prograsscard;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {


            // Set before any task starts, since every task uses it for preferences, dialogs and
            // adapters.
            context24 = this;
            academicYearSpinner = (Spinner) findViewById(R.id.spin17);
            reportTypeSpinner = (Spinner) findViewById(R.id.spin33);
            termSpinner = (Spinner) findViewById(R.id.spin34);
            reportButton = (Button) findViewById(R.id.b119);

            // The click runs GetReportcard with whatever the selection fields hold at that moment,
            // so an unchosen term goes out as the initial empty strings.
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GetReportcard().execute();
                }
            });
           // Starts the chain; the later tasks are started by the spinner selection listeners, not
           // here.
           new GetAcadamictear().execute();


        } catch (Exception e) {
            e.printStackTrace();
        }




    }

    /**
     * Loads academic years into academicYears and fills the year spinner.
     */
    public class GetAcadamictear extends AsyncTask<Void, Void, String> {
        /**
         * Created and shown in onPreExecute and dismissed in onPostExecute, so both steps run on
         * the UI thread around the background call.
         */
        public ProgressDialog progressDialog;

        /**
         * Runs on the worker thread through doInBackground; the only parameter is the username
         * stored in preferences, and the raw response text is returned unparsed.
         */
        String fetchAcademicYears() {
            HashMap<String, String> params = new HashMap<String, String>();
            String username = ClsGlb.loadPref(context24, "username");

            params.put("UserName", username);
            String response = RequestHelper.callService(new StringBuilder(), AppConstants.BASE_URL_COM, "WSProgressCard.asmx/WSGetAcademicYears", params);
            return response;
        }

        @Override
        public String doInBackground(Void... params) {
            return fetchAcademicYears();
        }

        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                try {
                    // Keeps the text from 14 characters past the start of "tempuri.org" up to
                    // "</string", which strips the XML wrapper around the JSON; if the cut throws,
                    // for example on a null result or a missing "</string", the exception is
                    // swallowed and the unchanged result is parsed next.
                    result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));

                } catch (Exception e) {

                }

                try {
                    JSONObject outerObject = new JSONObject(result);
                    JSONArray jsonArray = outerObject.getJSONArray("data");
                    // Each spinner has its own list, so its selection listener resolves positions
                    // against the entries it shows.
                    academicYears.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("Academicyearid", jsonObjectInner.optString("Academicyearid"));
                        hashMap.put("AcademicyearName", jsonObjectInner.optString("AcademicyearName"));

                        academicYears.add(hashMap);
                    }

                    // An empty array only shows an alert, leaving the spinner and academicYearId
                    // as they were.
                    if (jsonArray.length() == 0) {
                        ClsGlb.showAlert(context24, "Sorry", "No Departments found.");
                    } else {
                        setUpAcademicYearSpinner();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebuilds the item list from academicYears with six leading spaces per name and makes the
         * first year the default. For years A and B the items become "      A" and "      B", and
         * academicYearId takes A's id.
         */
        private void setUpAcademicYearSpinner() {

            academicYearSpinner = (Spinner) findViewById(R.id.spin17);
            academicYearItems = new ArrayList<String>();
            for (int i = 0; i < academicYears.size(); i++) {
                academicYearItems.add("      "+academicYears.get(i).get("AcademicyearName"));
                // Both values always come from entry 0, so repeating them on each pass still
                // leaves the first year as the default.
                academicYearId = academicYears.get(0).get("Academicyearid");
                academicYearName = academicYears.get(0).get("AcademicyearName");


            }
            setAcademicYearAdapter();
            // On finger up the items are rebuilt with seven spaces and a fresh adapter is set;
            // returning false lets the spinner still handle the touch and open its list.
            academicYearSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        academicYearItems.clear();
                        for (int i = 0; i < academicYears.size(); i++) {
                            // optString stores an empty string, never null, for a missing key, so
                            // this check keeps every entry and item positions stay equal to
                            // academicYears indexes.
                            if (academicYears.get(i).get("AcademicyearName") != null)
                                academicYearItems.add("       "+academicYears.get(i).get("AcademicyearName"));

                        }
                        setAcademicYearAdapter();


                    }
                    return false;
                }
            });

            // Each selection callback reloads report types for the chosen year, so changing the
            // year refreshes the second spinner and, through it, the terms.
            academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = parent.getItemAtPosition(position).toString();
                    try {
                          // The index maps to the academicYears entry at the same position, because
                          // items were added in list order.
                          academicYearId = academicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                            // GetReporttype reads academicYearId when its worker runs, which is
                            // after this assignment.
                            new GetReporttype().execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // An index beyond academicYears lands here and only shows a
                        // toast.
                        Toast.makeText(context24, "No data found for this selection", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Selects the first year and enables the spinner once its data is in place.
            academicYearSpinner.setSelection(0);
            academicYearSpinner.setEnabled(true);
        }


        /**
         * Builds a new adapter over academicYearItems on every call, which is how the touch
         * listener shows a rebuilt list.
         */
        public void setAcademicYearAdapter() {
            // Row text keeps the leading spaces of the item strings. Only the position links a row
            // back to academicYears.
            ArrayAdapter<String> bcodeAdapter = new ArrayAdapter<String>(context24, R.layout.support_simple_spinner_dropdown_item, academicYearItems) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View row = super.getDropDownView(position, convertView, parent);
                    TextView mytextview = (TextView) row;
                    // Dropdown rows get vertical centering and text size level 2 from
                    // ClsGlb.setTextSizeForScreen, while the closed spinner view in getView uses
                    // level 1.
                    mytextview.setGravity(Gravity.CENTER_VERTICAL);
                    ClsGlb.setTextSizeForScreen(context24, (TextView) row, 2);
                    return row;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    ClsGlb.setTextSizeForScreen(context24, (TextView) row, 1);
                    return row;
                }
            };
            academicYearSpinner.setAdapter(bcodeAdapter);
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is on screen for the whole
         * request.
         */
        @Override
        public void onPreExecute() {

            progressDialog = ClsGlb.createProgressDialog(context24);
            progressDialog.show();
        }
    }

    /**
     * Loads the report types for the current academicYearId, fills reportTypes and the report type
     * spinner, and its selection listener starts GetTerm.
     */
    public class GetReporttype extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        /**
         * Sends the stored username and academicYearId; key spelling differs between requests,
         * with "userName" here and "username" in GetTerm and GetReportcard.
         */
        String fetchReportTypes() {
            HashMap<String, String> params = new HashMap<String, String>();
            String username = ClsGlb.loadPref(context24, "username");

            params.put("userName", username);
            params.put("academicyearid", academicYearId);

            Log.i(TAG, "tyyuu: " + params.toString());

            String response = RequestHelper.callService(new StringBuilder(), AppConstants.BASE_URL_COM, "WSProgressCard.asmx/WSGetReportType", params);
            return response;
        }

        @Override
        public String doInBackground(Void... params) {
            return fetchReportTypes();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is closed before parsing here, so a parse failure cannot leave it on
            // screen.
            progressDialog.dismiss();

            try {
                // Same unwrapping as the year task; a failed cut leaves the raw response to be
                // parsed.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {  }

            try {
                JSONObject outerObject = new JSONObject(result);
                JSONArray jsonArray = outerObject.getJSONArray("Reporttype");
                // Cleared first so a reload for another year replaces the old entries instead of
                // adding to them.
                reportTypes.clear();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<String, String>();

                    hashMap.put("Reporttypename", jsonObjectInner.optString("Reporttypename"));
                    hashMap.put("Reporttypeid", jsonObjectInner.optString("Reporttypeid"));

                    reportTypes.add(hashMap);
                }
                // An empty array clears the report type and term choices and their spinners, so
                // nothing from the previous year is sent.
                if (jsonArray.length() == 0) {
                    reportTypeName = null;
                    reportTypeId = null;
                    termName = "";
                    termId = "";
                    ClsGlb.eTerm.clear();
                    reportTypeSpinner.setAdapter(null);
                    termSpinner.setAdapter(null);
                } else {
                    setUpReportTypeSpinner();
                }


            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Shows only the first report type until the user touches the spinner, when the touch
         * listener fills in the full list. For types X, Y and Z the spinner first holds "      X",
         * then seven-space X, Y and Z, and position 0 maps to reportTypes entry 0 in both lists.
         */
        private void setUpReportTypeSpinner() {

            reportTypeSpinner = (Spinner) findViewById(R.id.spin33);
            reportTypeItems = new ArrayList<String>();
            // Needs at least one entry in reportTypes, which onPostExecute ensures by calling this
            // only for a non-empty array.
            reportTypeItems.add("      "+reportTypes.get(0).get("Reporttypename"));
            setReportTypeAdapter();

            reportTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        reportTypeItems.clear();
                        for (int i = 0; i < reportTypes.size(); i++) {
                            reportTypeItems.add("       "+reportTypes.get(i).get("Reporttypename"));

                        }
                        setReportTypeAdapter();


                    }
                    return false;
                }
            });

            reportTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = parent.getItemAtPosition(position).toString();
                    try {
                        // Name and id come from the same reportTypes entry. GetTerm and
                        // GetReportcard send the name, not the id.
                        reportTypeName = reportTypes.get(reportTypeSpinner.getSelectedItemPosition()).get("Reporttypename");
                        reportTypeId = reportTypes.get(reportTypeSpinner.getSelectedItemPosition()).get("Reporttypeid");
                        // Each report type selection reloads terms for the current year and this
                        // report type name.
                        new GetTerm().execute();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context24, "No data found for this selection", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Selects the first report type and enables the spinner once its adapter is set.
            reportTypeSpinner.setSelection(0);
            reportTypeSpinner.setEnabled(true);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context24);
            progressDialog.show();
        }
    }

    /**
     * Counterpart of setAcademicYearAdapter for reportTypeItems: a new adapter on every call,
     * dropdown rows centered at text size level 2 and the closed view at level 1.
     */
    public void setReportTypeAdapter() {
        ArrayAdapter<String> bcodeAdapter = new ArrayAdapter<String>(context24, R.layout.support_simple_spinner_dropdown_item, reportTypeItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View row = super.getDropDownView(position, convertView, parent);
                TextView mytextview = (TextView) row;
                mytextview.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context24, (TextView) row, 2);
                return row;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context24, (TextView) row, 1);
                String selItem = reportTypeSpinner.getSelectedItem().toString();

                return row;
            }
        };
        reportTypeSpinner.setAdapter(bcodeAdapter);
    }

    /**
     * Loads the terms for the current year and report type into the shared ClsGlb.eTerm list and
     * fills the term spinner from it.
     */
    public class GetTerm extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        /**
         * Sends the report type by name, not by id, together with the username and academicYearId.
         */
        String fetchTerms() {
            HashMap<String, String> params = new HashMap<String, String>();
            String username = ClsGlb.loadPref(context24, "username");

            params.put("username", username);
            params.put("academicyearid", academicYearId);
            params.put("Reporttype", reportTypeName);

            Log.i(TAG, "gtyyyylklkl: " + params.toString());
            String response = RequestHelper.callService(new StringBuilder(), AppConstants.BASE_URL_COM, "WSProgressCard.asmx/GetTerms", params);
            return response;
        }


        @Override
        public String doInBackground(Void... params) {
            return fetchTerms();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {  }
            try {
                JSONObject outerObject = new JSONObject(result);
                JSONArray jsonArray = outerObject.getJSONArray("Termslist");
                // Cleared first, since ClsGlb.eTerm is shared and would otherwise keep terms from
                // an earlier report type.
                ClsGlb.eTerm.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("term", jsonObjectInner.optString("term"));
                    hashMap.put("termid", jsonObjectInner.optString("termid"));
                    ClsGlb.eTerm.add(hashMap);
                }
                // Called even for an empty array; see setUpTermSpinner for that case.
                setUpTermSpinner();

            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        private void setUpTermSpinner() {

            termSpinner = (Spinner) findViewById(R.id.spin34);
            termItems = new ArrayList<String>();
            // With an empty term list, get(0) throws, the generic catch in onPostExecute prints
            // it, and no new adapter is set, so termId and termName keep their earlier values.
            termItems.add("      "+ClsGlb.eTerm.get(0).get("term"));


            setTermAdapter();

            termSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Rebuilds the full term list on finger up from ClsGlb.eTerm in order, so
                    // spinner positions match eTerm indexes.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        termItems.clear();
                        for (int i = 0; i < ClsGlb.eTerm.size(); i++) {
                            termItems.add("       "+ClsGlb.eTerm.get(i).get("term"));

                        }
                        setTermAdapter();


                    }
                    return false;
                }
            });

            termSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String selectedItem = parent.getItemAtPosition(position).toString();
                    try {
                        // Selecting a term only stores its name and id; nothing is fetched until
                        // the report button is pressed.
                        termName = ClsGlb.eTerm.get(termSpinner.getSelectedItemPosition()).get("term");
                        termId = ClsGlb.eTerm.get(termSpinner.getSelectedItemPosition()).get("termid");


                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context24, "No data found for this selection", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Selects the first term and enables the spinner once its adapter is set.
            termSpinner.setSelection(0);
            termSpinner.setEnabled(true);
        }

        @Override
        public void onPreExecute() {

            progressDialog = ClsGlb.createProgressDialog(context24);
            progressDialog.show();
        }

        /**
         * Same styling as the other adapters, built over termItems and replaced on every call.
         */
        public void setTermAdapter() {
            ArrayAdapter<String> bcodeAdapter = new ArrayAdapter<String>(context24, R.layout.support_simple_spinner_dropdown_item, termItems) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View row = super.getDropDownView(position, convertView, parent);
                    TextView mytextview = (TextView) row;
                    mytextview.setGravity(Gravity.CENTER_VERTICAL);
                    ClsGlb.setTextSizeForScreen(context24, (TextView) row, 2);
                    return row;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    ClsGlb.setTextSizeForScreen(context24, (TextView) row, 1);
                    String selItem = termSpinner.getSelectedItem().toString();

                    return row;
                }
            };
            termSpinner.setAdapter(bcodeAdapter);
        }
    }

    /**
     * Sends every current selection to the progress card service and opens the returned URL in
     * WebARep, or shows the reply text in an alert when no URL comes back.
     */
    public class GetReportcard extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        /**
         * Both term name and term id are sent along with the report type name; reportTypeId is not
         * part of this request.
         */
        String fetchReportCard() {
            HashMap<String, String> params = new HashMap<String, String>();
            String username = ClsGlb.loadPref(context24, "username");

            params.put("username", username);
            params.put("academicyearid", academicYearId);
            params.put("Reporttype", reportTypeName);
            params.put("termid", termId);
            params.put("term", termName);
            responseJson = params.toString();
            String response = RequestHelper.callService(new StringBuilder(), AppConstants.BASE_URL_COM, "WSProgressCard.asmx/GetProgressCard", params);
            Log.i(TAG, "gftryuuu: " + responseJson);
            Log.i(TAG, "Thr result" + response);
            return response;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                Log.i(TAG, " result" + result);
            } catch (Exception e) {
            }

            // Reset before parsing so a reply without a usable URL cannot reopen the URL from an
            // earlier click.
            urlName = "";
            try {
                JSONObject outerObject = new JSONObject(result);
                JSONArray jsonArray = outerObject.getJSONArray("Urlslist");

                // urlName ends up holding the last entry's Urlname. The term list keeps its own
                // entries.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                        Log.i(TAG, "THe result of the valueKLkf" +jsonObjectInner.optString("Urlname"));
                           urlName=jsonObjectInner.optString("Urlname");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



            try {
                // A missing or blank URL, including when the JSON failed to parse, falls through
                // to the alert.
                if (urlName != null && urlName.trim().length() > 0) {
                    // Removing "amp;" turns an escaped "&amp;" into "&". For example,
                    // "a=1&amp;b=2" becomes "a=1&b=2".
                    String url = urlName.replace("amp;", "");
                    Log.i(TAG, "yuyub: " + url);
                    // WebARep receives the cleaned URL under the "Urlname" extra.
                    Intent intent = new Intent(context24, WebARep.class);
                    intent.putExtra("Urlname", url);
                    startActivity(intent);
                }

                else {
                    // The alert shows the unwrapped reply, or the raw response if unwrapping
                    // failed.
                    ClsGlb.showAlert(context24, "Sorry!", result);
                }

            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }



        }

        /**
         * Runs on a worker thread; onPreExecute has already shown the dialog and onPostExecute
         * closes it.
         */
        @Override
        public String doInBackground(Void... params) {
            return fetchReportCard();
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context24);
            progressDialog.show();
        }
    }



}
