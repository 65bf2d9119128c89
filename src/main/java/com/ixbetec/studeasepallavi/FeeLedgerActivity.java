/*
 * Drives a fee-ledger screen through a chain of AsyncTasks that call web services under
 * AppConstants.BASE_URL_COM, where each finished task fills one shared ClsGlb list and wires up
 * the next spinner. The chain runs from the server date (GtSvDt) to academic years, campuses and
 * curricula. From there showStudentSearch takes a typed student id and GetStudentDetailsTask
 * fetches that student's fee rows. drawFeeCards then rebuilds linearLayout with a header card, one
 * card per raw fee row and one merged tuition-plus-transport card per tuition entry. Every
 * response is trimmed to the text between the "tempuri.org" marker and "</string" before JSON
 * parsing, and each spinner's selected position indexes the ClsGlb list its labels were built
 * from, so labels and list must be rebuilt together.
 */
package com.ixbetec.studeasepallavi;

import common.shared.helper.util.RequestHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.components.MyGridView;
import com.ixbetec.studeasepallavi.model.Compliant;
import com.ixbetec.studeasepallavi.model.Compliants;
import com.ixbetec.studeasepallavi.model.Data;
import com.ixbetec.studeasepallavi.model.FeeListamt;
import com.ixbetec.studeasepallavi.model.Response;
import com.ixbetec.studeasepallavi.model.Student;
import com.ixbetec.studeasepallavi.util.AppConstants;
import com.ixbetec.studeasepallavi.util.MoneyUtils;
import com.ixbetec.studeasepallavi.util.Utils;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeeLedgerActivity extends BasicActivity {

    /**
     * Log tag for the Log.i calls in the selection listeners, the student request and both grid
     * adapters.
     */
    public String TAG = "Testing";

    /**
     * Set to this activity in onCreate and passed to every adapter, dialog, preference read and
     * progress dialog; code that ran before that assignment would see null.
     */
    public Context context13;
    public Spinner academicYearSpinner;
    public Spinner campusSpinner;
    public Spinner curriculumSpinner;
    public Spinner classSpinner;
    public Spinner sectionSpinner;
    public Spinner templateSpinner;
    /**
     * Only this label list exists from construction, because setAcademicYearAdapter runs in
     * onCreate before any year arrives; the other label lists stay null until their reset or setUp
     * method builds them.
     */
    public ArrayList<String> academicYearLabels = new ArrayList<>();
    public ArrayList<String> campusLabels;
    public ArrayList<String> curriculumLabels;
    public ArrayList<String> classLabels;
    public ArrayList<String> sectionLabels;
    public ArrayList<String> templateLabels;
    public String academicyearid;
    public String academicyearName;
    public String campusId;
    /**
     * campusName and userTypeId start as "" and are put into request parameters by
     * GetAcademicYearsTask and others even before a campus or user type has been chosen.
     */
    public String campusName = "";
    public String userTypeId = "";
    public String userType = "";
    public String Curriculum;
    public String CurriculumId;
    public String classId;
    public String classStd;
    public String SectionId;
    public String Section;
    public String TemplateId;
    public String TemplateName;
    public String SMSMessage;
    public String Sectionids;
    public String Classids;
    public String newPassword;
    public String confirmPassword;
    public String complaintSubject = "";
    public String complaintDescription = "";
    public Response response;
    public LinearLayout linearLayout, llClass, llGroup;
    public EditText firstEdit, secondEdit, detailsEditText, studentIdEdit;
    public EditText et21, et22, et23;
    public Button searchButton;
    public TextView dateView;
    public TextView noComplaintsView;
    public ListView complaintsListView;
    public ComplaintsAdapter complaintsAdapter;
    public List<Compliant> compliantsList;
    /**
     * Read only in GtSvDt.onPostExecute; while it holds 0, as it does from the start, a loaded
     * server date is followed by GetAcademicYearsTask.
     */
    public int dateLoadState = 0;
    public String studentId;
    public List<Student> studentList;
    public List<Data> campusList;
    public List<Data> classDataList;
    public List<Data> groupDataList;
    public RelativeLayout filterLayout;
    public MyGridView gridViewClass, gridViewGroup;
    public List<FeeListamt> feeListamtList;
    /**
     * The tuition and transport lists are replaced with new lists on each search that returns fee
     * rows; drawFeeCards reads both, so it has to run after GetStudentDetailsTask has filled them.
     */
    public List<FeeListamt> feeTuitionList;
    public List<FeeListamt> feeTransportIList;
    public String studentName;
    public String studentClass;
    public String studentSection;
    public String studentRegId;
    /**
     * These four status strings are shown as-is, each as its own line of the drawFeeCards header
     * card; the concession line is built but hidden.
     */
    public String studentAmountPaidStatus;
    public String studentAmountPayableStatus;
    public String studentConsessionStatus;
    public String studentBalancetoPayStatus;
    /**
     * Filled while drawFeeCards builds the merged tuition cards. The ledger id is a comma-joined
     * list of register ids.
     */
    public String studentledgerId;
    /**
     * paymentAmount, fineAmount and termid are overwritten for each tuition card drawFeeCards
     * builds, so after a draw they hold the figures of the last entry in feeTuitionList.
     */
    public String paymentAmount;
    public String fineAmount;
    public String termid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_for_parent_section_wise;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup sits in one try; if any lookup or call throws, the trace is printed and every
        // later step, including the server-date request, is skipped.
        try {
            // Fabric.with starts Crashlytics reporting before any view is looked up.
            Fabric.with(this, new Crashlytics());

            context13 = this;

            SegmentedGroup segmented = findViewById(R.id.lay);
            filterLayout = findViewById(R.id.rel);
            linearLayout = findViewById(R.id.linearLayout);
            searchButton = findViewById(R.id.b1);
            dateView = findViewById(R.id.tv0);
            noComplaintsView = findViewById(R.id.tvNoComplaints);
            RadioButton complaintButton = findViewById(R.id.leftb);
            RadioButton statusButton = findViewById(R.id.rightb);
            TextView textView = findViewById(R.id.dHead);
            firstEdit = findViewById(R.id.et1);
            secondEdit = findViewById(R.id.et2);
            detailsEditText = findViewById(R.id.et4);
            // The first, second and details fields start hidden; of the edit fields only
            // studentIdEdit is shown later, by showStudentSearch.
            secondEdit.setVisibility(View.GONE);
            firstEdit.setVisibility(View.GONE);
            detailsEditText.setVisibility(View.GONE);

            studentIdEdit = findViewById(R.id.et3);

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


            // The class and group grid containers start hidden and are hidden again by every
            // spinner selection below.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);


            // ComplaintsAdapter reads the compliantsList field on each getCount, so
            // GetCompliantsTask can later swap in a new list without the adapter being
            // re-attached.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(context13);
            complaintsListView.setAdapter(complaintsAdapter);

            showTitle(getString(R.string.title_fee_leddger));

            // Attaches an adapter over the still-empty academicYearLabels;
            // setUpAcademicYearSpinner later refills that same list once years arrive.
            setAcademicYearAdapter();

            // The server-date request is the first network call; its onPostExecute starts
            // GetAcademicYearsTask, which begins the spinner chain.
            new GtSvDt().execute();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Appends the "Academic Year" label to the existing list and rebuilds the adapter;
     * setUpAcademicYearSpinner clears that label again right after calling this.
     */
    public void resetAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearSpinner.setVisibility(View.VISIBLE);

        academicYearLabels.add("Academic Year");
        setAcademicYearAdapter();
    }


    public void setAcademicYearAdapter() {
        // ArrayAdapter keeps the list object it is given, so later add and clear calls on
        // academicYearLabels reach this adapter. Drop-down rows are centred vertically and sized
        // by ClsGlb.setTextSizeForScreen with argument 2, while the closed spinner uses argument
        // 1; the campus, curriculum, class and section adapters repeat this pattern.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context13, R.layout.spn_itm1, academicYearLabels) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context13, tv, 2);

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context13, tv, 1);

                return view;
            }
        };

        academicYearSpinner.setAdapter(adapter);
        // Redraws from the current contents of academicYearLabels, which setUpAcademicYearSpinner
        // has just changed.
        adapter.notifyDataSetChanged();
    }


    /**
     * Replaces campusLabels with the list from RequestHelper.showWithNewList, appends "User Type"
     * and attaches a fresh adapter; setUpCampusSpinner calls this and then clears the labels
     * before refilling them from ClsGlb.eCampuses.
     */
    public void resetCampusSpinner() {
        campusSpinner = (Spinner) findViewById(R.id.spin2);

        campusLabels = RequestHelper.showWithNewList(campusSpinner, 0);
        campusLabels.add("User Type");
        setCampusAdapter();
    }

    public void setCampusAdapter() {
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context13, R.layout.spn_itm1, campusLabels) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context13, tv, 2);

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context13, tv, 1);

                return view;
            }
        };

        campusSpinner.setAdapter(adapter2);
    }

    /**
     * Same reset for curricula with a "Curriculums" label; setUpCurriculumSpinner clears it again
     * before loading the real entries.
     */
    public void resetCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);

        curriculumLabels = RequestHelper.showWithNewList(curriculumSpinner, 0);
        curriculumLabels.add("Curriculums");
        setCurriculumAdapter();
    }

    public void setCurriculumAdapter() {
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(context13, R.layout.spn_itm1, curriculumLabels) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context13, tv, 2);

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context13, tv, 1);

                return view;
            }
        };

        curriculumSpinner.setAdapter(adapter3);
    }

    /**
     * Same reset for classes with a "Class" label; setUpClassSpinner clears it before filling from
     * ClsGlb.eClasses.
     */
    public void resetClassSpinner() {
        classSpinner = (Spinner) findViewById(R.id.spin4);

        classLabels = RequestHelper.showWithNewList(classSpinner, 0);
        classLabels.add("Class");
        setClassAdapter();
    }

    public void setClassAdapter() {
        ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(context13, R.layout.spn_itm1, classLabels) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context13, tv, 2);

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context13, tv, 1);

                return view;
            }
        };

        classSpinner.setAdapter(adapter4);
    }

    /**
     * Same reset for sections with a "Section" label; setUpSectionSpinner clears it before filling
     * from ClsGlb.eSections.
     */
    public void resetSectionSpinner() {
        sectionSpinner = (Spinner) findViewById(R.id.spin5);

        sectionLabels = RequestHelper.showWithNewList(sectionSpinner, 0);
        sectionLabels.add("Section");
        setSectionAdapter();
    }

    public void setSectionAdapter() {
        ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(context13, R.layout.spn_itm1, sectionLabels) {

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context13, tv, 2);

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context13, tv, 1);

                return view;
            }
        };

        sectionSpinner.setAdapter(adapter5);
    }

    public void resetTemplateSpinner() {
        templateSpinner = (Spinner) findViewById(R.id.spin6);

        templateLabels = RequestHelper.showWithNewList(templateSpinner, 0);
        templateLabels.add("Template");
        setTemplateAdapter();
    }

    public void setTemplateAdapter() {
        // The template drop-down passes 6 to ClsGlb.setTextSizeForScreen where the other spinners
        // pass 2, so its rows get a different size.
        ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(context13, R.layout.spn_itm1, templateLabels) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);

                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context13, tv, 6);

                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context13, tv, 1);

                return view;
            }
        };

        templateSpinner.setAdapter(adapter6);
    }

    /**
     * Rebuilds the academic-year spinner from ClsGlb.eAcademicYears and hides the filter area,
     * result layout and search button until a year is chosen; GetAcademicYearsTask calls it after
     * every load.
     */
    public void setUpAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearSpinner.setVisibility(View.VISIBLE);

        resetAcademicYearSpinner();

        filterLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        // This clears the "Academic Year" label that resetAcademicYearSpinner appended. The labels then follow
        // ClsGlb.eAcademicYears one to one, and the selected position indexes that list directly.
        academicYearLabels.clear();

        // Each label is the year's name built through RequestHelper.newBuilder, so label c matches
        // ClsGlb.eAcademicYears entry c.
        for (int c = 0; c < ClsGlb.eAcademicYears.size(); c++) {
            academicYearLabels.add(RequestHelper.newBuilder("").append(ClsGlb.eAcademicYears.get(c).get("AcademicyearName")).toString());
        }

        setAcademicYearAdapter();

        // This list has no placeholder, so position 0 is a real year; Android reports the initial
        // selection once the adapter is set, which picks the first year and starts GetCampusesTask
        // without a tap.
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View paramView, int position, long paramLong) {
                if (!academicYearLabels.get(position).equals("Academic Year")) {
                    filterLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    // Name and id are read at the selected position of ClsGlb.eAcademicYears,
                    // which only lines up while the labels were built from that same list.
                    academicyearName = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");

                    // Choosing a year hides every later spinner and both grids, so earlier
                    // lower-level choices disappear while the campus list reloads.
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    sectionSpinner.setVisibility(View.GONE);
                    templateSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    filterLayout.setVisibility(View.GONE);

                    new GetCampusesTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    /**
     * Same pattern for campuses; ClsGlb.eCampuses already holds the "Campus" placeholder at index
     * 0 from GetCampusesTask, so label 0 is that placeholder.
     */
    public void setUpCampusSpinner() {
        campusSpinner = (Spinner) findViewById(R.id.spin2);

        campusLabels = RequestHelper.showWithNewList(campusSpinner, 0);
        campusLabels.add("Campus");

        resetCampusSpinner();

        filterLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        campusLabels.clear();

        for (int c = 0; c < ClsGlb.eCampuses.size(); c++) {
            campusLabels.add(RequestHelper.newBuilder("").append(ClsGlb.eCampuses.get(c).get("campusName")).toString());
        }

        setCampusAdapter();

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View paramView, int position, long paramLong) {
                // Position 0 is the placeholder, so the automatic initial selection starts no
                // request. Any other campus hides the lower spinners and grids, stores name and
                // id, and starts GetCurriculumDetailsTask, which sends campusName and campusId.
                if (!RequestHelper.selectedItemEquals(campusSpinner, "Campus") && position != 0) {
                    filterLayout.setVisibility(View.GONE);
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

                    new GetCurriculumDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    /**
     * Reuses the campus spinner to pick a user type from ClsGlb.eUserType, replacing its touch and
     * selection listeners; GetUserTypesTask calls this once user types have loaded.
     */
    public void setUpUserTypeSpinner() {
        resetTemplateSpinner();

        campusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On finger release the current position is read from ClsGlb.eUserType and
                // campusLabels are rebuilt from every user type; an exception, such as a position
                // past the end of the list, shows the "No UserTypes" toast instead.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        userTypeId = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserType");

                        campusLabels.clear();

                        for (int i = 0; i < ClsGlb.eUserType.size(); i++) {
                            campusLabels.add("" + ClsGlb.eUserType.get(i).get("UserType"));
                        }

                        setTemplateAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context13, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // drop-down.
                return false;
            }
        });

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View paramView, int position, long paramLong) {
                if (!RequestHelper.selectedItemEquals(campusSpinner, "User Type")) {
                    try {
                        userTypeId = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserType");

                        // Matched ignoring case. Any type other than PARENT or STUDENT clears the
                        // class, section, curriculum, year and student ids and goes straight to
                        // the student search, so later requests carry those empty values; PARENT
                        // and STUDENT reload academic years instead.
                        if (!userType.equalsIgnoreCase("PARENT") && !userType.equalsIgnoreCase("STUDENT")) {
                            curriculumSpinner.setVisibility(View.GONE);
                            classSpinner.setVisibility(View.GONE);
                            sectionSpinner.setVisibility(View.GONE);
                            templateSpinner.setVisibility(View.GONE);

                            classId = "";
                            SectionId = "";
                            CurriculumId = "";
                            academicyearid = "";
                            studentId = "";

                            showStudentSearch();
                        } else {
                            new GetAcademicYearsTask().execute();

                            filterLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            searchButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    /**
     * Builds the curriculum spinner from ClsGlb.eCurriculumDetails, whose index 0 is the
     * "Curriculum" placeholder added by GetCurriculumDetailsTask.
     */
    public void setUpCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);

        curriculumLabels = RequestHelper.showWithNewList(curriculumSpinner, 0);
        curriculumLabels.add("Curriculum");

        resetCurriculumSpinner();

        filterLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        curriculumLabels.clear();

        for (int c = 0; c < ClsGlb.eCurriculumDetails.size(); c++) {
            curriculumLabels.add(RequestHelper.newBuilder("").append(ClsGlb.eCurriculumDetails.get(c).get("Curriculum")).toString());
        }

        setCurriculumAdapter();

        curriculumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View paramView, int position, long paramLong) {
                // Position 0 is skipped; a real curriculum stores Curriculum and CurriculumId and
                // opens the student search directly, with no class or section step between.
                if (!RequestHelper.selectedItemEquals(curriculumSpinner, "Curriculum") && position != 0) {
                    filterLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    Curriculum = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("Curriculum");
                    CurriculumId = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("CurriculumId");

                    RequestHelper.appendAndLog(RequestHelper.newBuilder("onItemSelected: ").append(Curriculum), CurriculumId, TAG);

                    showStudentSearch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
    }

    /**
     * Builds the class spinner from ClsGlb.eClasses, which has no placeholder, so positions index
     * the list directly and the initial selection of position 0 starts GetSectionDetailsTask
     * unless RequestHelper.selectedItemEquals reports the label "Class".
     */
    public void setUpClassSpinner() {
        classSpinner = (Spinner) findViewById(R.id.spin4);

        classLabels = RequestHelper.showWithNewList(classSpinner, 0);
        classLabels.add("Class");

        resetClassSpinner();

        filterLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        classLabels.clear();

        for (int c = 0; c < ClsGlb.eClasses.size(); c++) {
            classLabels.add(RequestHelper.newBuilder("").append(ClsGlb.eClasses.get(c).get("Class")).toString());
        }

        setClassAdapter();

        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View paramView, int position, long paramLong) {
                if (!RequestHelper.selectedItemEquals(classSpinner, "Class")) {
                    filterLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    classStd = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("Class");
                    classId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("ClassId");

                    // The section request sends classId together with the campus, curriculum and
                    // year ids stored by the earlier selections.
                    new GetSectionDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {

            }
        });
    }

    /**
     * Builds the section spinner from ClsGlb.eSections; a selection stores Section and SectionId
     * and opens the student search.
     */
    public void setUpSectionSpinner() {
        sectionSpinner = (Spinner) findViewById(R.id.spin5);

        sectionLabels = RequestHelper.showWithNewList(sectionSpinner, 0);
        sectionLabels.add("Section");

        resetSectionSpinner();

        filterLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        sectionLabels.clear();

        for (int c = 0; c < ClsGlb.eSections.size(); c++) {
            sectionLabels.add(RequestHelper.newBuilder("").append(ClsGlb.eSections.get(c).get("Section")).toString());
        }

        setSectionAdapter();

        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View paramView, int position, long paramLong) {
                if (!RequestHelper.selectedItemEquals(sectionSpinner, "Section")) {
                    filterLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    Section = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("Section");
                    SectionId = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("SectionId");

                    showStudentSearch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }


    /**
     * Shows both the template and section spinners, hides the grids, lists ClsGlb.eMessageTemplate
     * by TemplateName, and on selection stores name, id and SMSMessage before opening the student
     * search.
     */
    public void setUpTemplateSpinner() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);

        templateSpinner = (Spinner) findViewById(R.id.spin6);
        templateSpinner.setVisibility(View.VISIBLE);
        sectionSpinner.setVisibility(View.VISIBLE);

        templateLabels = RequestHelper.showWithNewList(classSpinner, 0);
        templateLabels.add("Template");

        resetTemplateSpinner();

        filterLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);

        templateLabels.clear();

        for (int c = 0; c < ClsGlb.eMessageTemplate.size(); c++) {
            templateLabels.add(RequestHelper.newBuilder("").append(ClsGlb.eMessageTemplate.get(c).get("TemplateName")).toString());
        }

        setTemplateAdapter();

        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View paramView, int position, long paramLong) {
                if (!RequestHelper.selectedItemEquals(templateSpinner, "Template")) {
                    filterLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    TemplateName = ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("TemplateName");
                    TemplateId = ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("TemplateId");

                    SMSMessage = ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("SMSMessage");

                    showStudentSearch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    public void showStudentSearch() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);

        filterLayout.setVisibility(View.VISIBLE);

        // The field starts with the chosen template text. SMSMessage is set only when a template
        // is picked in setUpTemplateSpinner.
        studentIdEdit.setText(SMSMessage);
        studentIdEdit.setVisibility(View.VISIBLE);

        searchButton.setVisibility(View.VISIBLE);

        // setOnClickListener replaces any earlier listener, so calling showStudentSearch again does not
        // stack searches.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed text becomes studentId; an empty field starts no request, while any
                // non-empty text is sent unchanged to GetStudentDetailsTask along with the current
                // academicyearid.
                studentId = studentIdEdit.getText().toString();

                if (!studentId.isEmpty()) {
                    new GetStudentDetailsTask().execute();
                }
            }
        });
    }

    @SuppressLint("NewApi")
    public void showStudentCards() {

        // Shows the filter and result areas and clears linearLayout, so each call replaces earlier
        // cards with one vertical card per entry of studentList, in list order.
        filterLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.removeAllViews();

        for (int i = 0; i < studentList.size(); i++) {
            Student student = studentList.get(i);
            // Fields are joined with blank lines; Java string concatenation prints a null getter
            // result as "null".
            String statusMessage = "Student ID : " + student.getStudentId()
                    + "\n\n" + "Student Name : " + student.getStudentName()
                    + "\n\n" + "Admission No : " + student.getAdmissionNo()
                    + "\n\n" + "Class : " + student.getClasss()
                    + "\n\n" + "Section : " + student.getSection()
                    + "\n\n" + "RollNo : " + student.getRollNo()
                    + "\n\n" + "IInd Language : " + student.getIIndlanguage()
                    + "\n\n" + "IIIrd Language : " + student.getIIIrdlanguage()
                    + "\n\n" + "Father Name : " + student.getFatherName()
                    + "\n\n" + "Father PhNo : " + student.getFatherPhNo()
                    + "\n\n" + "Father Email ID : " + student.getFatherEmailId()
                    + "\n\n" + "Mother Name : " + student.getMotherName()
                    + "\n\n" + "Mother PhNo : " + student.getMotherPhNo()
                    + "\n\n" + "Mother Email ID : " + student.getMotherEmailId()
                    + "\n\n" + "Student Email ID : " + student.getStudentEmailId()
                    + "\n\n" + "Guardian PhNo : " + student.getGuardianPhNo()
                    + "\n\n" + "Address : " + student.getAddress()
                    + "\n\n" + "Route : " + student.getRoute()
                    + "\n\n" + "Fee Defaulters : " + student.getFeeDefaulters() + "\n\n";
            // One params object with a 10-pixel bottom margin is shared by each card and its text
            // view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout1 = new LinearLayout(this);
            params.setMargins(0, 0, 0, 10);
            linearLayout1.setLayoutParams(params);
            linearLayout1.setId(i);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            linearLayout1.setWeightSum(3);
            linearLayout1.setPadding(20, 10, 10, 10);
            linearLayout1.setDividerPadding(10);

            linearLayout1.setGravity(Gravity.CENTER);

            TextView textView1 = new TextView(this);
            textView1.setId(i);

            textView1.setLayoutParams(params);
            textView1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            textView1.setTextColor(Color.parseColor("#000000"));

            textView1.setPadding(20, 0, 0, 0);
            textView1.setTextSize(15);
            textView1.setText(statusMessage);


            linearLayout1.addView(textView1);
            linearLayout.addView(linearLayout1);
        }
    }


    /**
     * Rebuilds linearLayout in three passes: a header card from the student fields set by
     * GetStudentDetailsTask, one plain card for every row of feeListamt whatever its type, and one
     * merged card per tuition entry. It must run after feeTuitionList and feeTransportIList are
     * filled, and any exception thrown here reaches the catch in GetStudentDetailsTask.
     */
    @SuppressLint("NewApi")
    public void drawFeeCards(JSONArray feeListamt) {

        curriculumSpinner.setVisibility(View.GONE);
        campusSpinner.setVisibility(View.GONE);
        classSpinner.setVisibility(View.GONE);
        // Drops the previous student's cards before any new card is added.
        linearLayout.removeAllViewsInLayout();


        LinearLayout linearLayoutAcc = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(25, 25, 25, 25);
        linearLayoutAcc.setLayoutParams(params);
        linearLayoutAcc.setPadding(5, 5, 5, 5);
        linearLayoutAcc.setOrientation(LinearLayout.VERTICAL);
        linearLayoutAcc.setDividerPadding(10);
        linearLayoutAcc.setBackgroundResource(R.drawable.bxbckwht);
        linearLayoutAcc.setGravity(Gravity.CENTER);
        // linearLayout0 stacks the header lines; params2 is shared by all of them, so each
        // repeated setMargins call keeps the same 10-pixel margins for every line.
        LinearLayout linearLayout0 = new LinearLayout(this);

        linearLayout0.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout0.setPadding(5, 5, 5, 5);
        linearLayout0.setDividerPadding(5);

        linearLayout0.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(10, 10, 10, 10);

        TextView textView5 = new TextView(this);
        textView5.setTextColor(Color.parseColor("#000000"));
        textView5.setLayoutParams(params2);
        textView5.setPadding(10, 10, 10, 10);
        // The text width is 70% of the value ClsGlb.loadIntPref returns for "width", truncated to an
        // int. Example: 1080 gives 756.
        int width = (int) (ClsGlb.loadIntPref(context13, "width") * 0.7F);
        textView5.setWidth(width);
        textView5.setTextSize(15);

        String textView5Message = "Student ID : " + this.studentId;
        textView5.setText(textView5Message);

        linearLayout0.addView(textView5);

        TextView textView1 = new TextView(this);
        params2.setMargins(10, 10, 10, 10);

        textView1.setLayoutParams(params2);
        textView1.setPadding(10, 10, 10, 10);
        textView1.setWidth(width);
        textView1.setTextSize(15);

        String textViewMessage = "Student Name : " + this.studentName;
        textView1.setText(textViewMessage);

        linearLayout0.addView(textView1);

        TextView textView = new TextView(this);
        params2.setMargins(10, 10, 10, 10);

        textView.setLayoutParams(params2);
        textView.setPadding(10, 10, 10, 10);
        textView.setWidth(width);
        textView.setTextSize(15);

        // Class and section are joined by a slash, e.g. "Class/Section: 5/A".
        String textViewMessage2 = "Class/Section: " + this.studentClass + "/" + this.studentSection;
        textView.setText(textViewMessage2);

        linearLayout0.addView(textView);

        TextView textView6 = new TextView(this);
        params2.setMargins(10, 10, 10, 10);

        textView6.setLayoutParams(params2);
        textView6.setPadding(10, 10, 10, 10);
        textView6.setWidth(width);
        textView6.setTextSize(15);
        textView6.setText(this.studentAmountPaidStatus);
        textView6.setTextColor(Color.RED);

        linearLayout0.addView(textView6);

        TextView textView7 = new TextView(this);
        params2.setMargins(10, 10, 10, 10);

        textView7.setLayoutParams(params2);
        textView7.setPadding(10, 10, 10, 10);
        textView7.setWidth(width);
        textView7.setTextSize(15);
        textView7.setTextColor(Color.RED);
        textView7.setText(this.studentAmountPayableStatus);

        linearLayout0.addView(textView7);

        TextView textView8 = new TextView(this);
        params2.setMargins(10, 10, 10, 10);

        textView8.setLayoutParams(params2);
        textView8.setPadding(10, 10, 10, 10);
        textView8.setWidth(width);
        textView8.setTextSize(15);
        textView8.setTextColor(Color.RED);
        textView8.setText(this.studentConsessionStatus);
        // The concession status line is added to the header but stays hidden.
        textView8.setVisibility(View.GONE);
        linearLayout0.addView(textView8);

        TextView textView9 = new TextView(this);
        params2.setMargins(10, 10, 10, 10);

        textView9.setLayoutParams(params2);
        textView9.setPadding(10, 10, 10, 10);
        textView9.setWidth(width);
        textView9.setTextSize(15);
        textView9.setTextColor(Color.RED);
        textView9.setText(this.studentBalancetoPayStatus);

        linearLayout0.addView(textView9);
        linearLayoutAcc.addView(linearLayout0);

        linearLayout.addView(linearLayoutAcc);

        // Every row is drawn here, including rows that are neither tuition nor transport and so
        // never reach the merged cards below.
        for (int i = 0; i < feeListamt.length(); i++) {
            JSONObject object = null;
            // If getJSONObject fails, object stays null and the optString call below throws
            // NullPointerException, which ends the draw and lands in the catch of
            // GetStudentDetailsTask.
            try {
                object = feeListamt.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // optString yields "" for a missing key, so an absent field shows as an empty value
            // after its label.
            String statusMessage = "Fee Details : " + object.optString("Feedetails")
                    + "\n\n" + "Last Date : " + object.optString("Lastdate")
                    + "\n\n" + "Amt to pay : " + object.optString("Amttopay")
                    + "\n\n" + "Conamt : " + object.optString("Conamt")
                    + "\n\n" + "Amt Paid : " + object.optString("AmtPaid")
                    + "\n\n" + "Balance amt : " + object.optString("Balanceamt")
                    + "\n\n" + "Balance status : " + object.optString("Balancestatus")
                    + "\n\n" + "Fine : " + object.optString("Fine")

                    + "\n";

            LinearLayout linearLayout3 = new LinearLayout(this);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params3.setMargins(25, 25, 25, 25);
            linearLayout3.setLayoutParams(params3);
            linearLayout3.setPadding(5, 5, 5, 5);
            linearLayout3.setOrientation(LinearLayout.VERTICAL);
            linearLayout3.setDividerPadding(10);
            linearLayout3.setBackgroundResource(R.drawable.bxbckwht);
            linearLayout3.setGravity(Gravity.CENTER);
            LinearLayout linearLayout5 = new LinearLayout(this);

            linearLayout5.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout5.setPadding(5, 5, 5, 5);
            linearLayout5.setDividerPadding(5);

            linearLayout5.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params5.setMargins(10, 10, 10, 10);

            TextView textView10 = new TextView(this);
            textView10.setTextColor(Color.parseColor("#000000"));
            textView10.setLayoutParams(params5);
            textView10.setPadding(10, 10, 10, 10);
            width = (int) (ClsGlb.loadIntPref(context13, "width") * 0.7F);
            textView10.setWidth(width);
            textView10.setTextSize(15);

            textView10.setText(statusMessage);

            linearLayout5.addView(textView10);
            linearLayout3.addView(linearLayout5);
            linearLayout.addView(linearLayout3);
        }

        Log.e("tracer", "tracer");
        // With no tuition entries only the header and raw cards remain, and the else branch just
        // makes linearLayout visible.
        if (feeTuitionList.size() > 0) {
            Log.e("tracer1", "tracer");
            linearLayout.setVisibility(View.VISIBLE);
            for (int j = 0; j < feeTuitionList.size(); j++) {
                FeeListamt tution = feeTuitionList.get(j);
                String feeDetailTution = tution.getFeedetails();
                String lastDateTution = tution.getLastdate();
                // optString yields "" for a missing key, and Double.parseDouble throws on an empty
                // or non-numeric amount. The exception leaves drawFeeCards and is caught in
                // GetStudentDetailsTask, which shows "No details found". No further cards are
                // drawn after that point.
                double amttopayTution = Double.parseDouble((tution.getAmttopay()));
                double conamtTution = Double.parseDouble(tution.getConamt());
                double amtPaidTution = Double.parseDouble(tution.getAmtPaid());
                double balanceTution = Double.parseDouble(tution.getBalanceamt());
                String balanceStatusTution = tution.getBalancestatus();
                // termid and studentRegId are fields overwritten for each tuition entry; termid is
                // the key the transport loop matches against.
                termid = tution.getTermid();
                String feeColorCodeTution = tution.getFeecolr();
                studentRegId = tution.getStudentRegId();
                double fineTution = Double.parseDouble(tution.getFine());
                // The ledger id restarts from this entry's register id for every card and then
                // grows with each matching transport id, e.g. "101" becomes "101,205".
                this.studentledgerId = "";
                this.studentledgerId = studentRegId;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("\n");
                stringBuilder.append(feeDetailTution + "\n");

                // Transport fees of the same term are merged into the tuition entry
                for (FeeListamt transport : feeTransportIList) {
                    Log.e("tracer2", "tracer");
                    // Term ids match ignoring case. A transport entry whose term has no tuition
                    // entry is merged nowhere, and one whose term matches several tuition entries
                    // is added to each of them.
                    if (termid.equalsIgnoreCase(transport.getTermid())) {

                        stringBuilder.append(transport.getFeedetails() + "\n");

                        // Example: a tuition fee of 5000 with concession 0, paid 2000 and balance
                        // 3000, plus a same-term transport fee of 1500, paid 500 and balance 1000,
                        // gives fee 6500, paid 2500 and balance 4000.
                        amttopayTution = amttopayTution + Double.parseDouble(transport.getAmttopay());
                        conamtTution = conamtTution + Double.parseDouble(transport.getConamt());
                        balanceTution = balanceTution + Double.parseDouble(transport.getBalanceamt());
                        amtPaidTution = amtPaidTution + Double.parseDouble(transport.getAmtPaid());

                        // A transport fine is added only when it differs from the running fine:
                        // tuition fine 50 with transport fine 50 stays 50, while tuition fine 50
                        // with transport fine 20 becomes 70.
                        if (!(fineTution == Double.parseDouble(transport.getFine()))) {
                            fineTution = fineTution + Double.parseDouble(transport.getFine());
                        }

                        studentledgerId = studentledgerId + "," + transport.getStudentRegId();
                    }

                }
                stringBuilder.append("\n");
                stringBuilder.append("Last Date: " + lastDateTution + "\n\n");
                stringBuilder.append("Fee Amount: " + MoneyUtils.round(amttopayTution, 2) + "\n\n");

                // The concession line appears only when the merged concession is above zero.
                if (conamtTution > 0) {
                    stringBuilder.append("Concession: " + MoneyUtils.round(conamtTution, 2) + "\n\n");
                }

                stringBuilder.append("Amount Paid: " + MoneyUtils.round(amtPaidTution, 2) + "\n\n");

                String status;
                // A balance of zero or below counts as "Paid", otherwise "Pay"; the same test
                // zeroes payingAmount a few lines down.
                if (balanceTution <= 0) {
                    status = "Paid";
                } else {
                    status = "Pay";
                }
                stringBuilder.append("Balance Amount: " + MoneyUtils.round(balanceTution, 2) + "\n\n");

                Double FineAmount = MoneyUtils.round(fineTution, 2);
                stringBuilder.append("Fine: " + FineAmount + " \t\t\t\t\t\t\t\t\t\t\t\t" + "Status: " + status + "\n\n");
                // Built from fee, concession and the rounded fine only: fee 6500, concession 500
                // and fine 70 give 6070, and a card whose balance is zero or below shows 0.
                double payingAmount = (amttopayTution - conamtTution) + FineAmount;
                if (balanceTution <= 0) {
                    payingAmount = 0;
                }

                // Stored with String.valueOf, so 6070 becomes "6070.0"; after the loop these
                // fields hold the last tuition card's figures.
                paymentAmount = String.valueOf(payingAmount);
                fineAmount = String.valueOf(FineAmount);

                stringBuilder.append("\n\n" + "Total Paying Amount: " + MoneyUtils.round(payingAmount, 2));
                String statusMessageTution = stringBuilder.toString();

                statusMessageTution = statusMessageTution + "\n";

                LinearLayout linearLayout11 = new LinearLayout(this);
                LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params11.setMargins(25, 25, 25, 25);
                linearLayout11.setLayoutParams(params11);
                linearLayout11.setPadding(5, 5, 5, 5);
                linearLayout11.setOrientation(LinearLayout.VERTICAL);
                linearLayout11.setDividerPadding(10);
                linearLayout11.setBackgroundResource(R.drawable.bxbckwht);
                linearLayout11.setGravity(Gravity.CENTER);
                // A TableRow serves as the inner LinearLayout because TableRow extends
                // LinearLayout, which is why its text view takes TableRow.LayoutParams.
                LinearLayout linearLayout9 = new TableRow(this);

                linearLayout9.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout9.setPadding(5, 5, 5, 5);
                linearLayout9.setDividerPadding(5);

                linearLayout9.setOrientation(LinearLayout.VERTICAL);

                TextView textView2 = new TextView(this);
                textView2.setTextColor(Color.parseColor("#000000"));
                TableRow.LayoutParams params8 = new TableRow.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params8.setMargins(10, 10, 10, 10);
                textView2.setLayoutParams(params8);
                textView2.setPadding(10, 10, 10, 10);
                width = (int) (ClsGlb.loadIntPref(context13, "width") * 0.7F);
                textView2.setWidth(width);
                textView2.setTextSize(15);

                textView2.setText(statusMessageTution);

                linearLayout9.addView(textView2);

                // payingAmount is reassigned above, so Java will not let the click listener
                // capture it; the final copy keeps this card's amount for the confirmation
                // message.
                final double a = payingAmount;
                Button button = new Button(this);
                LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params6.setMargins(15, 15, 15, 30);

                button.setLayoutParams(params6);
                button.setText("Pay");
                button.setGravity(Gravity.CENTER);
                if (status.equalsIgnoreCase("Paid")) {
                    button.setVisibility(View.GONE);
                }
                button.setVisibility(View.GONE);
                // setBackground exists only from API 16, so older devices set the same drawable
                // through the deprecated setBackgroundDrawable.
                if (Utils.hasJellyBean()) {
                    button.setBackground(getResources().getDrawable(R.drawable.rndrct));
                } else {
                    button.setBackgroundDrawable(getResources().getDrawable(R.drawable.rndrct));
                }

                // The button opens a confirmation dialog showing this card's amount; both of its
                // buttons only dismiss the dialog.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context13);
                        alertDialogBuilder.setTitle("Payment Confirmation");
                        alertDialogBuilder.setMessage("Payment amount is " + a);
                        alertDialogBuilder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {


                                dialog.dismiss();
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();
                    }
                });
                linearLayout11.addView(linearLayout9);
                linearLayout11.addView(button);
                linearLayout11.setVisibility(View.GONE);

                linearLayout.addView(linearLayout11);
            }
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the server date with no parameters, shows its first ten characters in dateView and
     * then starts GetAcademicYearsTask.
     */
    public class GtSvDt extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            // The progress dialog is shown on the UI thread before the request and dismissed in
            // onPostExecute before any parsing, so it closes whatever the response holds.
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            // doInBackground runs off the main thread, so the blocking service call happens here
            // and its text is handed to onPostExecute.
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();

            return RequestHelper.callService(new StringBuilder(), AppConstants.BASE_URL_COM, "WSServerDate.asmx/GetServerDate?", parameters);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                // start is 14 characters past where "tempuri.org" begins and length is the index
                // of "</string"; a missing marker makes indexOf return -1 and start 13. A missing
                // end tag makes substring throw, and the catch only prints the trace, so no date
                // is shown and no year load starts.
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
                // One more leading character is dropped before the first ten characters are taken
                // as the date.
                result = result.substring(1);

                // substring(0, 10) needs at least ten characters; shorter text throws into the
                // same catch.
                dateView.setText("Date: " + result.substring(0, 10));

                if (dateLoadState == 0) {
                    new GetAcademicYearsTask().execute();
                }
            } catch (Exception e13) {
                e13.printStackTrace();
            }
        }
    }


    /**
     * Loads user types for the chosen campus into ClsGlb.eUserType and moves on to setUpUserTypeSpinner.
     */
    public class GetUserTypesTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("UserName", ClsGlb.loadPref(context13, "username"));

            // Sends the stored user name as UserName and the chosen campus through
            // RequestHelper.putParam.
            return RequestHelper.callService(RequestHelper.putParam(parameters, "campus", campusName), AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", parameters);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            // Trimming has its own try with an empty catch, here and in the tasks below: if a
            // marker is missing or out of order, result keeps the whole response and the JSON
            // parse that follows decides whether the load fails.
            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
            } catch (Exception exception) {
            }

            try {
                // Gson fills classDataList from the same text that org.json then walks into
                // ClsGlb.eUserType; a failure in either parse skips the rest of this block.
                Response response = new Gson().fromJson(result, Response.class);

                classDataList = response.getData();

                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("data");

                // Cleared before refilling so repeated loads do not stack; no placeholder is
                // added, so user-type positions index the list directly.
                ClsGlb.eUserType.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("UserTypeId", jsonObject.optString("UserTypeId"));
                    map.put("UserType", jsonObject.optString("UserType"));

                    ClsGlb.eUserType.add(map);
                }

                // Zero user types only raise an alert; the spinner keeps whatever listeners it
                // had.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context13, "Sorry", "No UserTypes found.");
                } else {
                    setUpUserTypeSpinner();
                }
            } catch (Exception e13) {
                e13.printStackTrace();
            }

        }
    }

    /**
     * Loads campuses for the stored user name into ClsGlb.eCampuses and, when any come back, moves
     * on to setUpCampusSpinner; the year selection in setUpAcademicYearSpinner starts it.
     */
    public class GetCampusesTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();

            return RequestHelper.callService(RequestHelper.putPrefParam(context13, "username", parameters, "UserName"), AppConstants.BASE_URL_COM, "WSFeeLedgerDetailsAL.asmx/WSGetCampusDetails?", parameters);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
            } catch (Exception exception) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);

                // campusList keeps the Gson form without the placeholder, so its entry n matches
                // ClsGlb.eCampuses entry n + 1.
                campusList = response.getData();

                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("data");

                ClsGlb.eCampuses.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    // The server key "Campus" is stored as "campusName" and "CampusId" as
                    // "campusId". setUpCampusSpinner reads these stored names.
                    map.put("campusName", jsonObject.optString("Campus"));
                    map.put("campusId", jsonObject.optString("CampusId"));

                    ClsGlb.eCampuses.add(map);
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("campusName", "Campus");
                map.put("campusId", "0");
                // A "Campus" placeholder with id "0" goes in at index 0. Spinner position n then
                // maps to ClsGlb.eCampuses entry n, and setUpCampusSpinner skips position 0.
                ClsGlb.eCampuses.add(0, map);


                // The placeholder is inserted before this check, so with zero campuses
                // ClsGlb.eCampuses still holds one entry while the spinner is not rebuilt.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context13, "Sorry", "No campus found.");
                } else {
                    setUpCampusSpinner();
                }

            } catch (Exception e13) {
                e13.printStackTrace();
            }

        }
    }


    /**
     * Loads academic years into ClsGlb.eAcademicYears. There is no empty check, so zero years
     * still calls setUpAcademicYearSpinner with an empty list.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            return buildRequestUrl();
        }

        /**
         * The user name goes under "userName" here, while the other requests use "UserName".
         */
        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("userName", ClsGlb.loadPref(context13, "username"));
            parameters.put("campus", campusName);

            return RequestHelper.callService(RequestHelper.putParam(parameters, "UserTypeId", userTypeId), AppConstants.BASE_URL_COM, "WSFeeLedgerDetailsAL.asmx/WSGetAcademicYears?", parameters);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
            } catch (Exception exception) {
            }

            try {
                // Only org.json is used here, and only JSONException is caught, unlike the other
                // tasks, which catch Exception.
                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("data");
                ClsGlb.eAcademicYears.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    // These are the keys setUpAcademicYearSpinner reads back for the chosen year.
                    map.put("Academicyearid", jsonObject.optString("Academicyearid"));
                    map.put("AcademicyearName", jsonObject.optString("AcademicyearName"));

                    ClsGlb.eAcademicYears.add(map);
                }

                // No placeholder is added, so setUpAcademicYearSpinner lists the years exactly as
                // they arrive.
                setUpAcademicYearSpinner();
            } catch (JSONException exception13) {
                exception13.printStackTrace();
            }

        }
    }


    /**
     * Loads the chosen campus's curricula into ClsGlb.eCurriculumDetails, adds a placeholder and
     * moves on to setUpCurriculumSpinner; the campus selection in setUpCampusSpinner starts it.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("UserName", ClsGlb.loadPref(context13, "username"));
            parameters.put("campus", campusName);

            return RequestHelper.callService(RequestHelper.putParam(parameters, "campusId", campusId), AppConstants.BASE_URL_COM, "WSFeeLedgerDetailsAL.asmx/WSGetCurriculumDetails?", parameters);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
            } catch (Exception exception) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);

                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("data");

                ClsGlb.eCurriculumDetails.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();

                    map.put("Curriculum", jsonObject.optString("Curriculum"));
                    map.put("CurriculumId", jsonObject.optString("CurriculumId"));

                    ClsGlb.eCurriculumDetails.add(map);
                }

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Curriculum", "Curriculum");
                map.put("CurriculumId", "0");
                // A "Curriculum" placeholder with id "0" keeps spinner positions aligned with
                // ClsGlb.eCurriculumDetails. setUpCurriculumSpinner skips position 0.
                ClsGlb.eCurriculumDetails.add(0, map);


                // As with campuses, the placeholder is already in place, so zero curricula leave
                // one entry in ClsGlb.eCurriculumDetails and only an alert is shown.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context13, "Sorry", "No Curriculum Details found.");
                } else {
                    setUpCurriculumSpinner();
                }

            } catch (Exception e13) {
                e13.printStackTrace();
            }

        }
    }

    /**
     * Fetches the student header and fee rows for studentId and academicyearid. It splits the fee
     * rows into tuition and transport and draws them with drawFeeCards.
     */
    public class GetStudentDetailsTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("UserName", ClsGlb.loadPref(context13, "username"));
            // studentId holds the text typed into studentIdEdit, and academicyearid holds the id
            // from the year spinner, or "" after a user type other than parent or student.
            parameters.put("StudentId", studentId);
            parameters.put("Academicyearid", academicyearid);
            Log.i(TAG, RequestHelper.newBuilder("doInBackground: ").append(parameters.toString()).toString());

            return RequestHelper.callService(new StringBuilder(), AppConstants.BASE_URL_COM, "WSFeeLedgerDetailsAL.asmx/WSGetStudentDetails?", parameters);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
            } catch (Exception exception) {
            }
            try {
                JSONObject object = new JSONObject(result);
                // optJSONArray returns null when the key is missing or not an array, which the
                // check below treats like an empty list.
                JSONArray feeListamt = object.optJSONArray("FeeListamt");

                // These fields are overwritten before the fee check, so even a response with no
                // fee rows replaces the previous student's header values, with "" for any missing
                // key.
                studentId = object.optString("Studentid");
                studentName = object.optString("StudentName");
                studentClass = object.optString("Class");
                studentSection = object.optString("Section");
                studentAmountPaidStatus = object.optString("AmountPaidStatus");
                studentAmountPayableStatus = object.optString("AmountPaybleStatus");
                studentConsessionStatus = object.optString("ConcessionStatus");
                studentBalancetoPayStatus = object.optString("BalanceToPayStatus");

                if (feeListamt != null && feeListamt.length() > 0) {

                    // New lists are built for every response with rows, so tuition and transport
                    // entries from a previous student never mix into this draw.
                    feeListamtList = new ArrayList<>();

                    feeTuitionList = new ArrayList<>();
                    feeTransportIList = new ArrayList<>();
                    for (int i = 0; i < feeListamt.length(); i++) {
                        JSONObject jsonObject = feeListamt.getJSONObject(i);
                        String feeDetails = jsonObject.optString("Feedetails");
                        String lastDate = jsonObject.optString("Lastdate");
                        String amountToPay = jsonObject.optString("Amttopay");
                        String concession = jsonObject.optString("Conamt");
                        String amountPaid = jsonObject.optString("AmtPaid");
                        String balanceAmount = jsonObject.optString("Balanceamt");
                        String feeType = jsonObject.optString("Feedetails");
                        String balanceStatus = jsonObject.optString("Balancestatus");
                        String termid = jsonObject.optString("Termid");

                        String feecolr = jsonObject.optString("Feecolr");
                        String studentRegId = jsonObject.optString("StudentRegId");
                        String fine = jsonObject.optString("Fine");

                        FeeListamt feeListamt1 = new FeeListamt(lastDate, concession, feecolr,
                                feeDetails, amountToPay, amountPaid, studentRegId, balanceStatus, fine, balanceAmount, termid);

                        // The type comes from the Feedetails text: only lower-case "tuition" or
                        // upper-case "TUITION" counts, so "Tuition" matches neither. Tuition is
                        // tested first, so a row naming both goes to the tuition list, and rows
                        // matching neither are drawn only as raw cards.
                        if ((feeType != null && feeType.contains("tuition") || feeType.contains("TUITION"))) {
                            feeTuitionList.add(feeListamt1);
                        } else if (feeType.contains("transport") || feeType.contains("TRANSPORT")) {
                            feeTransportIList.add(feeListamt1);
                        }
                    }

                } else {
                    // Returns before drawFeeCards, so earlier cards stay inside linearLayout but
                    // hidden.
                    ClsGlb.showAlert(context13, "Oops!", "No details found");
                    linearLayout.setVisibility(View.GONE);
                    return;
                }

                drawFeeCards(feeListamt);

            } catch (Exception e13) {
                // Any exception from parsing or from drawFeeCards ends here with the same "No
                // details found" alert, leaving whatever cards were drawn before the failure.
                e13.printStackTrace();
                ClsGlb.showAlert(context13, "Oops!", "No details found");
            }
        }
    }

    /**
     * Loads the classes for the chosen campus and curriculum into ClsGlb.eClasses, fills the class
     * grid and moves on to setUpClassSpinner.
     */
    public class GetClassDetailsTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("UserName", ClsGlb.loadPref(context13, "username"));
            parameters.put("campus", campusName);
            parameters.put("CampusId", campusId);

            // Sends the campus name and id plus CurriculumId for the class lookup.
            return RequestHelper.callService(RequestHelper.putParam(parameters, "CurriculumId", CurriculumId), AppConstants.BASE_URL_COM, "WSStudentProfileReportAL.asmx/WSGetClassDetails?", parameters);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
            } catch (Exception exception) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);

                classDataList = response.getData();

                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("data");

                ClsGlb.eClasses.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Class", jsonObject.optString("Class"));
                    map.put("ClassId", jsonObject.optString("ClassId"));
                    // Every class starts unchecked; ClassAdapter reads and writes this isChecked
                    // string on the shared maps.
                    map.put("isChecked", "false");

                    ClsGlb.eClasses.add(map);
                }


                // The grid is attached before the empty check, so an empty result still replaces
                // the grid with an empty one.
                gridViewClass.setAdapter(new ClassAdapter(context13, classDataList));

                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context13, "Sorry", "No Class Details found.");
                } else {
                    setUpClassSpinner();
                }

            } catch (Exception e13) {
                e13.printStackTrace();
            }

        }
    }


    /**
     * Shows one checkbox per entry of ClsGlb.eClasses; count, items and labels all come from that
     * list, and checked state from each entry's isChecked string.
     */
    public class ClassAdapter extends BaseAdapter {
        public Context mContext;
        public final List<Data> mClassDataList;


        public ClassAdapter(Context context, List<Data> classData) {
            mContext = context;
            mClassDataList = classData;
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
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            //Create a CheckBox dynamically but like we always do in Android Land
            CheckBox checkbox = new CheckBox(mContext);
            checkbox.setId(i);
            checkbox.setText(ClsGlb.eClasses.get(i).get("Class"));
            checkbox.setHint(ClsGlb.eClasses.get(i).get("Class"));
            // State is restored before the listener is attached, so redrawing a box does not fire
            // onCheckedChanged; a new CheckBox is built on every call instead of reusing the
            // recycled view.
            checkbox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(i).get("isChecked")));

            TextView textView = new TextView(mContext);
            textView.setText(ClsGlb.eClasses.get(i).get("Class"));
            textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));
            checkbox.setLayoutParams(new AbsListView.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    try {
                        Toast.makeText(mContext, compoundButton.getText().toString(), Toast.LENGTH_SHORT).show();

                        if (checked) {
                            ClsGlb.eClasses.get(i).put("isChecked", "true");
                        } else {
                            ClsGlb.eClasses.get(i).put("isChecked", "false");
                        }

                        if (compoundButton.getText().toString().equalsIgnoreCase("All")) {
                            for (int j = 0; j < ClsGlb.eClasses.size(); j++) {

                                if (checked) {
                                    ClsGlb.eClasses.get(j).put("isChecked", "true");
                                } else {
                                    ClsGlb.eClasses.get(j).put("isChecked", "false");
                                }
                            }
                        } else {
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
                        }

                        // A fresh adapter redraws every checkbox from the updated flags, so the
                        // bulk change and the last-entry reset show at once.
                        gridViewClass.setAdapter(new ClassAdapter(context13, classDataList));
                        Log.i(TAG, "onCheckedChanged: " + i);
                    } catch (Exception e13) {
                        e13.printStackTrace();
                    }
                }
            });

            return checkbox;
        }
    }

    /**
     * Loads the sections for the chosen class into ClsGlb.eSections, fills the section grid and
     * moves on to setUpSectionSpinner.
     */
    public class GetSectionDetailsTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("UserName", ClsGlb.loadPref(context13, "username"));
            parameters.put("campus", campusName);
            parameters.put("CampusId", campusId);
            parameters.put("CurriculumId", CurriculumId);
            parameters.put("AcademicyearId", academicyearid);

            return RequestHelper.callService(RequestHelper.putParam(parameters, "ClassId", classId), AppConstants.BASE_URL_COM, "WSStudentProfileReportAL.asmx/WSGetSectionsDetails?", parameters);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
            } catch (Exception exception) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);

                groupDataList = response.getData();

                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("data");

                ClsGlb.eSections.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Section", jsonObject.optString("Section"));
                    map.put("SectionId", jsonObject.optString("SectionId"));
                    map.put("isChecked", "false");

                    ClsGlb.eSections.add(map);
                }

                // The section grid is attached before the empty check, so an empty result still
                // clears it.
                gridViewGroup.setAdapter(new GroupAdapter(context13, groupDataList));

                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context13, "Sorry", "No Section Details found.");
                } else {
                    setUpSectionSpinner();
                }

            } catch (JSONException e13) {
                e13.printStackTrace();
            } catch (Exception e13) {
                e13.printStackTrace();
            }

        }
    }

    /**
     * Same checkbox scheme as ClassAdapter, over ClsGlb.eSections and gridViewGroup.
     */
    public class GroupAdapter extends BaseAdapter {

        public Context mContext;
        public final List<Data> mDataList;


        public GroupAdapter(Context context, List<Data> dataList) {
            mContext = context;
            mDataList = dataList;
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            //Create a CheckBox dynamically but like we always do in Android Land
            CheckBox checkbox = new CheckBox(mContext);
            checkbox.setId(i);
            checkbox.setText(ClsGlb.eSections.get(i).get("Section"));
            checkbox.setHint(ClsGlb.eSections.get(i).get("Section"));
            checkbox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(i).get("isChecked")));

            checkbox.setLayoutParams(new AbsListView.LayoutParams(230, ViewGroup.LayoutParams.WRAP_CONTENT));

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {

                    Toast.makeText(mContext, compoundButton.getText().toString(), Toast.LENGTH_SHORT).show();

                    // The list holds these same map objects, so the flag written here is what the
                    // next GroupAdapter reads.
                    HashMap<String, String> map = ClsGlb.eSections.get(i);

                    if (checked) {
                        map.put("isChecked", "true");
                    } else {
                        map.put("isChecked", "false");
                    }

                    if (compoundButton.getText().toString().equalsIgnoreCase("All")) {
                        for (int j = 0; j < ClsGlb.eSections.size(); j++) {

                            HashMap<String, String> mapTemp = ClsGlb.eSections.get(j);
                            if (checked) {
                                mapTemp.put("isChecked", "true");
                            } else {
                                mapTemp.put("isChecked", "false");
                            }
                        }
                    } else {
                        // Any box other than "All" clears the flag of the last section entry.
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    }

                    gridViewGroup.setAdapter(new GroupAdapter(context13, groupDataList));

                    Log.i(TAG, "onCheckedChanged: " + i);
                }
            });
            return checkbox;
        }
    }

    /**
     * Loads message templates into ClsGlb.eMessageTemplate and moves on to setUpTemplateSpinner even when
     * none come back.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("UserName", ClsGlb.loadPref(context13, "username"));
            parameters.put("CampusId", campusId);
            parameters.put("CurriculumId", CurriculumId);

            return RequestHelper.callService(RequestHelper.putParam(parameters, "AcademicyearId", academicyearid), AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetMessageTemplate?", parameters);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
            } catch (Exception exception) {
            }

            try {
                Response response = new Gson().fromJson(result, Response.class);
                JSONObject object = new JSONObject(result);
                JSONArray jsonArray = object.getJSONArray("data");

                ClsGlb.eMessageTemplate.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("TemplateName", jsonObject.optString("TemplateName"));
                    map.put("TemplateId", jsonObject.optString("TemplateId"));
                    map.put("SMSMessage", jsonObject.optString("SMSMessage"));

                    ClsGlb.eMessageTemplate.add(map);
                }

                setUpTemplateSpinner();

            } catch (JSONException e13) {
                e13.printStackTrace();
            } catch (Exception e13) {
                e13.printStackTrace();
            }

        }
    }

    /**
     * Loads complaint status rows into compliantsList through Gson and Compliants, then refreshes
     * ComplaintsAdapter and switches between the list and the no-complaints text.
     */
    public class GetCompliantsTask extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
            // A new list is created each run; ComplaintsAdapter reads the field on each call, so
            // it sees the replacement.
            compliantsList = new ArrayList<>();
        }

        @Override
        public String doInBackground(Void... voids) {
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();

            return RequestHelper.callService(RequestHelper.putPrefParam(context13, "username", parameters, "studentId"), AppConstants.BASE_URL_COM, "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", parameters);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);

                // Key names are changed to lower-camel forms before Gson maps the text onto
                // Compliants; replace works on the whole response, so value text containing the
                // same words changes too.
                result = result.replace("UserType", "UserType");
                result = result.replace("Description", "description");
                result = result.replace("Description", "description");
                result = result.replace("ClosedDate", "closedDate");
                result = result.replace("Remarks", "remarks");
                result = result.replace("CompliantOn", "compliantOn");

            } catch (Exception e13) {
            }

            try {
                compliantsList.clear();

                // If the Gson parse or getData throws, the list stays empty after the clear above
                // and neither the views nor the adapter are updated.
                Compliants compliants = new Gson().fromJson(result, Compliants.class);
                compliantsList.addAll(compliants.getData());

                // Zero complaints show noComplaintsView and hide the list; otherwise the list is
                // made visible.
                if (compliantsList.size() == 0) {
                    noComplaintsView.setVisibility(View.VISIBLE);
                    complaintsListView.setVisibility(View.GONE);
                } else {
                    complaintsListView.setVisibility(View.VISIBLE);
                }
                complaintsAdapter.notifyDataSetChanged();
            } catch (Exception e13) {
                e13.printStackTrace();
            }
        }
    }

    /**
     * Builds one row per compliantsList entry, inflating a fresh layout on every call; the
     * text-view fields are reassigned on each getView.
     */
    public class ComplaintsAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public TextView compliantOnView,
                departmentView,
                descriptionView,
                statusView,
                remarksView,
                closedDateView;

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the Compliant at it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        public ComplaintsAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.layout_stutus_item_list, null);

            compliantOnView = convertView.findViewById(R.id.tvCompliantOn);
            departmentView = convertView.findViewById(R.id.tvDepartmentName);
            descriptionView = convertView.findViewById(R.id.tvDescription);
            statusView = convertView.findViewById(R.id.tvCompliantStatus);
            remarksView = convertView.findViewById(R.id.tvRemarks);
            closedDateView = convertView.findViewById(R.id.tvClosedDate);

            if (position != compliantsList.size()) {
                Compliant compliant = compliantsList.get(position);
                compliantOnView.setText(RequestHelper.newBuilder("Complaint on: ").append(compliant.getCompliantOn()).toString());
                departmentView.setText(RequestHelper.newBuilder("Department Name: ").append(compliant.getDepartmentName()).toString());
                descriptionView.setText(RequestHelper.newBuilder("Description: ").append(compliant.getDescription()).toString());
                statusView.setText(RequestHelper.newBuilder("Status: ").append(compliant.getCompliantStatus()).toString());
                remarksView.setText(RequestHelper.newBuilder("Comments: ").append(compliant.getRemarks()).toString());
                closedDateView.setText(RequestHelper.newBuilder("Closed: ").append(compliant.getClosedDate()).toString());

            }
            return convertView;
        }
    }


    /**
     * Posts complaintSubject and complaintDescription with the campus, user type and first
     * academic year, and reports success when the trimmed response contains "success" in any case.
     */
    public class SubmitComplaint extends AsyncTask<String, Integer, String> {
        public ProgressDialog progressDialog13;

        @Override
        public void onPreExecute() {
            progressDialog13 = ClsGlb.createProgressDialog(context13);
            progressDialog13.show();
        }

        @Override
        public String doInBackground(String... arg0) {
            return buildRequestUrl();
        }

        public String buildRequestUrl() {
            HashMap<String, String> parameters = new HashMap<>();
            // The stored user name is sent under the studentId key.
            parameters.put("studentId", ClsGlb.loadPref(context13, "username"));
            parameters.put("campus", campusName);
            parameters.put("UserTypeId", userTypeId);
            // Always takes the first entry of ClsGlb.eAcademicYears, not the selected year; an
            // empty list throws IndexOutOfBoundsException inside doInBackground.
            parameters.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            parameters.put("CompliantSubject", complaintSubject);

            return RequestHelper.callService(RequestHelper.putParam(parameters, "CompliantDescription", complaintDescription), AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSComliant?", parameters);

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog13.dismiss();

            try {
                int start = result.indexOf("tempuri.org") + 14;
                int length = result.indexOf("</string");
                result = result.substring(start, length);
            } catch (Exception exception) {
            }

            // The response is lower-cased before the check, so "Success" or "SUCCESS" anywhere in
            // it counts as success.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlert(context13, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(context13, "Sorry!", "Something went wrong.");
            }
        }
    }

}
