/*
 * Builds a route-wise transport report screen. Chained background requests fill shared ClsGlb
 * lists, and cascading spinners let the user pick academic year, campus, curriculum, route,
 * availability and student type. A search then shows each matching student as a text card. Each
 * task cuts the XML string wrapper from an .asmx reply, parses its JSON "data" array into a ClsGlb
 * list, and calls a setUp method that resets one spinner and attaches listeners. Those listeners
 * copy the values at the chosen index into fields that later tasks send. A second tab posts a
 * password reset.
 */
package com.ixbetec.studeasepallavi;

import common.shared.util.helper.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.components.MyGridView;
import com.ixbetec.studeasepallavi.model.Compliant;
import com.ixbetec.studeasepallavi.model.Compliants;
import com.ixbetec.studeasepallavi.model.Data;
import com.ixbetec.studeasepallavi.model.Response;
import com.ixbetec.studeasepallavi.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Selections and inputs are not passed between methods; they live in public fields. Each request
 * task therefore reads whatever the listeners last stored. For example, GetStudentDetailsTask
 * sends campusId, RouteId, CurriculumId and academicyearid as they stand when its background step
 * runs.
 */
public class RouteWiseTransportDetailsReportActivity extends BasicActivity {

    public SegmentedGroup segmentedGroup;
    public Button leftRadioButton;
    public LinearLayout firstLinearLayout;
    public ListView complaintsListView;
    public LinearLayout secondLinearLayout;
    /**
     * Set to this activity in onCreate. Every adapter, progress dialog, preference read and alert
     * uses it, so it must be assigned before any task or setUp method runs.
     */
    public Context context27;
    /**
     * Filled from ClsGlb.eUserType by the user-type spinner listeners; SubmitComplaint is the
     * request that sends it.
     */
    public String userTypeId = "";
    public String classId, Route, studentId, Classids, Section, SectionId, Sectionids;
    /**
     * et21, et22 and et23 are the reset tab's username, new-password and confirm-password inputs,
     * read together when the reset button is pressed.
     */
    public EditText studentIdEditText, et21, et22, et23;
    public String newPassword, confirmPassword;
    public RelativeLayout routeRelativeLayout;
    /**
     * studentAvailable holds the chosen availability text, sent as TransportStudentStatus.
     * studentType holds the chosen student type, with "All" replaced by an empty string.
     */
    public String studentAvailable, studentType;
    public TextView dateTextView, schoolNameTextView, secondaryTextView, noComplaintsTextView, tertiaryTextView, quaternaryTextView;
    public LinearLayout statusesLinearLayout, linearLayout;
    /**
     * Backing list for ComplaintsAdapter. GetCompliantsTask swaps in a new instance and refills
     * it, and the adapter picks this up because getCount reads the field on every call.
     */
    public List<Compliant> compliantsList;
    public ComplaintsAdapter complaintsAdapter;
    public Button searchButton;
    public RelativeLayout resetRelativeLayout;
    public Button rightRadioButton;
    public String userType = "";
    public String complaintSubject = "", complaintDescription = "";
    /**
     * 0 for the report tab and 1 for the reset tab, set by the two radio buttons. GtSvDt reads it
     * only once, when the server date arrives, to decide whether to load academic years.
     */
    public int viewMode = 0;
    public Spinner campusSpinner, curriculumSpinner, routeSpinner, sectionSpinner, studentTypeSpinner;
    public LinearLayout llClass, llGroup;
    public List<Data> dataList;
    public EditText resetUserNameEditText;
    public Button resetButton;
    public List<Data> campusList, groupDataList, classDataList;
    public MyGridView gridViewClass, gridViewGroup;
    public String campusName = "";
    /**
     * Each list backs one spinner's adapter. Its order must match the ClsGlb list that the
     * spinner's selection is looked up in, because the listeners use getSelectedItemPosition as an
     * index into that ClsGlb list.
     */
    public ArrayList<String> campusItems, curriculumItems, routeItems,
            sectionItems, studentTypeItems, academicYearItems;
    /**
     * Ids and names copied from the current selections. RouteId and campusId start as empty
     * strings, and RouteId is cleared again whenever a campus or curriculum is chosen.
     */
    public String CurriculumId, Curriculum, RouteId = "", campusId = "", academicyearid,academicyearName;
    public String TAG = RouteWiseTransportDetailsReportActivity.class.getSimpleName();
    public Spinner academicYearSpinner;
    public String classStd;
    public String TemplateId,TemplateName,SMSMessage;
   /**
    * Spinner adapter over academicYearItems. Dropdown rows are centred vertically and get
    * ClsGlb.setTextSizeForScreen with 2, while the closed view gets 1. setCampusAdapter to setStudentTypeAdapter follow the
    * same pattern for the other spinners.
    */
   public void setAcademicYearAdapter() {
        // A new adapter is built on every call because the reset and setUp methods reassign the
        // items field to a new list, and an old adapter would keep showing the old one.
        ArrayAdapter<String> aaSec =
                new ArrayAdapter<String>(context27, R.layout.spn_itm1, academicYearItems) {


                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        // ArrayAdapter built from only a layout id needs that layout's root to be
                        // a TextView, which is why this cast holds for each row.
                        TextView project3 = (TextView) v;
                        project3.setGravity(Gravity.CENTER_VERTICAL);
                        ClsGlb.setTextSizeForScreen(context27, project3, 2);
                        return v;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView project = (TextView) v;
                        ClsGlb.setTextSizeForScreen(context27, project, 1);
                        return v;
                    }
                };
        academicYearSpinner.setAdapter(aaSec);
    }
    /**
     * Wraps the list that campusItems refers to at call time. resetCampusSpinner,
     * setUpCampusSpinner and the campus touch handler each call it again after changing that list.
     */
    public void setCampusAdapter() {
        ArrayAdapter<String> aaSec =
                new ArrayAdapter<String>(context27, R.layout.spn_itm1, campusItems) {


                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        TextView project3 = (TextView) v;
                        project3.setGravity(Gravity.CENTER_VERTICAL);
                        ClsGlb.setTextSizeForScreen(context27, project3, 2);
                        return v;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView project = (TextView) v;
                        ClsGlb.setTextSizeForScreen(context27, project, 1);
                        return v;
                    }
                };
        campusSpinner.setAdapter(aaSec);
    }

    /**
     * Curriculum version of the same adapter, rebuilt after every change to curriculumItems.
     */
    public void setCurriculumAdapter() {
        ArrayAdapter<String> aaSec =
                new ArrayAdapter<String>(context27, R.layout.spn_itm1, curriculumItems) {


                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        TextView project3 = (TextView) v;
                        project3.setGravity(Gravity.CENTER_VERTICAL);
                        ClsGlb.setTextSizeForScreen(context27, project3, 2);
                        return v;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView project = (TextView) v;
                        ClsGlb.setTextSizeForScreen(context27, project, 1);
                        return v;
                    }
                };
        curriculumSpinner.setAdapter(aaSec);
    }

    /**
     * Route version of the same adapter. It is rebuilt on each route touch, so the dropdown always
     * reflects the latest eRouteDetails.
     */
    public void setRouteAdapter() {
        ArrayAdapter<String> aaSec =
                new ArrayAdapter<String>(context27, R.layout.spn_itm1, routeItems) {


                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        TextView project3 = (TextView) v;
                        project3.setGravity(Gravity.CENTER_VERTICAL);
                        ClsGlb.setTextSizeForScreen(context27, project3, 2);
                        return v;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView project = (TextView) v;
                        ClsGlb.setTextSizeForScreen(context27, project, 1);
                        return v;
                    }
                };
        routeSpinner.setAdapter(aaSec);
    }

    /**
     * Shared by the Section and Student Available setups, which both use sectionSpinner and
     * sectionItems.
     */
    public void setSectionAdapter() {
        ArrayAdapter<String> aaSec =
                new ArrayAdapter<String>(context27, R.layout.spn_itm1, sectionItems) {


                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        TextView project3 = (TextView) v;
                        project3.setGravity(Gravity.CENTER_VERTICAL);
                        ClsGlb.setTextSizeForScreen(context27, project3, 2);
                        return v;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView project = (TextView) v;
                        ClsGlb.setTextSizeForScreen(context27, project, 1);
                        return v;
                    }
                };
        sectionSpinner.setAdapter(aaSec);
    }

    /**
     * setTemplateAdapter also targets studentTypeSpinner and studentTypeItems. Whichever of the
     * two ran last decides the dropdown text size for that spinner.
     */
    public void setStudentTypeAdapter() {
        ArrayAdapter<String> aaSec =
                new ArrayAdapter<String>(context27, R.layout.spn_itm1, studentTypeItems) {


                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        TextView project3 = (TextView) v;
                        project3.setGravity(Gravity.CENTER_VERTICAL);
                        ClsGlb.setTextSizeForScreen(context27, project3, 2);
                        return v;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView project = (TextView) v;
                        ClsGlb.setTextSizeForScreen(context27, project, 1);
                        return v;
                    }
                };
        studentTypeSpinner.setAdapter(aaSec);
    }
    /**
     * Same as setStudentTypeAdapter, except that dropdown rows pass 6 to ClsGlb.setTextSizeForScreen.
     */
    public void setTemplateAdapter() {
        ArrayAdapter<String> aaSec =
                new ArrayAdapter<String>(context27, R.layout.spn_itm1, studentTypeItems) {


                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View v = super.getDropDownView(position, convertView, parent);
                        TextView project3 = (TextView) v;
                        project3.setGravity(Gravity.CENTER_VERTICAL);
                        ClsGlb.setTextSizeForScreen(context27, project3, 6);
                        return v;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = super.getView(position, convertView, parent);
                        TextView project = (TextView) v;
                        ClsGlb.setTextSizeForScreen(context27, project, 1);
                        return v;
                    }
                };
        studentTypeSpinner.setAdapter(aaSec);
    }
    /**
     * Re-finds spin1 and gives it a fresh one-item list holding only the placeholder. The touch
     * handler calls this and then clears that list, so on the touch path the placeholder is
     * removed again before the dropdown opens.
     */
    public void resetAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);    //  Initialising Spinner
        academicYearItems = RequestHelper.createItemList(academicYearSpinner, 0);

        academicYearItems.add("Academic Year"); // Adding Items to the List
        setAcademicYearAdapter();
    }
    /**
     * Same shape as resetAcademicYearSpinner, applied to spin2.
     */
    public void resetCampusSpinner() {
        campusSpinner = (Spinner) findViewById(R.id.spin2);    //  Initialising Spinner
        campusItems = RequestHelper.createItemList(campusSpinner, 0);

        campusItems.add("User Type"); // Adding Items to the List

        setCampusAdapter();
    }

    /**
     * Its placeholder, "Curriculums", differs from the "Curriculum" that setUpCurriculumSpinner
     * adds and the selection listener tests for. The touch handler clears it right away.
     */
    public void resetCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);    //  Initialising Spinner
        curriculumItems = RequestHelper.createItemList(curriculumSpinner, 0);
        curriculumItems.add("Curriculums"); // Adding Items to the List
        setCurriculumAdapter();
    }

    /**
     * Its placeholder, "Routes", differs from the "Route" that showStudentSearch and the route
     * listener test for. It is cleared in the same touch handler before any selection.
     */
    public void resetRouteSpinner() {
        routeSpinner = (Spinner) findViewById(R.id.spin4);    //  Initialising Spinner
        routeItems = RequestHelper.createItemList(routeSpinner, 0);
        routeItems.add("Routes"); // Adding Items to the List
        setRouteAdapter();
    }

    /**
     * Used by both section touch handlers. Its "Student Available" text matches the availability
     * check in showStudentSearch, not the "Section" check.
     */
    public void resetSectionSpinner() {
        sectionSpinner = (Spinner) findViewById(R.id.spin5);    //  Initialising Spinner
        sectionItems = RequestHelper.createItemList(sectionSpinner, 0);
        sectionItems.add("Student Available"); // Adding Items to the List
        setSectionAdapter();
    }

    public void resetStudentTypeSpinner() {
        studentTypeSpinner = (Spinner) findViewById(R.id.spin6);    //  Initialising Spinner
        studentTypeItems = RequestHelper.createItemList(studentTypeSpinner, 0);
        studentTypeItems.add("Student Type"); // Adding Items to the List
        setStudentTypeAdapter();
    }
    /**
     * Puts "Template" as the only item of studentTypeSpinner. setUpUserTypeSpinner calls this before it sets
     * up the user-type listeners.
     */
    public void resetTemplateSpinner() {
        studentTypeSpinner = (Spinner) findViewById(R.id.spin6);
        studentTypeItems = RequestHelper.createItemList(studentTypeSpinner, 0);
        studentTypeItems.add("Template"); // Adding Items

        setTemplateAdapter();
    }

    /**
     * Called after each academic-year reply. The spinner starts with only the placeholder, so the
     * automatic selection of position 0 is ignored. Real years appear only after the user touches
     * the spinner.
     */
    public void setUpAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);    //  Initialising Spinner
        academicYearItems = RequestHelper.createItemList(academicYearSpinner, 0);
        academicYearItems.add("Academic Year"); // Adding Items to the List

        setAcademicYearAdapter();

        // Returning false lets the Spinner still handle the touch and open its dropdown. The
        // dropdown then shows the list refilled here on finger lift.
        academicYearSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // resetAcademicYearSpinner first swaps in a fresh placeholder list and adapter. The clear below
                    // then empties that fresh list.
                    resetAcademicYearSpinner();
                    routeRelativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // Adding Items to the List
                    academicYearItems.clear();
                    // After this loop, position i in the spinner equals index i in eAcademicYears,
                    // which the selection listener relies on. Example: with two years loaded,
                    // choosing the second row reads eAcademicYears.get(1).
                    for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++) {
                        academicYearItems.add("" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
                    }
                    setAcademicYearAdapter();
                }
                return false;
            }
        });

        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Once a real year is chosen, its name and id are stored and campuses are
                // requested again. Every panel and spinner below campus is hidden until later
                // replies and selections act on them.
                if (!RequestHelper.isSpinnerPlaceholder(academicYearSpinner, "Academic Year")) {
                routeRelativeLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                academicyearName = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName");
                academicyearid = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                new GetCampusesTask().execute();
                curriculumSpinner.setVisibility(View.GONE);
                routeSpinner.setVisibility(View.GONE);
                sectionSpinner.setVisibility(View.GONE);
                studentTypeSpinner.setVisibility(View.GONE);
                llClass.setVisibility(View.GONE);
                llGroup.setVisibility(View.GONE);
                routeRelativeLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }

    /**
     * Runs after each non-empty campus reply and replaces both listeners on spin2. A campus reply
     * arriving after setUpUserTypeSpinner therefore restores the campus behaviour.
     */
    public void setUpCampusSpinner() {
        campusSpinner = (Spinner) findViewById(R.id.spin2);    //  Initialising Spinner
        campusItems = RequestHelper.createItemList(campusSpinner, 0);
        campusItems.add("Campus"); // Adding Items to the List

        setCampusAdapter();

        campusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetCampusSpinner();
                    routeRelativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // Adding Items to the List
                    campusItems.clear();
                    // campusItems gets only the display names. The ids stay in eCampuses under
                    // "campusId" and are read by index when a campus is selected.
                    for (int i = 0; i < ClsGlb.eCampuses.size(); i++) {
                        campusItems.add("" + ClsGlb.eCampuses.get(i).get("campusName"));
                    }
                    setCampusAdapter();
                }
                return false;
            }
        });

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares against "Campus", the placeholder that setUpCampusSpinner adds. resetCampusSpinner writes
                // "User Type" instead, but the touch handler clears that before any selection.
                if (!RequestHelper.isSpinnerPlaceholder(campusSpinner, "Campus")) {
                    routeRelativeLayout.setVisibility(View.GONE);
                    // Hides every spinner below campus and both grid panels. Only campusSpinner is
                    // set visible here.
                    campusSpinner.setVisibility(View.VISIBLE);
                    curriculumSpinner.setVisibility(View.GONE);
                    routeSpinner.setVisibility(View.GONE);
                    sectionSpinner.setVisibility(View.GONE);
                    studentTypeSpinner.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    campusName = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusName");
                    campusId = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusId");
                    // Clearing RouteId keeps a route from an earlier campus out of the next
                    // student search.
                    RouteId = "";
                    Log.i(TAG, "onItemSelected: " + campusName+campusId);
                    new GetCurriculumDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
              }

        });
    }

    /**
     * Turns spin2 into a user-type picker by replacing its touch and selection listeners.
     * GetUserTypesTask calls it only when its reply has at least one entry.
     */
    public void setUpUserTypeSpinner() {
        resetTemplateSpinner();
        campusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The ids are read at the position selected before the refill. If that position
                // lies outside eUserType, get throws before the list is cleared, so the toast
                // appears and the old items stay.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        userTypeId = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserType");
                        // Adding Items to the List
                        campusItems.clear();
                        for (int i = 0; i < ClsGlb.eUserType.size(); i++) {
                            campusItems.add("" + ClsGlb.eUserType.get(i).get("UserType"));
                        }
                        setTemplateAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context27, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RequestHelper.isSpinnerPlaceholder(campusSpinner, "User Type")) {
                    try {
                        userTypeId = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserType");
                        // Any type other than PARENT or STUDENT, compared without case, skips the
                        // year and curriculum chain. The ids are blanked and the search panel is
                        // shown straight away.
                        if (!userType.equalsIgnoreCase("PARENT") && !userType.equalsIgnoreCase("STUDENT")) {
                            curriculumSpinner.setVisibility(View.GONE);
                            routeSpinner.setVisibility(View.GONE);
                            sectionSpinner.setVisibility(View.GONE);
                            studentTypeSpinner.setVisibility(View.GONE);
                            classId = "";
                            SectionId = "";
                            RouteId = "";
                            academicyearid = "";
                            studentId = "";
                            showStudentSearch();
                        } else {
                            // PARENT and STUDENT go through the academic-year chain, which
                            // rebuilds the spinners starting from setUpAcademicYearSpinner.
                            new GetAcademicYearsTask().execute();
                            routeRelativeLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            searchButton.setVisibility(View.GONE);

                        }
                    } catch (Exception e) {
                        // Lookup failures, such as an index beyond eUserType, are printed and the
                        // selection is ignored.
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Runs after each non-empty curriculum reply, replacing the placeholder list and both
     * listeners on spin3.
     */
    public void setUpCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);    //  Initialising Spinner
        curriculumItems = RequestHelper.createItemList(curriculumSpinner, 0);
        curriculumItems.add("Curriculum"); // Adding Items to the List
        setCurriculumAdapter();

        curriculumSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetCurriculumSpinner();
                    routeRelativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // Adding Items to the List
                    curriculumItems.clear();
                    for (int j = 0; j < ClsGlb.eCurriculumDetails.size(); j++) {
                        curriculumItems.add("" + ClsGlb.eCurriculumDetails.get(j).get("Curriculum"));
                    }
                    setCurriculumAdapter();
                }
                return false;
            }
        });
        curriculumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The trimmed text is compared directly here. getSelectedItem returns null on
                    // an empty adapter, and the exception that follows is caught below.
                    if (!curriculumSpinner.getSelectedItem().toString().trim().equals("Curriculum")) {
                        routeRelativeLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        Curriculum = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("Curriculum");
                        CurriculumId = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("CurriculumId");
                        RouteId = "";
                        Log.i(TAG, "onItemSelected: " + Curriculum + CurriculumId);
                        // A curriculum choice loads routes and resets the Student Available and
                        // Student Type spinners to their placeholders. showStudentSearch then enables
                        // search.
                        new GetRouteDetailsTask().execute();
                        setUpStudentAvailableSpinner();
                        setUpStudentTypeSpinner();
                        showStudentSearch();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Runs after each non-empty route reply. The "Route" placeholder is also the text that
     * showStudentSearch and the search click test to decide whether a student ID is required.
     */
    public void setUpRouteSpinner() {
        routeSpinner = (Spinner) findViewById(R.id.spin4);    //  Initialising Spinner
        routeItems = RequestHelper.createItemList(routeSpinner, 0);
        routeItems.add("Route"); // Adding Items to the List
        setRouteAdapter();

        routeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetRouteSpinner();
                    routeRelativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // Adding Items to the List
                    routeItems.clear();
                    for (int i = 0; i < ClsGlb.eRouteDetails.size(); i++) {
                        routeItems.add("" + ClsGlb.eRouteDetails.get(i).get("Route"));
                    }
                    setRouteAdapter();
                }
                return false;
            }
        });
        routeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RequestHelper.isSpinnerPlaceholder(routeSpinner, "Route")) {
                routeRelativeLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                // Picking a route enables search and empties the typed student ID, since showStudentSearch
                // asks for an ID only when no route is chosen.
                searchButton.setVisibility(View.VISIBLE);
                studentIdEditText.setText("");
                Route = ClsGlb.eRouteDetails.get(routeSpinner.getSelectedItemPosition()).get("Route");
                RouteId = ClsGlb.eRouteDetails.get(routeSpinner.getSelectedItemPosition()).get("RouteId");
                Log.i(TAG, "onItemSelected: " + Route + RouteId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public void setUpSectionSpinner() {
        sectionSpinner = (Spinner) findViewById(R.id.spin5);    //  Initialising Spinner
        sectionItems = RequestHelper.createItemList(sectionSpinner, 0);
        sectionItems.add("Section"); // Adding Items to the List
        setSectionAdapter();

        sectionSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetSectionSpinner();
                    routeRelativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // Adding Items to the List
                    sectionItems.clear();
                    for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                        sectionItems.add("" + ClsGlb.eSections.get(i).get("Section"));
                    }
                    setSectionAdapter();
                }
                return false;
            }
        });
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RequestHelper.isSpinnerPlaceholder(sectionSpinner, "Section")) {
                routeRelativeLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                // Section and SectionId come from eSections by index. setUpStudentAvailableSpinner
                // then takes over spin5 with its own items and listeners, so the Section list
                // stays only until a section is chosen.
                Section = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("Section");
                SectionId = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("SectionId");
                setUpStudentAvailableSpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Shows the search button and, when no route is chosen, the student ID panel. Each call
     * installs a new click listener in place of the old one, so the checks below use the spinners
     * as they stand at click time.
     */
    public void showStudentSearch() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        if (routeSpinner.getSelectedItem() == null || routeSpinner.getSelectedItem().toString().equalsIgnoreCase("Route")) {
            studentIdEditText.setText("");
            routeRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            routeRelativeLayout.setVisibility(View.GONE);
        }
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentId = studentIdEditText.getText().toString();
                // Example: with the route still at "Route" and an empty ID, the alert shows. With
                // a route picked, an empty ID passes, so the search runs by route alone.
                if (studentId.isEmpty() && routeSpinner.getSelectedItem().toString().equalsIgnoreCase("Route")) {
                    ClsGlb.showAlert(context27, "Oops!", "Student Id required");
                } else {
                    // The availability check runs before the type check, so when both are unset
                    // only the availability alert appears.
                    if (sectionSpinner.getSelectedItem().toString().equalsIgnoreCase("Student Available")) {
                        ClsGlb.showAlert(context27, "Oops!", "Select Student Available option");
                    } else if (!studentTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("Student Type")) {
                        new GetStudentDetailsTask().execute();
                    } else {

                        ClsGlb.showAlert(context27, "Oops!", "Select Student Type");
                    }
                }
            }

        });
    }

    /**
     * Rebuilds the result panel from dataList, one bordered card per entry, with the same layout
     * and text as GetStudentDetailsTask. removeAllViews runs first, so repeated calls replace the
     * cards rather than append to them.
     */
    public void showStudentCards() {
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.removeAllViews();
        for (int i = 0; i < dataList.size(); i++) {
            String data = "<br>" + "<b>Student ID : " + dataList.get(i).getStudentId() + "</b>" + "<br>"
                    + "<b>Student Name : " + dataList.get(i).getStudentName() + "</b>" + "<br>"
                    + "Curriculum: " + dataList.get(i).getCurriculum() + "<br>"
                    + "Class : " + dataList.get(i).getClasss() + "<br>"
                    + "Section : " + dataList.get(i).getSection() + "<br>"
                    + "Father Name : " + dataList.get(i).getFatherName() + "<br>"
                    + "Father PhNo : " + dataList.get(i).getFatherPhNo() + "<br>"
                    + "Father EmailId : " + dataList.get(i).getFatherEmailId() + "<br>"
                    + "Route : " + dataList.get(i).getRoute() + "<br>"
                    + "Vehicle No : " + dataList.get(i).getVehicleNo() + "<br>"
                    + "Stop : " + dataList.get(i).getStop() + "<br>"
                    + "Pickup Time : " + dataList.get(i).getPickupTime() + "<br>"
                    + "Drop Time : " + dataList.get(i).getDropTime() + "<br>"
                    + "Slab : " + dataList.get(i).getSlab() + "<br>";

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 10);
            LinearLayout linearLayout1 = new LinearLayout(this);
            linearLayout1.setLayoutParams(layoutParams);
            linearLayout1.setId(i);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            linearLayout1.setWeightSum(3);
            linearLayout1.setPadding(20, 10, 10, 10);
            linearLayout1.setDividerPadding(10);
            linearLayout1.setBackgroundResource(R.drawable.bxbckwht);
            linearLayout1.setGravity(Gravity.CENTER);

            TextView textView = new TextView(this);
            textView.setId(i);
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textView.setTextColor(Color.parseColor("#000000"));
            // Width is a fifth of the stored "width" preference. For example, 1080 gives 216.
            textView.setWidth((int) (ClsGlb.loadIntPref(context27, "width") * 0.2f));
            textView.setPadding(20, 0, 0, 0);
            textView.setTextSize(15);
            // Html.fromHtml turns the b and br tags into bold text and line breaks. The leading br
            // adds a blank line at the top of each card.
            textView.setText(Html.fromHtml(data));
            linearLayout1.addView(textView);
            linearLayout.addView(linearLayout1);
        }

    }

    /**
     * Puts the placeholder and both availability options on spin5 at once, so either option can be
     * picked without a touch first. Called from the curriculum and section selections and after
     * message templates load.
     */
    public void setUpStudentAvailableSpinner() {
        sectionSpinner = (Spinner) findViewById(R.id.spin5);    //  Initialising Spinner
        sectionItems = RequestHelper.createItemList(sectionSpinner, 0);
        sectionItems.add("Student Available"); // Adding Items to the List
        sectionItems.add("Active Students");
        sectionItems.add("Students on current date");

        setSectionAdapter();

        sectionSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // resetSectionSpinner reassigns sectionItems. The clear below empties that new list, leaving
                    // only the two options at positions 0 and 1.
                    resetSectionSpinner();
                    routeRelativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // Adding Items to the List
                    sectionItems.clear();
                    sectionItems.add("Active Students");
                    sectionItems.add("Students on current date");
                    setSectionAdapter();
                }
                return false;
            }
        });
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RequestHelper.isSpinnerPlaceholder(sectionSpinner, "Student Available")) {
                routeRelativeLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                // The option text itself, for example "Active Students", is stored and later sent
                // as TransportStudentStatus.
                studentAvailable = sectionSpinner.getSelectedItem().toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Same pattern as setUpStudentAvailableSpinner, for the Student Type spinner with All, New
     * Admission and Old Admission.
     */
    public void setUpStudentTypeSpinner() {
        studentTypeSpinner = (Spinner) findViewById(R.id.spin6);    //  Initialising Spinner
        studentTypeItems = RequestHelper.createItemList(studentTypeSpinner, 0);
        studentTypeItems.add("Student Type"); // Adding Items to the List
        studentTypeItems.add("All");
        studentTypeItems.add("New Admission");
        studentTypeItems.add("Old Admission");
        setStudentTypeAdapter();

        studentTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetStudentTypeSpinner();
                    routeRelativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    searchButton.setVisibility(View.GONE);
                    // Adding Items to the List
                    studentTypeItems.clear();
                    studentTypeItems.add("All");
                    studentTypeItems.add("New Admission");
                    studentTypeItems.add("Old Admission");
                    setStudentTypeAdapter();
                }
                return false;
            }
        });

        studentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RequestHelper.isSpinnerPlaceholder(studentTypeSpinner, "Student Type")) {
                linearLayout.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                // Example: "All" becomes an empty string, so the request sends an empty
                // StudentType. "New Admission" and "Old Admission" pass through unchanged.
                studentType = studentTypeSpinner.getSelectedItem().toString();
                studentType = studentType.replace("All","");
                // Repeats the route rule from showStudentSearch, so changing the student type also updates
                // whether the student ID field is shown.
                if (routeSpinner.getSelectedItem() == null || routeSpinner.getSelectedItem().toString().equalsIgnoreCase("Route")) {
                    studentIdEditText.setText("");
                    routeRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    routeRelativeLayout.setVisibility(View.GONE);
                }

            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }
    /**
     * Wires the views, the two tab buttons and the complaints list, then starts GtSvDt, whose
     * reply begins the academic-year and campus loads. All of this runs inside one try, so a
     * failure stops setup at that point and is only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // Initialises Crashlytics through Fabric before any view lookup.
            Fabric.with(this, new Crashlytics());
            // Must be set before the complaints adapter below is built and before any task runs,
            // since both read context27.
            context27 = this;

            segmentedGroup = (SegmentedGroup) findViewById(R.id.lay);
            routeRelativeLayout = (RelativeLayout) findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            searchButton = (Button) findViewById(R.id.b1);
            dateTextView = (TextView) findViewById(R.id.tv0);
            noComplaintsTextView = (TextView) findViewById(R.id.tvNoComplaints);
            leftRadioButton = (RadioButton) findViewById(R.id.leftb);
            rightRadioButton = (RadioButton) findViewById(R.id.rightb);
            TextView tabHeaderTextView = (TextView) findViewById(R.id.dHead);
            EditText userNameEditText = (EditText) findViewById(R.id.et1);
            EditText passwordEditText = (EditText) findViewById(R.id.et2);
            studentIdEditText = (EditText) findViewById(R.id.et3);
            et21 = (EditText) findViewById(R.id.et21);
            et22 = (EditText) findViewById(R.id.et22);
            et23 = (EditText) findViewById(R.id.et23);
            academicYearSpinner = (Spinner) findViewById(R.id.spin1);
            campusSpinner = (Spinner) findViewById(R.id.spin2);
            curriculumSpinner = (Spinner) findViewById(R.id.spin3);
            routeSpinner = (Spinner) findViewById(R.id.spin4);
            sectionSpinner = (Spinner) findViewById(R.id.spin5);
            studentTypeSpinner = (Spinner) findViewById(R.id.spin6);
            firstLinearLayout = (LinearLayout) findViewById(R.id.ll1);
            secondLinearLayout = (LinearLayout) findViewById(R.id.ll2);
            statusesLinearLayout = (LinearLayout) findViewById(R.id.lvAllStatuses);
            llClass = (LinearLayout) findViewById(R.id.llClass);
            llGroup = (LinearLayout) findViewById(R.id.llGroup);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);
            gridViewClass = (MyGridView) findViewById(R.id.grid_view_class);
            gridViewGroup = (MyGridView) findViewById(R.id.grid_view_group);
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);

            // The list must exist before setAdapter, because the adapter's getCount reads
            // compliantsList as soon as the list view lays out.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(context27);
            complaintsListView.setAdapter(complaintsAdapter);
            showTitle(getString(R.string.title_route_wise_transport_details_report));
            // This is the only task started directly here; every later load follows from its reply
            // or from user selections.
            new GtSvDt().execute();
            leftRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstLinearLayout.setVisibility(View.VISIBLE);
                    secondLinearLayout.setVisibility(View.GONE);
                    statusesLinearLayout.setVisibility(View.GONE);
                    // viewMode is read only when GtSvDt's reply arrives. Switching tabs afterwards
                    // neither starts nor stops any load.
                    viewMode = 0;
                    showTitle("Username/Password Report");
                    ClsGlb.hideKeyboard(context27, findViewById(android.R.id.content));
                }
            });
            rightRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    secondLinearLayout.setVisibility(View.VISIBLE);
                    firstLinearLayout.setVisibility(View.GONE);
                    statusesLinearLayout.setVisibility(View.VISIBLE);
                    viewMode = 1;
                    showTitle("Reset Password");
                    ClsGlb.hideKeyboard(context27, findViewById(android.R.id.content));
                    // The reset views are looked up again each time this tab is chosen, and the
                    // reset button gets a new listener that replaces the previous one.
                    schoolNameTextView = (TextView) findViewById(R.id.tvSchoolName);
                    secondaryTextView = (TextView) findViewById(R.id.tv2);
                    tertiaryTextView = (TextView) findViewById(R.id.tv3);
                    quaternaryTextView = (TextView) findViewById(R.id.tv4);
                    resetUserNameEditText = (EditText) findViewById(R.id.Net1);
                    resetRelativeLayout = (RelativeLayout) findViewById(R.id.Nrel);
                    resetButton = (Button) findViewById(R.id.Nb1);
                    resetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            studentId = et21.getText().toString();
                            newPassword = et22.getText().toString();
                            confirmPassword = et23.getText().toString();
                            // Checks run in order: empty username first, then mismatch. Two empty
                            // password fields are equal and pass. Example: "abc" and "abd" stop at
                            // the mismatch alert.
                            if (studentId.length() == 0) {
                                ClsGlb.showAlert(context27, "Sorry", "Username required.");
                            } else if (!newPassword.equals(confirmPassword)) {
                                ClsGlb.showAlert(context27, "Sorry", "Password does not match.");
                            } else {
                                // The reset flow sends studentId, taken from et21, through
                                // ResetPasswordTask.
                                new ResetPasswordTask().execute();
                            }
                        }
                    });
                }
            });
            segmentedGroup.setTintColor(Color.parseColor("#435D88"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_for_parent_section_wise;
    }



    /**
     * Throws on every call. Its View parameter gives it the signature Android needs for a click
     * handler named in a layout's android:onClick.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    /**
     * Fetches the server date and shows its first ten characters. On success it starts
     * GetAcademicYearsTask, only while on the report tab, and GetCampusesTask.
     */
    public class GtSvDt extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... voids) {
            HashMap<String, String> params = new HashMap<>();
            // No parameters are sent. The empty StringBuilder takes the place where other tasks
            // pass the result of putParam or putPrefParam.
            return RequestHelper.getResponse(new StringBuilder(), AppConstants.BASE_URL_COM, "WSServerDate.asmx/GetServerDate?", params);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                // The .asmx reply is an XML string element. "tempuri.org" is 11 characters, and
                // the +14 also skips the three characters that close the namespace and start tag.
                // substring(1) then drops one more character before the date text.
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string")).substring(1);

                dateTextView.setText("Date: " + response.substring(0, 10));
                // A value of 1 means the reset tab was chosen before the reply came, and years are
                // then not loaded. Campuses are requested in either case.
                if (viewMode == 0) {
                    new GetAcademicYearsTask().execute();
                }
                new GetCampusesTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads academic years for the stored username into ClsGlb.eAcademicYears, then resets the
     * year spinner to its placeholder.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... voids) {
            HashMap<String, String> params = new HashMap<>();
            String asd = RequestHelper.getResponse(RequestHelper.putPrefParam(context27, "username", params, "userName"),
                    AppConstants.BASE_URL_COM, "WSRouteWiseTransportDetailsReportAL.asmx/WSGetAcademicYears?", params);
            return asd;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                // This wrapper cut is the same in every task here. If either marker is missing,
                // substring throws, the catch ignores it, and the unchanged text goes to the JSON
                // parser.
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string"));
            } catch (Exception ignored) {
            }
            try {
                // A reply without a "data" array throws JSONException here. The exception is only
                // printed, and the spinner and eAcademicYears keep their previous state, since the
                // clear comes later.
                JSONArray j = new JSONObject(response).getJSONArray("data");
                // Cleared before refilling, so the indexes match this reply only. setUpAcademicYearSpinner then
                // resets the spinner to its placeholder.
                ClsGlb.eAcademicYears.clear();
                for (int i = 0; i < j.length(); i++) {
                    JSONObject c = j.getJSONObject(i);
                    HashMap<String, String> m = new HashMap<>();
                    // optString yields an empty string for a missing key, so every stored map has
                    // both keys.
                    m.put("Academicyearid", c.optString("Academicyearid"));
                    m.put("AcademicyearName", c.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(m);
                }

                setUpAcademicYearSpinner();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads user types for the stored username and the chosen campusName, and fills eUserType. If
     * any came back, spin2 switches to user-type mode. The Gson-parsed data is also stored in
     * classDataList.
     */
    public class GetUserTypesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context27, "username"));
            String asd = RequestHelper.getResponse(RequestHelper.putParam(params, "campus", campusName),
                    AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", params);
            return asd;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string"));
            } catch (Exception ignored) {
            }
            try {
                // The reply is parsed twice: by Gson into a Response for classDataList, and by
                // org.json for the ClsGlb maps.
                Gson gson = new Gson();
                Response userTypesResponse = gson.fromJson(response, Response.class);
                classDataList = userTypesResponse.getData();
                JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                ClsGlb.eUserType.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    //Parsing Json object
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    //Adding to the List
                    HashMap<String, String> m = new HashMap<>();
                    m.put("UserTypeId", jsonObject.optString("UserTypeId"));
                    m.put("UserType", jsonObject.optString("UserType"));
                    ClsGlb.eUserType.add(m);
                }
                // An empty reply shows an alert and skips setUpUserTypeSpinner, so the campus spinner keeps
                // its earlier listeners.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context27, "Sorry", "No UserTypes found.");
                } else {
                    setUpUserTypeSpinner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Started after the server date and after each academic-year selection. Only UserName is sent,
     * so the campus list does not depend on the chosen year.
     */
    public class GetCampusesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... voids) {
            HashMap<String, String> params = new HashMap<>();
            return RequestHelper.getResponse(RequestHelper.putPrefParam(context27, "username", params, "UserName"),
                    AppConstants.BASE_URL_COM, "WSRouteWiseTransportDetailsReportAL.asmx/WSGetCampusDetails?", params);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string"));
            } catch (Exception ignored) {
            }
            try {
                Gson gson = new Gson();
                Response studentsResponse = gson.fromJson(response, Response.class);
                campusList = studentsResponse.getData();
                JSONArray j = new JSONObject(response).getJSONArray("data");
                ClsGlb.eCampuses.clear();
                for (int i = 0; i < j.length(); i++) {
                    JSONObject c = j.getJSONObject(i);
                    HashMap<String, String> m = new HashMap<>();
                    // Reply keys Campus and CampusId are stored as campusName and campusId, the
                    // keys the campus listeners read.
                    m.put("campusName", c.optString("Campus"));
                    m.put("campusId", c.optString("CampusId"));
                    ClsGlb.eCampuses.add(m);
                }
                // With no campuses, setUpCampusSpinner is not called and the spinner keeps whatever it
                // showed before.
                if (j.length() == 0) {
                    ClsGlb.showAlert(context27, "Sorry", "No campus found.");
                } else {
                    setUpCampusSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sends UserName together with campus and campusId from the last campus selection.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context27, "username"));
            params.put("campus", campusName);
            return RequestHelper.getResponse(RequestHelper.putParam(params, "campusId", campusId), AppConstants.BASE_URL_COM, "WSRouteWiseTransportDetailsReportAL.asmx/WSGetCurriculumDetails?", params);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string"));
            } catch (Exception ignored) {
            }
            try {
                Gson gson = new Gson();
                Response responseObject = gson.fromJson(response, Response.class);

                JSONArray j = new JSONObject(response).getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();
                for (int i = 0; i < j.length(); i++) {
                    JSONObject c = j.getJSONObject(i);
                    HashMap<String, String> m = new HashMap<>();
                    m.put("Curriculum", c.optString("Curriculum"));
                    m.put("CurriculumId", c.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(m);
                }
                if (j.length() == 0) {
                    ClsGlb.showAlert(context27, "Sorry", "No Curriculum Details found.");
                } else {
                    setUpCurriculumSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Started by a curriculum selection, but it sends the same UserName, campus and campusId as
     * the curriculum request, without CurriculumId.
     */
    public class GetRouteDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context27, "username"));
            params.put("campus", campusName);
            return RequestHelper.getResponse(RequestHelper.putParam(params, "campusId", campusId), AppConstants.BASE_URL_COM, "WSRouteWiseTransportDetailsReportAL.asmx/WSGetRouteDetails?", params);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string"));
            } catch (Exception ignored) {
            }
            try {
                Gson gson = new Gson();
                Response responseObject = gson.fromJson(response, Response.class);

                JSONArray j = new JSONObject(response).getJSONArray("data");
                ClsGlb.eRouteDetails.clear();
                for (int i = 0; i < j.length(); i++) {
                    JSONObject c = j.getJSONObject(i);
                    HashMap<String, String> m = new HashMap<>();
                    m.put("Route", c.optString("Route"));
                    m.put("RouteId", c.optString("RouteId"));
                    ClsGlb.eRouteDetails.add(m);
                }
                if (j.length() == 0) {
                    ClsGlb.showAlert(context27, "Sorry", "No Route Details found.");
                } else {
                    // This reply arrives after the curriculum listener has already called
                    // showStudentSearch. That call therefore judged the route spinner as it stood
                    // before this reset.
                    setUpRouteSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Requests message templates for campusId and fills ClsGlb.eMessageTemplate with name, id and
     * text.
     */
    public class GetStudentAvailableTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context27, "username"));
            return RequestHelper.getResponse(RequestHelper.putParam(params, "CampusId", campusId), AppConstants.BASE_URL_COM, "WSSMSForTransportStudentsAL.asmx/WSGetMessageTemplate?", params);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string"));
            } catch (Exception ignored) {
            }
            try {
                Gson gson = new Gson();
                Response responseObject = gson.fromJson(response, Response.class);

                JSONArray j = new JSONObject(response).getJSONArray("data");
                ClsGlb.eMessageTemplate.clear();
                for (int i = 0; i < j.length(); i++) {
                    JSONObject c = j.getJSONObject(i);
                    HashMap<String, String> m = new HashMap<>();
                    m.put("TemplateName", c.optString("TemplateName"));
                    m.put("TemplateId", c.optString("TemplateId"));
                    m.put("SMSMessage", c.optString("SMSMessage"));
                    ClsGlb.eMessageTemplate.add(m);
                }
                // Reached whether or not any template came back. It resets spin5 to the Student
                // Available options.
                setUpStudentAvailableSpinner();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Requests classes for the campus and RouteId, marks each one unchecked in ClsGlb.eClasses,
     * and shows them as checkboxes in gridViewClass.
     */
    public class GetClassDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... voids) {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context27, "username"));
            params.put("campus", campusName);
            params.put("CampusId", campusId);
            return RequestHelper.getResponse(RequestHelper.putParam(params, "RouteId", RouteId), AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetClassDetails?", params);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string"));
            } catch (Exception ignored) {
            }
            try {
                Gson gson = new Gson();
                Response classResponse = gson.fromJson(response, Response.class);
                classDataList = classResponse.getData();
                JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                ClsGlb.eClasses.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    //Parsing Json object
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    //Adding to the List
                    HashMap<String, String> m = new HashMap<>();
                    m.put("Class", jsonObject.optString("Class"));
                    m.put("ClassId", jsonObject.optString("ClassId"));
                    // isChecked starts as the string "false". ClassAdapter reads it with
                    // Boolean.parseBoolean and writes "true" or "false" back on each toggle.
                    m.put("isChecked", "false");
                    ClsGlb.eClasses.add(m);
                }
                // The grid gets its adapter before the empty check, so an empty reply shows an
                // empty grid and the alert together. ClassAdapter counts ClsGlb.eClasses, not the
                // list passed in.
                gridViewClass.setAdapter(new ClassAdapter(context27, classDataList));

                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context27, "Sorry", "No Class Details found.");
                } else {
                    // setUpStudentTypeSpinner resets the Student Type spinner to its placeholder.
                    setUpStudentTypeSpinner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Started only from the search button, once availability and student type are chosen. Shows
     * one card per student in the reply.
     */
    public class GetStudentDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... voids) {
            // Values are read from the fields when the task runs. On the non-parent path,
            // setUpUserTypeSpinner has already set RouteId and academicyearid to empty strings. The search
            // click sets studentId from the ID field just before.
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context27, "username"));
            params.put("CampusId", campusId);
            params.put("Routeid", RouteId);
            params.put("StudentType", studentType);
            params.put("TransportStudentStatus", studentAvailable);
            params.put("StudentId", studentId);
            params.put("CurriculumId", CurriculumId);
            params.put("Academicyearid", academicyearid);
            Log.i(TAG, "doInBackground: " + params.toString());
            // All parameters travel in the params map; the StringBuilder is empty, as in GtSvDt.
            return RequestHelper.getResponse(new StringBuilder(), AppConstants.BASE_URL_COM, "WSRouteWiseTransportDetailsReportAL.asmx/WSGetStudentDetails?", params);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string"));
            } catch (Exception ignored) {
            }
            try {
                JSONObject jsonObject1 = new JSONObject(response);
                JSONArray array = jsonObject1.optJSONArray("data");
                // optJSONArray returns null when "data" is missing or not an array. In that case,
                // as with an empty array, the current cards are removed and a message is shown.
                if (array != null && array.length() > 0) {
                    // The old cards are removed before new ones are added, so each search replaces
                    // the previous results.
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout.removeAllViews();

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);

                        // optString returns an empty string for a missing field, so each card
                        // still shows every label.
                        String tb1 = c.optString("StudentId");
                        String tb2 = c.optString("StudentName");
                        String tb3 = c.optString("Curriculum");
                        String tb4 = c.optString("Class");
                        String tb5 = c.optString("Section");
                        String tb6 = c.optString("FatherName");
                        String tb7 = c.optString("FatherPhNo");
                        String tb8 = c.optString("FatherEmailId");
                        String tb9 = c.optString("Route");
                        String tb10 = c.optString("VehicleNo");
                        String tb11 = c.optString("Stop");
                        String tb12 = c.optString("PickupTime");
                        String tb13 = c.optString("DropTime");
                        String tb14 = c.optString("Slab");
                        String data = "<br>" + "<b>Student ID : " + tb1 + "</b>" + "<br>"
                                + "<b>Student Name : " + tb2 + "</b>" + "<br>"
                                + "Curriculum: " + tb3 + "<br>"
                                + "Class : " + tb4 + "<br>"
                                + "Section : " + tb5 + "<br>"
                                + "Father Name : " + tb6 + "<br>"
                                + "Father PhNo : " + tb7 + "<br>"
                                + "Father EmailId : " + tb8 + "<br>"
                                + "Route : " + tb9 + "<br>"
                                + "Vehicle No : " + tb10 + "<br>"
                                + "Stop : " + tb11 + "<br>"
                                + "Pickup Time : " + tb12 + "<br>"
                                + "Drop Time : " + tb13 + "<br>"
                                + "Slab : " + tb14 + "<br>";

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 0, 10);
                        LinearLayout linearLayout1 = new LinearLayout(RouteWiseTransportDetailsReportActivity.this);
                        linearLayout1.setLayoutParams(layoutParams);
                        linearLayout1.setId(i);
                        linearLayout1.setOrientation(LinearLayout.VERTICAL);
                        linearLayout1.setWeightSum(3);
                        linearLayout1.setPadding(20, 10, 10, 10);
                        linearLayout1.setDividerPadding(10);
                        linearLayout1.setBackgroundResource(R.drawable.bxbckwht);
                        linearLayout1.setGravity(Gravity.CENTER);

                        TextView textView = new TextView(RouteWiseTransportDetailsReportActivity.this);
                        textView.setId(i);
                        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        textView.setTextColor(Color.parseColor("#000000"));
                        // Uses the same fifth-of-width rule as showStudentCards.
                        textView.setWidth((int) (ClsGlb.loadIntPref(context27, "width") * 0.2f));
                        textView.setPadding(20, 0, 0, 0);
                        textView.setTextSize(15);
                        textView.setText(Html.fromHtml(data));
                        linearLayout1.addView(textView);
                        linearLayout.addView(linearLayout1);
                    }
                } else {
                    linearLayout.removeAllViews();
                    ClsGlb.showAlert(context27, "Sorry", "No student details found.");
                }
            } catch (Exception e) {
                // Any failure after the wrapper cut, such as text that is not JSON, ends in the
                // generic toast. A failure before the loop leaves the previous cards, and one
                // inside the loop keeps the cards already added.
                e.printStackTrace();
                Toast.makeText(context27, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the reset tab's username (studentId) and new password to the reset service and shows
     * its reply.
     */
    public class ResetPasswordTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> params27 = new HashMap<>();
            // userName is the logged-in account from preferences, while User is the account being
            // reset, taken from et21.
            params27.put("userName", ClsGlb.loadPref(context27, "username"));
            params27.put("User", studentId);
            params27.put("NewPassword", newPassword);
            params27.put("ConfirmPassword", confirmPassword);
            return RequestHelper.getResponse(new StringBuilder(), AppConstants.BASE_URL_COM, "WSResetPasswordAL.asmx/WSUserDetails?", params27);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception ignored) {
            }
            // The service's reply, cut from its wrapper, is shown as is under an empty title. No
            // success check is made.
            ClsGlb.showAlert(context27, "", result);
        }
    }

    /**
     * Posts a complaint subject and description with the campus, userTypeId and an academic year
     * id, then reports success if the reply contains "success" in any case.
     */
    public class SubmitComplaint extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
        }
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> params27 = new HashMap<>();
            params27.put("studentId", ClsGlb.loadPref(context27, "username"));
            params27.put("campus", campusName);
            params27.put("UserTypeId", userTypeId);
            // Takes the Academicyearid at index 0 of eAcademicYears, so that list must hold at
            // least one entry when this runs.
            params27.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            params27.put("CompliantSubject", complaintSubject);
            return RequestHelper.getResponse(RequestHelper.putParam(params27, "CompliantDescription",
                    complaintDescription), AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSComliant?", params27);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception ignored) {
            }
            // Example: a reply of "Success" lowercases to contain "success" and shows the success
            // alert. Any other text, including an empty one, shows the failure alert.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlert(context27, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(context27, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Loads the complaint status list for the stored username, parses it with Gson into
     * Compliants, and refreshes the complaints list view.
     */
    public class GetCompliantsTask extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ClsGlb.createProgressDialog(context27);
            progressDialog.show();
            // Until the reply arrives the new list is empty, so any redraw of complaintsListView
            // in the meantime shows no rows.
            compliantsList = new ArrayList<>();
        }

        @Override
        public String doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<>();
            return RequestHelper.getResponse(RequestHelper.putPrefParam(context27, "username", params, "studentId"), AppConstants.BASE_URL_COM, "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", params);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            try {
                // The key renames turn the server's capitalised names, such as ClosedDate and
                // CompliantOn, into lower-case-first forms before Gson reads the text.
                response = response.substring(response.indexOf("tempuri.org") + 14, response.indexOf("</string")).replace("UserType", "UserType").replace("Description", "description").replace("Description", "description").replace("ClosedDate", "closedDate").replace("Remarks", "remarks").replace("CompliantOn", "compliantOn");
            } catch (Exception ignored) {
            }
            try {
                compliantsList.clear();
                Compliants compliants = new Gson().fromJson(response, Compliants.class);
                // compliants.getData() must be non-null. Otherwise addAll throws, the catch prints
                // it, and the list stays empty.
                compliantsList.addAll(compliants.getData());
                if (compliantsList.size() == 0) {
                    noComplaintsTextView.setVisibility(View.VISIBLE);
                    complaintsListView.setVisibility(View.GONE);
                } else {
                    complaintsListView.setVisibility(View.VISIBLE);
                }
                complaintsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Row adapter over compliantsList. getItem and getItemId both return the position itself.
     */
    public class ComplaintsAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public TextView departmentTextView, statusTextView, descriptionTextView, compliantOnTextView, closedDateTextView, remarksTextView;

        public ComplaintsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and convertView is not reused. The text view
            // fields therefore point at the most recently built row.
            view = inflater.inflate(R.layout.layout_stutus_item_list, null);
            compliantOnTextView = (TextView) view.findViewById(R.id.tvCompliantOn);
            departmentTextView = (TextView) view.findViewById(R.id.tvDepartmentName);
            descriptionTextView = (TextView) view.findViewById(R.id.tvDescription);
            statusTextView = (TextView) view.findViewById(R.id.tvCompliantStatus);
            remarksTextView = (TextView) view.findViewById(R.id.tvRemarks);
            closedDateTextView = (TextView) view.findViewById(R.id.tvClosedDate);

            if (i != compliantsList.size()) {
                Compliant complaint = compliantsList.get(i);
                compliantOnTextView.setText("Complaint on: " + complaint.getCompliantOn());
                departmentTextView.setText("Department Name: " + complaint.getDepartmentName());
                descriptionTextView.setText("Description: " + complaint.getDescription());
                statusTextView.setText("Status: " + complaint.getCompliantStatus());
                remarksTextView.setText("Comments: " + complaint.getRemarks());
                closedDateTextView.setText("Closed: " + complaint.getClosedDate());
            }

            return view;
        }
    }


    /**
     * Count, items and labels come from ClsGlb.eSections, and each map's "isChecked" string sets
     * the state of its box.
     */
    public class GroupAdapter extends BaseAdapter {
        public final List<Data> mDataList;
        public Context mContext;

        public GroupAdapter(Context context, List<Data> dataList) {
            mContext = context;
            mDataList = dataList;
        }

        @Override
        public int getCount() {
            return ClsGlb.eSections.size();
        }

        @Override
        public Object getItem(int position) {
            return ClsGlb.eSections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CheckBox checkbox = new CheckBox(mContext);
            checkbox.setId(position);
            checkbox.setText(ClsGlb.eSections.get(position).get("Section"));
            checkbox.setHint(ClsGlb.eSections.get(position).get("Section"));
            // setChecked runs before the listener is attached, so building a cell never fires
            // onCheckedChanged. This keeps the redraw below from looping.
            checkbox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));
            // Each cell is 230 pixels wide. AbsListView.LayoutParams is the params type a GridView
            // child uses.
            checkbox.setLayoutParams(new AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                    HashMap<String, String> tempClass = ClsGlb.eSections.get(position);
                    if (isChecked) tempClass.put("isChecked", "true");
                    else tempClass.put("isChecked", "false");
                    // "All" toggles every section; any other change clears the last ("All") entry
                    if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            tempClass = ClsGlb.eSections.get(i);
                            if (isChecked) tempClass.put("isChecked", "true");
                            else tempClass.put("isChecked", "false");
                        }
                    } else ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    // Setting a fresh adapter redraws every cell from the updated maps. This is
                    // how a change made through "All" becomes visible on the other boxes.
                    gridViewGroup.setAdapter(new GroupAdapter(context27, groupDataList));
                    Log.i(TAG, "onCheckedChanged: " + position);
                }
            });
            return checkbox;
        }
    }

    /**
     * Checkbox grid over ClsGlb.eClasses, filled by GetClassDetailsTask. Each map's "isChecked"
     * string sets its box, and toggles write back into the same shared maps.
     */
    public class ClassAdapter extends BaseAdapter {
        public final List<Data> mClassDataList;
        public Context mContext;

        public ClassAdapter(Context context, List<Data> classDataList) {
            mContext = context;
            mClassDataList = classDataList;
        }

        @Override
        public int getCount() {
            return ClsGlb.eClasses.size();
        }

        @Override
        public Object getItem(int position) {
            return ClsGlb.eClasses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CheckBox checkbox = new CheckBox(mContext);
            checkbox.setId(position);
            checkbox.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkbox.setHint(ClsGlb.eClasses.get(position).get("Class"));
            checkbox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));
            TextView textView = new TextView(mContext);
            textView.setText(ClsGlb.eClasses.get(position).get("Class"));
            textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));
            checkbox.setLayoutParams(new AbsListView.LayoutParams(250, AbsListView.LayoutParams.WRAP_CONTENT));
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                        // Example: with eClasses holding A, B and All, checking All sets all three
                        // to "true". Unchecking A afterwards sets A and All to "false" and leaves
                        // B at "true".
                        if (isChecked) ClsGlb.eClasses.get(position).put("isChecked", "true");
                        else
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        // "All" toggles every class; any other change clears the last ("All") entry
                        if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                                if (isChecked) ClsGlb.eClasses.get(i).put("isChecked", "true");
                                else ClsGlb.eClasses.get(i).put("isChecked", "false");
                            }
                        } else
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
                        // Replacing the adapter rebuilds every checkbox from eClasses, so the
                        // "All" change shows on all boxes at once.
                        gridViewClass.setAdapter(new ClassAdapter(context27, classDataList));
                        Log.i(TAG, "onCheckedChanged: " + position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return checkbox;

        }
    }


}
