/*
 * Lets a teacher post a notice with a title, description and open and close dates to chosen
 * classes, sections and students. Startup fetches the server date and then the academic years;
 * picking a year loads classes into a checkbox grid, ticking classes loads sections, and a button
 * then loads students into a checkable list. Each step is an AsyncTask whose post-execute unwraps
 * the reply, refills a ClsGlb list of string maps and builds the next widget. Selection lives in
 * those maps' "isChecked" flags and in the students list, and getClassIds and getgroupIds turn the
 * flags into comma-separated ids for later requests.
 */
package com.ixbetec.studeasepallavi;

import common.shared.request.helper.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state sits in public fields that the inner tasks and adapters share. Each request reads
 * whatever ids the latest selection left there, such as academicyearid, CurriculumId, Classids and
 * Groupnameids, so the order in which the tasks finish decides what gets sent.
 */
public class NoticeBoardTeacherActivity extends BasicActivity
{

    /**
     * Holds this activity once onCreate sets it, and is null before that. Tasks and adapters use
     * it for progress dialogs, alerts, preference reads and inflation.
     */
    public Context context22 ;
    /**
     * userTypeId starts empty and is sent as "UserTypeId" by the academic year request; campusName
     * is set only by the campus spinner's selection handler.
     */
    public String  campusName ="", SMSMessage, userTypeId ="";
    public String Curriculum, classStd, classId, groupName, GroupNameId ,TemplateName, TemplateId;
    public Spinner academicYearSpinner, campusSpinner, curriculumSpinner, classSpinner,groupSpinner, templateSpinner ;
    public Button submitButton,getStudentsButton;
    public EditText titleEdit,descriptionEdit,openDateEdit,closeDateEdit, messageEdit, et21, et22, et23 ;
    public ArrayList<String> academicYearNames, campusNames, curriculumNames,templateNames,classNames,groupNames;
    public String academicyearName, academicyearid, confirmPassword,newPassword ;
    /**
     * GtSvDt starts the academic year request only while this is 0, which is its starting value.
     */
    public int academicYearsLoadState = 0 ;
    public String campusId = "", CurriculumId = "" ;
    public String messageText;
    public String TAG = NoticeBoardTeacherActivity.class.getSimpleName();
    /**
     * Comma-separated class and section ids with no trailing comma. getClassIds and getgroupIds
     * rebuild them from the "isChecked" flags, and they stay empty when no real entry is ticked.
     */
    public String Classids = "" , Groupnameids = "";
    public String title = "",description = "",openDate = "",closeDate = "";
    public TextView noComplaintsView, serverDateView;
    public LinearLayout linearLayout, llGroup, llClass;
    public ListView complaintsListView;
    public List<Compliant> compliantsList;
    public ComplaintsAdapter complaintsAdapter;
    public MyGridView gridViewClass, gridViewGroup;
    public List<Data> classDataList;
    public List<Data> groupDataList;
    public List<Data> campusList;
    public TextView groupTitleView;

    /**
     * Backs the student rows. The row adapter writes each tick into these models, and the submit
     * handler reads them back to build studentIds.
     */
    public ArrayList<StudentModel> students = new ArrayList<StudentModel>();
    public RecyclerView studentsRecyclerView;
    public MyVariantsCustomAdapter studentsAdapter;
    public RelativeLayout studentsLayout;
    public StringBuilder selectedStudentIdsBuilder = new StringBuilder();
    /**
     * Comma-separated ids of ticked students. The submit handler sets it and sendAnnouncement
     * sends it as "Studentids".
     */
    public String studentIds;
    public TextInputLayout openDateLayout,closeDateLayout;
    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_for_parent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Any failure from here through the server-date request is caught and only printed, so the
        // screen stays open with whatever views were wired before the failure.
        try {
            Fabric.with(this, new Crashlytics());
            context22 = this ;

            showTitle(getString(R.string.title_notice_board));

            SegmentedGroup segmented1 =  findViewById(R.id.lay);
            studentsLayout = findViewById(R.id.rel);
            linearLayout = findViewById(R.id.linearLayout);
            submitButton = findViewById(R.id.b1);
            serverDateView = (TextView) findViewById(R.id.tv0);
            noComplaintsView = (TextView) findViewById(R.id.tvNoComplaints);
            groupTitleView = (TextView) findViewById(R.id.tvGroupTitle);
            openDateLayout = (TextInputLayout) findViewById(R.id.til4);
            closeDateLayout = (TextInputLayout) findViewById(R.id.til5);

            RadioButton button1 = (RadioButton) findViewById(R.id.leftb);
            RadioButton button2 = (RadioButton)findViewById(R.id.rightb);

            TextView dummy = (TextView) findViewById(R.id.dHead);
            titleEdit = (EditText) findViewById(R.id.et1);
            descriptionEdit = (EditText) findViewById(R.id.et2);
            messageEdit = (EditText) findViewById(R.id.et3);
            openDateEdit = (EditText) findViewById(R.id.et4);
            closeDateEdit = (EditText) findViewById(R.id.et5);
            et21=(EditText) findViewById(R.id.et21);
            et22=(EditText) findViewById(R.id.et22);
            et23=(EditText) findViewById(R.id.et23);
            academicYearSpinner = (Spinner) findViewById(R.id.spin1);
            campusSpinner = (Spinner) findViewById(R.id.spin2);
            curriculumSpinner = (Spinner) findViewById(R.id.spin3);
            classSpinner = (Spinner) findViewById(R.id.spin4);
            groupSpinner = (Spinner) findViewById(R.id.spin5);
            templateSpinner = (Spinner) findViewById(R.id.spin6);
            LinearLayout layout = (LinearLayout) findViewById(R.id.ll1);
            LinearLayout layout2 = (LinearLayout) findViewById(R.id.ll2);
            LinearLayout lvAllStatus = (LinearLayout) findViewById(R.id.lvAllStatuses);
            llClass = findViewById(R.id.llClass);
            llGroup = findViewById(R.id.llGroup);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);

            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);
            gridViewClass = findViewById(R.id.grid_view_class);
            gridViewGroup = findViewById(R.id.grid_view_group);
            getStudentsButton = findViewById(R.id.bt_get_students);
            // The Get Students button stays hidden until GetGroupDetailsTask has loaded sections.
            getStudentsButton.setVisibility(View.GONE);

            studentsRecyclerView = findViewById(R.id.recycleView_student);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            studentsRecyclerView.setLayoutManager(layoutManager);

            // The class grid, section grid and student list start hidden, and the task that fills
            // each one reveals it, one step at a time.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
            studentsLayout.setVisibility(View.GONE);
            titleEdit.setVisibility(View.VISIBLE);
            descriptionEdit.setVisibility(View.VISIBLE);
            openDateLayout.setVisibility(View.VISIBLE);
            closeDateLayout.setVisibility(View.VISIBLE);
            // The section grid is labelled "Sections: ", although the fields and methods for it
            // use the word group.
            groupTitleView.setText(("Sections: "));

            titleEdit.setHint("Title ");
            descriptionEdit.setHint("Description ");

            // The title is capped at 100 characters and the description at 500. setFilters
            // replaces any filters the layout already set on these fields.
            titleEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(100)});
            descriptionEdit.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(500)});

            // compliantsList must exist before the ComplaintsAdapter is attached, because getCount
            // reads its size whenever the list lays out.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(context22);
            complaintsListView.setAdapter(complaintsAdapter);

            // Both dates start with DateUtils.getTodayDate(). The submit handler parses them with
            // the pattern dd/MM/yyyy, so any text placed in these fields must fit that pattern, or
            // the click ends in a caught ParseException with no alert.
            openDateEdit.setText(DateUtils.getTodayDate());
            closeDateEdit.setText(DateUtils.getTodayDate());

            openDateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DateUtils.showCalender(context22, v);
                }
            });

            closeDateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DateUtils.showCalender(context22, v);
                }
            });

            // Starts the request chain: GtSvDt shows the server date and then triggers the
            // academic year load.
            new GtSvDt().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A click first turns the current class and section ticks into Classids and Groupnameids,
        // because GetStudentsTask sends those two strings rather than reading the flags itself.
        getStudentsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getClassIds();
                getgroupIds();
                new GetStudentsTask().execute();
            }
        });

    }

    /**
     * Rebuilds Classids from ClsGlb.eClasses. An entry counts when its "isChecked" is "true" in
     * any case and its id is not "0", the id of the inserted "All" row. Example: All (0, ticked),
     * 5 (ticked), 7 (not), 9 (ticked) builds "5,9,", and cutting the last comma gives "5,9". With
     * no real class ticked the string stays empty and the cut is skipped.
     */
    private void getClassIds()
    {
        Classids = "";
        for (int i = 0; i < ClsGlb.eClasses.size(); i++)
        {
            String id = ClsGlb.eClasses.get(i).get("ClassId");

            if (ClsGlb.eClasses.get(i).get("isChecked").equalsIgnoreCase("true") && !id.equalsIgnoreCase("0"))
            {
                Classids += ClsGlb.eClasses.get(i).get("ClassId")+",";
            }
        }
        if(!Classids.isEmpty())
        {
            Classids = Classids.substring(0,Classids.length()-1);
        }
        Log.i(TAG, "onClick: "+Classids);
    }

    /**
     * Applies the same rule to ClsGlb.eSections using "SectionId": ticked, non-zero ids joined by
     * commas. Ticking a section changes only its flag, so this runs when ids are needed: before
     * the student request and on submit.
     */
    public void getgroupIds() {
        Groupnameids = "";
        for (int i = 0; i < ClsGlb.eSections.size(); i++)
        {
            String id = ClsGlb.eSections.get(i).get("SectionId");

            if (ClsGlb.eSections.get(i).get("isChecked").equalsIgnoreCase("true")
                    && !id.equalsIgnoreCase("0"))
                Groupnameids += ClsGlb.eSections.get(i).get("SectionId")+",";
        }
        if(!Groupnameids.isEmpty())
        {
            Groupnameids = Groupnameids.substring(0,Groupnameids.length()-1);
        }
    }

    /**
     * The spinner starts with only the "Academic Year" placeholder, and real years appear after
     * the first touch. Picking a real year stores it and loads classes directly, skipping the
     * campus and curriculum spinners.
     */
    public void setUpAcademicYearSpinner()
    {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearNames = (RequestHelper.prepareList(academicYearSpinner, 0));
        academicYearNames . add("Academic Year");
        setAcademicYearAdapter();
        academicYearSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On the first release, while the placeholder is still listed, the list is rebuilt
                // from ClsGlb.eAcademicYears alone, so spinner positions match its indexes. resetAcademicYearSpinner
                // resets the adapter first, and the list it makes is cleared here, so no
                // placeholder survives. Returning false leaves the touch to the spinner, which
                // then opens its dropdown.
                if(event.getAction() == MotionEvent.ACTION_UP && academicYearNames.contains("Academic Year")){
                    resetAcademicYearSpinner();
                    studentsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    academicYearNames.clear();
                    for (int i = 0; i < ClsGlb.eAcademicYears.size(); i++) {
                        academicYearNames .add(ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
                    }
                    setAcademicYearAdapter();
                }
                return false;
            }
        });
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder is what the first selection callback reports after an adapter is
                // attached, and it is ignored. A real choice indexes ClsGlb.eAcademicYears by
                // spinner position to read both name and id.
                if (RequestHelper.selectedItemEquals(academicYearSpinner, "Academic Year") == false) {
                    studentsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    academicyearName = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");

                    // Everything below the year is hidden, so sections and students picked for an
                    // earlier year are not on screen while the new classes load.
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    groupSpinner.setVisibility(View.GONE);
                    templateSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    studentsLayout.setVisibility(View.GONE);
                    // Classes are requested with academicyearid alone. CurriculumId is then taken
                    // from the class rows that come back.
                    new GetClassDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }
    /**
     * Follows the same placeholder pattern as the year spinner, over ClsGlb.eCampuses. Unlike the
     * year spinner, it rebuilds the list on every finger release, not just the first, so each tap
     * installs a fresh adapter.
     */
    public void setUpCampusSpinner()
    {
        campusSpinner = (Spinner) findViewById(R.id.spin2);
        campusNames = (RequestHelper.prepareList(campusSpinner, 0));
        campusNames . add("Campus");
        setCampusAdapter();
        campusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    resetCampusSpinner();
                    studentsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    campusNames.clear();
                    for (int i = 0; i < ClsGlb.eCampuses.size(); i++) {
                        campusNames .add(ClsGlb.eCampuses.get(i).get("campusName"));
                    }
                    setCampusAdapter();
                }
                return false;
            }
        });

        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A real campus stores campusName and campusId by position, hides every later
                    // step and asks for curricula. Exceptions such as a null selected item are
                    // only printed.
                    if(!campusSpinner.getSelectedItem().toString().trim().equals("Campus")){
                        studentsLayout.setVisibility(View.GONE);
                        campusSpinner.setVisibility(View.VISIBLE);
                        curriculumSpinner.setVisibility(View.GONE);
                        classSpinner.setVisibility(View.GONE);
                        groupSpinner.setVisibility(View.GONE);
                        templateSpinner.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        llGroup.setVisibility(View.GONE);
                        llClass.setVisibility(View.GONE);
                        campusName = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusName");
                        campusId = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusId");
                        Log.i(TAG, "onItemSelected: " + campusName + campusId);
                        new GetCurriculumDetailsTask().execute();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


    /**
     * Follows the same rebuild-on-every-release pattern over ClsGlb.eCurriculumDetails. A real
     * pick stores Curriculum and CurriculumId and reloads classes.
     */
    public void setUpCurriculumSpinner()
    {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);
        curriculumNames = (RequestHelper.prepareList(curriculumSpinner, 0));
        curriculumNames . add("Curriculum");
        setCurriculumAdapter();
        curriculumSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    resetCurriculumSpinner();
                    studentsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    curriculumNames.clear();
                    for (int i = 0; i < ClsGlb.eCurriculumDetails.size(); i++) {
                        curriculumNames .add(ClsGlb.eCurriculumDetails.get(i).get("Curriculum"));
                    }
                    setCurriculumAdapter();
                }
                return false;
            }
        });

        curriculumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if(!curriculumSpinner.getSelectedItem().toString().trim().equals("Curriculum")){
                        studentsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        Curriculum = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("Curriculum");
                        CurriculumId = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("CurriculumId");
                        Log.i(TAG, "onItemSelected: " + Curriculum + CurriculumId);
                        new GetClassDetailsTask().execute();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Follows the same pattern over ClsGlb.eClasses, keyed by "Class". A pick stores classStd and
     * classId and loads sections. Because GetClassDetailsTask puts "All" at index 0 of eClasses,
     * position 0 after a rebuild is that row.
     */
    public void setUpClassSpinner()
    {
        classSpinner = (Spinner) findViewById(R.id.spin4);
        classNames = (RequestHelper.prepareList(classSpinner, 0));
        classNames . add("Class");
        setClassAdapter();
        classSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP){
                    resetClassSpinner();
                    studentsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    classNames.clear();
                    for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                        classNames .add(ClsGlb.eClasses.get(i).get("Class"));
                    }
                    setClassAdapter();
                }
                return false;
            }
        });

        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if(!classSpinner.getSelectedItem().toString().trim().equals("Class")){
                        studentsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        classStd = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("Class");
                        classId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("ClassId");
                        new GetGroupDetailsTask().execute();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Runs after a section load that found sections. It hides the message box and shows title,
     * description and dates. The click handler it installs gathers student, class and section ids,
     * checks the form and starts StudentAnouncementsTask only when every check passes.
     */
    public void setUpSubmitButton()
    {
        messageEdit.setText(SMSMessage);
        messageEdit.setVisibility(View.GONE);
        openDateLayout.setVisibility(View.VISIBLE);
        closeDateLayout.setVisibility(View.VISIBLE);
        titleEdit.setVisibility(View.VISIBLE);
        descriptionEdit.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // A new builder and empty ids on each click keep ids from an earlier click from
                // repeating. Example: students 11 checked, 12 unchecked and 13 checked give
                // "11,13" once the trailing comma is cut; none checked sends to the whole choice.
                selectedStudentIdsBuilder = new StringBuilder();
                studentIds = "";
                for (int i = 0; i < students.size(); i++) {

                    if (students.get(i).isChecked() == true) {

                        selectedStudentIdsBuilder.append(students.get(i).getStudentid());
                        selectedStudentIdsBuilder.append(",");
                    }
                }

                if (selectedStudentIdsBuilder != null && selectedStudentIdsBuilder.length() > 0) {
                    studentIds = selectedStudentIdsBuilder.toString();
                    // The cut runs only when the builder holds text, so an empty selection leaves
                    // studentIds as "" instead of calling substring(0, -1), which would throw.
                    studentIds = studentIds.substring(0, studentIds.length() - 1);
                }
                try {
                    messageText=messageEdit.getText().toString();


                    try {
                        // Class and section ids are recomputed here too, so ticks changed after
                        // pressing Get Students still reach the announcement.
                        getClassIds();
                        getgroupIds();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    openDate=openDateEdit.getText().toString();
                    closeDate=closeDateEdit.getText().toString();
                    // SimpleDateFormat is lenient by default, so a day of 32 rolls into the
                    // following month rather than failing. Text that does not fit the pattern
                    // throws, the exception is only printed, and nothing is sent.
                    SimpleDateFormat sdf;
                    sdf = new SimpleDateFormat("dd/MM/yyyy");
                    Date oDate=sdf.parse(openDate);
                    Date cDate=sdf.parse(closeDate);

                    // Checks run in this order and stop at the first failure: empty title, empty
                    // description, then open date after close date. Example: open day 10 and close
                    // day 9 of the same month and year makes after() true and shows an alert.
                    // Equal days pass and the task starts.
                    if(titleEdit.length()==0){
                        ClsGlb.showAlert(context22,"Sorry!","title required");
                    }else if(descriptionEdit.length()==0){
                        ClsGlb.showAlert(context22,"Sorry!","description required");
                    }else if (oDate.after(cDate)) {
                        ClsGlb.showAlert(context22,"Sorry!","Open Date must be greater then Close Date");

                    }else {
                        new StudentAnouncementsTask().execute();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Rebuilds the name list from prepareList's result plus the placeholder, then attaches a new
     * adapter over it. The touch handlers call the reset first, so their clear and refill act on
     * this new list object.
     */
    public void resetAcademicYearSpinner()
    {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearNames = (RequestHelper.prepareList(academicYearSpinner, 0));
        academicYearNames . add("Academic Year");
        setAcademicYearAdapter();
    }

    public void resetCampusSpinner() {
        campusSpinner = (Spinner) findViewById(R.id.spin2);
        campusNames = (RequestHelper.prepareList(campusSpinner, 0));
        campusNames . add("User Type");
        setCampusAdapter();
    }

    public void resetCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);
        curriculumNames = (RequestHelper.prepareList(curriculumSpinner, 0));
        curriculumNames . add("Curriculums");
        setCurriculumAdapter();
    }

    public void resetClassSpinner() {
        classSpinner = (Spinner) findViewById(R.id.spin4);
        classNames = (RequestHelper.prepareList(classSpinner, 0));
        classNames . add("Class");
        setClassAdapter();
    }

    /**
     * resetGroupSpinner and resetTemplateSpinner follow the same pattern for the group and
     * template spinners, each with its own placeholder text.
     */
    public void resetGroupSpinner() {
        groupSpinner = (Spinner) findViewById(R.id.spin5);
        groupNames = (RequestHelper.prepareList(groupSpinner, 0));
        groupNames . add("Group");
        setGroupAdapter();
    }

    public void resetTemplateSpinner() {
        templateSpinner = (Spinner) findViewById(R.id.spin6);
        templateNames = (RequestHelper.prepareList(templateSpinner, 0));
        templateNames . add("Template");
        setTemplateAdapter();
    }

    /**
     * Each set*Adapter method wraps its names list in an ArrayAdapter that uses the spn_itm1 row
     * layout. ArrayAdapter keeps the list it was given, so later changes to that list show only
     * after notifyDataSetChanged or a new adapter, and the touch handlers choose a new adapter.
     */
    public void setTemplateAdapter() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context22, R.layout.spn_itm1, templateNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The cast holds only because ArrayAdapter's default row needs a TextView at the
                // root of spn_itm1, and it throws without one. Dropdown rows are centred
                // vertically and sized through ClsGlb.setTextSizeForScreen with a different
                // setting from the closed view.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context22, tv, 6);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context22, (TextView) view, 1);
                return view;
            }


        };

        templateSpinner.setAdapter(adapter);
    }

    /**
     * Setup, reset and the touch handler all call this, and each call attaches a fresh adapter
     * over whatever academicYearNames object is current.
     */
    public void setAcademicYearAdapter() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context22, R.layout.spn_itm1, academicYearNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context22, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context22, (TextView) view, 1);
                return view;
            }


        };

        academicYearSpinner.setAdapter(adapter);
    }

    public void setCampusAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context22, R.layout.spn_itm1, campusNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context22, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context22, (TextView) view, 1);
                return view;
            }


        };
        campusSpinner.setAdapter(adapter);
    }

    public void setCurriculumAdapter() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context22, R.layout.spn_itm1, curriculumNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context22, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context22, (TextView) view, 1);
                return view;
            }

        };
        curriculumSpinner.setAdapter(adapter);
    }

    /**
     * Builds the class spinner adapter. At this point classNames holds either the placeholder
     * alone or every "Class" value from ClsGlb.eClasses, with "All" first.
     */
    public void setClassAdapter() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context22, R.layout.spn_itm1, classNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context22, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context22, (TextView) view, 1);
                return view;
            }
        };
        classSpinner.setAdapter(adapter);
    }

    public void setGroupAdapter() {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context22, R.layout.spn_itm1, groupNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context22, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ClsGlb.setTextSizeForScreen(context22, (TextView) view, 1);
                return view;
            }


        };

        groupSpinner.setAdapter(adapter);
    }

    /**
     * Loads a complaint status list into compliantsList for complaintsListView. onPreExecute swaps
     * in a new list on the UI thread. onPostExecute unwraps the reply, renames some keys and lets
     * Gson map the result through Compliants.
     */
    public class GetCompliantsTask extends AsyncTask<Void, Void, String>
    {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ClsGlb.createProgressDialog(context22);
            progressDialog.show();
            // A new list is assigned before the request. ComplaintsAdapter reads this field each
            // time rather than keeping its own reference, so it follows the new object.
            compliantsList = new ArrayList<Compliant>();
        }

        @Override
        public String doInBackground(Void... strings) {
            return requestCompliants();
        }

        @Override
        public void onPostExecute(String json) {
            super.onPostExecute(json);
            progressDialog.dismiss();

            try {
                // The payload starts 14 characters after the start of "tempuri.org", three past
                // its end, and runs up to "</string". If either marker is missing, or json is
                // null, the call throws, the error is swallowed and the raw reply goes on to the
                // parser.
                json = json.substring((json.indexOf("tempuri.org") + 14), json.indexOf("</string"));
                json = json.replace("UserType", "UserType");
                json = json.replace("description", "description");
                json = json.replace("description", "description");
                // Renames the capitalised keys ClosedDate, Remarks and CompliantOn to their
                // lower-camel forms before Gson reads them. By default Gson matches JSON keys to
                // field names exactly, including case.
                json = json.replace("ClosedDate", "closedDate");
                json = json.replace("Remarks", "remarks");
                json = json.replace("CompliantOn", "compliantOn");
            } catch (Exception e) {
            }

            try {
                compliantsList.clear();

                Gson gson = new Gson();
                Compliants compliants = gson.fromJson(json, Compliants.class);

                // Gson returns null for empty input, which makes this line throw. The catch then
                // leaves the list cleared and the empty-state view untouched.
                compliantsList.addAll(compliants.getData());

                // An empty result shows noComplaintsView in place of the list. A non-empty result
                // shows the list but leaves noComplaintsView as it was.
                if(compliantsList.size() == 0) {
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

        /**
         * The parameters come from RequestHelper.putPrefParam with the stored "username"
         * preference and the name "messageText", and are sent to WSGetCompliantStatusList on
         * AppConstants.BASE_URL_COM.
         */
        public String requestCompliants()
        {
            HashMap<String, String> params = new HashMap<String, String>();

            String messageTitle = "messageText";

            StringBuilder requestString = RequestHelper.putPrefParam(context22,
                    "username", params, messageTitle);

            return RequestHelper.request(requestString, AppConstants.BASE_URL_COM,
                    "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", params);
        }
    }


    /**
     * Reads compliantsList from the activity on each call, so notifyDataSetChanged after a refill
     * is enough to redraw. getView inflates a new row every time and ignores the recycled view.
     * The label fields are overwritten per row, so they refer only to the last row built.
     */
    public class ComplaintsAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public TextView compliantOnView, departmentView, descriptionView, statusView, remarksView, closedDateView;

        public ComplaintsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v = inflater.inflate(R.layout.layout_stutus_item_list, null);

            compliantOnView = (TextView) v.findViewById(R.id.tvCompliantOn);
            departmentView = (TextView) v.findViewById(R.id.tvDepartmentName);
            descriptionView = (TextView) v.findViewById(R.id.tvDescription);
            statusView = (TextView) v.findViewById(R.id.tvCompliantStatus);
            remarksView = (TextView) v.findViewById(R.id.tvRemarks);
            closedDateView = (TextView) v.findViewById(R.id.tvClosedDate);

            if(i != compliantsList.size()) {
                Compliant compliant = compliantsList.get(i);

                compliantOnView.setText("Complaint on: " + compliant.getCompliantOn());
                departmentView.setText("Department Name: " + compliant.getDepartmentName());
                descriptionView.setText("description: " + compliant.getDescription());
                statusView.setText("Status: " + compliant.getCompliantStatus());
                remarksView.setText("Comments: " + compliant.getRemarks());
                closedDateView.setText("Closed: " + compliant.getClosedDate());
            }

            return v;
        }
    }




    /**
     * Loads years into ClsGlb.eAcademicYears as maps with "Academicyearid" and "AcademicyearName",
     * then sets up the year spinner. The list is cleared only once the reply has a "data" array,
     * so a bad reply keeps the previous years and skips spinner setup.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, String, String>
    {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context22);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            return requestAcademicYears();
        }

        @Override
        public void onPostExecute(String json) {
            super.onPostExecute(json);
            progressDialog.dismiss();

            try {
                json = json.substring((json.indexOf("tempuri.org") + 14), json.indexOf("</string"));
            } catch (Exception e) {
            }

            try {

                JSONObject jsonObject = new JSONObject(json);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                ClsGlb.eAcademicYears.clear();

                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject acJson = dataArray.getJSONObject(i);

                    HashMap<String, String> yearMap = new HashMap<>();

                    // org.json's optString returns "" for a missing key, so a row without an id
                    // still shows up in the spinner, with an empty id.
                    yearMap.put("Academicyearid", acJson.optString("Academicyearid"));
                    yearMap.put("AcademicyearName", acJson.optString("AcademicyearName"));

                    ClsGlb.eAcademicYears.add(yearMap);
                }

                // setUpAcademicYearSpinner fills the spinner from ClsGlb.eAcademicYears on touch, so it runs only
                // after the loop has filled it.
                setUpAcademicYearSpinner();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends the stored username and campusName as plain parameters, and userTypeId under
         * "UserTypeId" through RequestHelper.putParam. On this screen both values start as empty
         * strings.
         */
        public String requestAcademicYears()
        {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", ClsGlb.loadPref(context22,"username"));
            params.put("campus", campusName);

            String userTypeIdRequest = "UserTypeId";

            StringBuilder requestString = RequestHelper.putParam(params, userTypeIdRequest, userTypeId);

            return RequestHelper.request(requestString, AppConstants.BASE_URL_COM,
                    "WSStudentAnouncementsTL.asmx/WSGetAcademicYears?", params);
        }
    }


    /**
     * Reads the reply twice: Gson fills campusList, and org.json fills ClsGlb.eCampuses, which the
     * campus spinner reads. With zero rows it shows an alert and leaves the spinner unset;
     * otherwise it calls setUpCampusSpinner.
     */
    public class GetCampusesTask extends AsyncTask<String, String, String>
    {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context22);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            return requestCampuses();
        }

        @Override
        public void onPostExecute(String json) {
            super.onPostExecute(json);
            progressDialog.dismiss();

            try {
                json = json.substring((json.indexOf("tempuri.org") + 14), json.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(json, Response.class);

                campusList = response.getData();

                JSONObject jsonObject = new JSONObject(json);

                JSONArray dataArray = jsonObject.getJSONArray("data");

                ClsGlb.eCampuses.clear();
                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject acJson = dataArray.getJSONObject(i);

                    HashMap<String, String> yearMap = new HashMap<>();

                    // The keys "Campus" and "CampusId" from the response are stored as
                    // "campusName" and "campusId", the names setUpCampusSpinner reads.
                    yearMap.put("campusName", acJson.optString("Campus"));
                    yearMap.put("campusId",acJson.optString("CampusId"));

                    ClsGlb.eCampuses.add(yearMap);

                }

                if(dataArray.length() == 0) {
                    ClsGlb.showAlert(context22, "Sorry","No campus found.");
                } else {
                    setUpCampusSpinner();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The local named campusId hides the field of the same name and holds the parameter name
         * "UserName". putPrefParam pairs that name with the stored "username" preference.
         */
        public String requestCampuses()
        {
            HashMap<String, String> params = new HashMap<>();
            String campusId = "UserName";

            StringBuilder requestString = RequestHelper.putPrefParam(context22, "username",
                    params, campusId);

            return RequestHelper.request(requestString, AppConstants.BASE_URL_COM,
                    "WSStudentAnouncementsAL.asmx/WSGetCampusDetails?", params);
        }
    }


    /**
     * Fills ClsGlb.eCurriculumDetails with "Curriculum" and "CurriculumId" pairs for the chosen
     * campus. It shows an alert when none come back and otherwise builds the curriculum spinner.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context22);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            return requestCurriculumDetails();
        }

        @Override
        public void onPostExecute(String json)
        {
            super.onPostExecute(json);

            progressDialog.dismiss();

            try {
                json = json.substring((json.indexOf("tempuri.org") + 14), json.indexOf("</string"));
            } catch (Exception e)
            {
            }


            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(json,Response.class);

                JSONObject jsonObject = new JSONObject(json);
                JSONArray dataArray = jsonObject.getJSONArray("data");

                ClsGlb.eCurriculumDetails.clear();

                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject acJson = dataArray.getJSONObject(i);
                    HashMap<String, String> yearMap = new HashMap<>();

                    yearMap.put("Curriculum", acJson.optString("Curriculum"));
                    yearMap.put("CurriculumId",acJson.optString("CurriculumId"));

                    ClsGlb.eCurriculumDetails.add(yearMap);
                }

                if(dataArray.length() == 0)
                {
                    ClsGlb.showAlert(context22,"Sorry","No Curriculum Details found.");
                }

                else {

                    setUpCurriculumSpinner();
                }


            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * The locals campus and campusid hold parameter names. The values sent are the stored
         * username, campusName under "campus", and the campusId field under "campusId".
         */
        public String requestCurriculumDetails()
        {
            HashMap<String, String> params = new HashMap<>();

            String username = ClsGlb.loadPref(context22, "username");
            String campus = "campus";
            String campusid = "campusId";

            String usernameRequest = "UserName";

            params.put(usernameRequest, username);
            params.put(campus, campusName);
            StringBuilder requestString = RequestHelper.putParam(params, campusid, campusId);

            return RequestHelper.request(requestString, AppConstants.BASE_URL_COM,
                    "WSStudentAnouncementsAL.asmx/WSGetCurriculumDetails?", params);

        }
    }

    /**
     * Turns the class reply into two lists: classDataList from Gson and ClsGlb.eClasses from
     * org.json. Each gets an "All" row with id "0" at index 0, so both start the same way. The
     * grid draws from eClasses, and the size of classDataList decides whether anything was found.
     */
    public class GetClassDetailsTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context22);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            return requestClassDetails();
        }

        @Override
        public void onPostExecute(String json)
        {
            super.onPostExecute(json);

            progressDialog.dismiss();

            try {
                json = json.substring((json.indexOf("tempuri.org") + 14), json.indexOf("</string"));
            } catch (Exception e)
            {
            }


            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(json,Response.class);

                classDataList = response.getData();


                JSONObject jsonObject = new JSONObject(json);
                JSONArray dataArray = jsonObject.getJSONArray("data");

                ClsGlb.eClasses.clear();

                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject acJson = dataArray.getJSONObject(i);
                    HashMap<String, String> yearMap = new HashMap<>();

                    yearMap.put("Class", acJson.optString("Class"));
                    yearMap.put("ClassId", acJson.optString("ClassId"));
                    yearMap.put("CurriculumId", acJson.optString("CurriculumId"));

                    // The CurriculumId field is overwritten on every row, so it ends up holding
                    // the last row's value, and keeps its previous value when there are no rows.
                    // GetGroupDetailsTask, GetStudentsTask and the announcement all send it.
                    CurriculumId = acJson.optString("CurriculumId");
                    // Every class starts unticked, so ticks made under an earlier year do not
                    // carry over.
                    yearMap.put("isChecked", "false");


                    ClsGlb.eClasses.add(yearMap);
                }

                HashMap<String, String> yearMap = new HashMap<>();
                yearMap.put("Class", "All");
                yearMap.put("ClassId", "0");
                yearMap.put("isChecked", "false");
                // Inserting at index 0 makes "All" the grid's first checkbox, and getClassIds
                // skips it because its id is "0".
                ClsGlb.eClasses.add(0, yearMap);

                Data data = new Data();
                data.setClasss("All");
                data.setClassId("0");
                classDataList.add(0, data);

                gridViewClass.setAdapter(new ClassAdapter(context22, classDataList));

                // The "All" row is already counted, so a size above 1 means at least one real
                // class. Example: a reply with two classes gives size 3 and shows the grid; an
                // empty reply gives size 1 and an alert.
                if (classDataList.size() > 1) {


                    classSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.VISIBLE);

                } else {
                    classSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    ClsGlb.showAlert(context22,"Sorry","No Class Details found.");

                }


            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Classes are requested by username and academicyearid only. The campus and curriculum
         * choices are not part of this request.
         */
        public String requestClassDetails()
        {
            HashMap<String, String> params = new HashMap<>();

            String username = ClsGlb.loadPref(context22, "username");
            String username1 = "UserName";
            String academicyearId = "Academicyearid";
            params.put(username1, username);
            StringBuilder requestString = RequestHelper.putParam(params, academicyearId, academicyearid);

            return RequestHelper.request(requestString, AppConstants.BASE_URL_COM,
                    "WSStudentAnouncementsTL.asmx/ClassesForAnnouncements?", params);

        }
    }

    /**
     * Both the class spinner and every class checkbox change start this task. It recomputes
     * Classids, fetches sections for those classes, resets sections and students, and shows the
     * section grid and the Get Students button.
     */
    public class GetGroupDetailsTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {
            try {
                progressDialog = ClsGlb.createProgressDialog(context22);
                progressDialog.show();
                // getClassIds runs on the UI thread before doInBackground, an order AsyncTask
                // guarantees, so requestGroupDetails sends the ids of the ticks that started this
                // task.
                getClassIds();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(String... strings) {
            return requestGroupDetails();
        }

        @Override
        public void onPostExecute(String json)
        {
            super.onPostExecute(json);

            progressDialog.dismiss();

            try {
                json = json.substring((json.indexOf("tempuri.org") + 14), json.indexOf("</string"));
            } catch (Exception e)
            {
            }


            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(json,Response.class);

                groupDataList = response.getData();

                JSONObject jsonObject = new JSONObject(json);
                JSONArray dataArray = jsonObject.getJSONArray("data");

                ClsGlb.eSections.clear();
                // Old students are cleared and the adapter is notified, so a list loaded for
                // earlier classes disappears until Get Students is pressed again.
                students.clear();
                if (studentsAdapter != null) studentsAdapter.notifyDataSetChanged();

                for (int i = 0; i < dataArray.length(); i++)
                {
                    JSONObject grJson = dataArray.getJSONObject(i);
                    HashMap<String, String> groupMap = new HashMap<>();
                    groupMap.put("Section",grJson.optString("Section"));
                    groupMap.put("SectionId",grJson.optString("SectionId"));
                    // Sections start unticked on every reload, so ticking any class clears the
                    // earlier section ticks.
                    groupMap.put("isChecked", "false");

                    ClsGlb.eSections.add(groupMap);
                }

                HashMap<String, String> yearMap = new HashMap<>();
                yearMap.put("Section", "All");
                yearMap.put("SectionId", "0");
                yearMap.put("isChecked", "false");
                ClsGlb.eSections.add(0, yearMap);

                gridViewGroup.setVisibility(View.VISIBLE);
                gridViewGroup.setAdapter(new GroupAdapter(context22, groupDataList));
                // The button is made visible before the count check, so it appears even when no
                // sections came back.
                getStudentsButton.setVisibility(View.VISIBLE);

                // groupDataList comes from Gson and has no "All" row, so this check counts server
                // rows only.
                if(groupDataList.size() != 0)
                {
                    groupSpinner.setVisibility(View.GONE);
                    llGroup.setVisibility(View.VISIBLE);
                    studentsLayout.setVisibility(View.GONE);
                    // setUpSubmitButton replaces the submit listener on every section load, so only one
                    // listener is attached at a time.
                    setUpSubmitButton();
                }
                else {
                    groupSpinner.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    studentsLayout.setVisibility(View.GONE);
                    ClsGlb.showAlert(context22,"Sorry","No Section Details found.");

                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Sends the username, the comma list Classids under "Classid", CurriculumId, and
         * academicyearid under "AcademicyearId". Example: ticking classes 5 and 9 sends "5,9" as
         * the Classid value in a single request.
         */
        public String requestGroupDetails()
        {
            HashMap<String, String> params = new HashMap<>();

            String username = ClsGlb.loadPref(context22, "username");
            String username1 = "UserName";
            String classId = "Classid";
            String Curriculumid = "CurriculumId";
            String academicyearId = "AcademicyearId";

            params.put(username1, username);
            params.put(classId, Classids);
            params.put(Curriculumid, CurriculumId);
            StringBuilder requestString = RequestHelper.putParam(params, academicyearId, academicyearid);

            return RequestHelper.request(requestString, AppConstants.BASE_URL_COM,
                    "WSStudentAnouncementsTL.asmx/SectionForAnnouncements?", params);

        }
    }

    /**
     * Sends the notice. onPreExecute copies the title and description on the UI thread; the submit
     * handler has already set the ids and dates. Non-empty reply text is shown as it is in an
     * alert, and an empty reply shows the generic error.
     */
    public class StudentAnouncementsTask extends AsyncTask<String, String, String>
    {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context22);
            progressDialog.show();

            title=titleEdit.getText().toString();
            description=descriptionEdit.getText().toString();
        }

        @Override
        public String doInBackground(String... strings) {
            return sendAnnouncement();
        }

        @Override
        public void onPostExecute(String json)
        {
            super.onPostExecute(json);

            progressDialog.dismiss();

            try {
                // The unwrapped reply is logged, then used directly as the alert message.
                json = json.substring((json.indexOf("tempuri.org") + 14), json.indexOf("</string"));

                Log.e(TAG, "onPostExecute: "+json );
            } catch (Exception e)
            {
            }
            try
            {
                // If json is null, isEmpty throws and the catch shows the "Something went wrong"
                // toast instead of an alert.
                if(!json.isEmpty())
                {
                    ClsGlb.showAlert(context22, "",json);

                } else
                    ClsGlb.showSomethingWentWrong(context22);

            }

            catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context22, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Every value travels in params, and the empty StringBuilder means there is no prebuilt
         * query part. Empty id strings are sent as empty values, and the dates are sent as the
         * text typed in dd/MM/yyyy form.
         */
        public String sendAnnouncement()
        {
            HashMap<String, String> params = new HashMap<>();

            params.put("Username", ClsGlb.loadPref(context22, "username"));
            params.put("Academicyearid", academicyearid);
            params.put("Curriculumid",CurriculumId);
            params.put("Classids", Classids);
            params.put("Sectionids", Groupnameids);
            params.put("Studentids" ,studentIds);
            params.put("Title", title);
            params.put("Description",description);
            params.put("OpenDate",openDate);
            params.put("CloseDate", closeDate);
            Log.i(TAG, "doInBackground: "+params.toString());

            StringBuilder requestString = new StringBuilder();

            return RequestHelper.request(requestString, AppConstants.BASE_URL_COM,
                    "WSStudentAnouncementsTL.asmx/StudentAnouncements?", params);
        }
    }

    /**
     * Draws one checkbox per ClsGlb.eClasses entry. The list passed in is stored, but count, items
     * and labels all come from eClasses. A tick writes the flag, replaces the adapter so every box
     * redraws from the flags, and starts a section reload.
     */
    public class  ClassAdapter extends BaseAdapter {
        public Context mContext;
        public final List<Data> mClassDataList;

        public ClassAdapter(Context context, List<Data> classes) {
            this.mContext = context;
            this.mClassDataList = classes;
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
                checkBox .setText(ClsGlb.eClasses.get(position).get("Class"));
                checkBox.setHint(ClsGlb.eClasses.get(position).get("Class"));
                checkBox.setTextColor(ContextCompat.getColor(mContext, R.color.black));


                // The checked state is set before the listener is attached, so drawing a ticked
                // box does not trigger a reload.
                checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));

                TextView textView = new TextView(mContext);
                textView . setText (ClsGlb.eClasses.get(position).get("Class"));
                textView .setLayoutParams(new AbsListView.LayoutParams(70, 70));

                // Each box is 230 pixels wide, because AbsListView.LayoutParams takes pixels, and
                // its height wraps the text.
                checkBox . setLayoutParams(new AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));
                checkBox .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        try {
                            Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                            if (isChecked) {
                                ClsGlb.eClasses.get(position).put("isChecked", "true");

                            }
                            else{
                                ClsGlb.eClasses.get(position).put("isChecked", "false");

                            }

                            // Ticking "All" sets every entry, itself included, and unticking it
                            // clears them all. Unticking one class afterwards leaves "All" ticked,
                            // and getClassIds ignores that because it skips id "0". Example: with
                            // classes 5, 7 and 9, tick All and then untick 7 to get "5,9".
                            if(buttonView.getText().toString().equalsIgnoreCase("All"))
                            {
                                for (int i=0;i<ClsGlb.eClasses.size();i++){
                                    if (isChecked) {
                                        ClsGlb.eClasses.get(i).put("isChecked", "true");

                                    }
                                    else{
                                        ClsGlb.eClasses.get(i).put("isChecked", "false");

                                    }

                                }
                            }

                            // A new adapter redraws the grid from the flags, which is how an "All"
                            // tick appears on every box.
                            gridViewClass.setAdapter(new ClassAdapter(context22, classDataList));
                            Log.i(TAG, "onCheckedChanged: "+position);
                            getClassIds();
                            // Every change, "All" included, starts its own request, so several
                            // quick ticks run several section loads.
                            new GetGroupDetailsTask().execute();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

            return checkBox;
        }
    }

    /**
     * The same checkbox grid over ClsGlb.eSections. A tick only updates flags and redraws; no
     * request starts here, because getgroupIds reads the flags later.
     */
    public class GroupAdapter extends BaseAdapter {
        public Context mContext;
        public final List<Data> mDataList;

        public GroupAdapter(Context context, List<Data> classes) {
            this.mContext = context;
            this.mDataList = classes;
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

            final CheckBox checkBox = new CheckBox(mContext);

            checkBox.setId(position);
            checkBox .setText(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setHint(ClsGlb.eSections.get(position).get("Section"));
            checkBox.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            checkBox.setChecked(Boolean.parseBoolean(ClsGlb.eSections.get(position).get("isChecked")));
            checkBox . setLayoutParams(new AbsListView.LayoutParams(230, AbsListView.LayoutParams.WRAP_CONTENT));
            checkBox .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Toast.makeText(mContext, buttonView.getText().toString(), Toast.LENGTH_SHORT).show();
                    HashMap<String, String> groupmap = ClsGlb.eSections.get(position);
                    if (isChecked) {
                        groupmap.put("isChecked", "true");

                    }
                    else{
                        groupmap.put("isChecked", "false");
                    }

                    if(buttonView.getText().toString().equalsIgnoreCase("All")){
                        for (int i=0;i<ClsGlb.eSections.size();i++){

                            HashMap<String, String> groupmap1 = ClsGlb.eSections.get(i);
                            if (isChecked) {
                                groupmap1.put("isChecked", "true");

                            }
                            else{
                                groupmap1.put("isChecked", "false");
                            }

                        }

                    }

                    gridViewGroup.setAdapter(new GroupAdapter(context22,groupDataList));

                    Log.i(TAG, "onCheckedChanged: "+position);

                }
            });

            return checkBox;
        }
    }

    /**
     * Fetches the server date with no parameters, shows it, and then starts the academic year
     * load.
     */
    public class GtSvDt extends AsyncTask<String, Void, String>
    {
        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context22);
            progressDialog.show();
        }



        @Override
        public String doInBackground(String... strings)
        {
            return requestServerDate();
        }

        @Override
        public void onPostExecute(String json) {
            super.onPostExecute(json);
            progressDialog.dismiss();

            try {
                json = json.substring((json.indexOf("tempuri.org") + 14), json.indexOf("</string"));
                // After the wrapper is cut, the first character is dropped and the next ten are
                // shown. Shorter text throws, and since the year load is in the same try, it is
                // skipped too and the year spinner is never set up.
                json = json.substring(1);

                serverDateView.setText("Date: " + json.substring(0, 10));

                if (academicYearsLoadState == 0) {
                    new GetAcademicYearsTask().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String requestServerDate()
        {
            HashMap<String, String> params = new HashMap<>();

            return RequestHelper.request(new StringBuilder(), AppConstants.BASE_URL_COM,
                    "WSServerDate.asmx/GetServerDate?", params);
        }
    }
    /**
     * Lists the students of the ticked classes and sections as unticked rows, then shows the list
     * and the submit button. There are three outcomes: rows found, no rows (an alert), or a bad
     * reply that falls through to showSomethingWentWrong.
     */
    public class GetStudentsTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context22);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            return requestStudents();
        }

        @Override
        public void onPostExecute(String json)
        {
            super.onPostExecute(json);

            progressDialog.dismiss();

            try {
                json = json.substring((json.indexOf("tempuri.org") + 14), json.indexOf("</string"));
            } catch (Exception e)
            {
            }


            try {

                JSONObject jsonObject = new JSONObject(json);

                JSONArray dataArray = jsonObject.getJSONArray("data");

                // Both lists are cleared only after "data" is found. A response without it leaves
                // the previous students and reaches the showSomethingWentWrong call below.
                ClsGlb.eStudents.clear();
                students.clear();

                if (dataArray.length() !=0)
                {
                    for (int i = 0; i < dataArray.length(); i++)
                    {
                        JSONObject studentJson = dataArray.getJSONObject(i);
                        String sectionId = studentJson.optString("SectionId");
                        String studentid = studentJson.optString("Studentid");
                        String sid = studentJson.optString("Sid");
                        String studentName = studentJson.optString("StudentName");

                        // Every row starts unticked, even students ticked in an earlier load,
                        // because these models are new.
                        StudentModel student = new StudentModel(sectionId,studentid, sid, studentName, false );
                        students.add(student);
                    }
                    studentsLayout.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    // The new adapter gets the same students list object, so the ticks written by
                    // its rows are the ones the submit handler reads.
                    studentsAdapter = new MyVariantsCustomAdapter(getApplicationContext(), students);
                    studentsRecyclerView.setAdapter(studentsAdapter);
                    studentsAdapter.notifyDataSetChanged();
                    // The success path and the empty path both return here, so
                    // showSomethingWentWrong below runs only after a caught exception.
                    return;
                }
                ClsGlb.showAlert(context22,"Sorry", "No Students found.");
                return;

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ClsGlb.showSomethingWentWrong(context22);
        }

        /**
         * Sends the username, academicyearid, Classids, CurriculumId, and Groupnameids under
         * "Sectionsid". The button handler refreshes both id strings just before this task starts.
         */
        public String requestStudents()
        {
            HashMap<String, String> params = new HashMap<>();

            String username = ClsGlb.loadPref(context22, "username");
            String username1 = "username";
            String academicYearId = "Academicyearid";
            String classId = "Classid";
            String curriculumId= "CurriculumId";
            String wnameId = "Sectionsid";

            params.put(username1, username);
            params.put(academicYearId, academicyearid);
            params.put(classId, Classids);
            params.put(curriculumId, CurriculumId);
            StringBuilder requestString = RequestHelper.putParam(params, wnameId, Groupnameids);

            return RequestHelper.request(requestString, AppConstants.BASE_URL_COM,
                    "WSStudentAnouncementsTL.asmx/StudentsWiseForAnnouncements?", params);

        }
    }
    /**
     * A RecyclerView adapter over the students list. Each row shows the student id and name and
     * binds its checkbox to the model's flag. The holder and view fields keep only the most
     * recently created ones.
     */
    public class MyVariantsCustomAdapter extends RecyclerView.Adapter<MyVariantsCustomAdapter.MyViewHolder> {
        public ArrayList<StudentModel> dataitems;
        public final LayoutInflater inflater;
        public MyViewHolder holder;
        public View view;
        public Context context;

        public MyVariantsCustomAdapter(Context context, ArrayList<StudentModel> Data_list) {

            this.context = context;
            this.dataitems = Data_list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public MyVariantsCustomAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            view = inflater.inflate(R.layout.student_single_row, parent, false);

            holder = new MyViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return dataitems.size();
        }

        @Override
        public void onBindViewHolder(final MyVariantsCustomAdapter.MyViewHolder holder, final int position) {
            StudentModel current = dataitems.get(position);

            holder.student_id.setText(current.getStudentid());
            holder.student_name.setText(current.getStudentName());

            // A recycled holder still carries the listener of its previous row
            holder.checkBox.setOnCheckedChangeListener(null);
            // The tick is drawn from the model, because a reused row's box may still show another
            // student's state.
            if (current.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // The listener writes to the activity's students list at the bound position. That is
            // the same list passed in as dataitems, so both see the change.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked)
                        students.get(position).setChecked(true);
                    else
                        students.get(position).setChecked(false);
                }
            });


        }

        /**
         * Looks up the checkbox and the two text views of student_single_row once per holder, so
         * binding only has to set values.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public CheckBox checkBox;
            public TextView student_id, student_name;


            public MyViewHolder(View itemView) {
                super(itemView);
                checkBox = (CheckBox) itemView.findViewById(R.id.cb_student);
                student_id = (TextView) itemView.findViewById(R.id.tv_student_id);
                student_name = (TextView) itemView.findViewById(R.id.tv_student_name);

            }
        }
    }


}
