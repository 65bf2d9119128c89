/*
 * Lets a user narrow a set of students step by step and post a message with a title, a description
 * and open and close dates to the server for them. A chain of AsyncTasks does the narrowing. The
 * server date loads first, then academic years, campuses, curricula, classes and sections follow,
 * each task filling a shared list on ClsGlb and setting up the next picker, whose choice starts
 * the following task. Classes and sections are chosen by ticking checkbox grids that write an
 * "isChecked" flag into those shared maps, and the flags are turned into comma-separated ID
 * strings. GetStudentsTask then lists matching students, and the submit handler validates the form
 * and hands the stored IDs, text and dates to StudentAnouncementsTask. Each network reply is cut
 * out of a wrapper, between the "tempuri.org" marker and "</string", before it is parsed.
 */
package com.ixbetec.studeasepallavi;

import shared.network.request.helper.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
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
import com.ixbetec.studeasepallavi.model.StudentModel;
import com.ixbetec.studeasepallavi.util.AppConstants;
import com.ixbetec.studeasepallavi.util.DateUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import io.fabric.sdk.android.Fabric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAnouncementsActivity extends BasicActivity {

    /**
     * Filled from ClsGlb.eAcademicYears by setUpAcademicYearSpinner. It is created here, unlike
     * the other item lists, because onCreate binds it to the academic-year spinner before any data
     * arrives.
     */
    public ArrayList<String> academicYearItems = new ArrayList<String>();
    /**
     * Each list is created by its reset or setUp method and handed to an ArrayAdapter, so a
     * replaced list needs a newly bound adapter before the spinner shows it.
     */
    public ArrayList<String> curriculumItems, campusItems, classItems, sectionItems, templateItems;
    public Spinner academicYearSpinner, campusSpinner, curriculumSpinner, classSpinner, sectionSpinner, templateSpinner;
    /**
     * Set to this activity in onCreate; the tasks, adapters and alerts all use it as their
     * Context.
     */
    public Context context33;

    public RelativeLayout relativeLayout, errorLayout;
    public LinearLayout linearLayout, llClass, llGroup;
    public Button submitButton;

    public EditText titleField, descriptionField, smsMessageField, openDateField, closeDateField;
    public EditText et21, et22, et23;
    public TextInputLayout titleLayout, descriptionLayout;
    public TextView dateLabel, noComplaintsLabel, groupTitleLabel;

    public ListView complaintsListView;
    public MyGridView gridViewClass, gridViewGroup;
    /**
     * GetCompliantsTask.onPreExecute replaces this list. ComplaintsAdapter reads the field on
     * every call, so it sees the replacement without being rebuilt.
     */
    public List<Compliant> compliantsList;
    public ComplaintsAdapter complaintsAdapter;

    public String confirmPassword;
    public String newPassword;

    public String campusName = "";
    public String userTypeId = "";
    public String complaintSubject = "";
    public String complaintDescription = "";

    public String academicyearName, Curriculum, classStd, groupName, campusId;

    /**
     * GtSvDt starts the academic-year fetch only while this is 0.
     */
    public int initialized = 0;

    /**
     * Gson copies of the server's "data" arrays. classDataList gains an "All" entry at index 0 so
     * that it lines up position for position with ClsGlb.eClasses.
     */
    public List<Data> campusList;
    public List<Data> classDataList;
    public List<Data> groupDataList;

    /**
     * IDs copied from the shared maps at the selected positions. The request builders read
     * academicyearid, CurriculumId and campusId when they assemble their bodies.
     */
    public String academicyearid, CurriculumId, GroupNameId, classId;

    /**
     * Taken from the chosen template map; showAnnouncementForm copies SMSMessage into
     * smsMessageField.
     */
    public String TemplateName, TemplateId, SMSMessage;

    public String TAG = "Testing";

    /**
     * Comma-separated ClassId values of the ticked classes, "0" when the "All" entry is ticked, or
     * empty when none is. It is rebuilt by getClassIds and sent with the section, student and
     * posting requests.
     */
    public String Classids = "";
    /**
     * Same form for ticked sections, built from ClsGlb.eSections by the get-students and submit
     * click handlers.
     */
    public String Groupnameids = "";
    public String title = "";
    public String description = "";
    /**
     * Text of the two date fields as shown. The submit handler parses both as dd/MM/yyyy to
     * compare them and sends them unchanged.
     */
    public String openDate = "";
    public String closeDate = "";
    /**
     * Comma-separated Studentid values of ticked rows, or null when the submit handler finds none
     * ticked.
     */
    public String selectedStudentIds;

    public Button getStudentsButton;

    public String messageText;

    public RecyclerView studentRecyclerView;
    public MyVariantsCustomAdapter studentAdapter;
    /**
     * Shared with MyVariantsCustomAdapter: its checkboxes write the checked flag into these
     * models, and the submit handler reads the flag back.
     */
    public ArrayList<StudentModel> students = new ArrayList<>();

    public StringBuilder selectedStudentsBuilder = new StringBuilder();

    public String JSONString = "";

    @Override
    public int getLayoutId() {

        return R.layout.activity_sms_for_parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All view lookups and listeners sit in one try. An exception is printed, and the rest of
        // the setup, including the data fetch at the end, is skipped.
        try {

            Fabric.with(this, new Crashlytics());

            context33 = this;
            SegmentedGroup segmented = (SegmentedGroup) findViewById(R.id.lay);
            relativeLayout = (RelativeLayout) findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            submitButton = (Button) findViewById(R.id.b1);
            dateLabel = (TextView) findViewById(R.id.tv0);
            noComplaintsLabel = (TextView) findViewById(R.id.tvNoComplaints);
            groupTitleLabel = (TextView) findViewById(R.id.tvGroupTitle);
            titleLayout = (TextInputLayout) findViewById(R.id.til4);
            descriptionLayout = (TextInputLayout) findViewById(R.id.til5);

            RadioButton radioButton1 = (RadioButton) findViewById(R.id.leftb);
            RadioButton radioButton2 = (RadioButton) findViewById(R.id.rightb);
            TextView dynamText = (TextView) findViewById(R.id.dHead);

            titleField = (EditText) findViewById(R.id.et1);
            descriptionField = (EditText) findViewById(R.id.et2);
            smsMessageField = ((EditText) findViewById(R.id.et3));
            openDateField = ((EditText) findViewById(R.id.et4));
            closeDateField = ((EditText) findViewById(R.id.et5));


            et21 = ((EditText) findViewById(R.id.et21));
            et22 = ((EditText) findViewById(R.id.et22));
            et23 = ((EditText) findViewById(R.id.et23));

            academicYearSpinner = (Spinner) findViewById(R.id.spin1);
            campusSpinner = (Spinner) findViewById(R.id.spin2);
            curriculumSpinner = (Spinner) findViewById(R.id.spin3);
            classSpinner = (Spinner) findViewById(R.id.spin4);
            sectionSpinner = (Spinner) findViewById(R.id.spin5);
            templateSpinner = (Spinner) findViewById(R.id.spin6);

            LinearLayout linearLayoutAcademic = (LinearLayout) findViewById(R.id.ll1);
            LinearLayout linearLayoutCampus = (LinearLayout) findViewById(R.id.ll2);
            LinearLayout linearLayoutHistory = (LinearLayout) findViewById(R.id.lvAllStatuses);
            llClass = (LinearLayout) findViewById(R.id.llClass);
            llGroup = (LinearLayout) findViewById(R.id.llGroup);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);

            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);

            gridViewClass = (MyGridView) findViewById(R.id.grid_view_class);
            gridViewGroup = (MyGridView) findViewById(R.id.grid_view_group);

            getStudentsButton = (Button) findViewById(R.id.bt_get_students);

            // Stays hidden until GetGroupDetailsTask has loaded sections, because its click
            // handler reads ClsGlb.eSections from index 0.
            getStudentsButton.setVisibility(View.GONE);

            studentRecyclerView = (RecyclerView) findViewById(R.id.recycleView_student);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

            studentRecyclerView.setLayoutManager(linearLayoutManager);

            // The class and section grids start hidden; GetClassDetailsTask and
            // GetGroupDetailsTask show them once data arrives.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);

            relativeLayout.setVisibility(View.GONE);

            titleField.setVisibility(View.VISIBLE);
            descriptionField.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            descriptionLayout.setVisibility(View.VISIBLE);


            groupTitleLabel.setText("Sections: ");

            titleField.setHint("Title ");
            descriptionField.setHint("Description ");

            // Caps the title at 100 characters and the description at 500.
            titleField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
            descriptionField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

            // The list must exist before the adapter is used, because ComplaintsAdapter.getCount
            // reads compliantsList.
            compliantsList = new ArrayList<Compliant>();
            complaintsAdapter = new ComplaintsAdapter(context33);
            complaintsListView.setAdapter(complaintsAdapter);

            getStudentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getClassIds();
                    Groupnameids = "";
                    // the "All" entry is inserted at index 0
                    if (ClsGlb.eSections.get(0).get("isChecked").equalsIgnoreCase("true")) {
                        Groupnameids = "0";

                    }
                    // Reached only when "All" is not ticked. It appends the SectionId of every
                    // ticked map and a comma, so sections 4 and 9 ticked give "4,9,".
                    if ((Groupnameids.isEmpty())) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            if (ClsGlb.eSections.get(i).get("isChecked").equalsIgnoreCase("true")) {
                                Groupnameids = Groupnameids + ClsGlb.eSections.get(i).get("SectionId") + ",";
                            }

                        }
                        Log.i(TAG, "onClick: " + Groupnameids);
                        // Drops the trailing comma, so "4,9," becomes "4,9". An empty string is
                        // left empty.
                        if (!Groupnameids.isEmpty()) Groupnameids = Groupnameids.substring(0, Groupnameids.length() - 1);
                        Log.i(TAG, "onClick: " + Groupnameids);
                    }

                    // The task reads Classids and Groupnameids when it builds its request, so both
                    // strings are finished before execute is called.
                    new GetStudentsTask().execute();
                }
            });

            //******************************Initializations Finished****************

            showTitle(getString(R.string.title_student_announcements));
            // Both dates start as today's date, and tapping either field opens the DateUtils
            // calendar for that field.
            openDateField.setText(DateUtils.getTodayDate());
            closeDateField.setText(DateUtils.getTodayDate());
            openDateField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateUtils.showCalender(context33, v);
                }
            });
            closeDateField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateUtils.showCalender(context33, v);
                }
            });
            // Binds the still-empty year list. GtSvDt then fetches the server date and, on
            // success, starts the academic-year fetch that drives the rest of the screen.
            setAcademicYearAdapter();
            new GtSvDt().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds Classids from the isChecked flags in ClsGlb.eClasses: "0" if the "All" entry is
     * ticked, otherwise the ticked ClassIds joined by commas, otherwise an empty string. Example:
     * "All" unticked with classes 3 and 5 ticked gives "3,5,", trimmed to "3,5". It reads index 0
     * directly, so the list must already hold the "All" entry added by GetClassDetailsTask.
     */
    private void getClassIds() {
        Classids = "";
        // the "All" entry is inserted at index 0
        if (ClsGlb.eClasses.get(0).get("isChecked").equalsIgnoreCase("true")) {
            Classids = "0";

        }
        if ((Classids.isEmpty())) {
            for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                if (ClsGlb.eClasses.get(i).get("isChecked").equalsIgnoreCase("true")) {
                    Classids = Classids + ClsGlb.eClasses.get(i).get("ClassId") + ",";
                }

            }
            String TAG2 = TAG;
            Log.i(TAG2, "onClick: " + Classids);
            // Removes the trailing comma only when at least one ID was appended.
            if (!Classids.isEmpty()) {
                Classids = Classids.substring(0, Classids.length() - 1);
            }
            String TAG3 = TAG;
            Log.i(TAG3, "onClick: " + Classids);
        }

        String TAG22 = TAG;
        Log.i(TAG22, "onClick: " + Classids);
    }

    /**
     * Wraps academicYearItems in an ArrayAdapter whose closed view and dropdown rows pass through
     * ClsGlb.setTextSizeForScreen, with dropdown rows also centred vertically. The other
     * set…Adapter methods repeat this wrapper for their own list. An ArrayAdapter keeps the very
     * list object it was given, so after a reset method replaces a list, a new adapter has to be
     * bound.
     */
    public void setAcademicYearAdapter() {
        ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<String>(context33, R.layout.spn_itm1, academicYearItems) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        ClsGlb.setTextSizeForScreen(context33, tv, 2);
                        return view;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        TextView tv = (TextView) view;

                        ClsGlb.setTextSizeForScreen(context33, tv, 1);

                        return view;
                    }
                };
        academicYearSpinner.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Same wrapper over campusItems.
     */
    public void setCampusAdapter() {
        ArrayAdapter<String> campusAdapter;
        campusAdapter = new ArrayAdapter<String>(context33, R.layout.spn_itm1, campusItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context33, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;

                ClsGlb.setTextSizeForScreen(context33, tv, 1);

                return view;
            }
        };

        campusSpinner.setAdapter(campusAdapter);
    }

    public void setCurriculumAdapter() {
        ArrayAdapter<String> spinnerArrayAdapter2 =
                new ArrayAdapter<String>(context33, R.layout.spn_itm1, curriculumItems) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {
                        View view = super.getDropDownView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        ClsGlb.setTextSizeForScreen(context33, tv, 2);
                        return view;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        TextView tv = (TextView) view;

                        ClsGlb.setTextSizeForScreen(context33, tv, 1);

                        return view;
                    }
                };
        curriculumSpinner.setAdapter(spinnerArrayAdapter2);
    }

    public void setClassAdapter() {

        ArrayAdapter<String> classAdapter;
        classAdapter = new ArrayAdapter<String>(context33, R.layout.spn_itm1, classItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context33, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;

                ClsGlb.setTextSizeForScreen(context33, tv, 1);

                return view;
            }
        };

        classSpinner.setAdapter(classAdapter);
    }

    public void setSectionAdapter() {
        ArrayAdapter<String> sectionAdapter;

        sectionAdapter = new ArrayAdapter<String>(context33, R.layout.spn_itm1, sectionItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context33, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;

                ClsGlb.setTextSizeForScreen(context33, tv, 1);

                return view;
            }
        };
        sectionSpinner.setAdapter(sectionAdapter);
    }

    /**
     * Same wrapper for templates, except that dropdown rows pass 6 rather than 2 to
     * ClsGlb.setTextSizeForScreen.
     */
    public void setTemplateAdapter() {
        ArrayAdapter<String> templateAdapter;

        templateAdapter = new ArrayAdapter<String>(context33, R.layout.spn_itm1, templateItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context33, tv, 6);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view;

                ClsGlb.setTextSizeForScreen(context33, tv, 1);

                return view;
            }
        };

        templateSpinner.setAdapter(templateAdapter);
    }

    /**
     * Appends the placeholder to the existing list rather than replacing it, then rebinds;
     * setUpAcademicYearSpinner clears the list right after calling this.
     */
    public void resetAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearSpinner.setVisibility(View.VISIBLE);
        academicYearItems.add("Academic Year");
        setAcademicYearAdapter();
    }

    /**
     * Replaces campusItems with a list holding only a placeholder and binds a new adapter over it.
     * setUpCampusSpinner clears and refills that list afterwards.
     */
    public void resetCampusSpinner() {
        campusSpinner = (Spinner) findViewById(R.id.spin2);
        campusSpinner.setVisibility(View.VISIBLE);
        campusItems = new ArrayList<String>();
        campusItems.add("User Type");

        setCampusAdapter();
    }

    /**
     * Like the other reset methods, it looks the spinner up again, shows it and binds a new
     * one-item list.
     */
    public void resetCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);
        curriculumSpinner.setVisibility(View.VISIBLE);
        curriculumItems = new ArrayList<String>();
        curriculumItems.add("Curriculums");

        setCurriculumAdapter();
    }

    public void resetClassSpinner() {
        classSpinner = (Spinner) findViewById(R.id.spin4);
        classSpinner.setVisibility(View.VISIBLE);
        classItems = new ArrayList<String>();
        classItems.add("Class");
        setClassAdapter();
    }

    public void resetSectionSpinner() {
        sectionSpinner = (Spinner) findViewById(R.id.spin5);
        sectionSpinner.setVisibility(View.VISIBLE);
        sectionItems = new ArrayList<String>();
        sectionItems.add("Group");

        setSectionAdapter();
    }

    public void resetTemplateSpinner() {
        templateSpinner = (Spinner) findViewById(R.id.spin6);
        templateSpinner.setVisibility(View.VISIBLE);
        templateItems = new ArrayList<String>();
        templateItems.add("Template");

        setTemplateAdapter();
    }

    /**
     * Shows the year spinner with one entry per ClsGlb.eAcademicYears map, and hides the form
     * areas until a later step reveals them.
     */
    public void setUpAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearSpinner.setVisibility(View.VISIBLE);
        resetAcademicYearSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        // resetAcademicYearSpinner has just added the "Academic Year" placeholder. Clearing here means the list holds
        // only server entries, so spinner positions equal ClsGlb.eAcademicYears indexes.
        academicYearItems.clear();


        for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++) {
            academicYearItems.add(i, "" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
        }
        setAcademicYearAdapter();

        // Choosing a year stores its name and id, fetches that year's campuses and hides every
        // lower level. No picker or grid from an earlier choice stays on screen while the new data
        // loads.
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The year list has no placeholder, so this check passes for every real entry, and
                // the selection a Spinner reports when it is first laid out already starts a
                // campus fetch for the first year.
                if (!academicYearItems.get(position).equals("Academic Year")) {
                    relativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);

                    // The spinner position indexes ClsGlb.eAcademicYears directly, which works
                    // because the items list mirrors it entry for entry.
                    academicyearName = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");

                    new GetCampusesTask().execute();
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    sectionSpinner.setVisibility(View.GONE);
                    templateSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setUpCampusSpinner() {
        campusSpinner = (Spinner) findViewById(R.id.spin2);
        campusSpinner.setVisibility(View.VISIBLE);
        // resetCampusSpinner replaces this list and the next clear empties it again. The entries that remain
        // come only from ClsGlb.eCampuses, whose index 0 is already the "Campus" placeholder.
        campusItems = new ArrayList<String>();
        campusItems.add("Campus");
        resetCampusSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        campusItems.clear();
        for (int i = 0; i < ClsGlb.eCampuses.size(); i++) {
            campusItems.add(i, "" + ClsGlb.eCampuses.get(i).get("campusName"));
        }
        setCampusAdapter();
        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                try {
                    // Index 0 holds the "Campus" placeholder added by GetCampusesTask, so the text
                    // and position checks keep the spinner's first reported selection from
                    // fetching curricula.
                    if (!campusSpinner.getSelectedItem().toString().trim().equals("Campus") && position != 0) {
                        relativeLayout.setVisibility(View.GONE);
                        campusSpinner.setVisibility(View.VISIBLE);
                        curriculumSpinner.setVisibility(View.GONE);
                        classSpinner.setVisibility(View.GONE);
                        sectionSpinner.setVisibility(View.GONE);
                        templateSpinner.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        llGroup.setVisibility(View.GONE);
                        llClass.setVisibility(View.GONE);
                        // The spinner position doubles as the ClsGlb.eCampuses index because
                        // campusItems was filled from that list in order.
                        campusName = ClsGlb.eCampuses.get(
                                campusSpinner.getSelectedItemPosition()).get("campusName");
                        campusId = ClsGlb.eCampuses.get(
                                campusSpinner.getSelectedItemPosition()).get("campusId");
                        Log.i(TAG, "onItemSelected: " + campusName + campusId);
                        new GetCurriculumDetailsTask().execute();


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
     * Same rebuild as the campus spinner. After the clear, the entries come only from
     * ClsGlb.eCurriculumDetails, whose index 0 is the "Curriculum" placeholder added by
     * GetCurriculumDetailsTask.
     */
    public void setUpCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);
        curriculumSpinner.setVisibility(View.VISIBLE);
        curriculumItems = new ArrayList<String>();
        curriculumItems.add("Curriculum");
        resetCurriculumSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        curriculumItems.clear();
        for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i++) {
            curriculumItems.add(i, "" + ClsGlb.eCurriculumDetails.get(i).get("Curriculum"));
        }
        setCurriculumAdapter();
        curriculumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                try {
                    // Skips the placeholder at position 0. A real curriculum stores its name and
                    // id and starts GetClassDetailsTask, whose request needs CurriculumId.
                    if (!curriculumSpinner.getSelectedItem().toString().trim().equals("Curriculum") && position != 0) {
                        relativeLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);

                        Curriculum = ClsGlb.eCurriculumDetails.get(
                                curriculumSpinner.getSelectedItemPosition()).get("Curriculum");
                        CurriculumId = ClsGlb.eCurriculumDetails.get(
                                curriculumSpinner.getSelectedItemPosition()).get("CurriculumId");
                        Log.i(TAG, "onItemSelected: " + Curriculum + CurriculumId);

                        new GetClassDetailsTask().execute();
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
     * Builds a single-choice class spinner from ClsGlb.eClasses, whose index 0 is the "All" entry,
     * using the same clear-and-refill steps as the other pickers.
     */
    public void setUpClassSpinner() {
        classSpinner = (Spinner) findViewById(R.id.spin4);
        classSpinner.setVisibility(View.VISIBLE);
        classItems = new ArrayList<String>();
        classItems.add("Class");
        resetClassSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        classItems.clear();
        for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
            classItems.add(i, "" + ClsGlb.eClasses.get(i).get("Class"));
        }
        setClassAdapter();
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                try {
                    // Only the text "Class" is filtered out. Any other entry, "All" included,
                    // stores classStd and classId and starts GetGroupDetailsTask, whose request
                    // reads Classids for its ClassId parameter.
                    if (!classSpinner.getSelectedItem().toString().trim().equals("Class")) {
                        relativeLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        classStd = ClsGlb.eClasses.get(
                                classSpinner.getSelectedItemPosition()).get("Class");
                        classId = ClsGlb.eClasses.get(
                                classSpinner.getSelectedItemPosition()).get("ClassId");

                        new GetGroupDetailsTask().execute();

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
     * Binds a one-entry list now and loads the real sections only when the user touches the
     * spinner.
     */
    public void setUpSectionSpinner() {

        sectionSpinner = (Spinner) findViewById(R.id.spin5);
        sectionSpinner.setVisibility(View.VISIBLE);
        sectionItems = new ArrayList<String>();
        sectionItems.add("Section");
        setSectionAdapter();
        // When the finger lifts, the items are rebuilt from ClsGlb.eSections. Returning false lets
        // the spinner still handle the touch and open its dropdown.
        sectionSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    resetSectionSpinner();
                    relativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    sectionItems.clear();
                    for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                        sectionItems.add(i, "" + ClsGlb.eSections.get(i).get("Section"));
                    }
                    setSectionAdapter();
                }
                return false;
            }
        });
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                try {
                    // Any entry other than the "Section" placeholder stores the section name and
                    // id, then reveals the form.
                    if (!sectionSpinner.getSelectedItem().toString().trim().equals("Section")) {
                        relativeLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        groupName = ClsGlb.eSections.get(
                                sectionSpinner.getSelectedItemPosition()).get("Section");
                        GroupNameId = ClsGlb.eSections.get(
                                sectionSpinner.getSelectedItemPosition()).get("SectionId");

                        showAnnouncementForm();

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
     * Shows the class and section grids, hides their spinners and fills the template spinner from
     * ClsGlb.eMessageTemplate, which has no placeholder entry.
     */
    public void setUpTemplateSpinner() {
        llClass.setVisibility(View.VISIBLE);
        llGroup.setVisibility(View.VISIBLE);
        templateSpinner = (Spinner) findViewById(R.id.spin6);
        templateSpinner.setVisibility(View.VISIBLE);
        sectionSpinner.setVisibility(View.GONE);
        classSpinner.setVisibility(View.GONE);
        templateItems = new ArrayList<String>();
        templateItems.add("Template");
        resetTemplateSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        templateItems.clear();
        for (int i = 0; i < ClsGlb.eMessageTemplate.size(); i++) {
            templateItems.add(i, "" + ClsGlb.eMessageTemplate.get(i).get("TemplateName"));
        }
        setTemplateAdapter();

        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                try {
                    // On a template choice, the name, id and message text at that position are
                    // stored, and showAnnouncementForm copies the message into smsMessageField.
                    if (!templateSpinner.getSelectedItem().toString().trim().equals("Template")) {
                        relativeLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        TemplateName = ClsGlb.eMessageTemplate.get(
                                templateSpinner.getSelectedItemPosition()).get("TemplateName");
                        TemplateId = ClsGlb.eMessageTemplate.get(
                                templateSpinner.getSelectedItemPosition()).get("TemplateId");
                        SMSMessage = ClsGlb.eMessageTemplate.get(
                                templateSpinner.getSelectedItemPosition()).get("SMSMessage");

                        showAnnouncementForm();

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
     * Reveals the grids and the title and description inputs, and attaches the submit handler that
     * checks the choices and starts the posting task.
     */
    public void showAnnouncementForm() {
        llClass.setVisibility(View.VISIBLE);
        llGroup.setVisibility(View.VISIBLE);

        // The template text is held in smsMessageField while that field stays hidden; the submit
        // handler reads it back into messageText.
        smsMessageField.setText(SMSMessage);
        smsMessageField.setVisibility(View.GONE);

        titleLayout.setVisibility(View.VISIBLE);
        descriptionLayout.setVisibility(View.VISIBLE);

        titleField.setVisibility(View.VISIBLE);
        descriptionField.setVisibility(View.VISIBLE);



        // setOnClickListener replaces any earlier listener, so calling showAnnouncementForm more than once
        // never stacks submit handlers.
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts from an empty builder and null on each click, so IDs from an earlier
                // submit never carry over.
                selectedStudentsBuilder = new StringBuilder();
                selectedStudentIds = null;

                // Appends each ticked student's Studentid and a comma: ticks on ids 101 and 104
                // give "101,104,", then "101,104" after the trim below.
                for (int i = 0; i < students.size(); i++) {
                    if (students.get(i).isChecked()) {
                        selectedStudentsBuilder.append(students.get(i).getStudentid());
                        selectedStudentsBuilder.append(",");
                    }
                }

                // With nothing ticked, the builder stays empty and selectedStudentIds remains
                // null.
                if (selectedStudentsBuilder != null && selectedStudentsBuilder.length() > 0) {
                    selectedStudentIds = selectedStudentsBuilder.toString();
                    selectedStudentIds = selectedStudentIds.substring(0, selectedStudentIds.length() - 1);
                }

                try {
                    messageText = smsMessageField.getText().toString();
                    Groupnameids = "";
                    // Classids is rebuilt first. If no section is ticked, the trim on the empty
                    // string throws, this catch absorbs it and Groupnameids stays empty, so the
                    // section check below reports it.
                    try {
                        getClassIds();

                        // the "All" entry is inserted at index 0
                        if (ClsGlb.eSections.get(0).get("isChecked").equalsIgnoreCase("true")) {
                            Groupnameids = "0";

                        }
                        if ((Groupnameids.isEmpty())) {
                            for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                                if (ClsGlb.eSections.get(i).get("isChecked").equalsIgnoreCase("true")) {
                                    Groupnameids = Groupnameids + ClsGlb.eSections.get(i).get("SectionId") + ",";
                                }

                            }
                            Log.i(TAG, "onClick: " + Groupnameids);
                            Groupnameids = Groupnameids.substring(0, Groupnameids.length() - 1);
                            Log.i(TAG, "onClick: " + Groupnameids);
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    Log.i(TAG, "onClick: " + Groupnameids);


                    // Dates are read as shown. Both must parse as dd/MM/yyyy, or the
                    // ParseException lands in the outer catch and nothing is sent.
                    openDate = openDateField.getText().toString();
                    closeDate = closeDateField.getText().toString();

                    SimpleDateFormat input = new SimpleDateFormat("dd/MM/yyyy");

                    Date date1 = input.parse(openDate);
                    Date date2 = input.parse(closeDate);


                    // The checks run in order and only the first failure is shown: classes,
                    // sections, title, description, then dates. The posting task starts only when
                    // every check passes.
                    if (Classids.length() == 0) {
                        ClsGlb.showAlert(context33, "Sorry!", "Please select at least one class.");
                    } else if (Groupnameids.length() == 0) {
                        ClsGlb.showAlert(context33, "Sorry!", "Please select at least one section.");
                    } else if (titleField.length() == 0) {
                        ClsGlb.showAlert(context33, "Sorry!", "title required");
                    } else if (descriptionField.length() == 0) {
                        ClsGlb.showAlert(context33, "Sorry!", "description required");
                    } else if (date1.after(date2)) {
                        ClsGlb.showAlert(context33, "Sorry!", "Open Date must be greater then Close Date");
                    } else {

                        new StudentAnouncementsTask().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds linearLayout as one vertical card per ClsGlb.eUserPassword entry, showing its
     * UserName, Name and PasswordText values. removeAllViews runs first, so repeated calls replace
     * the old cards instead of stacking them.
     */
    public void showUserCredentialCards() {

        relativeLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);


        linearLayout.removeAllViews();

        for (int i = 0; i < ClsGlb.eUserPassword.size(); i++) {

            LinearLayout row = new LinearLayout(this);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparams.setMargins(0, 0, 0, 10);
            row.setLayoutParams(lparams);
            row.setId(i);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setWeightSum(3);
            row.setPadding(20, 10, 10, 10);
            row.setDividerPadding(10);
            row.setBackgroundResource(R.drawable.bxbckwht);
            row.setGravity(Gravity.CENTER);

            TextView username = new TextView(this);
            username.setId(i);
            username.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            username.setTextColor(Color.parseColor("#000000"));
            // Each column's width is a share of the "width" value read through ClsGlb.loadIntPref: 20%,
            // 50% and 30%. If that value is 1000, the widths are 200, 500 and 300.
            username.setWidth((int) (ClsGlb.loadIntPref(context33, "width") * 0.20f));
            username.setPadding(20, 0, 0, 0);
            username.setTextSize(12);
            username.setText("Username: " + ClsGlb.eUserPassword.get(i).get("UserName"));
            row.addView(username);

            TextView name = new TextView(this);
            name.setId(i);
            name.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            name.setTextColor(Color.parseColor("#000000"));
            name.setWidth((int) (ClsGlb.loadIntPref(context33, "width") * 0.50f));
            name.setPadding(20, 0, 0, 0);
            name.setTextSize(12);
            name.setText("Name: " + ClsGlb.eUserPassword.get(i).get("Name"));
            row.addView(name);

            TextView confirmPassword = new TextView(this);
            confirmPassword.setId(i);
            confirmPassword.setPadding(20, 0, 0, 0);
            confirmPassword.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            confirmPassword.setTextColor(Color.parseColor("#000000"));
            confirmPassword.setWidth((int) (ClsGlb.loadIntPref(context33, "width") * 0.30f));
            confirmPassword.setTextSize(12);
            confirmPassword.setText("Password: " + ClsGlb.eUserPassword.get(i).get("PasswordText"));
            row.addView(confirmPassword);

            linearLayout.addView(row);
        }
    }

    /**
     * Binds compliantsList to the complaints ListView. It inflates a new row on each call and
     * fills six labelled text views from the Compliant at that position; the text-view fields hold
     * the views of the row bound most recently.
     */
    public class ComplaintsAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public TextView dateText;
        public TextView statusText;
        public TextView descriptionText;
        public TextView departmentText;
        public TextView remarksText;
        public TextView closedDateText;

        public ComplaintsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        /**
         * Returns the position itself rather than the Compliant.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = inflater.inflate(R.layout.layout_stutus_item_list, null);

            dateText = (TextView) convertView.findViewById(R.id.tvCompliantOn);
            departmentText = (TextView) convertView.findViewById(R.id.tvDepartmentName);
            descriptionText = (TextView) convertView.findViewById(R.id.tvDescription);
            statusText = (TextView) convertView.findViewById(R.id.tvCompliantStatus);
            remarksText = (TextView) convertView.findViewById(R.id.tvRemarks);
            closedDateText = (TextView) convertView.findViewById(R.id.tvClosedDate);

            if (position != compliantsList.size()) {

                Compliant compliant = compliantsList.get(position);

                String compliantText = "Complaint on: " + compliant.getCompliantOn();
                dateText.setText(compliantText);
                departmentText.setText("Department Name: " + compliant.getDepartmentName());
                descriptionText.setText("description: " + compliant.getDescription());
                statusText.setText("Status: " + compliant.getCompliantStatus());
                remarksText.setText("Comments: " + compliant.getRemarks());
                closedDateText.setText("Closed: " + compliant.getClosedDate());

            }

            return convertView;
        }

    }

    /**
     * Loads the complaint list for the stored username, maps it with Gson and refreshes the
     * ListView. noComplaintsLabel is shown in place of the list when the reply holds no entries.
     */
    public class GetCompliantsTask extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
            // A new list replaces the old one before the request; onPostExecute clears and refills
            // this same list.
            compliantsList = new ArrayList<Compliant>();
        }

        public String requestCompliants() {
            Map<String, String> data = new HashMap<>();
            data.put("messageText", ClsGlb.loadPref(context33, "username"));
            String url = AppConstants.BASE_URL_COM + "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?";
            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(Void... voids) {
            return requestCompliants();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing so that it closes even when the reply cannot
            // be read; the other tasks follow the same order.
            progressDialog.dismiss();
            try {
                // Takes the text from 14 characters past the start of "tempuri.org" up to
                // "</string". It then renames ClosedDate, Remarks and CompliantOn to keys that
                // begin in lower case before Gson reads them. If slicing throws, the empty catch
                // keeps the reply as received.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"))
                        .replace("UserType", "UserType")
                        .replace("description", "description").replace("description", "description")
                        .replace("ClosedDate", "closedDate").replace("Remarks", "remarks")
                        .replace("CompliantOn", "compliantOn");
            } catch (Exception e) {
            }
            try {
                compliantsList.clear();
                Compliants compliants = new Gson().fromJson(result, Compliants.class);
                compliantsList.addAll(compliants.getData());
                if (compliantsList.size() == 0) {
                    noComplaintsLabel.setVisibility(View.VISIBLE);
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
     * Posts a complaint with the stored campus, user type, subject, description and the first
     * academic year's id. The success alert appears when the sliced reply contains "success" in
     * any letter case; any other reply gets the failure alert.
     */
    public class SubmitComplaint extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
        }

        public String requestSubmitComplaint() {
            Map<String, String> data = new HashMap<>();
            data.put("messageText", ClsGlb.loadPref(context33, "username"));
            data.put("campus", campusName);
            data.put("UserTypeId", userTypeId);
            data.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            data.put("CompliantSubject", complaintSubject);
            data.put("CompliantDescription", complaintDescription);
            String url = AppConstants.BASE_URL_COM + "WSCompliantDeskPL.asmx/WSComliant?";
            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestSubmitComplaint();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlert(context33, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(context33, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * First step of the cascade, started by GtSvDt. It posts username, campusName and userTypeId,
     * stores each returned year as a map of Academicyearid and AcademicyearName in
     * ClsGlb.eAcademicYears, and builds the year spinner.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
        }

        public String requestAcademicYears() {
            Map<String, String> data = new HashMap<>();
            data.put("userName", ClsGlb.loadPref(context33, "username"));
            data.put("campus", campusName);
            data.put("UserTypeId", userTypeId);
            String url = AppConstants.BASE_URL_COM + "WSStudentAnouncementsAL.asmx/WSGetAcademicYears?";
            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestAcademicYears();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Every task slices its reply the same way, from 14 characters past the start of
            // "tempuri.org" up to "</string". If substring throws, the empty catch leaves result
            // unchanged and the JSON parse that follows decides the outcome.
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                JSONArray academicYearArray = new JSONObject(result).getJSONArray("data");
                HashMap<String, String> yearsMap;
                // The shared list is cleared before refilling, so a repeat fetch does not append
                // duplicates. Unlike the later lists, it gets no placeholder entry.
                ClsGlb.eAcademicYears.clear();
                for (int i = 0; i < academicYearArray.length(); i++) {
                    JSONObject yearObject = academicYearArray.getJSONObject(i);
                    yearsMap = new HashMap<String, String>();
                    yearsMap.put("Academicyearid", yearObject.optString("Academicyearid"));
                    yearsMap.put("AcademicyearName", yearObject.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(yearsMap);
                }
                // Runs only after the whole array has been read; a JSONException skips the spinner
                // setup.
                setUpAcademicYearSpinner();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the user's campuses, keeps the Gson copy in campusList and the name and id maps in
     * ClsGlb.eCampuses, and sets up the campus spinner.
     */
    public class GetCampusesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
        }

        public String requestCampuses() {
            String url = AppConstants.BASE_URL_COM + "WSStudentAnouncementsAL.asmx/WSGetCampusDetails?";
            Map<String, String> data = new HashMap<>();
            data.put("UserName", ClsGlb.loadPref(context33, "username"));

            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestCampuses();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Gson gson = new Gson();
                Response responseModel = gson.fromJson(result, Response.class);

                campusList = responseModel.getData();
                JSONArray campusArray = new JSONObject(result).getJSONArray("data");
                HashMap<String, String> campusesMap;
                ClsGlb.eCampuses.clear();
                for (int i = 0; i < campusArray.length(); i++) {
                    JSONObject campusObject = campusArray.getJSONObject(i);
                    campusesMap = new HashMap<String, String>();
                    // The server's Campus and CampusId values are stored under campusName and
                    // campusId, the keys that the spinner code reads.
                    campusesMap.put("campusName", campusObject.optString("Campus"));
                    campusesMap.put("campusId", campusObject.optString("CampusId"));
                    ClsGlb.eCampuses.add(campusesMap);
                }
                // The "Campus" placeholder with id 0 is inserted at index 0 after the loop, so
                // server entries sit at positions 1 and up, which matches the spinner's guard. Two
                // campuses returned give three maps, placeholder first.
                campusesMap = new HashMap<String, String>();
                campusesMap.put("campusName", "Campus");
                campusesMap.put("campusId", "0");
                ClsGlb.eCampuses.add(0, campusesMap);
                // The placeholder is not counted: an empty array shows an alert and leaves the
                // campus spinner as it was.
                if (campusArray.length() == 0) {
                    ClsGlb.showAlert(context33, "Sorry", "No campus found.");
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
     * Fetches curricula for the chosen campus and stores them in ClsGlb.eCurriculumDetails behind
     * a "Curriculum" placeholder at index 0, then builds the curriculum spinner. An empty reply
     * only shows an alert.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
        }

        public String requestCurriculumDetails() {
            Map<String, String> data = new HashMap<>();
            data.put("UserName", ClsGlb.loadPref(context33, "username"));
            data.put("campus", campusName);
            data.put("campusId", campusId);
            String url = AppConstants.BASE_URL_COM + "WSStudentAnouncementsAL.asmx/WSGetCurriculumDetails?";
            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestCurriculumDetails();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                Response responseModel = gson.fromJson(result, Response.class);
                JSONArray campusArray = new JSONObject(result).getJSONArray("data");
                HashMap<String, String> campusesMap;
                ClsGlb.eCurriculumDetails.clear();
                for (int i = 0; i < campusArray.length(); i++) {
                    JSONObject campusObject = campusArray.getJSONObject(i);
                    campusesMap = new HashMap<String, String>();
                    campusesMap.put("Curriculum", campusObject.optString("Curriculum"));
                    campusesMap.put("CurriculumId", campusObject.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(campusesMap);
                }
                campusesMap = new HashMap<String, String>();
                campusesMap.put("Curriculum", "Curriculum");
                campusesMap.put("CurriculumId", "0");
                ClsGlb.eCurriculumDetails.add(0, campusesMap);
                if (campusArray.length() == 0) {
                    ClsGlb.showAlert(context33, "Sorry", "No Curriculum Details found.");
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
     * Fetches classes for the chosen campus and curriculum and feeds the class checkbox grid from
     * two lists kept in step: ClsGlb.eClasses maps carrying an isChecked flag, and classDataList
     * from Gson.
     */
    public class GetClassDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
        }

        public String requestClassDetails() {
            Map<String, String> data = new HashMap<>();
            data.put("UserName", ClsGlb.loadPref(context33, "username"));
            data.put("campus", campusName);
            data.put("CampusId", campusId);
            data.put("CurriculumId", CurriculumId);
            String url = AppConstants.BASE_URL_COM + "WSStudentAnouncementsAL.asmx/WSGetClassDetails?";
            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestClassDetails();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                Response responseModel = gson.fromJson(result, Response.class);

                // classDataList is the list whose size decides whether the class grid area is
                // shown below.
                classDataList = responseModel.getData();

                JSONArray campusArray = new JSONObject(result).getJSONArray("data");

                HashMap<String, String> campusesMap;
                ClsGlb.eClasses.clear();
                for (int i = 0; i < campusArray.length(); i++) {
                    JSONObject campusObject = campusArray.getJSONObject(i);
                    campusesMap = new HashMap<String, String>();
                    campusesMap.put("Class", campusObject.optString("Class"));
                    campusesMap.put("ClassId", campusObject.optString("ClassId"));
                    // Every class starts unticked; the grid and getClassIds read and write this
                    // flag.
                    campusesMap.put("isChecked", "false");
                    ClsGlb.eClasses.add(campusesMap);
                }
                // The "All" entry with id 0 goes to index 0 of both lists, so a grid position
                // means the same class in each; getClassIds turns a tick on it into Classids "0".
                campusesMap = new HashMap<String, String>();
                campusesMap.put("Class", "All");
                campusesMap.put("ClassId", "0");
                campusesMap.put("isChecked", "false");
                ClsGlb.eClasses.add(0, campusesMap);


                Data data = new Data();
                data.setClasss("All");
                data.setClassId("0");
                classDataList.add(0, data);

                // A new ClassAdapter rebuilds the grid from ClsGlb.eClasses. classSpinner stays
                // hidden because classes are chosen by ticking.
                gridViewClass.setAdapter(new ClassAdapter(context33, classDataList));

                if (classDataList.size() != 0) {
                    classSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.VISIBLE);

                } else {
                    classSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches sections for the ticked classes and stores them in ClsGlb.eSections behind an "All"
     * entry with id 0. It then rebuilds the section grid and, when any sections come back, shows
     * the form through showAnnouncementForm.
     */
    public class GetGroupDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
        }

        public String requestGroupDetails() {
            Map<String, String> data = new HashMap<>();
            data.put("UserName", ClsGlb.loadPref(context33, "username"));
            data.put("campus", campusName);
            data.put("CampusId", campusId);
            data.put("CurriculumId", CurriculumId);
            data.put("AcademicyearId", academicyearid);
            // Classids comes from getClassIds; ClassAdapter recomputes it before starting this
            // task on each tick change.
            data.put("ClassId", Classids);


            String url = AppConstants.BASE_URL_COM + "WSStudentAnouncementsAL.asmx/WSGetSectionsDetails?";
            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestGroupDetails();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                Response responseModel = gson.fromJson(result, Response.class);

                // groupDataList is only passed to GroupAdapter, which draws its checkboxes from
                // ClsGlb.eSections.
                groupDataList = responseModel.getData();

                JSONArray campusArray = new JSONObject(result).getJSONArray("data");

                HashMap<String, String> campusesMap;
                ClsGlb.eSections.clear();
                for (int i = 0; i < campusArray.length(); i++) {
                    JSONObject campusObject = campusArray.getJSONObject(i);
                    campusesMap = new HashMap<String, String>();
                    campusesMap.put("Section", campusObject.optString("Section"));
                    campusesMap.put("SectionId", campusObject.optString("SectionId"));
                    campusesMap.put("isChecked", "false");
                    ClsGlb.eSections.add(campusesMap);
                }
                campusesMap = new HashMap<String, String>();
                campusesMap.put("Section", "All");
                campusesMap.put("SectionId", "0");
                campusesMap.put("isChecked", "false");
                ClsGlb.eSections.add(0, campusesMap);


                gridViewGroup.setAdapter(new GroupAdapter(context33, groupDataList));

                // The get-students button becomes visible whether or not any sections came back.
                getStudentsButton.setVisibility(View.VISIBLE);

                if (groupDataList.size() != 0) {
                    sectionSpinner.setVisibility(View.GONE);
                    llGroup.setVisibility(View.VISIBLE);
                    // showAnnouncementForm attaches the submit handler once sections are available.
                    showAnnouncementForm();
                } else {
                    sectionSpinner.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    ClsGlb.showAlert(context33, "Sorry", "No Section Details found.");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws one checkbox per ClsGlb.eSections map. The list passed to the constructor is stored,
     * but the count, labels and tick state all come from ClsGlb.eSections.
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
        public Object getItem(int position) {
            return ClsGlb.eSections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new CheckBox is built on each call instead of reusing convertView. setChecked runs
            // before the listener is attached, so restoring the stored tick does not fire it.
            final CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));
            checkBox.setLayoutParams(new AbsListView.LayoutParams(230, LinearLayout.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // A toast shows the label of the box that changed.
                    Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                    //If option selected, then update the map to be true in the display list
                    HashMap<String, String> campusesMap = ClsGlb.eSections.get(position);
                    if (isChecked) {
                        campusesMap.put("isChecked", "true");
                    } else {
                        campusesMap.put("isChecked", "false");
                    }
                    // A change on "All" copies that tick state to every section, while a change on
                    // any other box, ticking included, clears the flag at index 0. Example: with
                    // everything ticked, unticking one section leaves the rest ticked and "All"
                    // unticked, so Groupnameids later lists IDs instead of "0".
                    if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            HashMap<String, String> campusesMap1 = ClsGlb.eSections.get(i);

                            if (isChecked) {
                                campusesMap1.put("isChecked", "true");
                            } else {
                                campusesMap1.put("isChecked", "false");
                            }
                        }
                    } else {
                        // unticking a single section clears the "All" entry at index 0
                        ClsGlb.eSections.get(0).put("isChecked", "false");

                    }
                    // Setting a new adapter redraws every checkbox from the updated maps, so a
                    // change to "All" shows on all boxes at once.
                    gridViewGroup.setAdapter(new GroupAdapter(context33, groupDataList));

                    Log.i(TAG, "onCheckedChanged: " + position);
                }
            });


            return checkBox;
        }
    }


    /**
     * Same checkbox grid for ClsGlb.eClasses, but each tick change also recomputes Classids and
     * fetches the sections again for the new set of classes.
     */
    public class ClassAdapter extends BaseAdapter {
        public Context mContext;
        public final List<Data> mClassDataList;

        public ClassAdapter(Context context, List<Data> dataList) {
            mContext = context;
            mClassDataList = dataList;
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
            final CheckBox checkBox = new CheckBox(mContext);
            try {

                checkBox.setId(position);
                checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
                checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
                checkBox.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));
                TextView textView = new TextView(mContext);
                textView.setText(ClsGlb.eClasses.get(position).get("Class"));
                textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));

                checkBox.setLayoutParams(new AbsListView.LayoutParams(230, LinearLayout.LayoutParams.WRAP_CONTENT));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                            //If option selected, then update the map to be true in the display list
                            if (isChecked) {
                                ClsGlb.eClasses.get(position).put("isChecked", "true");

                            } else {
                                ClsGlb.eClasses.get(position).put("isChecked", "false");

                            }

                            // Mirrors the section grid: "All" sets every class's flag, and any
                            // other change clears only index 0.
                            if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                                for (int i = 0; i < ClsGlb.eClasses.size(); i++) {


                                    if (isChecked) {
                                        ClsGlb.eClasses.get(i).put("isChecked", "true");
                                    } else {
                                        ClsGlb.eClasses.get(i).put("isChecked", "false");
                                    }

                                }
                            } else {
                                // unticking a single class clears the "All" entry at index 0
                                ClsGlb.eClasses.get(0).put("isChecked", "false");
                            }

                            // The grid is redrawn from the maps, then getClassIds rebuilds
                            // Classids before GetGroupDetailsTask reads it. That order matters
                            // because the task's request uses the field.
                            gridViewClass.setAdapter(new ClassAdapter(context33, classDataList));

                            Log.i(TAG, "onCheckedChanged: " + position);

                            getClassIds();
                            new GetGroupDetailsTask().execute();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return checkBox;
        }
    }

    /**
     * Fetches the students matching the stored year, campus, curriculum, class IDs and section
     * IDs, lists them with unticked checkboxes and reveals the submit area.
     */
    public class GetStudentsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
        }

        public String requestStudents() {
            Map<String, String> data = new HashMap<>();
            data.put("username", ClsGlb.loadPref(context33, "username"));
            data.put("Academicyearid", academicyearid);
            data.put("campusId", campusId);
            data.put("CurriculumId", CurriculumId);
            data.put("Classid", Classids);
            data.put("Sectionsid", Groupnameids);

            String requestUrl = "WSStudentAnouncementsAL.asmx/StudentsWiseForAnnouncements?";
            String url = AppConstants.BASE_URL_COM + requestUrl;

            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestStudents();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {

                JSONArray dataArray = new JSONObject(result).getJSONArray("data");
                JSONObject dataObject;
                // Both student lists are cleared first, so a repeat fetch replaces the rows rather
                // than extending them.
                ClsGlb.eStudents.clear();
                students.clear();
                if (dataArray.length() > 0) {

                    for (int i = 0; i < dataArray.length(); i++) {
                        dataObject = dataArray.getJSONObject(i);

                        String SectionId = dataObject.optString("SectionId");
                        String Studentid = dataObject.optString("Studentid");
                        String Sid = dataObject.optString("Sid");
                        String StudentName = dataObject.optString("StudentName");

                        // Each student starts unticked; MyVariantsCustomAdapter writes ticks back
                        // into these models.
                        StudentModel item = new StudentModel(SectionId, Studentid, Sid, StudentName, false);
                        students.add(item);
                    }


                    relativeLayout.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);


                    // The adapter wraps the same students list that the submit handler scans for
                    // ticks.
                    studentAdapter = new MyVariantsCustomAdapter(getApplicationContext(), students);
                    studentRecyclerView.setAdapter(studentAdapter);
                    studentAdapter.notifyDataSetChanged();
                    // These returns mean ClsGlb.showSomethingWentWrong is reached only when parsing throws. Both a
                    // filled list and an empty list are handled before that point.
                    return;

                } else {
                    ClsGlb.showAlert(context33, "Sorry", "No Students found.");
                    return;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
            ClsGlb.showSomethingWentWrong(context33);
        }
    }

    /**
     * Binds StudentModel rows to a RecyclerView, showing each Studentid and StudentName with a
     * checkbox whose state is stored on the model.
     */
    public class MyVariantsCustomAdapter extends RecyclerView.Adapter<MyVariantsCustomAdapter.MyViewHolder> {

        public ArrayList<StudentModel> dataitems;
        public Context context;
        public final LayoutInflater inflater;
        public View view;
        public MyViewHolder holder;

        public MyVariantsCustomAdapter(Context context, ArrayList<StudentModel> dataitems) {
            this.context = context;
            this.dataitems = dataitems;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return dataitems.size();
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {

            StudentModel item = dataitems.get(position);
            holder.idText.setText(item.getStudentid());
            holder.nameText.setText(item.getStudentName());
            // The old listener is removed before setChecked because a recycled holder still
            // carries the listener of the row it showed before, and that listener would write the
            // tick onto the wrong student.
            holder.checkBox.setOnCheckedChangeListener(null);
            if (item.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Writes to the activity's students list at the bound position, which is
                        // the same list GetStudentsTask gave this adapter.
                        students.get(position).setChecked(true);

                    } else {
                        students.get(position).setChecked(false);
                    }
                }
            });

        }

        @Override
        public MyVariantsCustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view and holder fields keep only the most recently created row.
            view = inflater.inflate(R.layout.student_single_row, parent, false);
            holder = new MyVariantsCustomAdapter.MyViewHolder(view);

            return holder;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public CheckBox checkBox;
            public TextView idText, nameText;

            public MyViewHolder(View itemView) {
                super(itemView);

                checkBox = (CheckBox) itemView.findViewById(R.id.cb_student);
                idText = (TextView) itemView.findViewById(R.id.tv_student_id);
                nameText = (TextView) itemView.findViewById(R.id.tv_student_name);
            }
        }
    }


    /**
     * Posts the stored IDs, title, description, dates and ticked student IDs, then shows the
     * server's reply text in an alert.
     */
    public class StudentAnouncementsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();

            // The text fields are read here, on the main thread, because doInBackground runs off
            // it; the submit handler has already copied the other values into fields.
            title = titleField.getText().toString();
            description = descriptionField.getText().toString();
        }

        public String requestStudentAnouncement() {
            Map<String, String> data = new HashMap<>();
            data.put("UserName", ClsGlb.loadPref(context33, "username"));
            data.put("Academicyearid", academicyearid);
            data.put("CampusId", campusId);
            data.put("Curriculumid", CurriculumId);
            data.put("ClassId", Classids);
            data.put("SectionId", Groupnameids);
            data.put("title", title);
            data.put("description", description);
            data.put("openDate", openDate);
            data.put("closeDate", closeDate);
            data.put("Studentids", selectedStudentIds);
            Log.i(TAG, "doInBackground: " + data.toString());

            String url = AppConstants.BASE_URL_COM + "WSStudentAnouncementsAL.asmx/StudentAnouncements?";
            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestStudentAnouncement();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                // The sliced reply text is shown unchanged, with an empty title.
                ClsGlb.showAlert(context33, "", result);


            } catch (Exception e) {
                e.printStackTrace();
                errorLayout.setVisibility(View.GONE);
                Toast.makeText(context33, "Something went wrong", Toast.LENGTH_LONG).show();

            }
        }
    }

    /**
     * Loads message templates for the chosen campus, curriculum and year into
     * ClsGlb.eMessageTemplate, adding no placeholder, and builds the template spinner from them.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
        }

        public String requestMessageTemplates() {
            Map<String, String> data = new HashMap<>();
            data.put("UserName", ClsGlb.loadPref(context33, "username"));
            data.put("CampusId", campusId);
            data.put("CurriculumId", CurriculumId);
            data.put("AcademicyearId", academicyearid);
            String url = AppConstants.BASE_URL_COM + "WSSMSForParentsAL.asmx/WSGetMessageTemplate?";
            return RequestHelper.postRequest(url, data);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestMessageTemplates();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                Response responseModel = gson.fromJson(result, Response.class);

                JSONArray dataArray = new JSONObject(result).getJSONArray("data");

                JSONObject dataObject;
                HashMap<String, String> dataMap;
                // Cleared before the loop, so the template spinner lists only the latest reply.
                ClsGlb.eMessageTemplate.clear();
                for (int i = 0; i < dataArray.length(); i++) {
                    dataObject = dataArray.getJSONObject(i);
                    dataMap = new HashMap<String, String>();
                    dataMap.put("TemplateName", dataObject.optString("TemplateName"));
                    dataMap.put("TemplateId", dataObject.optString("TemplateId"));
                    dataMap.put("SMSMessage", dataObject.optString("SMSMessage"));

                    ClsGlb.eMessageTemplate.add(dataMap);

                }
                setUpTemplateSpinner();

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Fetches the server date and shows part of it in dateLabel. While initialized is 0 it then
     * starts GetAcademicYearsTask; a failed slice or a reply too short for the substrings skips
     * both, so the cascade does not begin.
     */
    public class GtSvDt extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context33);
            progressDialog.show();
        }

        public String requestServerDate() {
            HashMap<String, String> userParams = new HashMap<>();
            String url = AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?";
            return RequestHelper.postRequest(url, userParams);
        }

        @Override
        public String doInBackground(String... strings) {
            return requestServerDate();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                String message = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
                // Drops the first character of the sliced text and shows the next ten after "Date:
                // ".
                message = message.substring(1);
                dateLabel.setText("Date: " + message.substring(0, 10));
                if (initialized == 0) {
                    new GetAcademicYearsTask().execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




}
