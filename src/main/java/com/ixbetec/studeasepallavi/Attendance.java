/*
 * Shows a student's attendance as a consolidated summary for the whole period and a day-by-day
 * table for a month chosen in a spinner. onCreate starts GetAttandance for the summary and
 * GetMonths for the month list at the same time. GetMonths fills ClsGlb.eMons and only then sets
 * up the spinner. Choosing a month stores selectedMonth and runs GetAtt, which fills ClsGlb.eSdnt
 * and the monthly totals before showDailyAttendance rebuilds the table. Each response is cut out
 * of an XML string wrapper before JSON parsing, and parse errors are only logged.
 */
package com.ixbetec.studeasepallavi;

import app.common.net.helper.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance extends BasicActivity {
    public TextView workingDaysView, presentDaysView, holidaysView, totalDaysView, totalWorkingDaysView, workingDaysTillDateView, totalAttendDaysView, attendPercentageView;
    public RelativeLayout nestLayout, consolidatedLayout;
    public LinearLayout attendanceLayout;
    public Spinner monthSpinner;
    public ArrayList<String> MonthNames;
    public Context context3;
    /**
     * Monthly totals from the last day-wise response, kept as the server's strings and rendered by
     * showDailyAttendance.
     */
    public String selectedMonth = "", totalMonthDays = "", presentTotal = "", workingDays = "", holidays = "";
    public static final String KEY_NAME = "userName";
    public static final String KEY_PASSWORD = "MonthName";


    /**
     * Same endpoint path that GetAtt reaches through RequestHelper; StudentInfo posts to it
     * directly.
     */
    public String url = AppConstants.BASE_URL_COM + "WSMonthWiseStudentAttedancePL.asmx/GetMonthWiseStudentAttedance?";

    /**
     * Volley variant of the day-wise fetch: it POSTs the stored username and the spinner's
     * selected text as form fields, then parses the reply on the main thread the same way
     * GetAtt.onPostExecute does and redraws the table. The month is sent exactly as the spinner
     * shows it, including the leading spaces MonthNames adds. Network errors are only logged.
     */
    private void StudentInfo() {
        final String username = monthSpinner.getSelectedItem().toString();
        Log.i("username", "-----USERNAME------------" + username);
        // 1 is POST
        StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("notlogin", "_-----------Hello Response----------------------" + response);
                try {
                    int start = response.indexOf("tempuri.org") + 14;
                    int end = response.indexOf("</string");
                    response = response.substring(start, end);
                } catch (Exception ignored) {

                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    totalMonthDays = jsonObject.getString("TotalMonthDays");
                    presentTotal = jsonObject.getString("PrsentTotal");
                    workingDays = jsonObject.getString("TotalMonthWorkingDays");
                    holidays = jsonObject.getString("TotalMonthHoliDays");

                    ClsGlb.eSdnt.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object2 = jsonArray.getJSONObject(i);

                        HashMap<String, String> detailsMap = new HashMap<>();

                        detailsMap.put("Day", object2.optString("Day").toString());
                        detailsMap.put("AttendanceStatus", object2.optString("AttendanceStatus").toString());
                        detailsMap.put("SunDayOrHoliday", object2.optString("SunDayOrHoliday").toString());

                        ClsGlb.eSdnt.add(detailsMap);
                    }
                    showDailyAttendance();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i("notlogin", "_---------------------------------" + error.toString());
            }
        }) {
            // Volley calls this while building the request body; KEY_PASSWORD carries the month
            // name captured when StudentInfo was called.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(KEY_NAME, ClsGlb.loadPref(context3, "username"));
                params.put(KEY_PASSWORD, username);

                return params;
            }
        };
        // Each call builds a new request queue for this single request.
        Volley.newRequestQueue(this).add(stringRequest);
    }


    public void setMonthAdapter() {
        // The adapter wraps MonthNames itself, so whatever that list holds when the spinner draws
        // is what it shows.
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(context3, R.layout.support_simple_spinner_dropdown_item, MonthNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Dropdown rows are centred vertically, while the closed spinner view uses 16sp
                // text.
                tv.setGravity(Gravity.CENTER_VERTICAL);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(16);
                return view;
            }
        };
        monthSpinner.setAdapter(adapter1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_attendance;
    }

    public void setUpMonthSpinner() {

        monthSpinner = (Spinner) findViewById(R.id.spin1);

        MonthNames = new ArrayList<String>();

        // Placeholder so the spinner has one item before the months load; the leading spaces
        // indent the text, and the same indent is added to every month.
        MonthNames.add("       Select Month");

        setMonthAdapter();
        monthSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up, before the dropdown opens, MonthNames is rebuilt as the
                // placeholder plus each eMons name. Returning false lets the spinner still handle
                // the touch and open. With three months in eMons the list has four entries, and
                // positions 1 to 3 match eMons 0 to 2.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    MonthNames.clear();
                    MonthNames.add("       Select Month");
                    for (int i = 0; i < ClsGlb.eMons.size(); i++) {
                        MonthNames.add("       " + ClsGlb.eMons.get(i).get("MonthName"));
                        Log.i("month", "-------selecte Month--------" + ClsGlb.eMons.get(i).get("MonthName"));
                    }
                }
                return false;
            }
        });
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ClsGlb.hideKeyboard(context3, findViewById(android.R.id.content));

                    // Skips the placeholder, including the selection of position 0 that the
                    // spinner fires on its own once the adapter is set. Any exception here, such
                    // as an out-of-range index into eMons, is caught and logged.
                    if (!monthSpinner.getSelectedItem().toString().trim().toLowerCase().contains("select month")) {
                        // After a touch MonthNames holds the placeholder followed by eMons one to
                        // one, so the spinner position minus one indexes eMons.
                        selectedMonth = ClsGlb.eMons.get(monthSpinner.getSelectedItemPosition() - 1).get("MonthName");

                        Log.i("month", "-------selecte Month--------" + selectedMonth);

                        // Each pick starts a new task; earlier tasks are not cancelled, so the
                        // last one to finish draws the table.
                        new GetAtt().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Expects the four total fields and ClsGlb.eSdnt to be filled by the caller. It reveals the
     * monthly panels, writes the totals, then empties my_layout1 and adds one row per day, each
     * with a day label and a status text.
     */
    public void showDailyAttendance() {

        nestLayout.setVisibility(View.VISIBLE);
        attendanceLayout.setVisibility(View.VISIBLE);

        workingDaysView.setText("Working days: " + workingDays);
        presentDaysView.setText("Present days: " + presentTotal);
        holidaysView.setText("Holidays: " + holidays);
        totalDaysView.setText("Total Days: " + totalMonthDays);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.my_layout1);
        // Clearing first makes a new month replace the previous table instead of adding to it.
        linearLayout.removeAllViewsInLayout();

        if (ClsGlb.eSdnt.size() > 0) {
            for (int i = 0; i < ClsGlb.eSdnt.size(); i++) {
                TableRow tableRow = new TableRow(this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tableRow.setLayoutParams(layoutParams);
                tableRow.setPadding(50, 0, 50, 0);

                TextView textView1 = new TextView(this);
                textView1.setTextColor(Color.parseColor("#111111"));
                // The label takes 70% of the stored "width" preference; for example, 1080 gives
                // (int)(1080 * 0.7) = 756 pixels.
                textView1.setWidth((int) (ClsGlb.loadIntPref(context3, "width") * 0.7f));
                textView1.setTextSize(15);
                // An empty holiday field gives e.g. "5) Working Day"; otherwise the holiday text
                // replaces it, e.g. "7) Sunday".
                textView1.setText(ClsGlb.eSdnt.get(i).get("Day") + ") " + (ClsGlb.eSdnt.get(i).get("SunDayOrHoliday").length() > 0 ? ClsGlb.eSdnt.get(i).get("SunDayOrHoliday") : "Working Day"));
                tableRow.addView(textView1);

                TextView textView2 = new TextView(this);
                textView2.setTextColor(Color.parseColor("#111111"));

                final CheckBox checkBox = new CheckBox(this);
                checkBox.setTextColor(Color.parseColor("#111111"));

                // Status mapping, in order: "A" shows A; anything else first shows P; "NP" then
                // overrides that to NP; an empty status with no holiday text relabels the day as
                // non-working and shows "-"; any holiday text forces "-". So status "P" shows P,
                // and status "" with holiday "" shows "Non-Working day" and "-".
                if (ClsGlb.eSdnt.get(i).get("AttendanceStatus").equals("A")) {
                    checkBox.setChecked(false);
                    textView2.setText("A");
                } else {
                    checkBox.setChecked(true);
                    textView2.setText("P");
                }

                if (ClsGlb.eSdnt.get(i).get("AttendanceStatus").equals("NP")) {
                    checkBox.setChecked(false);
                    textView2.setText("NP");
                }

                if (ClsGlb.eSdnt.get(i).get("AttendanceStatus").equals("") && ClsGlb.eSdnt.get(i).get("SunDayOrHoliday").equals("")) {
                    textView1.setText(ClsGlb.eSdnt.get(i).get("Day") + ") Non-Working day");
                    textView2.setText("-");
                }

                if (ClsGlb.eSdnt.get(i).get("SunDayOrHoliday").length() > 0) {
                    textView1.setTextColor(Color.parseColor("#111111"));
                    textView2.setText("-");
                }

                // The checkbox still gets a checked state but is hidden and not clickable, so only
                // textView2 shows the status.
                checkBox.setClickable(false);
                checkBox.setVisibility(View.GONE);

                tableRow.addView(checkBox);
                tableRow.addView(textView2);

                linearLayout.addView(tableRow);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context3 = Attendance.this;
        showTitle("Attendance");

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.my_layout1);
        nestLayout = (RelativeLayout) findViewById(R.id.nestLay);
        attendanceLayout = (LinearLayout) findViewById(R.id.llAttendance);
        consolidatedLayout = (RelativeLayout) findViewById(R.id.rlAttendanceConsolidated);

        workingDaysView = (TextView) findViewById(R.id.nestTv1);
        presentDaysView = (TextView) findViewById(R.id.nestTv2);
        holidaysView = (TextView) findViewById(R.id.nestTv3);
        totalDaysView = (TextView) findViewById(R.id.nestTv4);

        totalWorkingDaysView = (TextView) findViewById(R.id.tvTotalWorkingDays);
        workingDaysTillDateView = (TextView) findViewById(R.id.tvWorkingDaysTillDate);
        totalAttendDaysView = (TextView) findViewById(R.id.tvTotalAttendDays);
        attendPercentageView = (TextView) findViewById(R.id.tvAttendPercentage);

        // Hidden until GetAttandance has filled its four fields.
        consolidatedLayout.setVisibility(View.GONE);

        // Both tasks run with their own progress dialogs, and either may finish first.
        new GetAttandance().execute();
        new GetMonths().execute();
    }


    public class GetMonths extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            return fetchMonths();
        }

        public String fetchMonths() {

            String result = null;
            HashMap<String, String> param = new HashMap<>();

            // The stored "username" preference goes out as "UserName"; the returned URL string and
            // the same map are passed to callService.
            String URL = RequestHelper.addPrefParam(context3, "username", param, "UserName");
            result = RequestHelper.callService(URL, AppConstants.BASE_URL_COM, "WSMonthWiseStudentAttedancePL.asmx/GetMonths?", param);
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed without a check; AsyncTask runs onPreExecute, which creates and shows it,
            // before this method.
            progressDialog.dismiss();

            try {
                int start = s.indexOf("tempuri.org") + 14;
                int end = s.indexOf("</string");
                s = s.substring(start, end);
            } catch (Exception ignored) {

            }

            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Cleared so a reload does not duplicate months; the spinner listeners index this
                // list by position.
                ClsGlb.eMons.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("MonthName", object.optString("MonthName"));

                    ClsGlb.eMons.add(map);
                }
                // If parsing fails, setUpMonthSpinner never runs and the spinner gets no adapter or
                // listeners.
                setUpMonthSpinner();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context3);
            progressDialog.show();
        }
    }

    public class GetAtt extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(Void... voids) {
            return fetchAttendance();
        }

        public String fetchAttendance() {

            String result = null;
            HashMap<String, String> param = new HashMap<>();
            param.put("userName", ClsGlb.loadPref(context3, "username"));

            // selectedMonth comes from eMons, so unlike StudentInfo it is sent without the
            // spinner's indent.
            String URL = RequestHelper.addParam(param, "MonthName", selectedMonth);
            result = RequestHelper.callService(URL, AppConstants.BASE_URL_COM, "WSMonthWiseStudentAttedancePL.asmx/GetMonthWiseStudentAttedance?", param);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int end = result.indexOf("</string");
                result = result.substring(start, end);
            } catch (Exception ignored) {

            }

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // getString throws JSONException if any total is missing, and then eSdnt and the
                // table are left as they were.
                totalMonthDays = jsonObject.getString("TotalMonthDays");
                presentTotal = jsonObject.getString("PrsentTotal");
                workingDays = jsonObject.getString("TotalMonthWorkingDays");
                holidays = jsonObject.getString("TotalMonthHoliDays");

                // eSdnt is the static list that showDailyAttendance reads; clearing it here keeps
                // days from earlier months out of the table.
                ClsGlb.eSdnt.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object2 = jsonArray.getJSONObject(i);

                    HashMap<String, String> detailsMap = new HashMap<>();

                    detailsMap.put("Day", object2.optString("Day").toString());
                    detailsMap.put("AttendanceStatus", object2.optString("AttendanceStatus").toString());
                    detailsMap.put("SunDayOrHoliday", object2.optString("SunDayOrHoliday").toString());

                    ClsGlb.eSdnt.add(detailsMap);
                }
                showDailyAttendance();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context3);
            progressDialog.show();
        }
    }

    public class GetAttandance extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {
            return fetchConsolidated();
        }

        public String fetchConsolidated() {

            String result = null;
            HashMap<String, String> param = new HashMap<>();

            String URL = RequestHelper.addPrefParam(context3, "username", param, "UserName");
            result = RequestHelper.callService(URL, AppConstants.BASE_URL_COM, "WSAttendanceConsolidated.asmx/AttendanceConsoleted?", param);
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();

            try {
                int start = s.indexOf("tempuri.org") + 14;
                int end = s.indexOf("</string");
                s = s.substring(start, end);
            } catch (Exception ignored) {

            }

            try {
                JSONObject jsonObject = new JSONObject(s);

                // optString gives an empty string for a missing field, so a label shows a blank
                // value, e.g. "Attendance Percentage: %".
                totalWorkingDaysView.setText("Total working days: " + jsonObject.optString("TotalWorkingDays"));
                workingDaysTillDateView.setText("Working days till Date: " + jsonObject.optString("WorkingDaysTillDate"));
                totalAttendDaysView.setText("Total Attendance Days: " + jsonObject.optString("TotalAttendDays"));
                attendPercentageView.setText("Attendance Percentage: " + jsonObject.optString("AttendPercentage") + "%");
                // The summary panel is shown only after all four labels are set, and only when the
                // response parsed.
                consolidatedLayout.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context3);
            progressDialog.show();
        }
    }
}
