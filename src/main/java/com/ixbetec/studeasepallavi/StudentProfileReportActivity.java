/*
 * Runs a cascading lookup screen that starts with a server-date request at creation, chains into
 * academic years, then campuses and curricula, and ends in a free-text student search whose
 * matches are drawn as text cards. Every AsyncTask builds its parameter map in callService on the
 * worker thread, hands the string from RequestHelper.buildUrl to onPostExecute, cuts the payload
 * out of its XML wrapper and parses the JSON "data" array. Selection listeners write the chosen
 * ids into activity fields on the UI thread, and later tasks read whatever those fields hold when
 * they run. Other tasks and adapters follow the same pattern for class and section checkbox grids,
 * user types, message templates and complaints.
 */
package com.ixbetec.studeasepallavi;

import app.support.common.helpers.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.ixbetec.studeasepallavi.model.Student;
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
 * Lets a user pick academic year, campus and curriculum, then search students by id, mobile or
 * email, and shows each match as a card. Each picker's choice starts the request for the next
 * level. Each loader task fills a list in ClsGlb and then calls the matching setUp method to rebuild
 * that picker. Spinner positions index those ClsGlb lists directly, so the names and the lists
 * must stay in the same order.
 */
public class StudentProfileReportActivity extends BasicActivity {
    /**
     * Copied from the "AcademicyearName" key of the selected eAcademicYears entry each time a year
     * is picked.
     */
    public String academicyearName;
    public Spinner academicYearSpinner;
    public ArrayList<String> academicYearNames = new ArrayList<>();
    /**
     * Id of the chosen academic year; sent by the section, student and message-template requests,
     * and reset to "" when a user type other than parent or student is picked.
     */
    public String academicyearid;
    /**
     * Each reset and setUp method looks these spinners up again by the ids spin3 to spin6, so they
     * point at the views of the current layout.
     */
    public Spinner curriculumSpinner, classSpinner, sectionSpinner, templateSpinner;
    public LinearLayout linearLayout;
    public RelativeLayout searchLayout;
    public Button searchButton;
    public String TAG = StudentProfileReportActivity.class.getSimpleName();
    /**
     * Rows rendered by showStudentCards; it must be non-null before that call, since the loop
     * there reads size() directly.
     */
    public List<Student> studentList;
    public String newPassword;
    public String confirmPassword;
    /**
     * campusId comes from the selected eCampuses entry; the complaint subject and description
     * start empty and are sent as they are by SubmitComplaint.
     */
    public String campusId, complaintSubject = "", complaintDescription = "";
    /**
     * GtSvDt starts the academic-year load only while this is 0; it is 0 from construction and no
     * code in this class changes it.
     */
    public int serverDateState = 0;
    public TextView dateText, noComplaintsText;
    /**
     * Starts empty, so the first academic-year and user-type requests carry an empty campus value
     * until a campus is selected.
     */
    public String campusName = "";
    public String classId;
    public String SectionId;
    /**
     * CurriculumId is set from the curriculum spinner and read by the class, section, student and
     * template requests; the template fields are set by the template spinner.
     */
    public String CurriculumId, TemplateId, SMSMessage, TemplateName;
    public LinearLayout llClass, llGroup;
    /**
     * Search terms captured from the three inputs when the search button is pressed; each defaults
     * to "" so a request made before any search sends empty parameters.
     */
    public String studentId = "", searchByMobile = "", emailId = "";
    /**
     * Backing list for ComplaintsAdapter; GetCompliantsTask swaps in a new list, which the adapter
     * sees because it reads this field on every call instead of holding its own reference.
     */
    public List<Compliant> compliantsList;
    public ComplaintsAdapter complaintsAdapter;
    public ListView complaintsListView;
    /**
     * userTypeId and userType are read from ClsGlb.eUserType at the campus spinner's position;
     * userTypeId is sent by the academic-year and complaint requests.
     */
    public String Section, classStd, userTypeId = "", Classids, Sectionids, userType = "", Curriculum;
    public ArrayList<String> templateNames;
    /**
     * Gson-decoded copies of each response's data array; ClassAdapter and GroupAdapter receive
     * classDataList and groupDataList, though both render from the ClsGlb maps.
     */
    public List<Data> campusList, classDataList, groupDataList;
    public MyGridView gridViewClass, gridViewGroup;
    public ArrayList<String> curriculumNames;
    /**
     * Set to true on every academic-year selection callback, including one on the placeholder.
     */
    public boolean academicYearSelected;
    public Spinner campusSpinner;
    public ArrayList<String> campusNames;
    /**
     * Hidden in onCreate and cleared each time the search form is shown.
     */
    public EditText hiddenInput;
    public ArrayList<String> sectionNames;
    public ArrayList<String> classNames;
    public EditText mobileInput, emailInput, studentIdInput, et21, et22, et23;
    /**
     * Assigned to this activity at the start of onCreate; adapters, dialogs and every task use it,
     * so none of them may run before that assignment.
     */
    public Context context34;

    /**
     * Returns the layout whose views onCreate looks up, such as spin1 to spin6, et1 to et4 and the
     * card container linearLayout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_for_parent_section_wise;
    }

    /**
     * Throws a RuntimeException on every call and catches nothing, so the exception reaches
     * whoever invoked it.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    /**
     * Re-finds the year spinner, replaces academicYearNames with a fresh list from
     * RequestHelper.spinnerItems, appends the placeholder label and binds an adapter over that
     * same list object.
     */
    public void resetAcademicYearSpinner() {
        academicYearSpinner = findViewById(R.id.spin1);
        academicYearNames = RequestHelper.spinnerItems(academicYearSpinner, 0);
        academicYearNames.add("Academic Year");

        setAcademicYearAdapter();

    }

    /**
     * Wraps academicYearNames in an ArrayAdapter that keeps a reference to the list, so later
     * clear or add calls on that exact list show after notifyDataSetChanged; pointing the field at
     * a new list needs a new adapter.
     */
    public void setAcademicYearAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context34, R.layout.spn_itm1, academicYearNames) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Both overrides cast the row to TextView, so the root of spn_itm1 must be a
                // TextView or a ClassCastException is thrown while the spinner draws.
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                // Drop-down rows pass 2 to the sizing helper and the closed spinner view passes 1;
                // the other picker adapters repeat this, except the template one.
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 1);
                return view;
            }
        };
        academicYearSpinner.setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as resetAcademicYearSpinner for spin2, with "User Type" as the appended label;
     * setUpUserTypeSpinner's selection check compares against that same label.
     */
    public void resetCampusSpinner() {
        campusSpinner = findViewById(R.id.spin2);
        campusNames = RequestHelper.spinnerItems(campusSpinner, 0);
        campusNames.add("User Type");
        setCampusAdapter();
    }

    /**
     * Unlike the year adapter this does not call notifyDataSetChanged; binding a new adapter
     * already makes the spinner read the list afresh.
     */
    public void setCampusAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context34, R.layout.spn_itm1, campusNames) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 1);
                return view;
            }
        };
        campusSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Resets spin3 the same way, appending "Curriculums" as the label before
     * setUpCurriculumSpinner clears and refills the list.
     */
    public void resetCurriculumSpinner() {
        curriculumSpinner = findViewById(R.id.spin3);
        curriculumNames = RequestHelper.spinnerItems(curriculumSpinner, 0);
        curriculumNames.add("Curriculums");

        setCurriculumAdapter();

    }

    public void setCurriculumAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context34, R.layout.spn_itm1, curriculumNames) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 1);
                return view;
            }
        };
        curriculumSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Resets spin4, appending "Class"; setUpClassSpinner then clears this list and refills it from
     * ClsGlb.eClasses.
     */
    public void resetClassSpinner() {
        classSpinner = findViewById(R.id.spin4);
        classNames = RequestHelper.spinnerItems(classSpinner, 0);
        classNames.add("Class");

        setClassAdapter();

    }

    public void setClassAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context34, R.layout.spn_itm1, classNames) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 1);
                return view;
            }
        };
        classSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Resets spin5, appending "Section"; setUpSectionSpinner then clears this list and refills it
     * from ClsGlb.eSections.
     */
    public void resetSectionSpinner() {
        sectionSpinner = findViewById(R.id.spin5);
        sectionNames = RequestHelper.spinnerItems(sectionSpinner, 0);
        sectionNames.add("Section");

        setSectionAdapter();

    }

    public void setSectionAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context34, R.layout.spn_itm1, sectionNames) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 1);
                return view;
            }
        };
        sectionSpinner.setAdapter(arrayAdapter);
    }

    /**
     * Resets spin6 with a "Template" label; setUpUserTypeSpinner also calls this, which gives
     * templateNames a new list before user types are loaded.
     */
    public void resetTemplateSpinner() {
        templateSpinner = findViewById(R.id.spin6);
        templateNames = RequestHelper.spinnerItems(templateSpinner, 0);
        templateNames.add("Template");

        setTemplateAdapter();

    }

    /**
     * Drop-down rows here pass 6 to setTextSizeForScreen instead of 2; the closed view still
     * passes 1.
     */
    public void setTemplateAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context34, R.layout.spn_itm1, templateNames) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 6);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context34, (TextView) view, 1);
                return view;
            }
        };
        templateSpinner.setAdapter(arrayAdapter);
    }


    /**
     * Called by GetAcademicYearsTask once ClsGlb.eAcademicYears holds the parsed years. It hides
     * the search area, card list and button, rebuilds the year spinner from that list and installs
     * the listener that starts the campus load.
     */
    public void setUpAcademicYearSpinner() {
        academicYearSpinner = findViewById(R.id.spin1);
        academicYearNames = RequestHelper.spinnerItems(academicYearSpinner, 0);
        academicYearNames.add("Academic Year");
        resetAcademicYearSpinner();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        // resetAcademicYearSpinner has just bound an adapter to a fresh list. That list is emptied here, refilled
        // from ClsGlb.eAcademicYears, and a new adapter is set below.
        academicYearNames.clear();
        // addItem adds the entry to the list and returns the next index
        for (int a = 0; a < ClsGlb.eAcademicYears.size(); ) {
            // The loop advances only through the index addItem returns, so it ends only when that
            // index reaches eAcademicYears.size().
            a = RequestHelper.addItem(RequestHelper.newBuilder(""), ClsGlb.eAcademicYears.get(a).get("AcademicyearName"), academicYearNames, a, 1);
        }
        // A fresh adapter is bound after the refill so the spinner shows exactly the
        // eAcademicYears names, with no placeholder left in the list.
        setAcademicYearAdapter();
        // Positions map one-to-one onto eAcademicYears because the list was just built from it in
        // order; with years [A, B], position 1 yields B's name and id. Android spinners also
        // report their initial selection after layout, which can start the campus load for the
        // first year without a tap.
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                if (!RequestHelper.isPlaceholderSelected(academicYearSpinner, "Academic Year")) {
                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    academicyearName = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                    // GetCampusesTask builds its parameters from the stored username preference
                    // alone, so the year just chosen is not part of that request.
                    new GetCampusesTask().execute();

                    // Later pickers are hidden until their data is reloaded, so choices made under
                    // an earlier campus or curriculum cannot be reused.
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    sectionSpinner.setVisibility(View.GONE);
                    templateSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);


                }
                academicYearSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                Log.d("parentView", parentView.toString());
            }
        });
    }

    /**
     * Called by GetCampusesTask after it fills ClsGlb.eCampuses, whose index 0 is the inserted
     * "Campus" entry with id "0"; the steps mirror setUpAcademicYearSpinner.
     */
    public void setUpCampusSpinner() {
        campusSpinner = findViewById(R.id.spin2);
        campusNames = RequestHelper.spinnerItems(campusSpinner, 0);
        campusNames.add("Campus");
        resetCampusSpinner();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        campusNames.clear();
        for (int a = 0; a < ClsGlb.eCampuses.size(); ) {
            a = RequestHelper.addItem(RequestHelper.newBuilder(""), ClsGlb.eCampuses.get(a).get("campusName"), campusNames, a, 1);
        }
        setCampusAdapter();
        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                // Position 0 is the inserted placeholder, so it returns before any id is read.
                // With a response of [X, Y] the list is [Campus, X, Y], and picking position 2
                // sets campusName to Y and campusId to Y's id.
                if (RequestHelper.isPlaceholderSelected(campusSpinner, "Campus") || pos == 0) {
                    return;
                } else {
                    searchLayout.setVisibility(View.GONE);
                    // Keeps the campus spinner visible while hiding every later step and both
                    // checkbox grids until curricula arrive.
                    campusSpinner.setVisibility(View.VISIBLE);
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    sectionSpinner.setVisibility(View.GONE);
                    templateSpinner.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    campusName = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusName");
                    campusId = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusId");
                    Log.i(TAG, RequestHelper.newBuilder("onItemSelected: ").append(campusName).append(campusId).toString());
                    // The task reads the campusName and campusId just set when it builds its
                    // parameters on the worker thread.
                    new GetCurriculumDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }



    /**
     * Turns campusSpinner into a user-type picker over ClsGlb.eUserType and is called by
     * GetUserTypesTask once that list is filled. It replaces the item listener set by
     * setUpCampusSpinner, so after this call campus selections no longer start the curriculum
     * load.
     */
    public void setUpUserTypeSpinner() {
        resetTemplateSpinner();
        campusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on finger lift and returns false, so the touch is not consumed and the
                // spinner still opens its drop-down.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // Reads the entry at the spinner's current position; a position past the
                        // end of eUserType throws and lands in the catch that shows the toast.
                        userTypeId = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserType");
                        campusNames.clear();
                        // campusNames is rebuilt from the user types; the "" + prefix turns a
                        // missing UserType value into the text "null" rather than a null entry.
                        for (int a = 0; a < ClsGlb.eUserType.size(); a++) {
                            campusNames.add("" + ClsGlb.eUserType.get(a).get("UserType"));
                        }
                        setTemplateAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context34, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });
        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {

                // Only non-placeholder selections are handled; any exception in the branch,
                // including one from a null userType, is printed and the selection is ignored.
                if (!RequestHelper.isPlaceholderSelected(campusSpinner, "User Type")) {
                    try {
                        userTypeId = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserType");


                        // Parent and student types, matched without regard to case, reload
                        // academic years so the year, campus and curriculum chain runs with this
                        // userTypeId.
                        if (userType.equalsIgnoreCase("PARENT") || userType.equalsIgnoreCase("STUDENT")) {
                            new GetAcademicYearsTask().execute();
                            searchLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            searchButton.setVisibility(View.GONE);

                        } else {
                            // Every other type skips the pickers: the ids are blanked so the
                            // student request sends empty filters, and the search form appears
                            // directly.
                            curriculumSpinner.setVisibility(View.GONE);
                            classSpinner.setVisibility(View.GONE);
                            sectionSpinner.setVisibility(View.GONE);
                            templateSpinner.setVisibility(View.GONE);
                            classId = "";
                            SectionId = "";
                            CurriculumId = "";
                            academicyearid = "";
                            studentId = "";
                            showSearchForm();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }

    /**
     * Called by GetCurriculumDetailsTask after it fills ClsGlb.eCurriculumDetails with a leading
     * "Curriculum" entry whose id is "0".
     */
    public void setUpCurriculumSpinner() {
        curriculumSpinner = findViewById(R.id.spin3);
        curriculumNames = RequestHelper.spinnerItems(curriculumSpinner, 0);
        curriculumNames.add("Curriculum");
        resetCurriculumSpinner();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        curriculumNames.clear();
        for (int a = 0; a < ClsGlb.eCurriculumDetails.size(); ) {
            a = RequestHelper.addItem(RequestHelper.newBuilder(""), ClsGlb.eCurriculumDetails.get(a).get("Curriculum"), curriculumNames, a, 1);
        }
        setCurriculumAdapter();
        curriculumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                // Position 0 is that leading entry; choosing a real curriculum skips the class and
                // section spinners and goes straight to the search form.
                if (RequestHelper.isPlaceholderSelected(curriculumSpinner, "Curriculum") || pos == 0) {
                    return;
                } else {
                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Curriculum = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("Curriculum");
                    CurriculumId = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("CurriculumId");
                    RequestHelper.logBuild(RequestHelper.newBuilder("onItemSelected: ").append(Curriculum), CurriculumId, TAG);
                    showSearchForm();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Called by GetClassDetailsTask; no placeholder entry is inserted into ClsGlb.eClasses, so
     * spinner position 0 is the first class the server returned.
     */
    public void setUpClassSpinner() {
        classSpinner = findViewById(R.id.spin4);
        classNames = RequestHelper.spinnerItems(classSpinner, 0);
        classNames.add("Class");

        resetClassSpinner();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        classNames.clear();
        for (int a = 0; a < ClsGlb.eClasses.size(); ) {
            a = RequestHelper.addItem(RequestHelper.newBuilder(""), ClsGlb.eClasses.get(a).get("Class"), classNames, a, 1);
        }
        setClassAdapter();
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {

                if (!RequestHelper.isPlaceholderSelected(classSpinner, "Class")) {
                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    classStd = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("Class");
                    classId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("ClassId");
                    // Loads sections for the chosen class, also sending the campus, curriculum and
                    // academic year already selected.
                    new GetSectionDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Called by GetSectionDetailsTask after ClsGlb.eSections is filled; as with classes, position
     * 0 is the first real section.
     */
    public void setUpSectionSpinner() {
        sectionSpinner = findViewById(R.id.spin5);
        sectionNames = RequestHelper.spinnerItems(sectionSpinner, 0);
        sectionNames.add("Section");

        resetSectionSpinner();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        sectionNames.clear();
        for (int a = 0; a < ClsGlb.eSections.size(); ) {
            a = RequestHelper.addItem(RequestHelper.newBuilder(""), ClsGlb.eSections.get(a).get("Section"), sectionNames, a, 1);
        }
        setSectionAdapter();
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {

                if (!RequestHelper.isPlaceholderSelected(sectionSpinner, "Section")) {
                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Section = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("Section");
                    SectionId = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("SectionId");
                    // A section choice ends the picker chain and shows the search form with the
                    // section's id saved.
                    showSearchForm();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Called by GetMessageTemplateTask after ClsGlb.eMessageTemplate is filled; it hides both
     * checkbox grids, shows the template and section spinners and rebuilds the template list in
     * eMessageTemplate order.
     */
    public void setUpTemplateSpinner() {

        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        templateSpinner = findViewById(R.id.spin6);
        templateSpinner.setVisibility(View.VISIBLE);
        sectionSpinner.setVisibility(View.VISIBLE);
        templateNames = RequestHelper.spinnerItems(classSpinner, 0);
        templateNames.add("Template");

        resetTemplateSpinner();
        searchLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        templateNames.clear();

        for (int a = 0; a < ClsGlb.eMessageTemplate.size(); ) {
            a = RequestHelper.addItem(RequestHelper.newBuilder(""), ClsGlb.eMessageTemplate.get(a).get("TemplateName"), templateNames, a, 1);
        }
        setTemplateAdapter();
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {

                if (!RequestHelper.isPlaceholderSelected(templateSpinner, "Template")) {
                    searchLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    // Positions index eMessageTemplate directly, so name, id and SMSMessage all
                    // come from the same map.
                    TemplateName = ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("TemplateName");
                    TemplateId = ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("TemplateId");
                    SMSMessage = ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("SMSMessage");
                    showSearchForm();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Shows the three search inputs and the search button, clears the mobile, email and hidden
     * inputs but leaves the student id text as it was, and installs a new click handler that
     * replaces any earlier one.
     */
    public void showSearchForm() {

        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        mobileInput.setVisibility(View.VISIBLE);
        studentIdInput.setVisibility(View.VISIBLE);
        emailInput.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);

        emailInput.setText("");
        mobileInput.setText("");
        hiddenInput.setText("");
        mobileInput.setHint("Search by Mobile (father/mother/sms)");
        emailInput.setHint("Search by Email ID");
        searchButton.setVisibility(View.VISIBLE);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read when the button is pressed, not when the form is shown, so edits
                // made in between are included.
                studentId = studentIdInput.getText().toString();
                searchByMobile = mobileInput.getText().toString();
                emailId = emailInput.getText().toString();
                // At least one field must be non-empty; isEmpty does not trim, so an input of only
                // spaces passes this check and is sent.
                if (studentId.isEmpty() && searchByMobile.isEmpty() && emailId.isEmpty()) {
                    ClsGlb.showAlert(context34, "Oops", "Student Id,Search by Mobile or Email ID required.");
                } else {
                    // The task reads studentId, searchByMobile and emailId from the fields set
                    // just above, together with the saved campus, curriculum and year.
                    new GetStudentDetailsTask().execute();
                }
            }
        });

    }

    /**
     * Renders studentList as one card per entry inside linearLayout, removing old cards first so
     * repeated calls replace rather than append. It builds the same card as GetStudentDetailsTask,
     * but from Student getters.
     */
    public void showStudentCards() {
        searchLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.removeAllViews();
        Log.e("next1", "next");

        for (int i = 0; i < studentList.size(); i++) {

            Log.e("next2", "next");
            Log.e("next3", studentList.get(i).toString());
            Log.e("next4", "next");
            String studentId = studentList.get(i).getStudentId();
            String studentName = studentList.get(i).getStudentName();
            String admissionNo = studentList.get(i).getAdmissionNo();
            String classs = studentList.get(i).getClasss();
            String section = studentList.get(i).getSection();
            String rollNo = studentList.get(i).getRollNo();
            String iIndlanguage = studentList.get(i).getIIndlanguage();
            String iiIrdlanguage = studentList.get(i).getIIIrdlanguage();
            String fatherName = studentList.get(i).getFatherName();
            String fatherPhNo = studentList.get(i).getFatherPhNo();
            String fatherEmailId = studentList.get(i).getFatherEmailId();
            String motherName = studentList.get(i).getMotherName();
            String motherPhNo = studentList.get(i).getMotherPhNo();
            String motherEmailId = studentList.get(i).getMotherEmailId();
            String studentEmailId = studentList.get(i).getStudentEmailId();
            String guardianPhNo = studentList.get(i).getGuardianPhNo();
            String address = studentList.get(i).getAddress();
            String route = studentList.get(i).getRoute();
            String feeDefaulters = studentList.get(i).getFeeDefaulters();

            Log.e("next2", "next");
            // One LayoutParams object is shared by the card and its TextView, so both get the same
            // full width and the 10-pixel bottom margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout layout = new LinearLayout(this);
            params.setMargins(0, 0, 0, 10);
            layout.setLayoutParams(params);
            layout.setId(i);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setWeightSum(3f);
            layout.setPadding(20, 10, 10, 10);
            layout.setDividerPadding(10);
            layout.setBackgroundResource(R.drawable.bxbckwht);
            layout.setGravity(Gravity.CENTER);
            Log.e("next3", "next");
            TextView studentsInfo = new TextView(this);
            studentsInfo.setId(i);
            studentsInfo.setLayoutParams(params);
            studentsInfo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            studentsInfo.setTextColor(Color.parseColor("#000000"));
            studentsInfo.setPadding(20, 0, 0, 0);
            studentsInfo.setTextSize(15);
            // Each field is preceded by a blank line; a null getter value is written as the text
            // "null" by string concatenation.
            studentsInfo.setText("\n\nStudent ID : " + studentId + "\n\nStudent Name : " + studentName + "\n\nAdmission No : " + admissionNo + "\n\nClass : " + classs + "\n\nSection : " + section + "\n\nRollNo : " + rollNo + "\n\nIInd Language : " + iIndlanguage + "\n\nIIIrd Language : " + iiIrdlanguage + "\n\nFather Name : " + fatherName + "\n\nFather PhNo : " + fatherPhNo + "\n\nFather Email ID : " + fatherEmailId + "\n\nMother Name : " + motherName + "\n\nMother PhNo : " + motherPhNo + "\n\nMother Email ID : " + motherEmailId + "\n\nStudent Email ID : " + studentEmailId + "\n\nGuardian PhNo : " + guardianPhNo + "\n\nAddress : " + address + "\n\nRoute : " + route + "\n\nFee Defaulters : " + feeDefaulters + "\n\n");
            layout.addView(studentsInfo);
            Log.e("next4", "next");
            linearLayout.addView(layout);
        }

    }


    /**
     * Looks up every view, builds the empty complaints adapter and starts GtSvDt, which begins the
     * chain that fills the pickers. Everything runs inside one try, so an exception such as one
     * from a missing view id stops the rest of the setup and is only printed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // Initialises Crashlytics reporting through Fabric before any view setup.
            Fabric.with(this, new Crashlytics());
            // Must come first; every adapter, dialog and task below reads context34.
            context34 = this;
            SegmentedGroup segmentedGroup = findViewById(R.id.lay);

            searchLayout = findViewById(R.id.rel);
            linearLayout = findViewById(R.id.linearLayout);
            searchButton = findViewById(R.id.b1);
            dateText = findViewById(R.id.tv0);
            noComplaintsText = findViewById(R.id.tvNoComplaints);
            RadioButton left = findViewById(R.id.leftb);
            RadioButton right = findViewById(R.id.rightb);
            TextView dHead = findViewById(R.id.dHead);
            mobileInput = findViewById(R.id.et1);
            hiddenInput = findViewById(R.id.et2);
            hiddenInput.setVisibility(View.GONE);
            studentIdInput = findViewById(R.id.et3);
            emailInput = findViewById(R.id.et4);
            et21 = findViewById(R.id.et21);
            et22 = findViewById(R.id.et22);
            et23 = findViewById(R.id.et23);
            academicYearSpinner = findViewById(R.id.spin1);
            campusSpinner = findViewById(R.id.spin2);
            curriculumSpinner = findViewById(R.id.spin3);
            classSpinner = findViewById(R.id.spin4);
            sectionSpinner = findViewById(R.id.spin5);
            templateSpinner = findViewById(R.id.spin6);
            LinearLayout ll1 = findViewById(R.id.ll1);
            LinearLayout ll2 = findViewById(R.id.ll2);
            LinearLayout lvAllStatuses = findViewById(R.id.lvAllStatuses);
            llClass = findViewById(R.id.llClass);
            llGroup = findViewById(R.id.llGroup);
            complaintsListView = findViewById(R.id.lvAllComplaints);
            complaintsListView = findViewById(R.id.lvAllComplaints);
            gridViewClass = findViewById(R.id.grid_view_class);
            gridViewGroup = findViewById(R.id.grid_view_group);


            // Both checkbox grids start hidden, and every later step in this class that touches
            // them hides them again.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
            // The list is created before its adapter, because ComplaintsAdapter.getCount reads
            // compliantsList.size() as soon as the ListView asks.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(context34);
            complaintsListView.setAdapter(complaintsAdapter);

            showTitle(getString(R.string.title_student_profile_report));

            // Binds the year spinner over the initial empty academicYearNames so it has an adapter
            // before the years load.
            setAcademicYearAdapter();
            // Starts the server-date request; its onPostExecute starts the academic-year load.
            new GtSvDt().execute();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the server date with an empty parameter map, shows its first ten characters in
     * dateText, then starts GetAcademicYearsTask.
     */
    public class GtSvDt extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            // The dialog is shown on the UI thread before the request and dismissed first thing in
            // onPostExecute, whatever the result.
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {

            HashMap<String, String> map = new HashMap<>();

            return RequestHelper.buildUrl(new StringBuilder(), AppConstants.BASE_URL_COM, "WSServerDate.asmx/GetServerDate?", map);
        }

        /**
         * callService runs here on the worker thread; the string it returns is what onPostExecute
         * receives as result.
         */
        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
                // The cut began 14 characters after the marker starts, which is 3 past its
                // 11-character end, and this drops one more character before the date.
                result = result.substring(1);
                // Fewer than 10 characters left throws StringIndexOutOfBoundsException, and
                // because the academic-year call is inside the same try, the chain then stops
                // here.
                dateText.setText("Date: " + result.substring(0, 10));
                if (serverDateState == 0) {
                    new GetAcademicYearsTask().execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads academic years for the saved username, campusName and userTypeId into
     * ClsGlb.eAcademicYears, then rebuilds the year spinner. It runs from GtSvDt at startup and
     * again when a parent or student user type is picked.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {

            HashMap<String, String> map = new HashMap<>();
            // ClsGlb.loadPref supplies the stored username; campusName and userTypeId are read on
            // the worker thread and are "" until a campus or user type has been chosen.
            map.put("userName", ClsGlb.loadPref(context34, "username"));
            map.put("campus", campusName);
            return RequestHelper.buildUrl(RequestHelper.putParam(map, "UserTypeId", userTypeId), AppConstants.BASE_URL_COM, "WSStudentProfileReportAL.asmx/WSGetAcademicYears?", map);

        }

        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);
            progressDialog.dismiss();
            // The catch is empty: if either marker is missing, substring throws and result stays
            // as received, so the JSON parse below sees the raw text and fails into the alert.
            try {
                // cut the JSON payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
            } catch (Exception e) {

            }

            try {

                JSONObject jobjData = new JSONObject(result);
                // getJSONArray throws JSONException when "data" is absent or not an array, which
                // shows the alert.
                JSONArray jarrData = jobjData.getJSONArray("data");
                // Cleared only after the array parsed, so a failed response keeps the previous
                // years.
                ClsGlb.eAcademicYears.clear();
                for (int i = 0; i < jarrData.length(); i++) {
                    JSONObject data = jarrData.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    // optString yields "" for a missing key, so an entry without an id still gets
                    // a map and a spinner row.
                    map.put("Academicyearid", data.optString("Academicyearid"));
                    map.put("AcademicyearName", data.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(map);
                }
                // There is no empty check here, so an empty array still rebuilds the spinner,
                // leaving it with no rows.
                setUpAcademicYearSpinner();
            } catch (JSONException e) {
                e.printStackTrace();
                ClsGlb.showAlert(context34, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Loads campuses into ClsGlb.eCampuses behind a leading placeholder and calls
     * setUpCampusSpinner when at least one campus came back.
     */
    public class GetCampusesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {
            HashMap<String, String> map = new HashMap<>();
            // Only the parameter that putPref adds from the stored "username" preference is sent.
            return RequestHelper.buildUrl(RequestHelper.putPref(context34, "username", map, "UserName"), AppConstants.BASE_URL_COM, "WSStudentProfileReportAL.asmx/WSGetCampusDetails?", map);
        }

        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the JSON payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Gson decodes the same text into Response and keeps its data list in campusList;
                // a decode failure lands in the general catch before eCampuses is touched.
                Response response = new Gson().fromJson(result, Response.class);
                campusList = response.getData();
                JSONObject jobjData = new JSONObject(result);
                JSONArray jarrData = jobjData.getJSONArray("data");
                ClsGlb.eCampuses.clear();
                for (int i = 0; i < jarrData.length(); i++) {
                    JSONObject data = jarrData.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    // Server keys Campus and CampusId are stored under campusName and campusId,
                    // the keys the campus listener reads.
                    map.put("campusName", data.optString("Campus"));
                    map.put("campusId", data.optString("CampusId"));
                    ClsGlb.eCampuses.add(map);
                }

                // The placeholder goes in at index 0 after the loop, shifting every campus up by
                // one so positions line up with the spinner's pos == 0 guard.
                HashMap<String, String> map = new HashMap<>();
                map.put("campusName", "Campus");
                map.put("campusId", "0");
                ClsGlb.eCampuses.add(0, map);
                // Emptiness is judged by the JSON array, not by eCampuses, which holds at least
                // the placeholder at this point.
                if (jarrData.length() == 0) {
                    ClsGlb.showAlert(context34, "Sorry", "No campus found.");
                } else {
                    setUpCampusSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads classes for the chosen campus and curriculum into ClsGlb.eClasses, each unchecked,
     * rebuilds the class checkbox grid and then the class spinner.
     */
    public class GetClassDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(context34, "username"));
            map.put("campus", campusName);
            map.put("CampusId", campusId);
            return RequestHelper.buildUrl(RequestHelper.putParam(map, "CurriculumId", CurriculumId), AppConstants.BASE_URL_COM, "WSStudentProfileReportAL.asmx/WSGetClassDetails?", map);
        }

        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the JSON payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {
                Response response = new Gson().fromJson(result, Response.class);
                classDataList = response.getData();
                JSONObject jobjData = new JSONObject(result);
                JSONArray jarrData = jobjData.getJSONArray("data");
                ClsGlb.eClasses.clear();
                for (int i = 0; i < jarrData.length(); i++) {
                    JSONObject data = jarrData.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Class", data.optString("Class"));
                    map.put("ClassId", data.optString("ClassId"));
                    // Every class starts unchecked; ClassAdapter reads and writes this string
                    // flag.
                    map.put("isChecked", "false");
                    ClsGlb.eClasses.add(map);
                }
                // The grid is rebuilt before the empty check, so an empty result still replaces
                // the grid with an empty one.
                gridViewClass.setAdapter(new ClassAdapter(context34, classDataList));
                if (jarrData.length() == 0) {
                    ClsGlb.showAlert(context34, "Sorry", "No Class Details found.");
                } else {
                    setUpClassSpinner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for sections of the chosen class: fills ClsGlb.eSections with unchecked
     * entries, rebuilds the section grid and then the section spinner.
     */
    public class GetSectionDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(context34, "username"));
            map.put("campus", campusName);
            map.put("CampusId", campusId);
            // Curriculum and academic year are sent as currently held, so both pickers should have
            // run before a class is chosen for a filtered result.
            map.put("CurriculumId", CurriculumId);
            map.put("AcademicyearId", academicyearid);
            return RequestHelper.buildUrl(RequestHelper.putParam(map, "ClassId", classId), AppConstants.BASE_URL_COM, "WSStudentProfileReportAL.asmx/WSGetSectionsDetails?", map);
        }

        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the JSON payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {
                Response response = new Gson().fromJson(result, Response.class);
                groupDataList = response.getData();
                JSONObject jobjData = new JSONObject(result);
                JSONArray jarrData = jobjData.getJSONArray("data");
                ClsGlb.eSections.clear();
                for (int i = 0; i < jarrData.length(); i++) {
                    JSONObject data = jarrData.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Section", data.optString("Section"));
                    map.put("SectionId", data.optString("SectionId"));
                    map.put("isChecked", "false");
                    ClsGlb.eSections.add(map);
                }
                gridViewGroup.setAdapter(new GroupAdapter(context34, groupDataList));
                if (jarrData.length() == 0) {
                    ClsGlb.showAlert(context34, "Sorry", "No Section Details found.");
                } else {
                    setUpSectionSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads curricula for the chosen campus into ClsGlb.eCurriculumDetails, adds a leading
     * "Curriculum" entry with id "0", and calls setUpCurriculumSpinner when the server returned
     * any.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(context34, "username"));
            map.put("campus", campusName);
            return RequestHelper.buildUrl(RequestHelper.putParam(map, "campusId", campusId), AppConstants.BASE_URL_COM, "WSStudentProfileReportAL.asmx/WSGetCurriculumDetails?", map);
        }

        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the JSON payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {
                Response response = new Gson().fromJson(result, Response.class);
                JSONObject jobjData = new JSONObject(result);
                JSONArray jarrData = jobjData.getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();
                for (int i = 0; i < jarrData.length(); i++) {
                    JSONObject data = jarrData.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Curriculum", data.optString("Curriculum"));
                    map.put("CurriculumId", data.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(map);
                }

                // Inserted after the loop at index 0 so spinner position 0 is the placeholder that
                // the curriculum listener skips; the emptiness check below still uses the JSON
                // array length.
                HashMap<String, String> map = new HashMap<>();
                map.put("Curriculum", "Curriculum");
                map.put("CurriculumId", "0");
                ClsGlb.eCurriculumDetails.add(0, map);
                if (jarrData.length() == 0) {
                    ClsGlb.showAlert(context34, "Sorry", "No Curriculum Details found.");
                } else {
                    setUpCurriculumSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Searches students by the entered id, mobile or email within the chosen campus, curriculum
     * and year, and renders each match as a card in linearLayout.
     */
    public class GetStudentDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {
            HashMap<String, String> map = new HashMap<>();
            // Unfilled search inputs are sent as "", and the ids blanked by the non-parent
            // user-type branch are sent as "" too.
            map.put("UserName", ClsGlb.loadPref(context34, "username"));
            map.put("CampusId", campusId);
            map.put("Curriculumid", CurriculumId);
            map.put("StudentId", studentId);
            map.put("Academicyearid", academicyearid);
            map.put("MobileNo", searchByMobile);
            map.put("EmailId", emailId);
            // Logs the full parameter map, search terms included, at info level.
            Log.i(TAG, RequestHelper.newBuilder("doInBackground: ").append(map.toString()).toString());
            return RequestHelper.buildUrl(new StringBuilder(), AppConstants.BASE_URL_COM, "WSStudentProfileReportAL.asmx/WSGetStudentDetails?", map);

        }

        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the JSON payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("devlog", "devlog");
            }

            try {

                Log.e("devlog1", result);
                JSONObject mainObject = new JSONObject(result);
                // optJSONArray returns null when "data" is missing or not an array; then nothing
                // is drawn and cards from an earlier search stay on screen.
                JSONArray dataArray = mainObject.optJSONArray("data");

                if (dataArray != null) {

                    searchLayout.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);
                    // Old cards are removed only once a data array is present, so a search with
                    // results replaces the previous list.
                    linearLayout.removeAllViews();
                    Log.e("next1", "next");

                    for (int i = 0; i < dataArray.length(); i++) {


                        JSONObject studentObject = dataArray.getJSONObject(i);
                        // get throws JSONException when StudentName is missing; the catch then
                        // shows the toast, and cards already added for earlier entries remain.
                        Log.e("studentObject", studentObject.get("StudentName") + "");
                        Log.e("next4", "next");
                        // optString turns missing keys into "", so absent fields show as empty
                        // text rather than "null".
                        String studentId = studentObject.optString("StudentId");
                        String studentName = studentObject.optString("StudentName");
                        String admissionNo = studentObject.optString("AdmissionNo");
                        String classs = studentObject.optString("Class");
                        String section = studentObject.optString("Section");
                        String rollNo = studentObject.optString("RollNo");
                        String iIndlanguage = studentObject.optString("IIndlanguage");
                        String iiIrdlanguage = studentObject.optString("IIIrdlanguage");
                        String fatherName = studentObject.optString("FatherName");
                        String fatherPhNo = studentObject.optString("FatherPhNo");
                        String fatherEmailId = studentObject.optString("FatherEmailId");
                        String motherName = studentObject.optString("MotherName");
                        String motherPhNo = studentObject.optString("MotherPhNo");
                        String motherEmailId = studentObject.optString("MotherEmailId");
                        String studentEmailId = studentObject.optString("StudentEmailId");
                        String guardianPhNo = studentObject.optString("GuardianPhNo");
                        String address = studentObject.optString("Address");
                        String route = studentObject.optString("Route");
                        String feeDefaulters = studentObject.optString("FeeDefaulters");

                        Log.e("next2", "next");
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Same card as showStudentCards: a vertical box with padding and the white
                        // box background, holding one black 15sp TextView.
                        LinearLayout layout = new LinearLayout(StudentProfileReportActivity.this);
                        params.setMargins(0, 0, 0, 10);
                        layout.setLayoutParams(params);
                        layout.setId(i);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        layout.setWeightSum(3f);
                        layout.setPadding(20, 10, 10, 10);
                        layout.setDividerPadding(10);
                        layout.setBackgroundResource(R.drawable.bxbckwht);
                        layout.setGravity(Gravity.CENTER);
                        Log.e("next3", "next");
                        TextView studentsInfo = new TextView(StudentProfileReportActivity.this);
                        studentsInfo.setId(i);
                        studentsInfo.setLayoutParams(params);
                        studentsInfo.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        studentsInfo.setTextColor(Color.parseColor("#000000"));
                        studentsInfo.setPadding(20, 0, 0, 0);
                        studentsInfo.setTextSize(15);
                        studentsInfo.setText("\n\nStudent ID : " + studentId + "\n\nStudent Name : " + studentName + "\n\nAdmission No : " + admissionNo + "\n\nClass : " + classs + "\n\nSection : " + section + "\n\nRollNo : " + rollNo + "\n\nIInd Language : " + iIndlanguage + "\n\nIIIrd Language : " + iiIrdlanguage + "\n\nFather Name : " + fatherName + "\n\nFather PhNo : " + fatherPhNo + "\n\nFather Email ID : " + fatherEmailId + "\n\nMother Name : " + motherName + "\n\nMother PhNo : " + motherPhNo + "\n\nMother Email ID : " + motherEmailId + "\n\nStudent Email ID : " + studentEmailId + "\n\nGuardian PhNo : " + guardianPhNo + "\n\nAddress : " + address + "\n\nRoute : " + route + "\n\nFee Defaulters : " + feeDefaulters + "\n\n");
                        layout.addView(studentsInfo);
                        Log.e("next4", "next");
                        linearLayout.addView(layout);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("devlog", "devlog wrong");
                // Any failure while building cards ends in this toast; the dialog was already
                // dismissed above.
                Toast.makeText(context34,"Something went wrong",Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Loads user types for the saved username and campusName into ClsGlb.eUserType and hands the
     * campus spinner over to setUpUserTypeSpinner when any came back.
     */
    public class GetUserTypesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {
            HashMap<String, String> map = new HashMap<>();
            map.put("UserName", ClsGlb.loadPref(context34, "username"));

            return RequestHelper.buildUrl(RequestHelper.putParam(map, "campus", campusName), AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", map);
        }

        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the JSON payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
            } catch (Exception e) {

            }

            try {
                Response response = new Gson().fromJson(result, Response.class);
                // Also overwrites classDataList, the list passed to each new ClassAdapter.
                classDataList = response.getData();
                JSONObject jobjData = new JSONObject(result);
                JSONArray jarrData = jobjData.getJSONArray("data");
                ClsGlb.eUserType.clear();
                for (int i = 0; i < jarrData.length(); i++) {
                    JSONObject data = jarrData.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("UserTypeId", data.optString("UserTypeId"));
                    map.put("UserType", data.optString("UserType"));

                    ClsGlb.eUserType.add(map);
                }
                if (jarrData.length() == 0) {
                    ClsGlb.showAlert(context34, "Sorry", "No UserTypes found.");
                } else {
                    setUpUserTypeSpinner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Checkbox grid over ClsGlb.eClasses; the Data list passed in is kept, but count, items and
     * labels all come from the shared maps. Each toggle writes the map's isChecked flag and
     * rebuilds the grid so every box redraws from those flags.
     */
    public class ClassAdapter extends BaseAdapter {
        public Context mContext;
        public final List<Data> mClassDataList;

        public ClassAdapter(Context context, List<Data> students) {
            mContext = context;
            mClassDataList = students;
        }

        @Override
        public int getCount() {
            return ClsGlb.eClasses.size();
        }

        @Override
        public Object getItem(int i) {
            return ClsGlb.eClasses.get(i);
        }

        @Override
        public long getItemId(int i) {
            // All rows report id 0; BaseAdapter's hasStableIds is false by default, so ids are not
            // used to track rows.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new CheckBox is built on each call and the recycled view is ignored, so no
            // listener carries over from an earlier row.
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
            // The checked state is applied before the listener is attached, so drawing a row does
            // not fire onCheckedChanged. parseBoolean gives false for anything but "true" in any
            // case, including a missing flag.
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));
            TextView textView = new TextView(mContext);
            textView.setText(ClsGlb.eClasses.get(position).get("Class"));
            textView.setLayoutParams(new android.widget.AbsListView.LayoutParams(70, 70));
            checkBox.setLayoutParams(new android.widget.AbsListView.LayoutParams(250, AbsListView.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        Toast.makeText(mContext, "" + buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                        if (isChecked) {
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        } else {
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        }

                        // A box labelled "All", matched without regard to case, sets every entry
                        // to its new state.
                        if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ClsGlb.eClasses.size(); i++) {

                                if (isChecked) {
                                    ClsGlb.eClasses.get(i).put("isChecked", "true");
                                } else {
                                    ClsGlb.eClasses.get(i).put("isChecked", "false");
                                }


                            }
                        } else {
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
                        }
                        // A new adapter makes the grid redraw every box from the updated flags,
                        // since a single toggle changes only the tapped box on screen.
                        gridViewClass.setAdapter(new ClassAdapter(context34, classDataList));
                        Log.i(TAG, "onCheckedChanged: " + position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return checkBox;
        }
    }

    /**
     * Section counterpart of ClassAdapter over ClsGlb.eSections, with the same "All" handling and
     * grid rebuild after each toggle.
     */
    public class GroupAdapter extends BaseAdapter {
        public Context mContext;
        public final List<Data> mDataList;

        public GroupAdapter(Context context, List<Data> students) {
            mContext = context;
            mDataList = students;
        }

        @Override
        public int getCount() {
            return ClsGlb.eSections.size();
        }

        @Override
        public Object getItem(int i) {
            return ClsGlb.eSections.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));

            checkBox.setLayoutParams(new android.widget.AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Toast.makeText(mContext, "" + buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                    // The map is taken by reference from eSections, so put changes the shared list
                    // directly.
                    HashMap<String, String> map = ClsGlb.eSections.get(position);
                    if (isChecked) {
                        map.put("isChecked", "true");
                    } else {
                        map.put("isChecked", "false");
                    }

                    if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {

                            HashMap<String, String> map1 = ClsGlb.eSections.get(i);
                            if (isChecked) {
                                map1.put("isChecked", "true");
                            } else {
                                map1.put("isChecked", "false");
                            }


                        }
                    } else {
                        // As in ClassAdapter, a toggle on any box other than "All" clears the last
                        // section's flag.
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    }
                    gridViewGroup.setAdapter(new GroupAdapter(context34, groupDataList));
                    Log.i(TAG, RequestHelper.newBuilder("onCheckedChanged: ").append(position).toString());
                }
            });

            return checkBox;
        }
    }

    /**
     * Renders compliantsList rows from layout_stutus_item_list, inflating a new row on each call;
     * the TextView fields hold only the views of the row built last.
     */
    public class ComplaintsAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public TextView complaintOnText;
        public TextView departmentText;
        public TextView descriptionText;
        public TextView statusText;
        public TextView closedDateText;
        public TextView remarksText;

        public ComplaintsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the Compliant at that position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = inflater.inflate(R.layout.layout_stutus_item_list, null);
            complaintOnText = view.findViewById(R.id.tvCompliantOn);
            departmentText = view.findViewById(R.id.tvDepartmentName);
            descriptionText = view.findViewById(R.id.tvDescription);
            statusText = view.findViewById(R.id.tvCompliantStatus);
            remarksText = view.findViewById(R.id.tvRemarks);
            closedDateText = view.findViewById(R.id.tvClosedDate);
            if (position != compliantsList.size()) {
                Compliant compliant = compliantsList.get(position);
                complaintOnText.setText(RequestHelper.newBuilder("Complaint on: ").append(compliant.getCompliantOn()).toString());
                departmentText.setText(RequestHelper.newBuilder("Department Name: ").append(compliant.getDepartmentName()).toString());
                descriptionText.setText(RequestHelper.newBuilder("Description: ").append(compliant.getDescription()).toString());
                statusText.setText(RequestHelper.newBuilder("Status: ").append(compliant.getCompliantStatus()).toString());
                remarksText.setText(RequestHelper.newBuilder("Comments: ").append(compliant.getRemarks()).toString());
                closedDateText.setText(RequestHelper.newBuilder("Closed: ").append(compliant.getClosedDate()).toString());
            }
            return view;
        }
    }

    /**
     * Loads the complaint list for the stored username, renames several keys in the raw JSON text,
     * decodes it with Gson into Compliants and refreshes the complaints list view.
     */
    public class GetCompliantsTask extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
            // Replaces compliantsList before the request, so the list view has no rows until the
            // response is applied.
            compliantsList = new ArrayList<>();
        }

        public String callService() {
            HashMap<String, String> paramsMap = new HashMap<>();
            return RequestHelper.buildUrl(RequestHelper.putPref(context34, "username", paramsMap, "studentId"), AppConstants.BASE_URL_COM, "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", paramsMap);
        }

        @Override
        public String doInBackground(Void... voids) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the JSON payload out of the XML response wrapper and adapt key names
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
                result = result.replace("UserType", "UserType");
                // Replacement runs on the whole text, so the same words inside values are
                // rewritten too; a description containing "Remarks" would come out as "remarks".
                result = result.replace("Description", "description");
                result = result.replace("Description", "description");
                result = result.replace("ClosedDate", "closedDate");
                result = result.replace("Remarks", "remarks");
                result = result.replace("CompliantOn", "compliantOn");
            } catch (Exception e) {

            }

            try {
                // If getData returns null, addAll throws, the catch prints it and the list stays
                // empty.
                compliantsList.clear();
                Compliants compliants = new Gson().fromJson(result, Compliants.class);
                compliantsList.addAll(compliants.getData());
                // An empty result shows noComplaintsText and hides the list; a non-empty one shows
                // the list.
                if (compliantsList.size() == 0) {
                    noComplaintsText.setVisibility(View.VISIBLE);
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
     * Posts a complaint with the subject and description fields plus the stored username, campus,
     * user type and an academic year, then reports success when the reply contains "success".
     */
    public class SubmitComplaint extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {
            HashMap<String, String> map = new HashMap<>();
            map.put("studentId", ClsGlb.loadPref(context34, "username"));
            map.put("campus", campusName);
            map.put("UserTypeId", userTypeId);
            // Sends the id at index 0 of eAcademicYears whatever year is selected; the list must
            // be non-empty or get(0) throws on the worker thread.
            map.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            map.put("CompliantSubject", complaintSubject);
            return RequestHelper.buildUrl(RequestHelper.putParam(map, "CompliantDescription", complaintDescription), AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSComliant?", map);
        }

        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
            } catch (Exception e) {

            }
            String message = result.toLowerCase();
            // The reply is lowercased first, so "Success" and "SUCCESS" both count.
            boolean success = message.contains("success");

            if (success) {
                ClsGlb.showAlert(context34, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(context34, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Loads SMS message templates for the chosen campus, curriculum and academic year into
     * ClsGlb.eMessageTemplate and rebuilds the template spinner.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context34);
            progressDialog.show();
        }

        public String callService() {
            HashMap<String, String> map = new HashMap<>();

            // Campus, curriculum and year are read when the task runs, so they reflect the latest
            // picker choices.
            map.put("UserName", ClsGlb.loadPref(context34, "username"));
            map.put("CampusId", campusId);
            map.put("CurriculumId", CurriculumId);

            return RequestHelper.buildUrl(RequestHelper.putParam(map, "AcademicyearId", academicyearid), AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetMessageTemplate?", map);
        }

        @Override
        public String doInBackground(String... params) {
            return callService();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // cut the JSON payload out of the XML response wrapper
                result = result.substring(result.indexOf("tempuri.org") + 14,
                        result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {
                Response response = new Gson().fromJson(result, Response.class);
                JSONObject jobjData = new JSONObject(result);
                JSONArray jarrData = jobjData.getJSONArray("data");
                ClsGlb.eMessageTemplate.clear();
                for (int i = 0; i < jarrData.length(); i++) {
                    JSONObject data = jarrData.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("TemplateName", data.optString("TemplateName"));
                    map.put("TemplateId", data.optString("TemplateId"));
                    // SMSMessage is stored alongside name and id so the template listener can read
                    // all three from one map.
                    map.put("SMSMessage", data.optString("SMSMessage"));

                    ClsGlb.eMessageTemplate.add(map);
                }
                // There is no empty check here, so an empty template list still moves on to
                // setUpTemplateSpinner.
                setUpTemplateSpinner();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
