/*
 * Walks the user through a chain of web-service lookups that narrows down a set of recipients and
 * then sends a text message to them; a second tab resets a user's password. Each AsyncTask posts a
 * parameter map to AppConstants.BASE_URL_COM, cuts the JSON out of the XML reply and fills a
 * shared ClsGlb list. It then calls the matching setUp...Spinner method, whose selection listener
 * stores the chosen name and id in fields and starts the next task. The chain runs: server date,
 * academic years, campuses, curricula, classes, sections, templates, then showMessageForm. The
 * class and section check-box grids write isChecked flags into the same ClsGlb maps that the send
 * button reads.
 */
package com.ixbetec.studeasepallavi;

import common.shared.util.helpers.RequestHelper;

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
 * The selection fields below are written by spinner listeners on the UI thread and read by the
 * tasks' doInBackground on a worker thread. A task therefore sends whatever values the fields hold
 * when it runs.
 */
public class SMSForParentsSectionWiseActivity extends BasicActivity {

    public SegmentedGroup segmentedGroup;
    public Button leftRadio, rightRadio;
    public LinearLayout usernameReportLayout, statusLayout, resetPasswordLayout,
            linearLayout, llClass, llGroup;
    public MyGridView gridViewClass, gridViewGroup;
    public TextView schoolNameView, dateLabel, infoView2, infoView3,
            infoView4, noComplaintsView;
    /**
     * et21, et22 and et23 are the reset tab's username, new password and confirmation boxes. Only
     * the next button's handler reads them.
     */
    public EditText usernameEditText, hiddenEditText1, hiddenEditText2, messageEditText,
            hiddenEditText4, et21, et22, et23;
    public ListView complaintsListView;
    public Button nextButton, submitButton;
    public Spinner curriculumSpinner, campusSpinner, academicYearSpinner, classSpinner, sectionSpinner, templateSpinner;
    public ArrayList<String> curriculumItems, academicYearItems,
            campusItems, classItems, sectionItems, templateItems;
    public ComplaintsAdapter complaintsAdapter;
    public List<Compliant> compliantsList;
    /**
     * These id and name fields stay null until their spinner step has been chosen. The exception
     * is setUpUserTypeSpinner, whose non-parent branch sets several of them to empty strings.
     */
    public String campusId;
    public String CurriculumId;
    public String academicyearid;
    /**
     * Starts empty, so the first academic-year request, which GtSvDt starts before any campus is
     * chosen, sends an empty campus value.
     */
    public String campusName = "";
    /**
     * Starts empty and is set only by the user-type spinner. Until then, GetAcademicYearsTask
     * sends an empty UserTypeId.
     */
    public String userTypeId = "";
    public String classId;
    public String classStd;
    /**
     * showMessageForm fills these two fields with either "0" or a comma-joined id list, such as
     * "3,8", built from the isChecked flags.
     */
    public String Sectionids;
    public String Classids;
    public String Curriculum;
    /**
     * Holds the message body on the send path, but on the reset tab it holds the et21 username.
     * ResetPasswordTask sends it as the User value.
     */
    public String messageText;
    public String Section;
    public String SectionId;
    public String academicyearName;
    public String TemplateName;
    public String TemplateId;
    public String SMSMessage;
    public String confirmPassword;
    public String newPassword;
    public RelativeLayout smsLayout, passwordLayout;
    public String userType = "";
    public String complaintSubject = "";
    public String complaintDescription = "";
    /**
     * Refers to the activity itself and is assigned at the start of onCreate. Every task and
     * adapter uses it for dialogs, toasts and preferences, so none of them may run before
     * onCreate.
     */
    public Context context29;
    /**
     * 0 means the left tab and 1 means the right tab. GtSvDt reads it once its reply arrives, and
     * starts the academic-year chain only when it is still 0.
     */
    public int selectedTab = 0;
    public List<Data> campusList;
    /**
     * These lists are handed to the ClassAdapter and GroupAdapter constructors. Those adapters
     * draw their rows from ClsGlb.eClasses and ClsGlb.eSections instead.
     */
    public List<Data> classDataList, groupDataList;
    public String TAG = "Testing";

    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_for_parent_section_wise;
    }

    /**
     * Throws at once on every call. Because nothing catches it on the UI thread, invoking it from
     * a click handler crashes the app.
     */
    public void forceCrash(View view) {
        throw new RuntimeException("This is a crash");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crashlytics is started through Fabric first, before any view is looked up. The single
        // catch means one failed lookup or cast skips all later setup, including the listeners and
        // the initial GtSvDt request.
        try {
            Fabric.with(this, new Crashlytics());
            context29 = this;
            segmentedGroup = findViewById(R.id.lay);

            smsLayout = findViewById(R.id.rel);
            // The message area stays hidden until showMessageForm runs, after a template or a
            // non-parent user type is chosen.
            smsLayout.setVisibility(View.GONE);

            linearLayout = findViewById(R.id.linearLayout);
            submitButton = findViewById(R.id.b1);

            dateLabel = findViewById(R.id.tv0);
            noComplaintsView = findViewById(R.id.tvNoComplaints);
            leftRadio = (RadioButton) findViewById(R.id.leftb);
            rightRadio = (RadioButton) findViewById(R.id.rightb);
            TextView dHead = findViewById(R.id.dHead);
            hiddenEditText1 = findViewById(R.id.et1);
            hiddenEditText2 = findViewById(R.id.et2);
            messageEditText = findViewById(R.id.et3);
            hiddenEditText4 = findViewById(R.id.et4);


            // These three inputs are hidden at start; nothing else in this class shows them again.
            hiddenEditText1.setVisibility(View.GONE);
            hiddenEditText2.setVisibility(View.GONE);
            hiddenEditText4.setVisibility(View.GONE);


            et21 = findViewById(R.id.et21);
            et22 = findViewById(R.id.et22);
            et23 = findViewById(R.id.et23);

            academicYearSpinner = findViewById(R.id.spin1);
            campusSpinner = findViewById(R.id.spin2);
            curriculumSpinner = findViewById(R.id.spin3);
            classSpinner = findViewById(R.id.spin4);
            sectionSpinner = findViewById(R.id.spin5);
            templateSpinner = findViewById(R.id.spin6);

            usernameReportLayout = findViewById(R.id.ll1);
            resetPasswordLayout = findViewById(R.id.ll2);
            statusLayout = findViewById(R.id.lvAllStatuses);

            llClass = findViewById(R.id.llClass);
            llGroup = findViewById(R.id.llGroup);

            complaintsListView = findViewById(R.id.lvAllComplaints);
            complaintsListView = findViewById(R.id.lvAllComplaints);
            gridViewClass = findViewById(R.id.grid_view_class);
            gridViewGroup = findViewById(R.id.grid_view_group);

            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
            // The list starts empty, so ComplaintsAdapter reports zero rows until
            // GetCompliantsTask fills it. The adapter reads the field on each call, so it also
            // follows a replaced list.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(context29);
            complaintsListView.setAdapter(complaintsAdapter);
            showTitle(getString(R.string.sms_for_parents_section_wise));
            // Fetches the server date. Its onPostExecute starts GetAcademicYearsTask when the left
            // tab is active, and that begins the whole selection chain.
            new GtSvDt().execute();

            // The left tab shows the report section and hides the reset and status views. It also
            // records tab 0, so a later GtSvDt reply still starts the lookups.
            leftRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    usernameReportLayout.setVisibility(View.VISIBLE);
                    resetPasswordLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.GONE);
                    selectedTab = 0;
                    showTitle("Username/Password Report");
                    ClsGlb.hideKeyboard(context29, findViewById(android.R.id.content));
                }
            });


            // The right tab looks up its views and attaches a fresh next-button listener on every
            // click. Repeated clicks therefore replace the handler rather than stacking handlers.
            rightRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resetPasswordLayout.setVisibility(View.VISIBLE);
                    usernameReportLayout.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                    selectedTab = 1;
                    showTitle("Reset Password");

                    ClsGlb.hideKeyboard(context29, findViewById(android.R.id.content));
                    schoolNameView = findViewById(R.id.tvSchoolName);
                    infoView2 = findViewById(R.id.tv2);
                    infoView3 = findViewById(R.id.tv3);
                    infoView4 = findViewById(R.id.tv4);
                    usernameEditText = findViewById(R.id.Net1);
                    passwordLayout = findViewById(R.id.Nrel);
                    nextButton = findViewById(R.id.Nb1);
                    nextButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageText = et21.getText().toString();
                            newPassword = et22.getText().toString();
                            confirmPassword = et23.getText().toString();
                            // Checks run in order: an empty username stops first, and a password
                            // mismatch stops second. Two empty password fields count as matching,
                            // so the reset request still goes out.
                            if (messageText.length() == 0) {
                                ClsGlb.showAlert(context29, "Sorry", "Username required.");
                            } else if (!newPassword.equals(confirmPassword)) {
                                ClsGlb.showAlert(context29, "Sorry", "Password does not match.");
                            } else {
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

    /**
     * This rebuilds the academic year spinner from ClsGlb.eAcademicYears and hides the message
     * area and submit button, since choices below this level no longer apply. The placeholder that
     * resetAcademicYearSpinner adds is cleared before the refill, so the items match eAcademicYears one for one.
     */
    public void setUpAcademicYearSpinner() {
        academicYearSpinner = findViewById(R.id.spin1);
        academicYearItems = RequestHelper.spinnerItems(academicYearSpinner, 0);
        academicYearItems.add("Academic Year");
        resetAcademicYearSpinner();
        smsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        academicYearItems.clear();
        // The loop body is empty. Its index advances by whatever RequestHelper.addItem returns, so
        // the loop stops only once that return reaches ClsGlb.eAcademicYears.size().
        for (int i = 0; i < ClsGlb.eAcademicYears.size();
             i = RequestHelper.addItem(RequestHelper.builder(""),
                     ClsGlb.eAcademicYears.get(i).get("AcademicyearName"), academicYearItems, i, 1)) {
        }
        setAcademicYearAdapter();
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection is checked by text rather than by index, because
                // GetAcademicYearsTask adds no placeholder to eAcademicYears. Spinner position p
                // is read as eAcademicYears.get(p); for example, with two years, position 1 takes
                // the second year's id.
                if (!RequestHelper.selectionEquals(academicYearSpinner, "Academic Year")) {
                    smsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    academicyearName = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                    // Choosing a year starts the campus lookup. Its reply rebuilds the campus
                    // spinner through setUpCampusSpinner.
                    new GetCampusesTask().execute();

                    // Every step below the year is hidden, so choices left from an earlier year do
                    // not stay on screen while the new campus list loads.
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    sectionSpinner.setVisibility(View.GONE);
                    templateSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    smsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Installs an adapter holding the single "Academic Year" entry, so the spinner shows a prompt
     * before any data arrives.
     */
    public void resetAcademicYearSpinner() {
        academicYearSpinner = findViewById(R.id.spin1);
        academicYearItems = RequestHelper.spinnerItems(academicYearSpinner, 0);
        academicYearItems.add("Academic Year");
        setAcademicYearAdapter();
    }

    /**
     * Dropdown rows are centred vertically, and both row kinds are styled through ClsGlb.setTextSizeForScreen
     * with different mode values. A new adapter is set on each call, which resets the spinner to
     * position 0.
     */
    public void setAcademicYearAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context29, R.layout.spn_itm1, academicYearItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView view = (TextView) v;
                view.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context29, view, 2);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView view = (TextView) v;
                ClsGlb.setTextSizeForScreen(context29, view, 1);
                return v;
            }
        };
        academicYearSpinner.setAdapter(adapter);
        // setAdapter already hands the list to the spinner; this call only asks views bound to the
        // new adapter to refresh.
        adapter.notifyDataSetChanged();
    }

    /**
     * GetCampusesTask puts a "Campus" placeholder at index 0 of eCampuses, so spinner position p
     * matches eCampuses.get(p). Position 0 is the prompt and is ignored.
     */
    public void setUpCampusSpinner() {
        campusSpinner = findViewById(R.id.spin2);
        campusItems = RequestHelper.spinnerItems(campusSpinner, 0);
        campusItems.add("Campus");
        resetCampusSpinner();
        smsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        campusItems.clear();
        for (int i = 0; i < ClsGlb.eCampuses.size();
             i = RequestHelper.addItem(RequestHelper.builder(""),
                     ClsGlb.eCampuses.get(i).get("campusName"), campusItems, i, 1)) {
        }
        setCampusAdapter();
        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RequestHelper.selectionEquals(campusSpinner, "Campus")) {
                    // Skips position 0 even if its text differs from "Campus". For example, with
                    // two campuses fetched, positions 1 and 2 map to them, and position 0 does
                    // nothing.
                    if (i != 0) {


                        smsLayout.setVisibility(View.GONE);
                        // Keeps the campus spinner visible, hides every later step and hides both
                        // check-box grids before the curriculum lookup replaces them.
                        campusSpinner.setVisibility(View.VISIBLE);
                        curriculumSpinner.setVisibility(View.GONE);
                        classSpinner.setVisibility(View.GONE);
                        sectionSpinner.setVisibility(View.GONE);
                        templateSpinner.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        llGroup.setVisibility(View.GONE);
                        llClass.setVisibility(View.GONE);

                        // The "campusName" and "campusId" keys were filled by GetCampusesTask from
                        // the server's "Campus" and "CampusId" fields.
                        campusName = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusName");
                        campusId = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusId");
                        Log.i(TAG, RequestHelper.builder("onItemSelected: ").append(campusName).append(campusId).toString());

                        new GetCurriculumDetailsTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Reuses campusSpinner as a user-type picker, with positions read against ClsGlb.eUserType. It
     * resets the template spinner first and then installs touch and selection listeners on the
     * campus spinner.
     */
    public void setUpUserTypeSpinner() {
        resetTemplateSpinner();
        campusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On finger lift, it reads the current user type and refills campusItems from
                // eUserType before the dropdown opens. Any lookup failure shows a toast instead of
                // crashing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        userTypeId = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserType");
                        campusItems.clear();
                        for (int i = 0; i < ClsGlb.eUserType.size(); i++) {
                            campusItems.add("" + ClsGlb.eUserType.get(i).get("UserType"));
                        }
                        setTemplateAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context29, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown after this handler runs.
                return false;
            }
        });
        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RequestHelper.selectionEquals(campusSpinner, "User Type")) {
                    try {
                        userTypeId = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(campusSpinner.getSelectedItemPosition()).get("UserType");
                        // The comparison ignores case. For any type other than PARENT or STUDENT,
                        // the lower spinners are hidden and their ids are cleared to empty
                        // strings, and the message form opens at once. Parents and students
                        // instead go through the academic-year chain.
                        if (!userType.equalsIgnoreCase("PARENT") && !userType.equalsIgnoreCase("STUDENT")) {
                            curriculumSpinner.setVisibility(View.GONE);
                            classSpinner.setVisibility(View.GONE);
                            sectionSpinner.setVisibility(View.GONE);
                            templateSpinner.setVisibility(View.GONE);
                            classId = "";
                            SectionId = "";
                            CurriculumId = "";
                            academicyearid = "";
                            messageText = "";
                            showMessageForm();
                        } else {
                            // For parents and students the flow restarts from academic years. The
                            // message area stays hidden until a template is picked.
                            new GetAcademicYearsTask().execute();
                            smsLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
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
     * Installs "User Type" as the single prompt entry. setUpCampusSpinner replaces these items
     * with campus names when it runs.
     */
    public void resetCampusSpinner() {
        campusSpinner = findViewById(R.id.spin2);
        campusItems = RequestHelper.spinnerItems(campusSpinner, 0);
        campusItems.add("User Type");
        setCampusAdapter();
    }

    public void setCampusAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<String>(context29, R.layout.spn_itm1, campusItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView view = (TextView) v;
                view.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context29, view, 2);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView view = (TextView) v;
                ClsGlb.setTextSizeForScreen(context29, view, 1);
                return v;
            }
        };
        // Replacing the adapter resets the campus spinner's list to the current campusItems. The
        // listeners set elsewhere stay attached to the spinner itself.
        campusSpinner.setAdapter(adapter);
    }

    /**
     * This rebuilds the curriculum spinner from ClsGlb.eCurriculumDetails. The "Curriculums" text
     * from resetCurriculumSpinner is cleared before the refill, so the first row is the "Curriculum" placeholder
     * from the data list.
     */
    public void setUpCurriculumSpinner() {
        curriculumSpinner = findViewById(R.id.spin3);
        curriculumItems = RequestHelper.spinnerItems(curriculumSpinner, 0);
        curriculumItems.add("Curriculum");
        resetCurriculumSpinner();
        smsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        curriculumItems.clear();
        for (int i = 0; i < ClsGlb.eCurriculumDetails.size();
             i = RequestHelper.addItem(RequestHelper.builder(""),
                     ClsGlb.eCurriculumDetails.get(i).get("Curriculum"), curriculumItems, i, 1)) {
        }
        setCurriculumAdapter();
        curriculumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The text check and the position check together skip the placeholder that
                // GetCurriculumDetailsTask inserted at index 0 of eCurriculumDetails.
                if (!RequestHelper.selectionEquals(curriculumSpinner, "Curriculum")) {
                    if (i != 0) {
                        smsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        Curriculum = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("Curriculum");
                        CurriculumId = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("CurriculumId");

                        Log.i(TAG, RequestHelper.builder("onItemSelected: ").append(Curriculum).append(CurriculumId).toString());

                        // Choosing a curriculum starts the class lookup. That lookup needs
                        // campusId and CurriculumId, both of which are set by now.
                        new GetClassDetailsTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void resetCurriculumSpinner() {
        curriculumSpinner = findViewById(R.id.spin3);
        curriculumItems = RequestHelper.spinnerItems(curriculumSpinner, 0);
        curriculumItems.add("Curriculums");
        setCurriculumAdapter();
    }

    public void setCurriculumAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context29, R.layout.spn_itm1, curriculumItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView view = (TextView) v;
                view.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context29, view, 2);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView view = (TextView) v;
                ClsGlb.setTextSizeForScreen(context29, view, 1);
                return v;
            }
        };
        curriculumSpinner.setAdapter(adapter);
    }

    /**
     * GetClassDetailsTask puts a "Class" placeholder at index 0 of eClasses, so spinner position p
     * matches eClasses.get(p). Choosing any other row starts the section lookup.
     */
    public void setUpClassSpinner() {

        classSpinner = findViewById(R.id.spin4);
        classItems = RequestHelper.spinnerItems(classSpinner, 0);
        classItems.add("Class");
        resetClassSpinner();
        smsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        classItems.clear();
        for (int i = 0; i < ClsGlb.eClasses.size();
             i = RequestHelper.addItem(RequestHelper.builder(""),
                     ClsGlb.eClasses.get(i).get("Class"), classItems, i, 1)) {
        }
        setClassAdapter();
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RequestHelper.selectionEquals(classSpinner, "Class")) {
                    if (i != 0) {
                        smsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        // classStd keeps the display name; classId is the value later sent as
                        // ClassId and Classids.
                        classStd = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("Class");
                        classId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("ClassId");

                        new GetSectionDetailsTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void resetClassSpinner() {
        classSpinner = findViewById(R.id.spin4);
        classItems = RequestHelper.spinnerItems(classSpinner, 0);
        classItems.add("Class");
        setClassAdapter();
    }

    public void setClassAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<String>(context29, R.layout.spn_itm1, classItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView view = (TextView) v;
                view.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context29, view, 2);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView view = (TextView) v;
                ClsGlb.setTextSizeForScreen(context29, view, 1);
                return v;
            }
        };
        classSpinner.setAdapter(adapter);
    }

    /**
     * Follows the same pattern as the class spinner. Positions map to ClsGlb.eSections, whose
     * index 0 is the "Section" placeholder that GetSectionDetailsTask added.
     */
    public void setUpSectionSpinner() {
        sectionSpinner = findViewById(R.id.spin5);
        sectionItems = RequestHelper.spinnerItems(sectionSpinner, 0);
        sectionItems.add("Section");
        resetSectionSpinner();
        smsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        sectionItems.clear();
        for (int i = 0; i < ClsGlb.eSections.size();
             i = RequestHelper.addItem(RequestHelper.builder(""),
                     ClsGlb.eSections.get(i).get("Section"), sectionItems, i, 1)) {
        }
        setSectionAdapter();
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!RequestHelper.selectionEquals(sectionSpinner, "Section")) {
                    if (i != 0) {
                        smsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        Section = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("Section");
                        SectionId = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("SectionId");

                        // This shows the template spinner at once with whatever templates are
                        // held. GetMessageTemplateTask calls setUpTemplateSpinner again when its reply
                        // arrives.
                        setUpTemplateSpinner();
                        new GetMessageTemplateTask().execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void resetSectionSpinner() {
        sectionSpinner = findViewById(R.id.spin5);
        sectionItems = RequestHelper.spinnerItems(sectionSpinner, 0);
        sectionItems.add("Section");
        setSectionAdapter();
    }

    public void setSectionAdapter() {
        ArrayAdapter adapter = new ArrayAdapter<String>(context29, R.layout.spn_itm1, sectionItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView view = (TextView) v;
                view.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context29, view, 2);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView view = (TextView) v;
                ClsGlb.setTextSizeForScreen(context29, view, 1);
                return v;
            }
        };
        sectionSpinner.setAdapter(adapter);
    }

    /**
     * Hides both check-box grids and shows the template and section spinners. It then lists
     * ClsGlb.eMessageTemplate, so a stale list from an earlier section can appear until
     * GetMessageTemplateTask replaces it.
     */
    public void setUpTemplateSpinner() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        templateSpinner = findViewById(R.id.spin6);
        templateSpinner.setVisibility(View.VISIBLE);
        sectionSpinner.setVisibility(View.VISIBLE);
        templateItems = RequestHelper.spinnerItems(classSpinner, 0);
        templateItems.add("Template");
        resetTemplateSpinner();
        smsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        templateItems.clear();
        for (int i = 0; i < ClsGlb.eMessageTemplate.size();
             i = RequestHelper.addItem(RequestHelper.builder(""),
                     ClsGlb.eMessageTemplate.get(i).get("TemplateName"), templateItems, i, 1)) {
        }
        setTemplateAdapter();
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // eMessageTemplate index 0 is the "Template" placeholder, which is skipped both by
                // its text and by position 0. A later position p reads the name, id and text of
                // template p.
                if (!RequestHelper.selectionEquals(templateSpinner, "Template")) {
                    if (i != 0) {
                        smsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        TemplateName = ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("TemplateName");
                        TemplateId = ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("TemplateId");
                        // The template's text is copied into the message box by showMessageForm,
                        // where the user can still edit it before sending.
                        SMSMessage = ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("SMSMessage");
                        showMessageForm();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public void resetTemplateSpinner() {
        templateSpinner = findViewById(R.id.spin6);
        templateItems = RequestHelper.spinnerItems(templateSpinner, 0);
        templateItems.add("Template");
        setTemplateAdapter();
    }

    /**
     * This follows the same pattern as the other adapters, but dropdown rows pass a different mode
     * value to ClsGlb.setTextSizeForScreen.
     */
    public void setTemplateAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context29, R.layout.spn_itm1, templateItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View v = super.getDropDownView(position, convertView, parent);
                TextView view = (TextView) v;
                view.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context29, view, 6);
                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView view = (TextView) v;
                ClsGlb.setTextSizeForScreen(context29, view, 1);
                return v;
            }
        };
        templateSpinner.setAdapter(adapter);
    }

    /**
     * Opens the message area, pre-filled with SMSMessage, and arms the send button. It is reached
     * from a template choice or from a non-parent user type.
     */
    public void showMessageForm() {
        llClass.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        smsLayout.setVisibility(View.VISIBLE);
        messageEditText.setText(SMSMessage);
        submitButton.setVisibility(View.VISIBLE);
        // A new listener replaces the previous one on every call, so only the most recent form
        // setup decides what is sent.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                messageText = messageEditText.getText().toString();
                Classids = "";
                Sectionids = "";
                try {
                    // The last entry of eClasses acts as the everything flag. If it is checked,
                    // Classids becomes "0" and the per-class loop is skipped.
                    if (ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).get("isChecked").equalsIgnoreCase("true")) {
                        Classids = "0";
                    }

                    if (Classids.isEmpty()) {
                        for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                            if (ClsGlb.eClasses.get(i).get("isChecked").equalsIgnoreCase("true")) {
                                // The ids of checked rows are joined with commas. For example,
                                // ClassIds 4 and 9 checked give "4,9," before the trim.
                                Classids = Classids + ClsGlb.eClasses.get(i).get("ClassId") + ",";
                            }
                        }
                        Log.i(TAG, "onClick: " + Classids);
                        // Drops the trailing comma, so "4,9," becomes "4,9". With no row checked,
                        // the string is empty: substring(0, -1) throws, the catch below absorbs
                        // it, and the section ids are left empty as well.
                        Classids = Classids.substring(0, Classids.length() - 1);
                        Log.i(TAG, "onClick: " + Classids);
                    }
                    // Sections follow the same rule as classes. A checked last entry yields "0",
                    // and otherwise the checked SectionIds are joined.
                    if (ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).get("isChecked").equalsIgnoreCase("true")) {
                        Sectionids = "0";
                    }

                    if (Sectionids.isEmpty()) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            if (ClsGlb.eSections.get(i).get("isChecked").equalsIgnoreCase("true")) {
                                Sectionids = Sectionids + ClsGlb.eSections.get(i).get("SectionId") + ",";
                            }
                        }
                        Log.i(TAG, "onClick: " + Sectionids);
                        Sectionids = Sectionids.substring(0, Sectionids.length() - 1);
                        Log.i(TAG, "onClick: " + Sectionids);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestHelper.logAppended(RequestHelper.builder("onClick: "), Classids, TAG);
                RequestHelper.logAppended(RequestHelper.builder("onClick: "), Sectionids, TAG);
                // The template prompt is checked before the message text. An untouched template
                // spinner blocks sending even when text was typed.
                if (templateSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Template")) {
                    ClsGlb.showAlert(context29, "Sorry!", "Please select template.");
                } else if (messageText.length() == 0) {
                    ClsGlb.showAlert(context29, "Sorry!", "Please enter message text.");
                } else if (!messageText.isEmpty()) {
                    new SendSMSTask().execute();
                }
            }
        });

    }

    /**
     * Builds one white card for each ClsGlb.eUserPassword entry, holding username, name and
     * password lines, inside the shared linearLayout.
     */
    public void showUserPasswordCards() {
        smsLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        // Earlier cards are removed first, so calling this again replaces the list rather than
        // appending to it.
        linearLayout.removeAllViews();
        String text;
        for (int i = 0; i < ClsGlb.eUserPassword.size(); i++) {
            // This local card shadows the field of the same name. The container is reached below
            // through this.linearLayout.
            LinearLayout linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 10);
            linearLayout.setLayoutParams(params);
            // A card and its three text views all take id i, so ids repeat within each card.
            linearLayout.setId(i);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setWeightSum(3f);
            linearLayout.setPadding(20, 10, 10, 10);
            linearLayout.setDividerPadding(10);
            linearLayout.setBackgroundResource(R.drawable.bxbckwht);
            linearLayout.setGravity(Gravity.CENTER);

            TextView tv1 = new TextView(this);
            tv1.setId(i);
            tv1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv1.setTextColor(Color.parseColor("#000000"));
            // Widths are fractions of the stored "width" preference. For example, a value of 1000
            // gives 200, 500 and 300 pixels for the three lines.
            tv1.setWidth((int) (ClsGlb.loadIntPref(context29, "width") * 0.2f));
            tv1.setPadding(20, 0, 0, 0);
            tv1.setTextSize(12f);
            text = "Username: " + ClsGlb.eUserPassword.get(i).get("UserName");
            tv1.setText(text);
            linearLayout.addView(tv1);

            TextView tv2 = new TextView(this);
            tv2.setId(i);
            tv2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv2.setTextColor(Color.parseColor("#000000"));
            tv2.setWidth((int) (ClsGlb.loadIntPref(context29, "width") * 0.5f));
            tv2.setPadding(20, 0, 0, 0);
            tv2.setTextSize(12f);
            text = "Name: " + ClsGlb.eUserPassword.get(i).get("Name");
            tv2.setText(text);
            linearLayout.addView(tv2);

            TextView tv3 = new TextView(this);
            tv3.setId(i);
            tv3.setPadding(20, 0, 0, 0);
            tv3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv3.setTextColor(Color.parseColor("#000000"));
            tv3.setWidth((int) (ClsGlb.loadIntPref(context29, "width") * 0.3f));
            tv3.setTextSize(12f);
            text = "Password: " + ClsGlb.eUserPassword.get(i).get("PasswordText");
            tv3.setText(text);
            linearLayout.addView(tv3);

            // Attaches the finished card to the activity's container, not to the local card.
            this.linearLayout.addView(linearLayout);
        }
    }

    /**
     * Backs complaintsListView with the compliantsList field. Each row prints a Compliant's date,
     * department, description, status, remarks and closing date with fixed labels.
     */
    public class ComplaintsAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public TextView dateView, departmentView, descriptionView, statusView, remarksView, closedView;

        public ComplaintsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position as a boxed integer, not the Compliant. Callers must index
            // compliantsList themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated for every call and the recycled view is ignored, so each bind
            // pays for a full inflate.
            View row = inflater.inflate(R.layout.layout_stutus_item_list, null);
            dateView = row.findViewById(R.id.tvCompliantOn);
            departmentView = row.findViewById(R.id.tvDepartmentName);
            descriptionView = row.findViewById(R.id.tvDescription);
            statusView = row.findViewById(R.id.tvCompliantStatus);
            remarksView = row.findViewById(R.id.tvRemarks);
            closedView = row.findViewById(R.id.tvClosedDate);
            if (i != compliantsList.size()) {
                Compliant compliant = compliantsList.get(i);
                dateView.setText(RequestHelper.builder("Complaint on: ").append(compliant.getCompliantOn()).toString());
                departmentView.setText(RequestHelper.builder("Department Name: ").append(compliant.getDepartmentName()).toString());
                descriptionView.setText(RequestHelper.builder("Description: ").append(compliant.getDescription()).toString());
                statusView.setText(RequestHelper.builder("Status: ").append(compliant.getCompliantStatus()).toString());
                remarksView.setText(RequestHelper.builder("Comments: ").append(compliant.getRemarks()).toString());
                closedView.setText(RequestHelper.builder("Closed: ").append(compliant.getClosedDate()).toString());
            }
            return row;
        }
    }

    /**
     * Posts a complaint with the stored username, the campus name, the user type and the first
     * academic year. It reports success when the reply text contains "success" in any case.
     */
    public class SubmitComplaint extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> requestedMap = new HashMap<>();
            requestedMap.put("messageText", ClsGlb.loadPref(context29, "username"));
            requestedMap.put("campus", campusName);
            requestedMap.put("UserTypeId", userTypeId);
            // Always takes index 0 of eAcademicYears, so eAcademicYears must hold at least one
            // entry before this task runs, or the request throws on the worker thread.
            requestedMap.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            requestedMap.put("CompliantSubject", complaintSubject);
            return RequestHelper.request(RequestHelper.putParam(requestedMap, "CompliantDescription", complaintDescription),
                    AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSComliant?", requestedMap);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // The JSON is cut out of the XML wrapper. It starts three characters past the end
                // of the first "tempuri.org", which skips the slash, quote and bracket that close
                // the namespace, and it ends before the first "</string". If either marker is
                // missing, substring throws and the empty catch keeps the raw text.
                String start = "tempuri.org", end = "</string";
                result = result.substring(result.indexOf(start) + start.length() + 3,
                        result.indexOf(end));
            } catch (Exception e) {
            }
            // The check ignores case. Any reply containing "success" is treated as posted.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlert(context29, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(context29, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Fetches the user's complaint statuses, maps them through Gson into Compliants and refreshes
     * complaintsListView. An empty result switches to the no-complaints view.
     */
    public class GetCompliantsTask extends AsyncTask<Void, Void, String> {


        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(Void... unused) {
            HashMap<String, String> requestedMap = new HashMap<>();
            return RequestHelper.request(RequestHelper.putPref(context29, "username", requestedMap, "messageText"),
                    AppConstants.BASE_URL_COM, "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", requestedMap);
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
            // A fresh list is created here instead of clearing the old one. This is safe only
            // because ComplaintsAdapter reads the compliantsList field on each call.
            compliantsList = new ArrayList<>();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                String start = "tempuri.org", end = "</string";
                // After slicing, the keys are renamed to start lower case; for example,
                // CompliantOn becomes compliantOn and Remarks becomes remarks. replace also
                // changes matching text inside values.
                result = result.substring(result.indexOf(start) + start.length() + 3,
                        result.indexOf(end)).replace("UserType", "UserType")
                        .replace("Description", "description")
                        .replace("Description", "description")
                        .replace("ClosedDate", "closedDate")
                        .replace("Remarks", "remarks")
                        .replace("CompliantOn", "compliantOn");
            } catch (Exception e) {
            }
            try {
                compliantsList.clear();
                Gson gson = new Gson();
                Compliants compliants = gson.fromJson(result, Compliants.class);
                compliantsList.addAll(compliants.getData());
                // The empty case hides the list and shows the notice, while a non-empty result
                // only makes the list visible again.
                if (compliantsList.size() == 0) {
                    noComplaintsView.setVisibility(View.VISIBLE);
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
     * Requests message templates for the chosen campus, curriculum and academic year. It rebuilds
     * eMessageTemplate with a placeholder at index 0 and refreshes the template spinner.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> requestedMap = new HashMap<>();
            requestedMap.put("UserName", ClsGlb.loadPref(context29, "username"));
            requestedMap.put("CampusId", campusId);
            requestedMap.put("CurriculumId", CurriculumId);
            return RequestHelper.request(RequestHelper.putParam(requestedMap, "AcademicyearId", academicyearid),
                    AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetMessageTemplate?", requestedMap);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            HashMap<String, String> messageTemplateMap;
            try {
                String start = "tempuri.org", end = "</string";
                s = s.substring(s.indexOf(start) + start.length() + 3,
                        s.indexOf(end));
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                // The parsed object is thrown away. Its only effect is that malformed text throws
                // here, jumping to the catch before eMessageTemplate is cleared, so the old
                // templates survive.
                gson.fromJson(s, Response.class);
                JSONObject jsonobj = new JSONObject(s);
                JSONArray data = jsonobj.getJSONArray("data");
                ClsGlb.eMessageTemplate.clear();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jobj = data.getJSONObject(i);
                    messageTemplateMap = new HashMap<>();
                    messageTemplateMap.put("TemplateName", jobj.optString("TemplateName"));
                    messageTemplateMap.put("TemplateId", jobj.optString("TemplateId"));
                    messageTemplateMap.put("SMSMessage", jobj.optString("SMSMessage"));
                    ClsGlb.eMessageTemplate.add(messageTemplateMap);
                }

                // The placeholder goes in after the loop at index 0, which shifts every fetched
                // template up by one. Spinner position p then lines up with
                // eMessageTemplate.get(p).
                HashMap<String, String> map = new HashMap<>();
                map.put("TemplateName", "Template");
                map.put("TemplateId", "0");
                map.put("SMSMessage", "Template");
                ClsGlb.eMessageTemplate.add(0, map);

                // The spinner is rebuilt even when the server returns no templates, leaving only
                // the "Template" prompt to choose from.
                setUpTemplateSpinner();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Requests sections for the chosen class. It fills eSections, with every isChecked flag set to
     * "false", and then the section grid and spinner.
     */
    public class GetSectionDetailsTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> requestedMap = new HashMap<>();
            requestedMap.put("UserName", ClsGlb.loadPref(context29, "username"));
            requestedMap.put("campus", campusName);
            requestedMap.put("CampusId", campusId);
            requestedMap.put("CurriculumId", CurriculumId);
            requestedMap.put("AcademicyearId", academicyearid);
            return RequestHelper.request(RequestHelper.putParam(requestedMap, "ClassId", classId),
                    AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetSectionsDetails?", requestedMap);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            HashMap<String, String> sectionDetailsMap;
            try {
                String start = "tempuri.org", end = "</string";
                s = s.substring(s.indexOf(start) + start.length() + 3,
                        s.indexOf(end));
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(s, Response.class);
                // groupDataList is handed to GroupAdapter, which keeps it but draws its check
                // boxes from ClsGlb.eSections.
                groupDataList = response.getData();
                JSONObject jsonobj = new JSONObject(s);
                JSONArray data = jsonobj.getJSONArray("data");
                ClsGlb.eSections.clear();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jobj = data.getJSONObject(i);
                    sectionDetailsMap = new HashMap<>();
                    sectionDetailsMap.put("Section", jobj.optString("Section"));
                    sectionDetailsMap.put("SectionId", jobj.optString("SectionId"));
                    sectionDetailsMap.put("isChecked", "false");
                    ClsGlb.eSections.add(sectionDetailsMap);
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("Section", "Section");
                map.put("SectionId", "0");
                map.put("isChecked", "false");
                // Because GroupAdapter counts every eSections entry, the "Section" placeholder at
                // index 0 also gets a check box in the grid.
                ClsGlb.eSections.add(0, map);

                // The grid adapter is set before the empty check. With no sections, the grid still
                // gets one check box for the placeholder, while the spinner is left unchanged.
                GroupAdapter groupAdapter = new GroupAdapter(context29, groupDataList);
                //Set the above created custom adapter on gridview
                gridViewGroup.setAdapter(groupAdapter);
                if (data.length() == 0) {
                    ClsGlb.showAlert(context29, "Sorry", "No Section Details found.");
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
     * Requests classes for the chosen campus and curriculum. It fills eClasses, with isChecked set
     * to "false", and then the class grid and spinner, much as the section task does.
     */
    public class GetClassDetailsTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> requestedMap = new HashMap<>();
            requestedMap.put("UserName", ClsGlb.loadPref(context29, "username"));
            requestedMap.put("campus", campusName);
            requestedMap.put("CampusId", campusId);
            return RequestHelper.request(RequestHelper.putParam(requestedMap, "CurriculumId", CurriculumId),
                    AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetClassDetails?", requestedMap);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            HashMap<String, String> classDetailsMap;
            try {
                String start = "tempuri.org", end = "</string";
                s = s.substring(s.indexOf(start) + start.length() + 3,
                        s.indexOf(end));
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(s, Response.class);
                classDataList = response.getData();
                JSONObject jsonobj = new JSONObject(s);
                JSONArray data = jsonobj.getJSONArray("data");
                ClsGlb.eClasses.clear();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jobj = data.getJSONObject(i);
                    classDetailsMap = new HashMap<>();
                    classDetailsMap.put("Class", jobj.optString("Class"));
                    classDetailsMap.put("ClassId", jobj.optString("ClassId"));
                    classDetailsMap.put("isChecked", "false");
                    ClsGlb.eClasses.add(classDetailsMap);
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("Class", "Class");
                map.put("ClassId", "0");
                map.put("isChecked", "false");
                ClsGlb.eClasses.add(0, map);

                // Set before the empty check. With no classes, eClasses holds only the
                // placeholder, so the grid shows that single check box.
                ClassAdapter classAdapter = new ClassAdapter(context29, classDataList);
                //Set the above created custom adapter on gridview
                gridViewClass.setAdapter(classAdapter);
                if (data.length() == 0) {
                    ClsGlb.showAlert(context29, "Sorry", "No Class Details found.");
                } else {
                    setUpClassSpinner();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Requests curricula for the chosen campus. It rebuilds eCurriculumDetails with a placeholder
     * at index 0 and rebuilds the curriculum spinner only when data arrived.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> requestedMap = new HashMap<>();
            requestedMap.put("UserName", ClsGlb.loadPref(context29, "username"));
            requestedMap.put("campus", campusName);
            return RequestHelper.request(RequestHelper.putParam(requestedMap, "campusId", campusId),
                    AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetCurriculumDetails?", requestedMap);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            HashMap<String, String> curriculumMap;
            try {
                String start = "tempuri.org", end = "</string";
                s = s.substring(s.indexOf(start) + start.length() + 3,
                        s.indexOf(end));
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                // The Gson result is unused beyond acting as a parse check: malformed text reaches
                // the catch before eCurriculumDetails is cleared.
                Response response = gson.fromJson(s, Response.class);
                JSONObject jsonobj = new JSONObject(s);
                JSONArray data = jsonobj.getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jobj = data.getJSONObject(i);
                    curriculumMap = new HashMap<>();
                    curriculumMap.put("Curriculum", jobj.optString("Curriculum"));
                    curriculumMap.put("CurriculumId", jobj.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(curriculumMap);
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("Curriculum", "Curriculum");
                map.put("CurriculumId", "0");
                ClsGlb.eCurriculumDetails.add(0, map);
                // When the server returns an empty list, eCurriculumDetails holds only the
                // placeholder, an alert is shown, and the spinner keeps its previous items.
                if (data.length() == 0) {
                    ClsGlb.showAlert(context29, "Sorry", "No Curriculum Details found.");
                } else {
                    setUpCurriculumSpinner();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Requests academic years for the user type and campus name currently held. It runs first from
     * GtSvDt and again when a parent or student user type is chosen.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> requestedMap = new HashMap<>();
            requestedMap.put("userName", ClsGlb.loadPref(context29, "username"));
            requestedMap.put("campus", campusName);
            return RequestHelper.request(RequestHelper.putParam(requestedMap, "UserTypeId", userTypeId),
                    AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetAcademicYears?", requestedMap);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            HashMap<String, String> academicyearDetailsMap;
            try {
                String start = "tempuri.org", end = "</string";
                s = s.substring(s.indexOf(start) + start.length() + 3,
                        s.indexOf(end));
            } catch (Exception e) {
            }
            try {
                // Unlike the other lookups, there is no Gson pass and no placeholder row. The
                // spinner's prompt therefore comes from setUpAcademicYearSpinner, not from
                // eAcademicYears.
                JSONObject jsonobj = new JSONObject(s);
                JSONArray data = jsonobj.getJSONArray("data");
                ClsGlb.eAcademicYears.clear();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jobj = data.getJSONObject(i);
                    academicyearDetailsMap = new HashMap<>();
                    academicyearDetailsMap.put("Academicyearid", jobj.optString("Academicyearid"));
                    academicyearDetailsMap.put("AcademicyearName", jobj.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(academicyearDetailsMap);
                }
                // There is no empty check here, so an empty reply still rebuilds the spinner,
                // which then lists no years.
                setUpAcademicYearSpinner();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Requests campuses for the stored username. It rebuilds eCampuses with a "Campus" placeholder
     * at index 0 and opens the campus spinner when data arrives.
     */
    public class GetCampusesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> requestedMap = new HashMap<>();
            return RequestHelper.request(RequestHelper.putPref(context29, "username", requestedMap, "UserName"),
                    AppConstants.BASE_URL_COM, "WSSMSForParentsSectionWiseAL.asmx/WSGetCampusDetails?", requestedMap);
        }


        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            HashMap<String, String> campusMap;
            try {
                String start = "tempuri.org", end = "</string";
                result = result.substring(result.indexOf(start) + start.length() + 3,
                        result.indexOf(end));
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                // The Gson list is kept in campusList, while the spinner itself is driven by the
                // eCampuses maps built below.
                campusList = response.getData();
                JSONObject jsonobj = new JSONObject(result);
                JSONArray data = jsonobj.getJSONArray("data");
                ClsGlb.eCampuses.clear();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jobj = data.getJSONObject(i);
                    campusMap = new HashMap<>();
                    // The server keys "Campus" and "CampusId" are stored as "campusName" and
                    // "campusId". The campus spinner's listener reads those lower-case keys.
                    campusMap.put("campusName", jobj.optString("Campus"));
                    campusMap.put("campusId", jobj.optString("CampusId"));
                    ClsGlb.eCampuses.add(campusMap);
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("campusName", "Campus");
                map.put("campusId", "0");
                ClsGlb.eCampuses.add(0, map);
                if (data.length() == 0) {
                    ClsGlb.showAlert(context29, "Sorry", "No campus found.");
                } else {
                    setUpCampusSpinner();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests user types for the stored campus name. It rebuilds eUserType without a placeholder
     * and hands the campus spinner over to user-type picking through setUpUserTypeSpinner.
     */
    public class GetUserTypesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> requestedMap = new HashMap<>();
            requestedMap.put("UserName", ClsGlb.loadPref(context29, "username"));
            return RequestHelper.request(RequestHelper.putParam(requestedMap, "campus", campusName),
                    AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", requestedMap);
        }


        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            HashMap<String, String> userTypeMap;
            try {
                String start = "tempuri.org", end = "</string";
                result = result.substring(result.indexOf(start) + start.length() + 3,
                        result.indexOf(end));
            } catch (Exception e) {
            }
            try {

                Gson gson = new Gson();
                Response response = gson.fromJson(result, Response.class);
                // This reply overwrites classDataList, which GetClassDetailsTask also fills for
                // the class grid.
                classDataList = response.getData();
                JSONObject jsonobj = new JSONObject(result);
                JSONArray data = jsonobj.getJSONArray("data");
                ClsGlb.eUserType.clear();

                for (int i = 0; i < data.length(); i++) {
                    JSONObject jobj = data.getJSONObject(i);
                    userTypeMap = new HashMap<>();
                    userTypeMap.put("UserTypeId", jobj.optString("UserTypeId"));
                    userTypeMap.put("UserType", jobj.optString("UserType"));
                    ClsGlb.eUserType.add(userTypeMap);
                }
                if (data.length() == 0) {
                    ClsGlb.showAlert(context29, "Sorry", "No UserTypes found.");
                } else {
                    setUpUserTypeSpinner();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the message with the current selection fields. onPostExecute shows the service's reply
     * text as-is in an alert with an empty title.
     */
    public class SendSMSTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> requestedMap = new HashMap<>();
            // Every selection field is sent as it stands, with whatever earlier steps or the
            // user-type branch left in it.
            requestedMap.put("UserName", ClsGlb.loadPref(context29, "username"));
            requestedMap.put("CampusId", campusId);
            requestedMap.put("Curriculumid", CurriculumId);
            requestedMap.put("Classids", classId);
            requestedMap.put("Sectionids", Sectionids);
            requestedMap.put("MessageTemplateid", TemplateId);
            requestedMap.put("Message", messageText);
            requestedMap.put("Academicyearid", academicyearid);
            requestedMap.put("SectionId", SectionId);
            Log.i(TAG, RequestHelper.builder("doInBackground: ").append(requestedMap.toString()).toString());
            // The parameters go only through requestedMap; the builder passed as the first
            // argument starts empty.
            return RequestHelper.request(new StringBuilder(), AppConstants.BASE_URL_COM,
                    "WSSMSForParentsSectionWiseAL.asmx/WSSendSMS?", requestedMap);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                String start = "tempuri.org", end = "</string";
                s = s.substring(s.indexOf(start) + start.length() + 3,
                        s.indexOf(end));
            } catch (Exception e) {
            }
            try {
                // The sliced reply becomes the alert body. If showing it throws, the catch hides
                // passwordLayout and shows a generic toast instead.
                ClsGlb.showAlert(context29, "", s);
            } catch (Exception e) {
                e.printStackTrace();
                passwordLayout.setVisibility(View.GONE);
                Toast.makeText(context29, "Something went wrong", Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Sends the reset tab's username (messageText) and new password to the reset service. The
     * reply shows as SendSMSTask shows its own.
     */
    public class ResetPasswordTask extends SendSMSTask {

        /**
         * Only the request differs from SendSMSTask. The progress dialog, the slicing of the reply
         * and the alert come from the parent class.
         */
        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> requestedMap = new HashMap<>();
            // userName carries the stored login name from preferences. User carries the et21 text,
            // which the next button requires to be non-empty.
            requestedMap.put("userName", ClsGlb.loadPref(context29, "username"));
            requestedMap.put("User", messageText);
            requestedMap.put("NewPassword", newPassword);
            requestedMap.put("ConfirmPassword", confirmPassword);
            return RequestHelper.request(new StringBuilder(), AppConstants.BASE_URL_COM,
                    "WSResetPasswordAL.asmx/WSUserDetails?", requestedMap);
        }
    }

    /**
     * Draws one check box for each ClsGlb.eSections entry and stores its state back into the
     * entry's "isChecked" value. The grid is rebuilt after every change, so linked boxes redraw
     * together.
     */
    public class GroupAdapter extends BaseAdapter {

        public Context mContext;
        public final List<Data> mDataList;

        // Constructor
        public GroupAdapter(Context c, List<Data> contentList) {
            mContext = c;
            mDataList = contentList;
        }

        @Override
        public int getCount() {
            // The count comes from the shared eSections list rather than from mDataList, so the
            // grid always matches what the send handler reads.
            return ClsGlb.eSections.size();
        }

        @Override
        public Object getItem(int position) {
            return ClsGlb.eSections.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the grid cannot tell rows apart by id.
            return 0;
        }

        // Creates a check box for each section
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            // A new check box is built for each call, and its checked state is restored from the
            // map. Recycled views are not reused.
            CheckBox checkedTextView = new CheckBox(mContext);
            checkedTextView.setId(position);
            checkedTextView.setText(ClsGlb.eSections.get(position).get("Section"));
            checkedTextView.setHint(ClsGlb.eSections.get(position).get("Section"));
            checkedTextView.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));
            // Each cell is a fixed 230 pixels wide, with a height that wraps its content.
            checkedTextView.setLayoutParams(new AbsListView.LayoutParams(230, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkedTextView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                    // The box's own map is updated first, so its flag holds the new state before
                    // the All handling below.
                    HashMap<String, String> hashMap = ClsGlb.eSections.get(position);
                    if (isChecked) {
                        hashMap.put("isChecked", "true");
                    } else {
                        hashMap.put("isChecked", "false");
                    }
                    // Checking or clearing a box whose text is "All", in any case, sets every
                    // section to the same state.
                    if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eSections.size(); i++) {
                            HashMap<String, String> hashMapAll = ClsGlb.eSections.get(i);
                            if (isChecked) {
                                hashMapAll.put("isChecked", "true");
                            } else {
                                hashMapAll.put("isChecked", "false");
                            }
                        }
                    } else {
                        // Any other box clears the last entry's flag, which the send handler
                        // treats as meaning every section. For example, with [Section, A, B, All]
                        // all checked, unchecking A also clears All, and the ids sent become those
                        // of the entries still checked.
                        ClsGlb.eSections.get(ClsGlb.eSections.size() - 1).put("isChecked", "false");
                    }
                    // Setting a new adapter redraws every box from the updated flags, so the
                    // effect of All or of the last-entry reset shows at once.
                    gridViewGroup.setAdapter(new GroupAdapter(context29, groupDataList));
                    Log.i(TAG, RequestHelper.builder("onCheckedChanged: ").append(position).toString());
                }
            });
            return checkedTextView;
        }
    }

    /**
     * Works like GroupAdapter but over ClsGlb.eClasses, with 250-pixel cells. Its whole listener
     * sits in a try block that logs any failure.
     */
    public class ClassAdapter extends BaseAdapter {

        public Context mContext;
        public final List<Data> mClassDataList;

        // Constructor
        public ClassAdapter(Context c, List<Data> classDataList) {
            mContext = c;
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

        // Creates a check box for each class
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            CheckBox checkedTextView = new CheckBox(mContext);
            checkedTextView.setId(position);
            checkedTextView.setText(ClsGlb.eClasses.get(position).get("Class"));
            checkedTextView.setHint(ClsGlb.eClasses.get(position).get("Class"));
            checkedTextView.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));

            TextView textView = new TextView(mContext);
            textView.setText(ClsGlb.eClasses.get(position).get("Class"));
            textView.setLayoutParams(new AbsListView.LayoutParams(70, 70));

            checkedTextView.setLayoutParams(new AbsListView.LayoutParams(250, ViewGroup.LayoutParams.WRAP_CONTENT));
            checkedTextView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();

                        if (isChecked) {
                            ClsGlb.eClasses.get(position).put("isChecked", "true");
                        } else {
                            ClsGlb.eClasses.get(position).put("isChecked", "false");
                        }
                        // Checking or clearing "All", in any case, copies that state to every
                        // class entry, including the placeholder at index 0.
                        if (buttonView.getText().toString().equalsIgnoreCase("All")) {
                            for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                                if (isChecked) {
                                    ClsGlb.eClasses.get(i).put("isChecked", "true");
                                } else {
                                    ClsGlb.eClasses.get(i).put("isChecked", "false");
                                }
                            }
                        } else {
                            // Any other change clears the last class entry, so showMessageForm
                            // then joins individual ClassIds instead of sending "0".
                            ClsGlb.eClasses.get(ClsGlb.eClasses.size() - 1).put("isChecked", "false");
                        }
                        // Rebuilding the adapter redraws every class box from the shared flags
                        // after each change.
                        gridViewClass.setAdapter(new ClassAdapter(context29, classDataList));
                        Log.i(TAG, "onCheckedChanged: " + position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return checkedTextView;
        }
    }

    /**
     * Fetches the server date, shows it in dateLabel and, while the left tab is active, starts the
     * academic-year lookup that opens the selection chain.
     */
    public class GtSvDt extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... strings) {
            HashMap<String, String> requestedMap = new HashMap<>();
            return RequestHelper.request(new StringBuilder(), AppConstants.BASE_URL_COM,
                    "WSServerDate.asmx/GetServerDate?", requestedMap);
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context29);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                String start = "tempuri.org", end = "</string";
                result = result.substring(result.indexOf(start) + start.length() + 3,
                        result.indexOf(end));
                // After the usual slice, one more leading character is dropped, and the next ten
                // characters are shown. For example, a 20-character slice shows its characters 2
                // through 11.
                result = result.substring(1);
                // If the reply is shorter than this needs, substring throws and the catch skips
                // the academic-year request as well.
                dateLabel.setText("Date: " + result.substring(0, 10));

                // The tab is checked when the reply arrives, not when the request starts.
                // Switching to the reset tab first prevents the lookup from starting.
                if (selectedTab == 0) {
                    new GetAcademicYearsTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
