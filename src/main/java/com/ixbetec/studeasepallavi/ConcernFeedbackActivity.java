/*
 * Runs a two-tab complaint screen: one tab files a new complaint and the other looks up the status
 * of earlier ones. onCreate starts GtSvDt, which shows the server date and then starts
 * GetCategories, or defers it through categoriesPending while the status tab is showing. From
 * there each step feeds the next: choosing a category runs GetComplaintDept, choosing a department
 * runs GetDeptHead, and a found head reveals the form that SubmitComplaint posts. The tasks share
 * the outer fields (category, departmentId, subject and the rest) and the ClsGlb lists eCats,
 * eDpts and eDptsHds, whose index order has to match the spinner rows. The status tab fills
 * compliantsList through GetCompliantsTask for ComplaintsAdapter and looks up a single complaint
 * with GetComplaintStatus.
 */
package com.ixbetec.studeasepallavi;

import app.common.helper.request.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.model.Compliant;
import com.ixbetec.studeasepallavi.model.Compliants;
import com.ixbetec.studeasepallavi.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConcernFeedbackActivity extends BasicActivity {

    /**
     * Assigned to this activity at the very start of onCreate. Every adapter, dialog, toast and
     * task here passes it as the Context, so none of them can run before onCreate has begun.
     */
    public Context context11;

    public RelativeLayout detailsLayout, statusLayout;
    public TextView deptHeadView, schoolNameView, dateView, label2, label3, label4, noComplaintsView;
    public EditText subjectEdit, descriptionEdit, complaintNoEdit;
    public LinearLayout complaintFormLayout, statusSectionLayout, allStatusesLayout;
    public ListView complaintsListView;
    public ComplaintsAdapter complaintsAdapter;
    public SegmentedGroup tabGroup;
    public Button leftTab, rightTab, submitButton, searchButton;

    /**
     * 0 while the complaint-form tab is showing and 1 for the status tab. Only the tab click
     * handlers set it, and GtSvDt reads it to decide whether to load categories right away.
     */
    public int tabIndex = 0;

    /**
     * Set only by GtSvDt when the date comes back while the status tab is showing. The left-tab
     * handler clears it and starts the deferred GetCategories, so the categories load at most once
     * per deferral.
     */
    private boolean categoriesPending = false;

    /**
     * These are the inputs for the requests. UI handlers write them on the main thread, and the
     * tasks read them later inside doInBackground, so they send whatever values the fields hold
     * when the background work starts.
     */
    public String category = "", departmentName, departmentId = "", subject = "", description = "", complaintNo = "";

    public Spinner categorySpinner, departmentSpinner;
    /**
     * Each list holds a placeholder row until its spinner is touched. After that it is rebuilt
     * with one padded row for each entry in ClsGlb.eCats or ClsGlb.eDpts, in the same order, so a
     * spinner position can index those lists directly.
     */
    public ArrayList<String> categoryItems, departmentItems;
    /**
     * ComplaintsAdapter reads this field on every getCount and getView call, so replacing the list
     * with a new object takes effect without touching the adapter.
     */
    public List<Compliant> compliantsList;

    /**
     * Requires categorySpinner and categoryItems to be assigned first, which setUpCategorySpinner
     * does before calling this.
     */
    public void setCategoryAdapter() {
        // Each call builds a new adapter over categoryItems. Drop-down rows are centered
        // vertically, and ClsGlb.setTextSizeForScreen gets 2 for drop-down rows and 1 for the closed spinner.
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(context11, R.layout.spn_itm1, categoryItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // The cast assumes the root of R.layout.spn_itm1 is a TextView. A different root
                // would throw ClassCastException the moment a row is drawn.
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context11, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                ClsGlb.setTextSizeForScreen(context11, textView, 1);
                return view;
            }
        };
        categorySpinner.setAdapter(categoryAdapter);
    }

    /**
     * Requires departmentSpinner and departmentItems, which resetDepartmentSpinner assigns just
     * before calling this.
     */
    public void setDepartmentAdapter() {
        // Same pattern as setCategoryAdapter, over departmentItems.
        ArrayAdapter<String> departmentAdapter = new ArrayAdapter<String>(context11, R.layout.spn_itm1, departmentItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context11, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                ClsGlb.setTextSizeForScreen(context11, textView, 1);
                return view;
            }
        };
        departmentSpinner.setAdapter(departmentAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cp_stts;
    }

    /**
     * The added placeholder text, seven spaces followed by "Department", has to match the string
     * tested in the department onItemSelected exactly, or that row would be treated as a real
     * department.
     */
    public void resetDepartmentSpinner() {
        departmentSpinner = (Spinner) findViewById(R.id.spin2);
        departmentItems = RequestHelper.newSpinnerItems(departmentSpinner, 0);
        departmentItems.add("       Department");
        setDepartmentAdapter();
    }

    /**
     * GetComplaintDept calls this only after ClsGlb.eDpts has been refilled with at least one
     * department.
     */
    public void setUpDepartmentSpinner() {
        resetDepartmentSpinner();
        // The list is rebuilt when the finger lifts, before the drop-down opens, so the
        // placeholder is swapped for the real departments. Returning false lets the spinner go on
        // to handle the touch and open normally.
        departmentSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // The position is read before the rows are rebuilt. On the first touch it
                        // is 0, the placeholder, so departmentId briefly becomes the first
                        // department's id. An empty eDpts makes get throw, and the catch shows the
                        // toast instead.
                        departmentId = ClsGlb.eDpts.get(departmentSpinner.getSelectedItemPosition()).get("DepartmentId");
                        departmentName = ClsGlb.eDpts.get(departmentSpinner.getSelectedItemPosition()).get("DepartmentName");
                        departmentItems.clear();
                        for (int i = 0; i < ClsGlb.eDpts.size(); i++) {
                            // Each department adds exactly one row, in list order, so row i and
                            // ClsGlb.eDpts entry i stay aligned.
                            departmentItems.add("       " + ClsGlb.eDpts.get(i).get("DepartmentName"));
                        }
                        setDepartmentAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context11, "No Departments Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });

        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While the placeholder entry itself is selected, no department-head request
                // starts.
                boolean val = "       Department".equals(String.valueOf(departmentSpinner.getSelectedItem()));
                if (!val) {
                    try {
                        // Once the rows are rebuilt there is no placeholder row left, so the
                        // selected position maps one to one onto ClsGlb.eDpts.
                        departmentId = ClsGlb.eDpts.get(departmentSpinner.getSelectedItemPosition()).get("DepartmentId");
                        departmentName = ClsGlb.eDpts.get(departmentSpinner.getSelectedItemPosition()).get("DepartmentName");
                        new GetDeptHead().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context11, "No Departments Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reads ClsGlb.eDptsHds at index 0, so at least one head must be loaded. GetDeptHead calls
     * this only when its array is non-empty. Each call installs a fresh click listener that
     * replaces the previous one.
     */
    public void showComplaintForm() {
        detailsLayout.setVisibility(View.VISIBLE);
        deptHeadView.setText(ClsGlb.eDptsHds.get(0).get("HeadName"));
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subject = subjectEdit.getText().toString();
                description = descriptionEdit.getText().toString();
                // Only emptiness is checked, and length counts spaces. A subject of two spaces has
                // length 2, so it passes and gets submitted.
                if (subject.length() != 0 && description.length() != 0) {
                    new SubmitComplaint().execute();
                } else {
                    ClsGlb.showAlert(context11, "Sorry!", "Please enter subject and description of the complaint.");
                }
            }
        });
    }

    /**
     * GetCategories calls this each time categories load with at least one entry. It starts a new
     * item list that holds only the placeholder, so old rows are discarded.
     */
    public void setUpCategorySpinner() {
        categorySpinner = (Spinner) findViewById(R.id.spin1);
        categoryItems = new ArrayList<String>();
        categoryItems.add("       Category");
        setCategoryAdapter();
        // On each touch the department spinner goes back to its placeholder and the details and
        // submit controls are hidden. That way a department or head picked under the previous
        // category never stays on screen under a new one.
        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetDepartmentSpinner();
                    detailsLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    categoryItems.clear();
                    for (int i = 0; i < ClsGlb.eCats.size(); i++) {
                        categoryItems.add(RequestHelper.builderOf("       ") + ClsGlb.eCats.get(i).get("CategoryName"));
                    }
                    setCategoryAdapter();
                }
                return false;
            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean val = RequestHelper.selectedItemContains(categorySpinner, "Category");
                if (!val) {
                    detailsLayout.setVisibility(View.GONE);
                    // The bare name from ClsGlb.eCats is stored, not the padded row text, so the
                    // requests send the category without the leading spaces.
                    category = ClsGlb.eCats.get(categorySpinner.getSelectedItemPosition()).get("CategoryName");
                    // Fetching departments for the new category leads to setUpDepartmentSpinner
                    // when at least one department comes back.
                    new GetComplaintDept().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads every complaint for the stored user, parses it with Gson into a Compliants object, and
     * copies its data into compliantsList for ComplaintsAdapter. The right-tab click runs it each
     * time.
     */
    public class GetCompliantsTask extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ClsGlb.createProgressDialog(context11);
            progressDialog.show();
            // A new empty list is assigned before the request starts. The adapter reads the field
            // rather than keeping its own reference, so it picks up this list.
            compliantsList = new ArrayList<>();
        }

        public String fetchCompliants() {
            HashMap nameValuePairs = new HashMap();
            return RequestHelper.callService(RequestHelper.putUserPref(context11, "username", nameValuePairs, "userName"),
                    AppConstants.BASE_URL_COM, "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", nameValuePairs);
        }


        @Override
        public String doInBackground(Void... params) {
            return fetchCompliants();
        }


        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            try {
                // "tempuri.org" is 11 characters, so adding 14 also skips the three characters
                // after it. For example, a marker at index 100 starts the cut at 114, and the cut
                // ends just before "</string". If the marker or the closing tag is missing,
                // substring throws, the exception is swallowed and s keeps the raw response.
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));

                // Gson matches JSON keys to field names case-sensitively. Lower-casing the first
                // letter of these keys is what lets the parse bind them.
                s = s.replace("DepartmentName", "departmentName");
                s = s.replace("Description", "description");
                s = s.replace("Description", "description");
                s = s.replace("ClosedDate", "closedDate");
                s = s.replace("Remarks", "remarks");
                s = s.replace("CompliantOn", "compliantOn");
            } catch (Exception e) {
            }
            try {
                // The list is cleared again here, before parsing. If parsing then throws, the list
                // stays empty, the visibility toggles below are skipped and the adapter is not
                // notified.
                compliantsList.clear();
                Gson gson = new Gson();
                Compliants compliants = gson.fromJson(s, Compliants.class);
                compliantsList.addAll(compliants.getData());



                // An empty result swaps the list out for the no-complaints text, and a non-empty
                // one does the reverse.
                if (compliantsList.size() == 0) {
                    noComplaintsView.setVisibility(View.VISIBLE);
                    complaintsListView.setVisibility(View.GONE);
                } else {
                    noComplaintsView.setVisibility(View.GONE);
                    complaintsListView.setVisibility(View.VISIBLE);
                }

                complaintsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Shows the server's date in dateView. Once that is done it either starts GetCategories or
     * marks the load as pending, depending on which tab is showing.
     */
    public class GtSvDt extends AsyncTask<String, Void, String> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            pDialog = ClsGlb.createProgressDialog(context11);
            pDialog.show();
        }

        public String fetchServerDate() {
            HashMap nameValuePairs = new HashMap();
            return RequestHelper.callService(new StringBuilder(), AppConstants.BASE_URL_COM,
                    "WSServerDate.asmx/GetServerDate?", nameValuePairs);
        }

        @Override
        public String doInBackground(String... urls) {
            return fetchServerDate();
        }


        @Override
        public void onPostExecute(String s) {
            try {
                super.onPostExecute(s);
                pDialog.dismiss();

                try {
                    s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
                } catch (Exception e) {
                }

                try {
                    // The first character is dropped and the next 10 are kept. For instance
                    // "xabcdefghijk" becomes "abcdefghij". A stripped response shorter than 11
                    // characters throws, and dateView keeps its previous text.
                    s = s.substring(1);
                    String date = "Date: ";
                    s = s.substring(0, 10);
                    date += s;

                    dateView.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Categories load now if the form tab is still showing when the date arrives.
                // Switching to the status tab first defers the load, and the form tab's click
                // handler starts it.
                if (tabIndex == 0) {
                    // Categories load here only after the date has arrived, so the two requests
                    // never run at the same time.
                    new GetCategories().execute();
                } else {
                    categoriesPending = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the complaint with the stored user, category, departmentId, subject and description,
     * plus the Empcode of the first loaded department head. showComplaintForm's click handler runs
     * it once both text fields are non-empty.
     */
    public class SubmitComplaint extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context11);
            progressDialog.show();
        }

        public String submitComplaint() {
            HashMap nameValuePairs = new HashMap();

            nameValuePairs.put("userName", ClsGlb.loadPref(context11, "username"));
            nameValuePairs.put("Category", category);
            nameValuePairs.put("DepartmentId", departmentId);
            // Index 0 is always the head that showComplaintForm displayed, because GetDeptHead
            // clears and refills ClsGlb.eDptsHds before showing the form.
            nameValuePairs.put("Empcode", ClsGlb.eDptsHds.get(0).get("Empcode"));
            nameValuePairs.put("CompliantSubject", subject);

            return RequestHelper.callService(RequestHelper.putParam(nameValuePairs, "CompliantDescription", description),
                    AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSComliant?", nameValuePairs);
        }

        @Override
        public String doInBackground(String... params) {
            return submitComplaint();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            // Success is a case-insensitive substring match on "success" in the stripped response.
            // The text fields are cleared only in that case, so the user can retry after a failure
            // without retyping.
            if (s.toLowerCase().contains("success")) {
                subjectEdit.setText("");
                descriptionEdit.setText("");
                ClsGlb.showAlert(context11, "Success!", "Details are Updated Successfully Under Concern.");
            } else {
                ClsGlb.showAlert(context11, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Clears ClsGlb.eCats and refills it with category names. setUpCategorySpinner runs only when at least
     * one category comes back, and only a JSONException is caught.
     */
    public class GetCategories extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context11);
            progressDialog.show();
        }

        public String fetchCategories() {
            HashMap nameValuePairs = new HashMap();
            return RequestHelper.callService(RequestHelper.putUserPref(context11, "username", nameValuePairs, "UserName"),
                    AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSGetCompliantCategory?", nameValuePairs);
        }

        @Override
        public String doInBackground(String... params) {
            return fetchCategories();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                // The entries are read from the "data" array. optString yields an empty string for
                // a missing CategoryName, so such an entry still adds a blank row.
                JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
                // Clearing happens after the JSON has parsed. A malformed response throws before
                // this line, so ClsGlb.eCats keeps its previous entries.
                ClsGlb.eCats.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("CategoryName", object.optString("CategoryName"));
                    ClsGlb.eCats.add(map);
                }
                // With an empty array the list has already been cleared and the spinner is not
                // rebuilt. Its old rows could then point past the end of ClsGlb.eCats.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context11, "Sorry", "No Categories found.");
                } else {
                    setUpCategorySpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears ClsGlb.eDpts and refills it with id and name pairs. setUpDepartmentSpinner runs only when at least
     * one department comes back.
     */
    public class GetComplaintDept extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context11);
            progressDialog.show();
        }

        public String fetchComplaintDepts() {
            HashMap nameValuePairs = new HashMap();
            // The request sends the user name and the chosen category, and the response lists the
            // departments that take complaints in that category.
            nameValuePairs.put("UserName", ClsGlb.loadPref(context11, "username"));
            return RequestHelper.callService(RequestHelper.putParam(nameValuePairs, "Category", category),
                    AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSGetCompliantToDepartment?", nameValuePairs);
        }

        @Override
        public String doInBackground(String... params) {
            return fetchComplaintDepts();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
                // As in GetCategories, the clear comes after parsing, so a malformed response
                // leaves the previous departments in place.
                ClsGlb.eDpts.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("DepartmentId", object.optString("DepartmentId"));
                    map.put("DepartmentName", object.optString("DepartmentName"));
                    ClsGlb.eDpts.add(map);
                }
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context11, "Sorry", "No Departments found.");
                } else {
                    setUpDepartmentSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up one complaint by complaintNo and shows its date, subject, description and status in
     * a dialog. Only the search button starts it, and only for numbers of at least five
     * characters.
     */
    public class GetComplaintStatus extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context11);
            progressDialog.show();
        }

        public String fetchComplaintStatus() {
            HashMap nameValuePairs = new HashMap();
            nameValuePairs.put("userName", ClsGlb.loadPref(context11, "username"));
            return RequestHelper.callService(RequestHelper.putParam(nameValuePairs, "CompliantNo", complaintNo),
                    AppConstants.BASE_URL_COM, "WSCompliantStatusPL.asmx/WSGetCompliantStatus?", nameValuePairs);
        }

        @Override
        public String doInBackground(String... params) {
            return fetchComplaintStatus();
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                ClsGlb.hideKeyboard(context11, findViewById(android.R.id.content));
                // The details layout is made visible and the keyboard hidden before parsing, so
                // both happen even when the response turns out to be unusable.
                detailsLayout.setVisibility(View.VISIBLE);
                JSONArray jsonArray = new JSONObject(s).getJSONArray("data");

                // Only the first element is read. An empty array, or any missing key, makes
                // getJSONObject or getString throw, and the catch shows the exception text in a
                // toast. The status key starts with a lower-case c, unlike the other three.
                String compliantOn = jsonArray.getJSONObject(0).getString("CompliantOn");
                String subject = jsonArray.getJSONObject(0).getString("Subject");
                String description = jsonArray.getJSONObject(0).getString("Description");
                String compliantStatus = jsonArray.getJSONObject(0).getString("compliantStatus");

                // The number field is cleared only after all four values have been read, so a
                // failed lookup keeps the typed number.
                complaintNoEdit.setText("");
                ClsGlb.showCustomeDialog(ConcernFeedbackActivity.this, compliantOn, subject, description, compliantStatus);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context11, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the head of the chosen department, then shows the complaint form through showComplaintForm.
     */
    public class GetDeptHead extends AsyncTask<String, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context11);
            progressDialog.show();
        }

        public String fetchDeptHead() {
            HashMap nameValuePairs = new HashMap();

            nameValuePairs.put("userName", ClsGlb.loadPref(context11, "username"));
            // The request sends the user name, the category and the departmentId set by the
            // department spinner, all read when the background work starts.
            nameValuePairs.put("Category", category);

            return RequestHelper.callService(RequestHelper.putParam(nameValuePairs, "DepartmentId", departmentId),
                    AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSGetDepartmentHeadName?", nameValuePairs);
        }

        @Override
        public String doInBackground(String... params) {
            return fetchDeptHead();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
                // Clearing comes after parsing, so a malformed response keeps the previous heads.
                // The form's visibility is then left as it was.
                ClsGlb.eDptsHds.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // The list is cleared before the loop, so it holds only this department's
                    // heads, and the first one is the entry showComplaintForm and SubmitComplaint read
                    // at index 0.
                    JSONObject object = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Empcode", object.optString("Empcode"));
                    map.put("HeadName", object.optString("HeadName"));
                    map.put("Empid", object.optString("Empid"));
                    ClsGlb.eDptsHds.add(map);
                }

                // With no head found, the form and submit button are hidden, which keeps
                // SubmitComplaint from reading index 0 of an empty list.
                if (jsonArray.length() == 0) {
                    detailsLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    ClsGlb.showAlert(context11, "Sorry", "No Department Head found.");
                } else {
                    showComplaintForm();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The order matters here. context11 is assigned before any helper uses it, and the list,
     * adapter and view lookups are done before GtSvDt starts. The whole body runs inside one try,
     * so an exception partway through leaves the listeners after that point unattached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            context11 = this;
            tabGroup = (SegmentedGroup) findViewById(R.id.lay);

            detailsLayout = (RelativeLayout) findViewById(R.id.rel);
            submitButton = (Button) findViewById(R.id.b1);
            dateView = (TextView) findViewById(R.id.tv0);
            noComplaintsView = (TextView) findViewById(R.id.tvNoComplaints);
            leftTab = (RadioButton) findViewById(R.id.leftb);
            rightTab = (RadioButton) findViewById(R.id.rightb);
            deptHeadView = (TextView) findViewById(R.id.dHead);
            subjectEdit = (EditText) findViewById(R.id.et1);
            descriptionEdit = (EditText) findViewById(R.id.et2);
            complaintFormLayout = (LinearLayout) findViewById(R.id.ll1);
            statusSectionLayout = (LinearLayout) findViewById(R.id.ll2);
            allStatusesLayout = (LinearLayout) findViewById(R.id.lvAllStatuses);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);

            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(context11);
            complaintsListView.setAdapter(complaintsAdapter);




            showTitle("Concern / Feedback");

            // The server date task is the first request and the only one started here. Every
            // form-side request follows from it.
            new GtSvDt().execute();

            // Shows the form section and hides both status sections. Any category load that GtSvDt
            // deferred starts here.
            leftTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    complaintFormLayout.setVisibility(View.VISIBLE);
                    statusSectionLayout.setVisibility(View.GONE);
                    allStatusesLayout.setVisibility(View.GONE);
                    tabIndex = 0;
                    if (categoriesPending) {
                        categoriesPending = false;
                        new GetCategories().execute();
                    }
                    showTitle("Concern / Feedback");
                    ClsGlb.hideKeyboard(context11, findViewById(android.R.id.content));
                }
            });

            // Each click looks the status views up again, installs a new search listener and
            // reloads the full complaint list. Switching tabs repeatedly therefore sends one list
            // request per click.
            rightTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusSectionLayout.setVisibility(View.VISIBLE);
                    complaintFormLayout.setVisibility(View.GONE);
                    allStatusesLayout.setVisibility(View.VISIBLE);

                    tabIndex = 1;

                    showTitle("Status");
                    ClsGlb.hideKeyboard(context11, findViewById(android.R.id.content));

                    schoolNameView = (TextView) findViewById(R.id.tvSchoolName);
                    label2 = (TextView) findViewById(R.id.tv2);
                    label3 = (TextView) findViewById(R.id.tv3);
                    label4 = (TextView) findViewById(R.id.tv4);
                    complaintNoEdit = (EditText) findViewById(R.id.Net1);
                    statusLayout = (RelativeLayout) findViewById(R.id.Nrel);
                    searchButton = (Button) findViewById(R.id.Nb1);
                    searchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            complaintNo = complaintNoEdit.getText().toString();
                            // Numbers shorter than five characters are ignored with no message.
                            // For example, "1234" has length 4 and starts no request.
                            if (complaintNo.length() >= 5) {
                                new GetComplaintStatus().execute();
                            }
                        }
                    });

                    new GetCompliantsTask().execute();

                }
            });
            // The segmented tab control's tint is set after both tab listeners are in place.
            tabGroup.setTintColor(Color.parseColor("#435D88"));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one row per entry in the activity's compliantsList, reading the outer field directly
     * rather than keeping its own copy. GetCompliantsTask fills the list and then calls
     * notifyDataSetChanged.
     */
    public class ComplaintsAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        /**
         * These view references are shared by every row and overwritten on each getView call, so
         * they only refer to the row currently being built.
         */
        public TextView compliantOnView, departmentNameView, descriptionView, statusView, remarksView, closedDateView;

        public ComplaintsAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Compliant at that position. Callers have to
            // index compliantsList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and any recycled convertView is discarded, so
            // each row's views are bound from scratch.
            convertView = inflater.inflate(R.layout.layout_stutus_item_list, null);
            compliantOnView = (TextView) convertView.findViewById(R.id.tvCompliantOn);
            departmentNameView = (TextView) convertView.findViewById(R.id.tvDepartmentName);
            descriptionView = (TextView) convertView.findViewById(R.id.tvDescription);
            statusView = (TextView) convertView.findViewById(R.id.tvCompliantStatus);
            remarksView = (TextView) convertView.findViewById(R.id.tvRemarks);
            closedDateView = (TextView) convertView.findViewById(R.id.tvClosedDate);
            if (position != compliantsList.size()) {
                Compliant compliant = compliantsList.get(position);
                // Every field is shown with a fixed label prefix. A field whose value is null in
                // Compliant shows whatever its getter returns appended after the label.
                compliantOnView.setText(RequestHelper.builderOf("Complaint on: ").append(compliant.getCompliantOn()).toString());
                departmentNameView.setText(RequestHelper.builderOf("Department Name: ").append(compliant.getDepartmentName()).toString());
                descriptionView.setText(RequestHelper.builderOf("Description: ").append(compliant.getDescription()).toString());
                statusView.setText(RequestHelper.builderOf("Status: ").append(compliant.getCompliantStatus()).toString());
                remarksView.setText(RequestHelper.builderOf("Comments: ").append(compliant.getRemarks()).toString());
                closedDateView.setText(RequestHelper.builderOf("Closed: ").append(compliant.getClosedDate()).toString());
            }

            return convertView;
        }

    }


}
