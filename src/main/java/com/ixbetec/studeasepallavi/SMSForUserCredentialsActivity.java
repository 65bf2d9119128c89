/*
 * Walks the user from academic year through campus and curriculum, then either a class and section
 * or a student id or name, to a list of student usernames and passwords, and posts the ticked
 * students to the SendSms web method. Each step is an AsyncTask whose onPostExecute refills a
 * shared ClsGlb list and calls a setUp method; that method rebuilds a spinner whose selection
 * listener starts the next task, so the steps only work in this order. Spinner positions index
 * straight into those shared lists. Checkbox state is kept as "true" or "false" under each entry's
 * isChecked key.
 */
package com.ixbetec.studeasepallavi;

import shared.support.request.util.RequestHelper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.components.MyGridView;
import com.ixbetec.studeasepallavi.model.Compliant;
import com.ixbetec.studeasepallavi.model.Data;
import com.ixbetec.studeasepallavi.model.Response;
import com.ixbetec.studeasepallavi.ui.UserTypeAdapter;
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
 * All state lives in public fields so the inner AsyncTask and adapter classes can read and write
 * the current selection directly; there is no separate model object.
 */
public class SMSForUserCredentialsActivity extends BasicActivity {
    public Button sendButton, searchButton;
    /**
     * These two start as empty strings rather than null, so GetAcademicYearsTask can put them into
     * its parameter map before any campus has been picked; campusName is overwritten later by the
     * campus spinner handler.
     */
    public String campusName = "", userTypeId = "";
    public TextView dateTextView;
    public ArrayList<String> templateNames, academicYearNames,campusNames, curriculumNames, classNames, sectionNames, arrayListUserType, arrayListStudentType;
    /**
     * Selection values copied out of the shared ClsGlb lists by the spinner handlers and text
     * fields. userType and studentType come from the two fixed spinners, and studentId and
     * studentname come from the edit texts when searching student-wise.
     */
    public String academicyearName, Curriculum, userType, studentType, studentname, studentId, TemplateId, newPassword, confirmPassword, messageText, campusId;
    /**
     * The id fields feed the query parameters of later tasks. Classids and Sectionids hold
     * comma-joined ids of the checked class and section boxes, rebuilt on every send click.
     */
    public String academicyearid, curriculumId, classId, sectionId = "", Classids, Sectionids;
    public String classStd, Section, TemplateName, SMSMessage;
    /**
     * Request body shared by GetStudentsTask and SendSMSTask. Each task rewrites it in
     * onPreExecute, which runs on the UI thread before its doInBackground reads it, so a request
     * always carries the JSON built just before it.
     */
    public String JSONString = "";
    public EditText studentIdEditText, studentNameEditText, et21, et22, et23, messageEditText;
    public LinearLayout linearLayout1, linearLayout2, llGroup, llClass;
    public LinearLayout radioLayout, studentWiseLayout, userTypeLayout;
    public RelativeLayout relativeLayout;
    public Context context31;
    public LinearLayout linearLayout;
    public Spinner academicYearSpinner, campusSpinner, curriculumSpinner, classSpinner, sectionSpinner, templateSpinner, userTypeSpinner, studentTypeSpinner;
    public RelativeLayout resultLayout;
    /**
     * Gates the academic year request that follows the server date response; the request is
     * chained only while this is 0.
     */
    public int academicYearsLoaded = 0;
    public String TAG = "Testing";
    public RadioGroup rgCategoryType;

    @Override
    public int getLayoutId() {
        // Layout resource for this screen; every findViewById in onCreate looks up ids in it.
        return R.layout.activity_sms_for_user_credentials;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All of setup runs inside one try, so a missing view or any other exception is printed
        // and the remaining setup steps are skipped, leaving later listeners and requests unwired.
        try {
            // Starts Crashlytics reporting for this activity before any view work.
            Fabric.with(this, new Crashlytics());
            // Kept as a field because the anonymous listeners, adapters and tasks below need the
            // activity as a Context and use this instead of an outer-class reference.
            context31 = this;
            SegmentedGroup segmented = (SegmentedGroup) findViewById(R.id.lay);
            relativeLayout = (RelativeLayout) findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            sendButton = (Button) findViewById(R.id.b1);
            searchButton = (Button) findViewById(R.id.b2);
            dateTextView = (TextView) findViewById(R.id.tv0);
            TextView tvNoComplaints = (TextView) findViewById(R.id.tvNoComplaints);
            RadioButton leftButton = (RadioButton) findViewById(R.id.leftb);
            RadioButton rightButton = (RadioButton) findViewById(R.id.rightb);
            TextView dhead = (TextView) findViewById(R.id.dHead);
            EditText et1 = (EditText) findViewById(R.id.et1);
            EditText et2 = (EditText) findViewById(R.id.et2);
            messageEditText = (EditText) findViewById(R.id.et3);
            studentIdEditText = (EditText) findViewById(R.id.etStudentId);
            tilStudentId = (TextInputLayout) findViewById(R.id.tilStudentId);
            studentNameEditText = (EditText) findViewById(R.id.etStudentName);
            tilStudentName = (TextInputLayout) findViewById(R.id.tilStudentName);
            et21 = (EditText) findViewById(R.id.et21);
            et22 = (EditText) findViewById(R.id.et22);
            et23 = (EditText) findViewById(R.id.et23);
            academicYearSpinner = (Spinner) findViewById(R.id.spin1);
            campusSpinner = (Spinner) findViewById(R.id.spin2);
            curriculumSpinner = (Spinner) findViewById(R.id.spin3);
            classSpinner = (Spinner) findViewById(R.id.spin4);
            sectionSpinner = (Spinner) findViewById(R.id.spin5);
            templateSpinner = (Spinner) findViewById(R.id.spin6);
            LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll1);
            LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll2);
            linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
            linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
            LinearLayout layout_all_status = (LinearLayout) findViewById(R.id.lvAllStatuses);
            llClass = (LinearLayout) findViewById(R.id.llClass);
            llGroup = (LinearLayout) findViewById(R.id.llGroup);
            ListView aptListView = (ListView) findViewById(R.id.lvAllComplaints);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);
            gridViewClass = (MyGridView) findViewById(R.id.grid_view_class);
            gridViewGroup = (MyGridView) findViewById(R.id.grid_view_group);
            rgCategoryType = (RadioGroup) findViewById(R.id.rg_category_type);
            RadioButton rbSectionWise = (RadioButton) findViewById(R.id.rb_section_wise);
            RadioButton rbStudentWise = (RadioButton) findViewById(R.id.rb_student_wise);
            radioLayout = (LinearLayout) findViewById(R.id.layout_radio);
            studentWiseLayout = (LinearLayout) findViewById(R.id.layout_student_wise_et);
            userTypeLayout = (LinearLayout) findViewById(R.id.layout_user_type);
            userTypeSpinner = (Spinner) findViewById(R.id.spin7);
            studentTypeSpinner = (Spinner) findViewById(R.id.spin8);
            // Start state: only the user type block is shown; the radio row, the student-wise
            // inputs, the class and section grids and the search row are revealed later, as each
            // earlier choice is made.
            radioLayout.setVisibility(View.GONE);
            studentWiseLayout.setVisibility(View.GONE);
            userTypeLayout.setVisibility(View.VISIBLE);
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
            linearLayout1.setVisibility(View.GONE);
            // An empty list is assigned before the adapter is attached, because
            // ComplaintsAdapter.getCount reads its size and would fail on null.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(context31);
            complaintsListView.setAdapter(complaintsAdapter);
            // Switches between the two ways of picking students once a curriculum has been chosen;
            // setUpCurriculumSpinner is what makes this radio row visible.
            rgCategoryType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Section-wise: shows the class spinner, hides the id and name inputs and the
                    // search row, and fetches classes. The search row comes back only after a real
                    // section is selected in setUpSectionSpinner.
                    if (checkedId == R.id.rb_section_wise) {
                        classSpinner.setVisibility(View.VISIBLE);
                        studentWiseLayout.setVisibility(View.GONE);
                        linearLayout1.setVisibility(View.GONE);
                        new GetClassDetailsTask().execute();
                    } else if (checkedId == R.id.rb_student_wise) {
                        classSpinner.setVisibility(View.GONE);
                        sectionSpinner.setVisibility(View.GONE);
                        studentWiseLayout.setVisibility(View.VISIBLE);
                        linearLayout1.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The fixed user and student type spinners are filled before the request chain starts,
            // so userType and studentType already hold a value when a student search or send
            // builds its request.
            userTypeSpinneradded();
            studentTypeSpinneradded();
            showTitle(getString(R.string.sms_for_user_credentials));
            // Starts the request chain: the server date response triggers the academic year
            // request, which in turn feeds every later step.
            new GtSvDt().execute();
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search path depends on the radio choice read at click time, not on which
                    // fields happen to be visible.
                    if (R.id.rb_section_wise == rgCategoryType.getCheckedRadioButtonId()) {
                        new GetStudentsTask().execute();
                    } else {
                        // Student-wise search needs at least one of id or name. Either one
                        // non-empty is enough, and only when both are empty is the alert shown
                        // instead of the request.
                        if (studentIdEditText.getText().length() == 0 && studentNameEditText.length() == 0)
                            ClsGlb.showAlert(context31, "Sorry", "Student Id or Name required.");
                        else
                            new GetStudentsTask().execute();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ListView complaintsListView;
    /**
     * Data lists parsed by Gson from the section, class and student responses. studentDataList is
     * written both by GetClassDetailsTask and by GetStudentsTask, so a ClassAdapter created later
     * receives whichever was written last.
     */
    public List<Data> groupDataList;
    public List<Data> studentDataList;
    /**
     * Campus list parsed by Gson in GetCampusNameesTask, kept alongside the HashMap copy in
     * ClsGlb.eCampuses.
     */
    public List<Data> CampusList;
    public MyGridView gridViewClass, gridViewGroup;

    /**
     * ArrayAdapter keeps a reference to academicYearNames, so the list must already be filled when
     * this runs or be followed by another call. Open dropdown rows are centred vertically and
     * sized with level 2, and the closed spinner text with level 1.
     */
    public void setAcademicYearAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<String>(context31, R.layout.spn_itm1, academicYearNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The super call inflates spn_itm1 or reuses convertView, and the cast assumes
                // that layout's root is a TextView; the same holds for every adapter below.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context31, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vm = super.getView(position, convertView, parent);
                TextView tv = (TextView) vm;
                ClsGlb.setTextSizeForScreen(context31, tv, 1);
                return vm;
            }
        };
        academicYearSpinner.setAdapter(adapter);

    }

    /**
     * Same adapter pattern as the academic year spinner, bound to campusNames.
     */
    public void setCampusAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<String>(context31, R.layout.spn_itm1, campusNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context31, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vm = super.getView(position, convertView, parent);
                TextView tv = (TextView) vm;
                ClsGlb.setTextSizeForScreen(context31, tv, 1);
                return vm;
            }
        };
        campusSpinner.setAdapter(adapter);

    }

    /**
     * Same adapter pattern, bound to curriculumNames.
     */
    public void setCurriculumAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<String>(context31, R.layout.spn_itm1, curriculumNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context31, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vm = super.getView(position, convertView, parent);
                TextView tv = (TextView) vm;
                ClsGlb.setTextSizeForScreen(context31, tv, 1);
                return vm;
            }
        };
        curriculumSpinner.setAdapter(adapter);

    }

    /**
     * Same adapter pattern, bound to classNames; the selection handler in setUpClassSpinner relies
     * on these names sharing positions with ClsGlb.eClasses.
     */
    public void setClassAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<String>(context31, R.layout.spn_itm1, classNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context31, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vm = super.getView(position, convertView, parent);
                TextView tv = (TextView) vm;
                ClsGlb.setTextSizeForScreen(context31, tv, 1);
                return vm;
            }
        };

        classSpinner.setAdapter(adapter);
    }

    /**
     * Same adapter pattern, bound to sectionNames, whose positions must match ClsGlb.eSections.
     */
    public void setSectionAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<String>(context31, R.layout.spn_itm1, sectionNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context31, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vm = super.getView(position, convertView, parent);
                TextView tv = (TextView) vm;
                ClsGlb.setTextSizeForScreen(context31, tv, 1);
                return vm;
            }
        };

        sectionSpinner.setAdapter(adapter);
    }

    /**
     * Same adapter pattern, bound to templateNames.
     */
    public void setTemplateAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<String>(context31, R.layout.spn_itm1, templateNames) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                // The template dropdown passes 6 to ClsGlb.setTextSizeForScreen where the other
                // spinners pass 2.
                ClsGlb.setTextSizeForScreen(context31, tv, 6);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vm = super.getView(position, convertView, parent);
                TextView tv = (TextView) vm;
                ClsGlb.setTextSizeForScreen(context31, tv, 1);
                return vm;
            }
        };

        templateSpinner.setAdapter(adapter);

    }

    /**
     * Looks the spinner up again, replaces academicYearNames with the list
     * RequestHelper.spinnerList returns, appends the label text and attaches a fresh adapter. The
     * other reset methods follow the same steps for their own spinner and label.
     */
    public void resetAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearNames = RequestHelper.spinnerList(academicYearSpinner, 0);
        academicYearNames.add("Academic Year");
        setAcademicYearAdapter();
    }

    public void resetCampusSpinner() {
        campusSpinner = (Spinner) findViewById(R.id.spin2);
        campusNames = RequestHelper.spinnerList(campusSpinner, 0);
        // The campus reset appends "User Type" as its label, while setUpCampusSpinner adds
        // "Campus" before calling this; the clear() in setUpCampusSpinner removes whichever label
        // is in the list at that point.
        campusNames.add("User Type");
        setCampusAdapter();
    }

    public void resetCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);
        curriculumNames = RequestHelper.spinnerList(curriculumSpinner, 0);
        curriculumNames.add("Curriculums");
        setCurriculumAdapter();
    }

    public void resetClassSpinner() {
        classSpinner = (Spinner) findViewById(R.id.spin4);
        classNames = RequestHelper.spinnerList(classSpinner, 0);
        classNames.add("Class");
        setClassAdapter();
    }

    public void resetSectionSpinner() {
        sectionSpinner = (Spinner) findViewById(R.id.spin5);
        sectionNames = RequestHelper.spinnerList(sectionSpinner, 0);
        sectionNames.add("Section");
        setSectionAdapter();
    }

    public void resetTemplateSpinner() {
        templateSpinner = (Spinner) findViewById(R.id.spin6);
        templateNames = RequestHelper.spinnerList(templateSpinner, 0);
        templateNames.add("Template");
        setTemplateAdapter();
    }

    /**
     * Called once academic years are in ClsGlb.eAcademicYears. It rebuilds the spinner from that
     * list, hides the result and send areas, and installs the handler that starts the campus
     * request.
     */
    public void setUpAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearNames = RequestHelper.spinnerList(academicYearSpinner, 0);
        academicYearNames.add("Academic Year");
        resetAcademicYearSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        // resetAcademicYearSpinner has just replaced academicYearNames, so this clears that new
        // list, label included, and the spinner ends up showing only names taken from
        // eAcademicYears.
        academicYearNames.clear();

        // The loop has no body: RequestHelper.nextIndex receives each entry's AcademicyearName and
        // the names list, and its return value becomes the next i. The loop stops only once that
        // value reaches the size of eAcademicYears.
        for (int i = 0; i < ClsGlb.eAcademicYears.size(); i = RequestHelper.nextIndex(RequestHelper.newBuilder(""),
                ClsGlb.eAcademicYears.get(i).get("AcademicyearName"), academicYearNames, i, 1)
        ) {
        }
        setAcademicYearAdapter();
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // No placeholder row is inserted into eAcademicYears and there is no position != 0
                // test, so position 0 is a real year. Android reports the initial selection after
                // layout, so the campus request can start without a tap, subject only to
                // RequestHelper.isPlaceholder.
                if (!RequestHelper.isPlaceholder(academicYearSpinner, "Academic Year")) {
                    relativeLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    // Name and id are read from the same index of eAcademicYears, which holds only
                    // while academicYearNames stays in the same order as that list.
                    academicyearName = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                    // Hides every downstream control so choices left over from a previous year are
                    // not shown while the campus list is reloaded.
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    sectionSpinner.setVisibility(View.GONE);
                    templateSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    relativeLayout.setVisibility(View.GONE);
                    new GetCampusNameesTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds the campus spinner from ClsGlb.eCampuses, which GetCampusNameesTask fills with a
     * placeholder entry at index 0, then installs the handler that starts the curriculum request.
     */
    public void setUpCampusSpinner() {
        campusSpinner = (Spinner) findViewById(R.id.spin2);
        campusNames = RequestHelper.spinnerList(campusSpinner, 0);
        campusNames.add("Campus");
        resetCampusSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        campusNames.clear();

        // Same bodiless loop as the academic year spinner, driven by each entry's CampusName.
        for (int i = 0; i < ClsGlb.eCampuses.size(); i = RequestHelper.nextIndex(RequestHelper.newBuilder(""),
                ClsGlb.eCampuses.get(i).get("CampusName"), campusNames, i, 1)
        ) {
        }
        setCampusAdapter();

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!RequestHelper.isPlaceholder(campusSpinner, "Campus")) {
                    // Position 0 is the "Campus" placeholder inserted at index 0 of eCampuses, so
                    // the automatic initial selection is ignored and the curriculum request waits
                    // for a real pick.
                    if (position != 0) {
                        relativeLayout.setVisibility(View.GONE);
                        campusSpinner.setVisibility(View.VISIBLE);
                        curriculumSpinner.setVisibility(View.GONE);
                        classSpinner.setVisibility(View.GONE);
                        sectionSpinner.setVisibility(View.GONE);
                        templateSpinner.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        linearLayout1.setVisibility(View.GONE);
                        llGroup.setVisibility(View.GONE);
                        llClass.setVisibility(View.GONE);
                        // The spinner position indexes eCampuses directly. For example, with
                        // entries [placeholder, A, B], choosing position 2 stores B's CampusName
                        // and Campusid.
                        campusName = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("CampusName");
                        campusId = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("Campusid");
                        Log.i(TAG, RequestHelper.newBuilder("onItemSelected: ").append(campusName).append(campusId).toString());
                        // The curriculum request sends campusName and campusId, so both fields
                        // must be set before this call.
                        new GetCurriculumDetailsTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds the curriculum spinner from ClsGlb.eCurriculumDetails, placeholder first, and
     * installs the handler that records the chosen curriculum and reveals the radio row.
     */
    public void setUpCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);
        curriculumNames = RequestHelper.spinnerList(curriculumSpinner, 0);
        curriculumNames.add("Curriculum");
        resetCurriculumSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        curriculumNames.clear();

        for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i = RequestHelper.nextIndex(RequestHelper.newBuilder(""),
                ClsGlb.eCurriculumDetails.get(i).get("CurriculumName"), curriculumNames, i, 1)
        ) {
        }
        setCurriculumAdapter();
        curriculumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!RequestHelper.isPlaceholder(curriculumSpinner, "Curriculum")) {
                    if (position != 0) {
                        relativeLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        linearLayout1.setVisibility(View.GONE);
                        Curriculum = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("CurriculumName");
                        // The lowercase key "curriculumId" is the one GetCurriculumDetailsTask
                        // writes when it copies the response field Curriculumid; the two must stay
                        // in step or this reads null.
                        curriculumId = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("curriculumId");
                        RequestHelper.logDebug(RequestHelper.newBuilder("onItemSelected: ").append(Curriculum), curriculumId, TAG);
                        // Choosing a curriculum fetches nothing itself. The class request starts
                        // only when the section-wise radio is checked, and that request reads
                        // curriculumId and academicyearid.
                        radioLayout.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds the class spinner from ClsGlb.eClasses, placeholder first, and installs the handler
     * that stores the class and requests its sections.
     */
    public void setUpClassSpinner() {
        classSpinner = (Spinner) findViewById(R.id.spin4);
        classNames = RequestHelper.spinnerList(classSpinner, 0);
        classNames.add("Class");
        resetClassSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        classNames.clear();

        for (int i = 0; i < ClsGlb.eClasses.size(); i = RequestHelper.nextIndex(RequestHelper.newBuilder(""),
                ClsGlb.eClasses.get(i).get("Class"), classNames, i, 1)
        ) {
        }
        setClassAdapter();
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!RequestHelper.isPlaceholder(classSpinner, "Class")) {
                    if (position != 0) {
                        relativeLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        // Spinner position maps to the same index in eClasses, whose index 0 is
                        // the "Class" placeholder with ClassId "0".
                        classStd = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("Class");
                        classId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("ClassId");
                        // The section request sends classId along with the campus, curriculum and
                        // year ids set earlier in the chain.
                        new GetSectionDetailsTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Rebuilds the section spinner from ClsGlb.eSections and installs the handler that stores the
     * section and shows the search row.
     */
    public void setUpSectionSpinner() {
        sectionSpinner = (Spinner) findViewById(R.id.spin5);
        sectionNames = RequestHelper.spinnerList(sectionSpinner, 0);
        sectionNames.add("Section");
        resetSectionSpinner();
        relativeLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        // Any student rows from a previous search are hidden, because they belong to an earlier
        // section.
        linearLayout2.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        sectionNames.clear();

        for (int i = 0; i < ClsGlb.eSections.size(); i = RequestHelper.nextIndex(RequestHelper.newBuilder(""),
                ClsGlb.eSections.get(i).get("Section"), sectionNames, i, 1)
        ) {
        }
        setSectionAdapter();
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!RequestHelper.isPlaceholder(sectionSpinner, "Section")) {
                    if (position != 0) {
                        relativeLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.GONE);
                        Section = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("Section");
                        sectionId = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("sectionId");
                        // Only a real section choice reveals the search row, so a section-wise
                        // search reads a non-placeholder position in GetStudentsTask.onPreExecute
                        // unless the spinners change afterwards.
                        linearLayout1.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Builds one horizontal row per entry in ClsGlb.eStudents (username text, password text and a
     * checkbox), then wires the send button.
     */
    public void showStudentCredentials() {
        linearLayout2.setVisibility(View.VISIBLE);
        // Old rows are removed first, so running a second search replaces the list instead of
        // appending to it.
        linearLayout2.removeAllViews();
        for (int i = 0; i < ClsGlb.eStudents.size(); i++) {
            LinearLayout l = new LinearLayout(this);
            TextView textView = new TextView(this);
            TextView textView3 = new TextView(this);
            CheckBox checkBox = new CheckBox(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            l.setLayoutParams(layoutParams);
            l.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams textViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(textViewParams);
            // All three views in a row get id i. The checkbox listener uses getId() as the index
            // into eStudents, so row order must match list order.
            textView.setId(i);
            textView.setGravity(19);
            textView.setTextColor(Color.parseColor("#000000"));
            // Each view is 40% of the stored "width" preference; with a stored width of 1080, each
            // is (int)(1080 * 0.4) = 432 pixels wide.
            textView.setWidth((int) (ClsGlb.loadIntPref(context31, "width") * 0.4F));
            textView.setTextSize(12);
            textView.setText((i + 1 + ") Username: " + ClsGlb.eStudents.get(i).get("UserName")));
            l.addView(textView);
            textView3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView3.setId(i);
            textView3.setGravity(19);
            textView3.setTextColor(Color.parseColor("#000000"));
            textView3.setWidth((int) (ClsGlb.loadIntPref(context31, "width") * 0.4F));
            textView3.setTextSize(12);
            textView3.setText(("Password: " + ClsGlb.eStudents.get(i).get("Password")));
            l.addView(textView3);
            checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkBox.setId(i);
            checkBox.setGravity(19);
            checkBox.setTextColor(Color.parseColor("#000000"));
            checkBox.setWidth((int) (ClsGlb.loadIntPref(context31, "width") * 0.4F));
            checkBox.setTextSize(12);
            // Boolean.parseBoolean gives true only for the text "true", ignoring case, so a null
            // or any other value starts the box unchecked.
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eStudents.get(i).get("isChecked")));
            l.addView(checkBox);
            linearLayout2.addView(l);
            // Ticking or unticking writes "true" or "false" back into that student's map, which is
            // where SendSMSTask and the send click later read the selection.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        ClsGlb.eStudents.get(buttonView.getId()).put("isChecked", "true");
                    } else {
                        ClsGlb.eStudents.get(buttonView.getId()).put("isChecked", "false");
                    }
                }
            });
            // Runs once per row; each call repeats the same visibility changes and replaces the
            // click listener, so the send button ends up wired as long as there is at least one
            // student.
            setUpSendButton();
        }
    }

    /**
     * Hides the class and section grids, puts SMSMessage into the message box and hides it, then
     * shows the send button with its click handler.
     */
    public void setUpSendButton() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.GONE);
        messageEditText.setText(SMSMessage);
        messageEditText.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler first rebuilds Classids and Sectionids from the checkbox
                // flags, then counts checked students and sends only if there is at least one.
                messageText = messageEditText.getText().toString();
                Classids = "";
                Sectionids = "";
                try {
                    // If the last class entry is checked, Classids becomes "0" and the per-class
                    // loop below is skipped.
                    if (ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).get("isChecked").equalsIgnoreCase("true")) {
                        Classids = "0";
                    }
                    // Otherwise the ClassId of every checked class is joined with a trailing
                    // comma, which the substring then removes; with ids 3 and 5 checked this goes
                    // "3,5," to "3,5".
                    if (Classids.isEmpty()) {
                        for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                            if (ClsGlb.eClasses.get(i).get("isChecked").equalsIgnoreCase("true")) {
                                Classids += ClsGlb.eClasses.get(i).get("ClassId") + ",";
                            }
                        }
                        Log.i(TAG, "onClick: " + Classids);
                        Classids = Classids.substring(0, Classids.length() - 1);
                        Log.i(TAG, "onClick: " + Classids);
                    }

                    // Sections follow the same rule as classes: a checked last entry gives "0",
                    // otherwise the checked sectionIds are joined by commas.
                    if (ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).get("isChecked").equalsIgnoreCase("true")) {
                        Sectionids = "0";
                    }
                    if (Sectionids.isEmpty()) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            if (ClsGlb.eSections.get(i).get("isChecked").equalsIgnoreCase("true")) {
                                Sectionids += ClsGlb.eSections.get(i).get("sectionId") + ",";
                            }
                        }
                        Log.i(TAG, "onClick: " + Sectionids);
                        Sectionids = Sectionids.substring(0, Sectionids.length() - 1);
                        Log.i(TAG, "onClick: " + Sectionids);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestHelper.logDebug(RequestHelper.newBuilder("onClick: "), Classids, TAG);
                RequestHelper.logDebug(RequestHelper.newBuilder("onClick: "), Sectionids, TAG);
                int count = 0;
                // A row counts only when its isChecked value equals "true", ignoring case.
                for (int i = 0; i < ClsGlb.eStudents.size(); i++) {
                    if (ClsGlb.eStudents.get(i).get("isChecked").equalsIgnoreCase("true")) {
                        count++;
                    }
                }
                if (count > 0) {
                    new SendSMSTask().execute();
                } else {
                    ClsGlb.showAlert(context31, "Sorry!", "Please select at least one student. ");
                }
            }
        });
    }

    /**
     * Fetches the campuses for the chosen year, copies them into ClsGlb.eCampuses after a
     * placeholder row, and rebuilds the campus spinner.
     */
    public class GetCampusNameesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(String sapInfo) {
            super.onPostExecute(sapInfo);
            // The dialog is dismissed before parsing, so it closes even when the response cannot
            // be parsed.
            progressDialog.dismiss();
            try {
                int extractedData;
                // The JSON sits inside an XML string element. Adding 14 to the position of
                // "tempuri.org" skips those 11 characters plus the three that close the tag, and
                // the text runs up to "</string". If either marker is missing, the exception is
                // swallowed and the raw response is parsed as it is.
                try {
                    extractedData = sapInfo.indexOf("tempuri.org");
                    sapInfo = sapInfo.substring(extractedData + 14, sapInfo.indexOf("</string"));
                } catch (Exception e) {
                }
                Gson gson = new Gson();
                // The same JSON is parsed twice: Gson fills CampusList, and org.json supplies the
                // "data" array copied into the shared maps.
                Response responseobj = gson.fromJson(sapInfo, Response.class);
                CampusList = responseobj.getData();
                JSONArray jsonArray = new JSONObject(sapInfo).getJSONArray("data");
                // The shared list is cleared and refilled in response order, and the placeholder
                // is added at index 0 afterwards so real campuses start at position 1.
                ClsGlb.eCampuses.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("CampusName", jsonObject.optString("CampusName"));
                    hashMap.put("Campusid", jsonObject.optString("Campusid"));
                    ClsGlb.eCampuses.add(hashMap);
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("CampusName", "Campus");
                hashMap.put("Campusid", "0");
                ClsGlb.eCampuses.add(0, hashMap);
                // Emptiness is judged by the response array, not the list, because the list always
                // holds at least the placeholder; with no campuses the spinner is not rebuilt.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context31, "Sorry", "No Campus found.");
                } else {
                    setUpCampusSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            return fetchCampuses();
        }

        /**
         * Only the stored username is added, through RequestHelper.appendPrefParam under the
         * UserName parameter, before the WSGetCampus URL is built and requested.
         */
        public String fetchCampuses() {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            return RequestHelper.buildUrl(RequestHelper.appendPrefParam(context31, "username", nameValuePairs, "UserName"),
                    AppConstants.BASE_URL_COM, "WSSMSForUserCredtialsAL.asmx/WSGetCampus?", nameValuePairs);
        }

        /**
         * The dialog is created in onPreExecute on the UI thread, so it exists before
         * onPostExecute dismisses it; every task below follows the same order.
         */
        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context31);
            progressDialog.show();
        }
    }

    /**
     * Fetches academic years into ClsGlb.eAcademicYears and rebuilds the year spinner; started
     * from the server date task.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(String sapInfo) {
            super.onPostExecute(sapInfo);
            progressDialog.dismiss();
            try {
                int extractedData;
                try {
                    extractedData = sapInfo.indexOf("tempuri.org");
                    sapInfo = sapInfo.substring(extractedData + 14, sapInfo.indexOf("</string"));
                } catch (Exception e) {
                }
                // Only JSONException is caught in this method, unlike the other tasks, which also
                // catch Exception.
                JSONArray jsonArray = new JSONObject(sapInfo).getJSONArray("data");
                ClsGlb.eAcademicYears.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Academicyearid", jsonObject.optString("Academicyearid"));
                    hashMap.put("AcademicyearName", jsonObject.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(hashMap);
                }
                // No placeholder row and no empty-result alert here: the spinner is rebuilt even
                // when the array is empty.
                setUpAcademicYearSpinner();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            return fetchAcademicYears();
        }

        /**
         * Sends the stored username plus the current campusName and userTypeId field values to
         * WSGetAcademicYears.
         */
        public String fetchAcademicYears() {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("userName", ClsGlb.loadPref(context31, "username"));
            nameValuePairs.put("campusName", campusName);
            return RequestHelper.buildUrl(RequestHelper.appendParam(nameValuePairs, "UserTypeId", userTypeId),
                    AppConstants.BASE_URL_COM, "WSSMSForUserCredtialsAL.asmx/WSGetAcademicYears?", nameValuePairs);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context31);
            progressDialog.show();
        }
    }

    /**
     * Fetches curricula for the chosen campus into ClsGlb.eCurriculumDetails, placeholder first,
     * and rebuilds the curriculum spinner.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(String sapInfo) {
            super.onPostExecute(sapInfo);
            progressDialog.dismiss();
            try {
                int extractedData;
                try {
                    extractedData = sapInfo.indexOf("tempuri.org");
                    sapInfo = sapInfo.substring(extractedData + 14, sapInfo.indexOf("</string"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                Response responseobj = gson.fromJson(sapInfo, Response.class);
                JSONArray jsonArray = new JSONObject(sapInfo).getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("CurriculumName", jsonObject.optString("CurriculumName"));
                    // The response field Curriculumid is stored under "curriculumId", the key
                    // setUpCurriculumSpinner reads.
                    hashMap.put("curriculumId", jsonObject.optString("Curriculumid"));
                    ClsGlb.eCurriculumDetails.add(hashMap);
                }
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("CurriculumName", "Curriculum");
                hashMap.put("curriculumId", "0");
                // The placeholder carries id "0" and sits at index 0, matching the position != 0
                // test in the curriculum handler.
                ClsGlb.eCurriculumDetails.add(0, hashMap);
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context31, "Sorry", "No Curriculum Details found.");
                } else {
                    setUpCurriculumSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            return fetchCurriculumDetails();
        }

        /**
         * The request carries the username, campus name and campusId chosen in the campus spinner.
         */
        public String fetchCurriculumDetails() {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("UserName", ClsGlb.loadPref(context31, "username"));
            nameValuePairs.put("campusName", campusName);
            return RequestHelper.buildUrl(RequestHelper.appendParam(nameValuePairs, "campusId", campusId),
                    AppConstants.BASE_URL_COM, "WSSMSForUserCredtialsAL.asmx/WSGetCurriculum?", nameValuePairs);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context31);
            progressDialog.show();
        }
    }

    /**
     * Fetches the classes for the chosen campus, curriculum and year, fills ClsGlb.eClasses with
     * unchecked entries, binds the class grid and rebuilds the class spinner.
     */
    public class GetClassDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(String sapInfo) {
            super.onPostExecute(sapInfo);
            progressDialog.dismiss();
            try {
                int extractedData;
                try {
                    extractedData = sapInfo.indexOf("tempuri.org");
                    sapInfo = sapInfo.substring(extractedData + 14, sapInfo.indexOf("</string"));
                } catch (Exception e) {
                }
                Gson gson = new Gson();
                Response responseobj = gson.fromJson(sapInfo, Response.class);
                studentDataList = responseobj.getData();
                JSONArray jsonArray = new JSONObject(sapInfo).getJSONArray("data");
                ClsGlb.eClasses.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Class", jsonObject.optString("ClassName"));
                    hashMap.put("ClassId", jsonObject.optString("Classid"));
                    // Each class starts unchecked; the grid checkboxes and the send click read and
                    // write this key.
                    hashMap.put("isChecked", "false");
                    ClsGlb.eClasses.add(hashMap);
                }
                HashMap<String, String> hashMap1 = new HashMap<>();
                hashMap1.put("Class", "Class");
                hashMap1.put("ClassId", "0");
                hashMap1.put("isChecked", "false");
                // The placeholder is at index 0 for the spinner, so the grid built from the same
                // list shows it as its first box too.
                ClsGlb.eClasses.add(0, hashMap1);
                // ClassAdapter takes its count and labels from ClsGlb.eClasses, so it is created
                // after that list is refilled.
                ClassAdapter adapter = new ClassAdapter(context31, studentDataList);
                gridViewClass.setAdapter(adapter);
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context31, "Sorry", "No Class Details found.");
                } else {
                    setUpClassSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            return fetchClassDetails();
        }

        /**
         * All four ids chosen so far go into the WSGetClass request, with the year id added
         * through RequestHelper.appendParam.
         */
        public String fetchClassDetails() {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("UserName", ClsGlb.loadPref(context31, "username"));
            nameValuePairs.put("campusName", campusName);
            nameValuePairs.put("campusId", campusId);
            nameValuePairs.put("curriculumId", curriculumId);
            return RequestHelper.buildUrl(RequestHelper.appendParam(nameValuePairs, "Academicyearid", academicyearid),
                    AppConstants.BASE_URL_COM, "WSSMSForUserCredtialsAL.asmx/WSGetClass?", nameValuePairs);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context31);
            progressDialog.show();
        }
    }

    /**
     * Fetches the sections for the chosen class into ClsGlb.eSections, binds the section grid and
     * rebuilds the section spinner.
     */
    public class GetSectionDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(String sapInfo) {
            super.onPostExecute(sapInfo);
            progressDialog.dismiss();

            try {
                int extractedData;
                try {
                    extractedData = sapInfo.indexOf("tempuri.org");
                    sapInfo = sapInfo.substring(extractedData + 14, sapInfo.indexOf("</string"));
                } catch (Exception e) {
                }
                Gson gson = new Gson();
                Response responseobj = gson.fromJson(sapInfo, Response.class);
                groupDataList = responseobj.getData();
                JSONArray jsonArray = new JSONObject(sapInfo).getJSONArray("data");
                ClsGlb.eSections.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Section", jsonObject.optString("Section"));
                    // The response field SectionId is stored under "sectionId", the key read by
                    // the section spinner handler, GetStudentsTask and the send click.
                    hashMap.put("sectionId", jsonObject.optString("SectionId"));
                    hashMap.put("isChecked", "false");
                    ClsGlb.eSections.add(hashMap);
                }
                HashMap<String, String> hashMap1 = new HashMap<>();
                hashMap1.put("Section", "Section");
                hashMap1.put("sectionId", "0");
                hashMap1.put("isChecked", "false");
                ClsGlb.eSections.add(0, hashMap1);
                // GroupAdapter reads ClsGlb.eSections directly, so it is created only after the
                // list is refilled.
                GroupAdapter adapter = new GroupAdapter(context31, groupDataList);
                gridViewGroup.setAdapter(adapter);
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context31, "Sorry", "No Section Details found.");
                } else {
                    setUpSectionSpinner();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            return fetchSectionDetails();
        }

        /**
         * Sends every id chosen so far, with classId added through RequestHelper.appendParam, to
         * WSGetSectionsDetails.
         */
        public String fetchSectionDetails() {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("UserName", ClsGlb.loadPref(context31, "username"));
            nameValuePairs.put("campusName", campusName);
            nameValuePairs.put("campusId", campusId);
            nameValuePairs.put("curriculumId", curriculumId);
            nameValuePairs.put("AcademicyearId", academicyearid);
            return RequestHelper.buildUrl(RequestHelper.appendParam(nameValuePairs, "ClassId", classId),
                    AppConstants.BASE_URL_COM, "WSSMSForUserCredtialsAL.asmx/WSGetSectionsDetails?", nameValuePairs);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context31);
            progressDialog.show();
        }
    }

    /**
     * Searches for students either by class and section or by id and name, stores them in
     * ClsGlb.eStudents, and shows one credential row per student.
     */
    public class GetStudentsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(String sapInfo) {
            super.onPostExecute(sapInfo);
            progressDialog.dismiss();
            try {
                int extractedData;
                try {
                    extractedData = sapInfo.indexOf("tempuri.org");
                    sapInfo = sapInfo.substring(extractedData + 14, sapInfo.indexOf("</string"));
                } catch (Exception e) {
                }

                Gson gson = new Gson();
                Response responseobj = gson.fromJson(sapInfo, Response.class);
                studentDataList = responseobj.getData();
                JSONArray jsonArray = new JSONObject(sapInfo).getJSONArray("data");
                // Replaces the previous search's students, which also discards their checkbox
                // state.
                ClsGlb.eStudents.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("StudentId", jsonObject.optString("StudentId"));
                    hashMap.put("StudentName", jsonObject.optString("StudentName"));
                    hashMap.put("UserName", jsonObject.optString("UserName"));
                    hashMap.put("Password", jsonObject.optString("Password"));
                    hashMap.put("MobileNo", jsonObject.optString("MobileNo"));
                    hashMap.put("Email", jsonObject.optString("Email"));
                    hashMap.put("SMSStatus", jsonObject.optString("SMSStatus"));
                    hashMap.put("isChecked", jsonObject.optString("false"));
                    ClsGlb.eStudents.add(hashMap);
                }
                // With an empty result only the alert is shown and the previous rows stay in
                // linearLayout2.
                if (jsonArray.length() == 0) {
                    ClsGlb.showAlert(context31, "Sorry", "No Students found.");
                } else {
                    showStudentCredentials();
                }
                // A successful parse returns here, so the generic error dialog below appears only
                // after a caught exception.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClsGlb.showSomethingWentWrong(context31);
        }

        @Override
        public String doInBackground(String... strings) {
            return fetchStudents();
        }

        /**
         * The request sends the ids both as separate parameters and inside JSONString, which
         * onPreExecute built just before this runs.
         */
        public String fetchStudents() {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("UserName", ClsGlb.loadPref(context31, "username"));
            nameValuePairs.put("JSONString", JSONString);
            nameValuePairs.put("Classid", classId);
            nameValuePairs.put("studentId", studentId);
            nameValuePairs.put("UserType", userType);
            nameValuePairs.put("StudentType", studentType);
            nameValuePairs.put("studentname", studentname);
            return RequestHelper.buildUrl(RequestHelper.appendParam(nameValuePairs, "sectionId", sectionId),
                    AppConstants.BASE_URL_COM, "WSSMSForUserCredtialsAL.asmx/GetStudents?", nameValuePairs);
        }

        @Override
        public void onPreExecute() {
            try {
                progressDialog = ClsGlb.createProgressDialog(context31);
                progressDialog.show();
                // Section-wise mode reads class and section from the spinner positions and blanks
                // the id and name; student-wise mode blanks class and section and reads the two
                // text fields.
                if (R.id.rb_section_wise == rgCategoryType.getCheckedRadioButtonId()) {
                    studentId = "";
                    studentname = "";
                    // Positions index eClasses and eSections, each with its placeholder at 0, so a
                    // placeholder selection sends ClassId or sectionId "0".
                    classStd = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("Class");
                    classId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("ClassId");
                    Section = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("Section");
                    sectionId = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("sectionId");
                } else {
                    classId = "";
                    sectionId = "";
                    studentId = studentIdEditText.getText().toString();
                    studentname = studentNameEditText.getText().toString();
                }
                // JSONString carries only the year, campus, curriculum and class ids; the section,
                // student id and name go as separate parameters.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Academicyearid", academicyearid);
                jsonObject.put("campusId", campusId);
                jsonObject.put("Curriculumid", curriculumId);
                jsonObject.put("Classid", classId);
                JSONString = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the checked students plus the current selection to SendSms and shows the server's
     * reply text in an alert.
     */
    public class SendSMSTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(String sapInfo) {
            super.onPostExecute(sapInfo);
            progressDialog.dismiss();

            try {
                int extractedData;
                try {
                    extractedData = sapInfo.indexOf("tempuri.org");
                    sapInfo = sapInfo.substring(extractedData + 14, sapInfo.indexOf("</string"));
                } catch (Exception e) {
                }
                // The unwrapped reply is shown as the alert message with an empty title.
                ClsGlb.showAlert(context31, "", sapInfo);
            } catch (Exception e) {
                e.printStackTrace();
                resultLayout.setVisibility(View.GONE);
                Toast.makeText(context31, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            return sendSms();
        }

        /**
         * Only the username and JSONString are sent, so every selection detail and the student
         * list must already be inside JSONString.
         */
        public String sendSms() {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            nameValuePairs.put("UserName", ClsGlb.loadPref(context31, "username"));
            nameValuePairs.put("JSONString", JSONString);
            return RequestHelper.buildUrl(new StringBuilder(), AppConstants.BASE_URL_COM,
                    "WSSMSForUserCredtialsAL.asmx/SendSms?", nameValuePairs);
        }

        @Override
        public void onPreExecute() {
            try {
                progressDialog = ClsGlb.createProgressDialog(context31);
                progressDialog.show();
                // In student-wise mode the id and name inputs are shown again and the student rows
                // are hidden while the send runs.
                if (R.id.rb_section_wise == rgCategoryType.getCheckedRadioButtonId()) {
                    studentId = "";
                    studentname = "";
                } else {
                    classSpinner.setVisibility(View.GONE);
                    sectionSpinner.setVisibility(View.GONE);
                    studentIdEditText.setVisibility(View.VISIBLE);
                    studentNameEditText.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    tilStudentId.setVisibility(View.VISIBLE);
                    tilStudentName.setVisibility(View.VISIBLE);
                }
                // The JSON repeats every selection field and the stored username, then adds a
                // "data" array of the students being sent.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Academicyearid", academicyearid);
                jsonObject.put("campusId", campusId);
                jsonObject.put("Curriculumid", curriculumId);
                jsonObject.put("Classid", classId);
                jsonObject.put("studentId", studentId);
                jsonObject.put("UserType", userType);
                jsonObject.put("StudentType", studentType);
                jsonObject.put("studentname", studentname);
                jsonObject.put("sectionId", sectionId);
                jsonObject.put("UserName", ClsGlb.loadPref(context31, "username"));
                JSONArray jsonArray = new JSONArray();
                // Only rows whose isChecked is "true" are included; for three students with only
                // the second ticked, "data" holds one object with that student's seven fields.
                for (int i = 0; i < ClsGlb.eStudents.size(); i++) {
                    if (ClsGlb.eStudents.get(i).get("isChecked").equalsIgnoreCase("true")) {
                        JSONObject studentJsonObject = new JSONObject();
                        studentJsonObject.put("StudentId", ClsGlb.eStudents.get(i).get("StudentId"));
                        studentJsonObject.put("StudentName", ClsGlb.eStudents.get(i).get("StudentName"));
                        studentJsonObject.put("UserName", ClsGlb.eStudents.get(i).get("UserName"));
                        studentJsonObject.put("Password", ClsGlb.eStudents.get(i).get("Password"));
                        studentJsonObject.put("MobileNo", ClsGlb.eStudents.get(i).get("MobileNo"));
                        studentJsonObject.put("Email", ClsGlb.eStudents.get(i).get("Email"));
                        studentJsonObject.put("SMSStatus", ClsGlb.eStudents.get(i).get("SMSStatus"));
                        jsonArray.put(studentJsonObject);
                    }
                }
                jsonObject.put("data", jsonArray);
                JSONString = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the server date, shows it in dateTextView, then starts the academic year request.
     */
    public class GtSvDt extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPostExecute(String sapInfo) {
            super.onPostExecute(sapInfo);
            progressDialog.dismiss();
            try {
                // Unlike the other tasks, the unwrap is not in its own try, so a missing marker
                // skips the date and the academic year request.
                int extractedData = sapInfo.indexOf("tempuri.org");
                sapInfo = sapInfo.substring(extractedData + 14, sapInfo.indexOf("</string"));
                // The first character after the tag is dropped, then the first ten characters of
                // the rest are shown as the date.
                sapInfo = sapInfo.substring(1);
                dateTextView.setText("Date: " + sapInfo.substring(0, 10));
                if (academicYearsLoaded == 0) {
                    new GetAcademicYearsTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            return fetchServerDate();
        }

        /**
         * No parameters are sent; the URL is built from the base address and GetServerDate alone.
         */
        public String fetchServerDate() {
            HashMap<String, String> nameValuePairs = new HashMap<>();
            return RequestHelper.buildUrl(new StringBuilder(), AppConstants.BASE_URL_COM,
                    "WSServerDate.asmx/GetServerDate?", nameValuePairs);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context31);
            progressDialog.show();
        }
    }

    public ComplaintsAdapter complaintsAdapter;
    /**
     * Backing list for ComplaintsAdapter, created empty in onCreate; the adapter's row count comes
     * from its size.
     */
    public List<Compliant> compliantsList;

    /**
     * Binds Compliant entries to rows of layout_stutus_item_list, filling six labelled text views
     * per row.
     */
    public class ComplaintsAdapter extends BaseAdapter {
        public TextView statusTextView, departmentTextView, descriptionTextView, compliantOnTextView, closedDateTextView, remarksTextView;
        public LayoutInflater inflater;

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Compliant at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call and the recycled view is ignored, so the six
            // view fields always point at the row currently being filled.
            view = inflater.inflate(R.layout.layout_stutus_item_list, null);
            compliantOnTextView = (TextView) view.findViewById(R.id.tvCompliantOn);
            departmentTextView = (TextView) view.findViewById(R.id.tvDepartmentName);
            descriptionTextView = (TextView) view.findViewById(R.id.tvDescription);
            statusTextView = (TextView) view.findViewById(R.id.tvCompliantStatus);
            remarksTextView = (TextView) view.findViewById(R.id.tvRemarks);
            closedDateTextView = (TextView) view.findViewById(R.id.tvClosedDate);
            // Positions handed in by the list run from 0 to size-1, so this test holds for each of
            // them and each row is filled from its Compliant.
            if (position != compliantsList.size()) {
                Compliant compliant = compliantsList.get(position);
                compliantOnTextView.setText(RequestHelper.newBuilder("Complaint on: ").append(compliant.getCompliantOn()).toString());
                departmentTextView.setText(RequestHelper.newBuilder("Department Name: ").append(compliant.getDepartmentName()).toString());
                descriptionTextView.setText(RequestHelper.newBuilder("Description: ").append(compliant.getDescription()).toString());
                statusTextView.setText(RequestHelper.newBuilder("Status: ").append(compliant.getCompliantStatus()).toString());
                remarksTextView.setText(RequestHelper.newBuilder("Comments: ").append(compliant.getRemarks()).toString());
                closedDateTextView.setText(RequestHelper.newBuilder("Closed: ").append(compliant.getClosedDate()).toString());
            }
            return view;
        }

        public ComplaintsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * Shows one checkbox per entry of ClsGlb.eClasses in the class grid, with the check state
     * stored back into that list.
     */
    public class ClassAdapter extends BaseAdapter {
        public Context mContext;
        public final List<Data> mClassDataList;

        public ClassAdapter(Context context, List<Data> theColorDataList) {
            this.mContext = context;
            this.mClassDataList = theColorDataList;
        }

        @Override
        public int getCount() {
            // The count comes from the shared list rather than mClassDataList, so the grid size
            // follows eClasses, including its placeholder.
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

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new CheckBox is created on every call; its checked state is restored from the
            // entry's isChecked flag, not from a reused view.
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));
            TextView tv = new TextView(mContext);
            tv.setText(ClsGlb.eClasses.get(position).get("Class"));
            tv.setLayoutParams(new AbsListView.LayoutParams(70, 70));
            // Fixed cell width of 250 pixels, with height following the content.
            checkBox.setLayoutParams(new AbsListView.LayoutParams(250, AbsListView.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                        if (isChecked) {
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        } else {
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        }
                        // A box whose text is "All" sets every class flag to match it; ticking or
                        // unticking any other box clears the last entry's flag, which
                        // setUpSendButton reads as the all-classes choice.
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
                        // A fresh adapter is set so every checkbox is redrawn from the flags just
                        // changed.
                        ClassAdapter colorAdapter = new ClassAdapter(context31, studentDataList);
                        gridViewClass.setAdapter(colorAdapter);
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
     * Section counterpart of ClassAdapter: one checkbox per ClsGlb.eSections entry, 230 pixels
     * wide, with the same "All" and last-entry handling.
     */
    public class GroupAdapter extends BaseAdapter {
        public Context mContext;
        public final List<Data> mDataList;

        public GroupAdapter(Context context, List<Data> theColorDataList) {
            this.mContext = context;
            this.mDataList = theColorDataList;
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
            CheckBox checkBox = new CheckBox(mContext);
            checkBox.setId(position);
            checkBox.setText(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));
            checkBox.setLayoutParams(new AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                    // The map is fetched once and updated in place, so the change is visible
                    // through ClsGlb.eSections to the send click.
                    HashMap<String, String> stringStringHashMap = ClsGlb.eSections.get(position);
                    if (isChecked) {
                        stringStringHashMap.put("isChecked", "true");
                    } else {
                        stringStringHashMap.put("isChecked", "false");
                    }
                    if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            HashMap<String, String> stringStringHashMap2 = ClsGlb.eSections.get(i);
                            if (isChecked) {
                                stringStringHashMap2.put("isChecked", "true");
                            } else {
                                stringStringHashMap2.put("isChecked", "false");
                            }
                        }
                    } else {
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    }
                    // Rebinding with a new adapter redraws every section box from the updated
                    // flags.
                    GroupAdapter colorAdapter = new GroupAdapter(context31, groupDataList);
                    gridViewGroup.setAdapter(colorAdapter);
                    Log.i(TAG, RequestHelper.newBuilder("onCheckedChanged: ").append(position).toString());
                }
            });
            return checkBox;
        }
    }

    /**
     * Wrappers of the student id and name fields, shown again by SendSMSTask in student-wise mode.
     */
    public TextInputLayout tilStudentId, tilStudentName;


    /**
     * Fills the user type spinner with two fixed options and stores the chosen text in userType.
     * Android reports the initial selection after layout, so userType normally becomes "Parent"
     * without a tap.
     */
    public void userTypeSpinneradded() {
        arrayListUserType = new ArrayList<>();
        arrayListUserType.add("Parent");
        arrayListUserType.add("Student");
        UserTypeAdapter monthAdapter = new UserTypeAdapter(this, R.layout.activity_spinner_item, arrayListUserType);
        userTypeSpinner.setAdapter(monthAdapter);
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The stored value is the option text itself, and both GetStudentsTask and
                // SendSMSTask send it under UserType.
                userType = arrayListUserType.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills the student type spinner with two fixed options and stores the chosen text in
     * studentType, which both student requests send under StudentType.
     */
    public void studentTypeSpinneradded() {
        arrayListStudentType = new ArrayList<>();
        arrayListStudentType.add("New Student");
        arrayListStudentType.add("Existing Student");
        UserTypeAdapter monthAdapter = new UserTypeAdapter(this, R.layout.activity_spinner_item, arrayListStudentType);
        studentTypeSpinner.setAdapter(monthAdapter);
        studentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                studentType = arrayListStudentType.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
