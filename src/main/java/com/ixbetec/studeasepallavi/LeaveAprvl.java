/*
 * Runs a leave approval screen. It loads academic years, campuses and departments from web
 * services into shared ClsGlb lists, lets the user pick one of each plus a date, then fetches the
 * matching leave requests into ClsGlb.eLvsDpt and shows them in a list. Each spinner position
 * indexes straight into its ClsGlb list, and that is how a picked name becomes the id sent to the
 * server. Pressing a row's button records the row position and posts either an approval or a
 * rejection with a typed reason, then reloads the list when the server reports success. The
 * adapter and the request tasks share the activity's fields and the ClsGlb lists rather than
 * passing values to each other.
 */
package com.ixbetec.studeasepallavi;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAprvl extends BasicActivity {
    /**
     * Created in setUpLeaveFilters, so they stay null until the startup chain of tasks reaches
     * that method.
     */
    public Spinner academicYearSpinner, campusSpinner, departmentSpinner;
    /**
     * Holds either "Date: " plus the server date or "Selected Date: " plus a picked date;
     * callLeaves cuts the date back out of this text.
     */
    public EditText dateField;
    public ListView leaveList;
    public TextView noLeavesView;
    /**
     * Backing lists for the three spinners. Each holds one placeholder until its spinner is first
     * touched, then one padded name per entry of the matching ClsGlb list, in the same order.
     */
    public ArrayList<String> academicYearItems, campusItems, departmentItems;
    public LeavesAdapter leavesAdapter;
    /**
     * Set to the activity in onCreate and used as the context for adapters, dialogs, alerts,
     * preferences and progress dialogs.
     */
    public Context context20;
    /**
     * The three ids are set by the spinner selection listeners and sent by GetLeaves. date is
     * dd/MM/yyyy text. addedIndexes records each list position already placed in switches and
     * buttons, as the position followed by '#'. rejectedReason also serves as the
     * approve-or-reject flag that SubmitApproval reads.
     */
    public String academicYearId = "", departmentId = "", campusId = "", date = "", addedIndexes = "", rejectedReason = "";
    /**
     * Row whose action button was pressed last; SubmitApproval takes the employee code from this
     * row of ClsGlb.eLvsDpt.
     */
    public int selectedPosition = 0;
    /**
     * Indexed by list position, holding the switch and button of the latest row view built for
     * that position, so listeners can reach that row's current widgets.
     */
    public List<Switch> switches = new ArrayList<>();
    public List<Button> buttons = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.lv_aprvl;
    }

    /**
     * Each call sets a fresh adapter over academicYearItems, so the spinner shows whatever that
     * list holds at that moment. The touch handler relies on this to swap in real names.
     * setCampusAdapter and setDepartmentAdapter do the same for campus and department.
     */
    public void setAcademicYearAdapter(){
        academicYearSpinner.setAdapter(new ArrayAdapter<String>(context20, R.layout.spn_itm1, academicYearItems) {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                // Drop-down rows are centered vertically and passed to ClsGlb.setTextSizeForScreen
                // with 2, while the closed spinner view below uses 1.
                View d = super.getDropDownView(position, cnvtView, prnt);
                TextView t = (TextView) d;
                t.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context20, t, 2);
                return d;
            }

            public View getView(int position, View cnvtView, ViewGroup prnt) {
                View d = super.getView(position, cnvtView, prnt);
                TextView t = (TextView) d;
                // 16 is set before ClsGlb.setTextSizeForScreen runs, so whatever size that call
                // sets comes last.
                t.setTextSize(16);
                ClsGlb.setTextSizeForScreen(context20, t, 1);
                return d;
            }
        });
    }

    public void setCampusAdapter(){
        campusSpinner.setAdapter(new ArrayAdapter<String>(context20, R.layout.spn_itm1, campusItems) {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                View d = super.getDropDownView(position, cnvtView, prnt);
                TextView t = (TextView) d;
                t.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context20, t, 2);
                return d;
            }

            public View getView(int position, View cnvtView, ViewGroup prnt) {
                View d = super.getView(position, cnvtView, prnt);
                TextView t = (TextView) d;
                t.setTextSize(16);
                ClsGlb.setTextSizeForScreen(context20, t, 1);
                return d;
            }
        });
    }

    public void setDepartmentAdapter(){
        departmentSpinner.setAdapter(new ArrayAdapter<String>(context20, R.layout.spn_itm1, departmentItems) {
            @Override
            public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
                View d = super.getDropDownView(position, cnvtView, prnt);
                TextView t = (TextView) d;
                t.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context20, t, 2);
                return d;
            }

            public View getView(int position, View cnvtView, ViewGroup prnt) {
                View d = super.getView(position, cnvtView, prnt);
                TextView t = (TextView) d;
                t.setTextSize(16);
                ClsGlb.setTextSizeForScreen(context20, t, 1);
                return d;
            }
        });
    }

    /**
     * Fetches leave rows for the current filters. The academic year spinner counts as unset while
     * its selected text, trimmed and lower-cased, contains "academic year". The campus and
     * department spinners count as unset while their text equals the placeholder exactly,
     * leading spaces included, so real entries containing those words still count as set.
     */
    public void callLeaves() {
        if (academicYearSpinner.getSelectedItem().toString().trim().toLowerCase().contains("academic year")) {
            ClsGlb.showAlert(context20, "Sorry", "Please select academic year.");

        } else if (campusSpinner.getSelectedItem().toString().equals("      " + "campus")) {
            ClsGlb.showAlert(context20, "Sorry", "Please select campus.");

        } else if (departmentSpinner.getSelectedItem().toString().equals("      " + "Departments")) {
            ClsGlb.showAlert(context20, "Sorry", "Please select Department.");

        } else {
            try {
                noLeavesView.setVisibility(View.GONE);
                // Each selected position indexes the matching ClsGlb list because the spinner
                // items were built from those lists in order. An empty list makes get throw, and
                // the catch below handles it.
                String selectedYearId = ClsGlb.eEam.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                String selectedCampusId = ClsGlb.eCats.get(campusSpinner.getSelectedItemPosition()).get("Campusid");
                String selectedDepartmentId = ClsGlb.eDpts.get(departmentSpinner.getSelectedItemPosition()).get("Departmentid");
                // indexOf finds "Date: " inside both "Date: ..." and "Selected Date: ...", and
                // adding its 6 characters leaves only the date. For "Selected Date: " the match is
                // at 9, so the cut starts at 15; with no match it starts at -1 + 6 = 5.
                date = dateField.getText().toString().substring(dateField.getText().toString().indexOf("Date: ") + 6);
                // GetLeaves reads academicYearId, campusId, departmentId and date from the
                // activity fields when it runs in the background.
                new GetLeaves().execute();

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception here hides the list and shows the empty message instead of ending
                // the activity.
                noLeavesView.setVisibility(View.VISIBLE);
                leaveList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after dateField is assigned, since its click listener is set first. Wires the date
     * picker and the three spinners. Each spinner shows a placeholder, loads real names on its
     * first tap, and triggers callLeaves once all three filters hold real entries.
     */
    public void setUpLeaveFilters() {
        dateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });

        academicYearSpinner = (Spinner) findViewById(R.id.spin1); //Academic Year
        campusSpinner = (Spinner) findViewById(R.id.spin2); //Campus
        departmentSpinner = (Spinner) findViewById(R.id.spin3); //Department

        // Each spinner starts with a single placeholder entry until it is touched. The placeholder
        // has six leading spaces and real entries have seven; trim() removes both before the
        // academic year check, while the campus and department checks compare the exact text.
        academicYearItems = new ArrayList<>();
        academicYearItems.add("      " + "Academic Year");
        setAcademicYearAdapter();
        academicYearSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a tap release while the placeholder is still in the list rebuilds it, so
                // later taps keep the loaded names. Returning false leaves the touch unconsumed,
                // so the spinner still opens its drop-down.
                if (event.getAction() == MotionEvent.ACTION_UP && academicYearItems.contains("      " + "Academic Year")) {
                    academicYearItems.clear();
                    for (int i = 0; i < ClsGlb.eEam.size(); i++) {
                        // Position i here maps to ClsGlb.eEam.get(i), the link that the selection
                        // listener and callLeaves rely on to turn a position into an id.
                        academicYearItems.add("       " + ClsGlb.eEam.get(i).get("AcademicyearName"));
                    }

                    setAcademicYearAdapter();

                }
                return false;
            }
        });
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClsGlb.hideKeyboard(context20, findViewById(android.R.id.content));

                try {
                    noLeavesView.setVisibility(View.GONE);
                    // The id is taken before the placeholder checks, so while the placeholder sits
                    // at position 0 it holds the first entry's id. If eEam is empty, the lookup
                    // throws and the catch shows the empty message.
                    academicYearId = ClsGlb.eEam.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                    // The empty branches wait until all three spinners hold real entries; only
                    // then does a selection start callLeaves.
                    if (academicYearSpinner.getSelectedItem().toString().trim().toLowerCase().contains("academic year")) {
                        ;
                    } else if (campusSpinner.getSelectedItem().toString().equals("      " + "campus")) {
                        ;
                    } else if (departmentSpinner.getSelectedItem().toString().equals("      " + "Departments")) {
                        ;
                    } else {
                        callLeaves();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    noLeavesView.setVisibility(View.VISIBLE);
                    leaveList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        campusItems = new ArrayList<>();
        campusItems.add("      " + "campus");
        setCampusAdapter();

        campusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The same one-time swap as for academic years, building names from ClsGlb.eCats
                // under the "campusName" key.
                if (event.getAction() == MotionEvent.ACTION_UP && campusItems.contains("      " + "campus")) {
                    campusItems.clear();
                    for (int i = 0; i < ClsGlb.eCats.size(); i++) {
                        campusItems.add("       " + ClsGlb.eCats.get(i).get("campusName"));
                    }
                    setCampusAdapter();

                }
                return false;
            }
        });

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClsGlb.hideKeyboard(context20, findViewById(android.R.id.content));

                try {
                    noLeavesView.setVisibility(View.GONE);
                    // campusId follows the selected position into ClsGlb.eCats, the same way
                    // academicYearId uses eEam.
                    campusId = ClsGlb.eCats.get(campusSpinner.getSelectedItemPosition()).get("Campusid");
                    if (academicYearSpinner.getSelectedItem().toString().trim().toLowerCase().contains("academic year")) {
                        ;
                    } else if (campusSpinner.getSelectedItem().toString().equals("      " + "campus")) {
                        ;
                    } else if (departmentSpinner.getSelectedItem().toString().equals("      " + "Departments")) {
                        ;
                    } else {
                        callLeaves();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    noLeavesView.setVisibility(View.VISIBLE);
                    leaveList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        departmentItems = new ArrayList<>();
        departmentItems.add("      " + "Departments");
        setDepartmentAdapter();
        departmentSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The same one-time swap, building names from ClsGlb.eDpts under the
                // "DepartmentName" key.
                if (event.getAction() == MotionEvent.ACTION_UP && departmentItems.contains("      " + "Departments")) {
                    departmentItems.clear();
                    for (int i = 0; i < ClsGlb.eDpts.size(); i++) {
                        departmentItems.add("       " + ClsGlb.eDpts.get(i).get("DepartmentName"));
                    }
                    setDepartmentAdapter();

                }
                return false;
            }
        });

        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ClsGlb.hideKeyboard(context20, findViewById(android.R.id.content));
                try {
                    noLeavesView.setVisibility(View.GONE);
                    // departmentId follows the selected position into ClsGlb.eDpts; it is sent by
                    // GetLeaves but not by SubmitApproval.
                    departmentId = ClsGlb.eDpts.get(departmentSpinner.getSelectedItemPosition()).get("Departmentid");
                    if (academicYearSpinner.getSelectedItem().toString().trim().toLowerCase().contains("academic year")) {
                        ;
                    } else if (campusSpinner.getSelectedItem().toString().equals("      " + "campus")) {
                        ;
                    } else if (departmentSpinner.getSelectedItem().toString().equals("      " + "Departments")) {
                        ;
                    } else {
                        callLeaves();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    noLeavesView.setVisibility(View.VISIBLE);
                    leaveList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context20 must be set before the adapter and the tasks below use it.
        context20 = this;
        showTitle("Leave Approval");

        leaveList = findViewById(R.id.list);
        noLeavesView = findViewById(R.id.noleaves);
        leavesAdapter = new LeavesAdapter(context20);
        leaveList.setAdapter(leavesAdapter);
        // The shared list may still hold rows from earlier use, so it is emptied and the adapter
        // refreshed before any request starts.
        ClsGlb.eLvsDpt.clear();
        leavesAdapter.notifyDataSetChanged();
        // Starts the chain GetExams, GetCamps, GetDepts, GtSvDt, then setUpLeaveFilters. Each step starts
        // the next only after its JSON parses, so a failed step stops the rest and the filters are
        // never wired.
        new GetExams().execute();

    }

    /**
     * The picker opens on the device's current date, not on the server date shown in dateField.
     */
    public void selectDate() {
        Calendar currentDate = Calendar.getInstance();

        int year = currentDate.get(Calendar.YEAR);
        int month = currentDate.get(Calendar.MONTH);
        int day = currentDate.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int currentYear, int currentMonth, int currentDay) {
                        // Calendar months start at 0, hence the +1. Day and month are zero-padded
                        // to two digits, so day 5 with month index 2 gives "05/03/" followed by
                        // the year.
                        date = (currentDay < 10 ? "0" + currentDay : currentDay) + "/" + ((currentMonth + 1) < 10 ? "0" + (currentMonth + 1) : (currentMonth + 1)) + "/" + currentYear;
                        // The "Selected Date: " prefix still contains "Date: ", which is the text
                        // callLeaves searches for.
                        dateField.setText("Selected Date: " + date);

                        // A leave fetch starts only when all three spinners hold real entries;
                        // otherwise the picked date is just stored for later.
                        if (academicYearSpinner.getSelectedItem().toString().trim().toLowerCase().contains("academic year")) {
                            ;
                        } else if (campusSpinner.getSelectedItem().toString().equals("      " + "campus")) {
                            ;
                        } else if (departmentSpinner.getSelectedItem().toString().equals("      " + "Departments")) {
                            ;
                        } else {
                            callLeaves();
                        }
                    }
                }, year, month, day);

        datePickerDialog.show();


    }


    /**
     * aprvlValue 1 posts an approval at once; any other value first asks for a rejection reason in
     * a dialog.
     */
    public void submit(int aprvlValue) {

        if (aprvlValue == 1) {
            // an approval carries no rejection reason from an earlier request
            rejectedReason = "";
            new SubmitApproval().execute();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(LeaveAprvl.this);
            final EditText edittext = new EditText(LeaveAprvl.this);
            // LengthFilter caps the typed reason at 200 characters.
            edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            alert.setTitle("Reason for Rejection");
            alert.setCancelable(true);
            alert.setView(edittext);

            alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    rejectedReason = edittext.getText().toString();
                    // An empty reason would make SubmitApproval send "Approved", so a rejection
                    // needs at least one character; a reason of only spaces still passes.
                    if (rejectedReason.length() > 0) {
                        new SubmitApproval().execute();

                    } else {
                        ClsGlb.showAlert(context20, "Sorry", "Please enter some reason for rejecting leave request.");
                    }

                }
            });

            // Cancel sends nothing and leaves rejectedReason as it was.
            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            alert.show();
        }


    }

    /**
     * Builds one row per entry of ClsGlb.eLvsDpt and registers each row's switch and button in the
     * activity's lists, so the click handlers can find them by position.
     */
    public class LeavesAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * These fields are overwritten by every getView call, so they point at the most recently
         * built row; the listeners below go through switches by position instead.
         */
        public TextView nameView, fromDateView, toDateView, noOfLeavesView, remainingLeavesView, appliedDateView, reasonView, statusView, rejectedReasonView;
        public Switch approvalSwitch;
        public Button actionButton;

        public LeavesAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 when the shared list is null instead of throwing.
            int c = 0;
            try {
                c = ClsGlb.eLvsDpt.size();
            } catch (NullPointerException exc) {
                exc.printStackTrace();
            }
            return c;
        }

        @Override
        public Object getItem(int position) {
            // Rows are addressed only by position; their data is read from ClsGlb.eLvsDpt
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // A new row is inflated on every call and the recycled view is not reused, so each
            // row's switch starts from its layout default.
            view = inflater.inflate(R.layout.lv_lst, null);
            nameView = (TextView) view.findViewById(R.id.atv1);
            fromDateView = (TextView) view.findViewById(R.id.atv2);
            toDateView = (TextView) view.findViewById(R.id.atv3);
            noOfLeavesView = (TextView) view.findViewById(R.id.atv4);
            remainingLeavesView = (TextView) view.findViewById(R.id.atv5);
            appliedDateView = (TextView) view.findViewById(R.id.atv6);
            reasonView = (TextView) view.findViewById(R.id.atv7);
            rejectedReasonView = (TextView) view.findViewById(R.id.atv8);
            actionButton = (Button) view.findViewById(R.id.b22);
            statusView = (TextView) view.findViewById(R.id.tv22);
            approvalSwitch = view.findViewById(R.id.tb1);

            // A non-empty Status marks a request already decided: the switch stops responding to
            // clicks, the button is hidden, and the status is shown with a trailing period. A
            // non-empty RejectedReason also turns the switch off.
            if (ClsGlb.eLvsDpt.get(position).get("Status").length() > 0) {
                approvalSwitch.setClickable(false);
                actionButton.setVisibility(View.GONE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(ClsGlb.eLvsDpt.get(position).get("Status") + ".");
                if (ClsGlb.eLvsDpt.get(position).get("RejectedReason").length() > 0)
                    approvalSwitch.setChecked(false);

            }

            // The first time a position is seen, it is appended to addedIndexes and inserted into
            // both lists; later calls replace that entry with the newly inflated widgets.
            // add(position, ...) needs the list to already hold position entries, so first-time
            // positions must arrive in order from 0.
            if (!addedIndexes.contains(position + "#")) {
                addedIndexes = addedIndexes.concat(position + "#");
                switches.add(position, approvalSwitch);
                buttons.add(position, actionButton);
            } else {
                switches.set(position, approvalSwitch);
                buttons.set(position, actionButton);
            }
            approvalSwitch.setId(position);
            actionButton.setId(position);

            //Assigning text color to switch field
            if (switches.get(position).isChecked()) {
                switches.get(position).setText("Approve");
                switches.get(position).setTextColor(Color.parseColor("#006400"));
            } else {
                switches.get(position).setText("Reject");
                switches.get(position).setTextColor(Color.parseColor("#ff0000"));
            }


            nameView.setText(ClsGlb.eLvsDpt.get(position).get("EmpName"));
            fromDateView.setText(": " + ClsGlb.eLvsDpt.get(position).get("leaveFrom"));
            toDateView.setText(": " + ClsGlb.eLvsDpt.get(position).get("LeaveTo"));
            noOfLeavesView.setText(": " + ClsGlb.eLvsDpt.get(position).get("NoofLeaves"));
            remainingLeavesView.setText(": " + ClsGlb.eLvsDpt.get(position).get("RemainingLeaves"));
            appliedDateView.setText(": " + ClsGlb.eLvsDpt.get(position).get("AppliedDate"));
            reasonView.setText("Leave Reason: \n" + ClsGlb.eLvsDpt.get(position).get("Reason"));

            // The rejection reason is shown only when non-empty; otherwise its view is hidden.
            if (ClsGlb.eLvsDpt.get(position).get("RejectedReason").length() > 0)
                rejectedReasonView.setText(new StringBuilder("Rejected Reason: \n").append(ClsGlb.eLvsDpt.get(position).get("RejectedReason")).append("").toString());
            else
                rejectedReasonView.setVisibility(View.GONE);

            // Keeps the label and color in step when the user flips the switch.
            approvalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        switches.get(position).setText("Approve");
                        switches.get(position).setTextColor(Color.parseColor("#006400"));
                    } else {
                        switches.get(position).setText("Reject");
                        switches.get(position).setTextColor(Color.parseColor("#ff0000"));
                    }
                }
            });
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recording the position first lets SubmitApproval pick this row's employee
                    // code. A checked switch submits an approval, and an unchecked one asks for a
                    // rejection reason.
                    selectedPosition = position;
                    if (switches.get(selectedPosition).isChecked()) //Approved
                        submit(1);
                    else
                        submit(2);
                }
            });
            return view;
        }
    }

    /**
     * Posts the filter values and the stored username, fills ClsGlb.eLvsDpt from the response, and
     * switches between the list and the empty message.
     */
    public class GetLeaves extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context20);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestLeaves();
        }

        public String requestLeaves() {
            StringBuilder result = new StringBuilder();
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("userName", ClsGlb.loadPref(context20, "username"));
            postDataParams.put("Academicyearid", academicYearId);
            postDataParams.put("Campusid", campusId);
            postDataParams.put("Departmentid", departmentId);
            postDataParams.put("Date", date);
            postDataParams.toString();
            // ClsUtl.sendPost runs inside doInBackground, so the network call stays on the
            // background thread.
            result = ClsUtl.sendPost(AppConstants.BASE_URL_COM + "WSEmployeeLeaveApproval.asmx/WSGetEmployeeLeaves?", postDataParams);
            return result.toString();
        }

        @Override
        public void onPostExecute(Object o) {
            // The raw AsyncTask hands over an Object; this casts it and calls the String overload
            // below on the UI thread.
            onPostExecute((String) o);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Cuts the payload out of the response text. It starts 14 characters after the
                // start of "tempuri.org" (that text's 11 plus three more) and ends before the
                // first "</string". If "</string" is missing, substring throws and the empty catch
                // keeps the raw text for the JSON parse.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception exc) {
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // The list is cleared here once "data" parses; a malformed response clears it
                // in the catch below.
                ClsGlb.eLvsDpt.clear();
                JSONObject jsonObject1;
                HashMap<String, String> m;
                // optString gives an empty string for a missing key, so the adapter's length
                // checks on Status and RejectedReason see "" rather than null.
                for (int b = 0; b < jsonArray.length(); b++) {
                    jsonObject1 = jsonArray.getJSONObject(b);
                    m = new HashMap<String, String>();
                    m.put("Empcode", jsonObject1.optString("Empcode"));
                    m.put("EmpName", jsonObject1.optString("EmpName"));

                    m.put("LeaveType", jsonObject1.optString("LeaveType"));
                    m.put("leaveFrom", jsonObject1.optString("leaveFrom"));
                    m.put("LeaveTo", jsonObject1.optString("LeaveTo"));
                    m.put("NoofLeaves", jsonObject1.optString("NoofLeaves"));

                    m.put("RemainingLeaves", jsonObject1.optString("RemainingLeaves"));
                    m.put("AppliedDate", jsonObject1.optString("AppliedDate"));
                    m.put("Reason", jsonObject1.optString("Reason"));
                    m.put("RejectedReason", jsonObject1.optString("RejectedReason"));
                    m.put("Status", jsonObject1.optString("Status"));
                    ClsGlb.eLvsDpt.add(m);
                }
                // An empty "data" array hides the list and shows the empty message.
                if (ClsGlb.eLvsDpt.size() > 0) {
                    leaveList.setVisibility(View.VISIBLE);
                    leavesAdapter.notifyDataSetChanged();

                    // On API levels above M the list gets nested scrolling. On M and below,
                    // ClsUtl.setListViewHeightBasedOnChildren is called instead.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        leaveList.setNestedScrollingEnabled(true);
                    } else {
                        ClsUtl.setListViewHeightBasedOnChildren(leaveList);
                    }
                } else {
                    noLeavesView.setVisibility(View.VISIBLE);
                    leaveList.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ClsGlb.eLvsDpt.clear();
                leavesAdapter.notifyDataSetChanged();
                noLeavesView.setVisibility(View.VISIBLE);
                leaveList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posts the decision for the row at selectedPosition. The approval flag comes from
     * rejectedReason, so submit must set that field before starting this task.
     */
    public class SubmitApproval extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context20);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestApproval();
        }

        public String requestApproval() {
            StringBuilder result = new StringBuilder();
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("userName", ClsGlb.loadPref(context20, "username"));
            // selectedPosition must still index the row whose button was pressed; a reload in
            // between would point at whatever row now sits there.
            postDataParams.put("Empcode", ClsGlb.eLvsDpt.get(selectedPosition).get("Empcode"));
            postDataParams.put("Academicyearid", academicYearId);
            postDataParams.put("Campusid", campusId);
            postDataParams.put("Date", date);
            // A non-empty reason sends "Rejected" and an empty one sends "Approved".
            postDataParams.put("ApprovalorRejected", rejectedReason.length() > 0 ? "Rejected" : "Approved");
            postDataParams.put("RejectedReason", rejectedReason);
            result = ClsUtl.sendPost(AppConstants.BASE_URL_COM + "WSEmployeeLeaveApproval.asmx/ApprovalOrRejected?", postDataParams);
            return result.toString();
        }

        @Override
        public void onPostExecute(Object o) {
            onPostExecute((String) o);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Same payload cut as in GetLeaves; when it fails, the raw response is checked
                // below.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception exc) {
            }
            // Any response containing "success" in any letter case counts as done: its text is
            // shown and callLeaves reloads the list with the same filters. Anything else shows a
            // generic error.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlert(context20, "Success!", result);
                callLeaves();
            } else
                ClsGlb.showAlert(context20, "Sorry!", "Something went wrong.");
        }
    }

    /**
     * Fetches the server date and then wires the filters whether or not the date could be shown.
     */
    public class GtSvDt extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context20);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestServerDate();
        }

        public String requestServerDate() {
            StringBuilder result = new StringBuilder();
            HashMap<String, String> postDataParams = new HashMap<>();
            // No parameters are sent, so the empty map goes to ClsUtl.sendPost as is.
            result = ClsUtl.sendPost(AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?", postDataParams);
            return result.toString();
        }

        @Override
        public void onPostExecute(Object o) {
            onPostExecute((String) o);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception exc) {
            }
            // The first character of the cut text is dropped and the next 10 are shown, the same
            // length as "12/05/2020". callLeaves later reads it back after "Date: ". A response
            // shorter than 11 characters leaves the field unset and shows a message.
            // dateField is assigned only here, so setUpLeaveFilters must run after this line.
            dateField = findViewById(R.id.et1);
            try {
                String serverDate = result.substring(1);
                dateField.setText("Date: " + serverDate.substring(0, 10));
            } catch (Exception e) {
                e.printStackTrace();
                ClsGlb.showAlert(context20, "Sorry!", "Something went wrong.");
            }
            // Runs even when the date could not be read, so the spinners still get wired;
            // dateField then keeps whatever text it already had.
            setUpLeaveFilters();
        }
    }

    /**
     * Third step of the startup chain. It loads departments into ClsGlb.eDpts and starts GtSvDt
     * only when the JSON parses.
     */
    public class GetDepts extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context20);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestDepartments();
        }

        public String requestDepartments() {
            StringBuilder result = new StringBuilder();
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(context20, "username"));
            result = ClsUtl.sendPost(AppConstants.BASE_URL_COM + "WSEmployeeLeaveApproval.asmx/WSGetDepartments?", postDataParams);
            return result.toString();
        }

        @Override
        public void onPostExecute(Object o) {
            onPostExecute((String) o);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception exc) {
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Cleared only after "data" parses, so a failed response leaves the earlier
                // departments in place.
                ClsGlb.eDpts.clear();
                JSONObject jsonObject1;
                HashMap<String, String> m;
                for (int b = 0; b < jsonArray.length(); b++) {
                    jsonObject1 = jsonArray.getJSONObject(b);
                    m = new HashMap<String, String>();
                    m.put("Departmentid", jsonObject1.optString("Departmentid"));
                    m.put("DepartmentName", jsonObject1.optString("DepartmentName"));
                    ClsGlb.eDpts.add(m);
                }

                // Starting the next task here keeps the startup requests strictly one after
                // another.
                new GtSvDt().execute();

            } catch (JSONException e) {
                e.printStackTrace();
                ClsGlb.showAlert(context20, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Second step of the startup chain. It loads campuses into ClsGlb.eCats, which back the campus
     * spinner, and then starts GetDepts.
     */
    public class GetCamps extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context20);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestCampuses();
        }

        public String requestCampuses() {
            StringBuilder result = new StringBuilder();
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(context20, "username"));
            result = ClsUtl.sendPost(AppConstants.BASE_URL_COM + "WSEmployeeLeaveApproval.asmx/WSGetCampus?", postDataParams);
            return result.toString();
        }

        @Override
        public void onPostExecute(Object o) {
            onPostExecute((String) o);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception exc) {
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Cleared only after "data" parses, so a malformed response keeps the previous
                // campuses.
                ClsGlb.eCats.clear();
                JSONObject jsonObject1;
                HashMap<String, String> m;
                for (int b = 0; b < jsonArray.length(); b++) {
                    jsonObject1 = jsonArray.getJSONObject(b);
                    m = new HashMap<String, String>();
                    m.put("Campusid", jsonObject1.optString("Campusid"));
                    m.put("campusName", jsonObject1.optString("campusName"));
                    ClsGlb.eCats.add(m);
                }

                // GetDepts starts only after the campuses are stored.
                new GetDepts().execute();

            } catch (JSONException e) {
                e.printStackTrace();
                ClsGlb.showAlert(context20, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * First step of the startup chain. It stores academic years in ClsGlb.eEam, which backs the
     * first spinner, and then starts GetCamps.
     */
    public class GetExams extends AsyncTask {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context20);
            progressDialog.show();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            return requestAcademicYears();
        }

        public String requestAcademicYears() {
            StringBuilder result = new StringBuilder();
            HashMap<String, String> postDataParams = new HashMap<>();
            postDataParams.put("UserName", ClsGlb.loadPref(context20, "username"));
            result = ClsUtl.sendPost(AppConstants.BASE_URL_COM + "WSEmployeeLeaveApproval.asmx/WSGetAcademicYears?", postDataParams);
            return result.toString();
        }

        @Override
        public void onPostExecute(Object o) {
            onPostExecute((String) o);
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception exc) {
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // Cleared only after "data" parses, so a malformed response keeps the previous
                // academic years.
                ClsGlb.eEam.clear();
                JSONObject jsonObject1;
                HashMap<String, String> m;
                for (int b = 0; b < jsonArray.length(); b++) {
                    jsonObject1 = jsonArray.getJSONObject(b);
                    m = new HashMap<String, String>();
                    m.put("Academicyearid", jsonObject1.optString("Academicyearid"));
                    m.put("AcademicyearName", jsonObject1.optString("AcademicyearName"));
                    ClsGlb.eEam.add(m);
                }
                // A parse failure skips this call, so no later step of the chain runs.
                new GetCamps().execute();
            } catch (JSONException e) {
                e.printStackTrace();
                ClsGlb.showAlert(context20, "Sorry!", "Something went wrong.");
            }
        }
    }
}
