/*
 * Drives a screen where the user picks an academic year, a campus, a curriculum, classes, groups
 * and a message template, then sends an SMS to that audience. Most choices start an AsyncTask
 * whose onPostExecute refills one of the shared ClsGlb lists and then sets up the next spinner.
 * The chain runs from the server date to academic years, campuses and curriculums, then to
 * classes, groups and templates, and finally to the send form. The chosen ids live in activity
 * fields that later tasks read when they build their requests. Class and group checkboxes set
 * isChecked flags in the ClsGlb maps, and getClassGroupIds turns those flags into the id strings
 * used by the count and send requests.
 */
package com.ixbetec.studeasepallavi;

import app.common.util.helper.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
 * Most fields below are public and are shared by the spinner listeners and the inner task classes.
 * They carry the current selection from one step to the next.
 */
public class SMSForParentsActivity extends BasicActivity {

    /**
     * The six spinners are bound to spin1 to spin6. userTypeSpinner (spin2) lists campuses after
     * setUpCampusSpinner runs, and setUpUserTypeSpinner attaches the user type listeners to that
     * same view.
     */
    public Spinner classSpinner, academicYearSpinner, userTypeSpinner, curriculumSpinner, groupSpinner, templateSpinner;
    public RelativeLayout detailsLayout, resultLayout;
    /**
     * campusName and userTypeId start as empty strings because GetAcademicYearsTask sends both
     * before any campus or user type has been chosen. CurriculumId is filled by the curriculum
     * listener, or set to an empty string on the non-parent user type path.
     */
    public String campusName = "", CurriculumId, userTypeId = "", userType = "";
    public Button sendButton;
    public Context context28;
    public ListView complaintsListView;
    public TextView noComplaintsView, dateView, smsCountView;
    public LinearLayout linearLayout, llClass, llGroup;
    public EditText et21, et22, et23, messageEditText;
    /**
     * These hold the current selections. Spinner listeners write them from the matching ClsGlb
     * list, and the request tasks read them. SMSMessage seeds the editable message box, and the id
     * fields go into the template, group, count and send requests.
     */
    public String classStd, classId, GroupNameId, TemplateId, academicyearid, Curriculum, campusId, TemplateName, SMSMessage;

    public ArrayList<String> academicYearItems, userTypeItems, curriculumItems, classItems, groupItems,
            templateItems;
    /**
     * complaintSubject and complaintDescription start empty and are sent unchanged by
     * SubmitComplaint. messageText is copied from the message box on each send click, and it is
     * cleared on the non-parent user type path.
     */
    public String complaintSubject = "", messageText, complaintDescription = "";
    /**
     * GtSvDt starts the academic year fetch only while this value is 0.
     */
    public int initStep = 0;
    public String confirmPassword, newPassword;
    public String TAG = "Testing";
    /**
     * Holds the class selection in request form. It is empty when nothing is checked, "0" when the
     * All entry is checked, and otherwise the checked ClassIds joined by commas. getClassGroupIds
     * rebuilds it before every count or send request.
     */
    public String classids = "";

    /**
     * compliantsList backs complaintsAdapter. GetCompliantsTask replaces it with a new list, and
     * the adapter still sees the new list because it reads this field on every call.
     */
    public List<Compliant> compliantsList;
    public ComplaintsAdapter complaintsAdapter;
    /**
     * These are the lists Gson parses from the server responses. The class and group lists are
     * handed to ClassAdapter and GroupAdapter, which draw their rows from the ClsGlb lists.
     */
    public List<Data> campusList, classDataList, groupDataList;
    /**
     * Grids of checkboxes for classes and groups. They are shown inside llClass and llGroup.
     */
    public MyGridView gridViewClass, gridViewGroup;

    /**
     * academicYearItems is created here because resetAcademicYearSpinner adds to it without creating it. The other
     * reset methods create their own lists.
     */
    public SMSForParentsActivity() {
        academicYearItems = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_for_parent;
    }

    /**
     * Unlike the other reset methods, this one keeps the current list and appends the placeholder
     * to it. setUpAcademicYearSpinner clears the list right after calling this.
     */
    public void resetAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearSpinner.setVisibility(View.VISIBLE);
        academicYearItems.add("Academic Year");
        setAcademicYearAdapter();
    }

    /**
     * Each reset method rebinds its spinner view, takes a new list from
     * RequestHelper.createSpinnerItems, adds that step's placeholder text and attaches a new
     * adapter over the list. Listener code compares the selected text against the same placeholder
     * strings.
     */
    public void resetUserTypeSpinner() {
        userTypeSpinner = (Spinner) findViewById(R.id.spin2);
        userTypeItems = RequestHelper.createSpinnerItems(userTypeSpinner, 0);
        userTypeItems.add("User Type");
        setUserTypeAdapter();
    }

    /**
     * The placeholder here is Curriculums. The curriculum listener skips the text Curriculum but
     * also skips position 0, so either text at the top is ignored.
     */
    public void resetCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);
        curriculumItems = RequestHelper.createSpinnerItems(curriculumSpinner, 0);
        curriculumItems.add("Curriculums");
        setCurriculumAdapter();
    }

    public void resetClassSpinner() {
        classSpinner = (Spinner) findViewById(R.id.spin4);
        classItems = RequestHelper.createSpinnerItems(classSpinner, 0);
        classItems.add("Class");
        setClassAdapter();
    }

    public void resetGroupSpinner() {
        groupSpinner = (Spinner) findViewById(R.id.spin5);
        groupItems = RequestHelper.createSpinnerItems(groupSpinner, 0);
        groupItems.add("Group");
        setGroupAdapter();
    }

    /**
     * setUpUserTypeSpinner and setUpTemplateSpinner both call this. Each call replaces the
     * template list, so an earlier template choice is dropped from the spinner.
     */
    public void resetTemplateSpinner() {
        templateSpinner = (Spinner) findViewById(R.id.spin6);
        templateItems = RequestHelper.createSpinnerItems(templateSpinner, 0);
        templateItems.add("Template");
        setTemplateAdapter();
    }

    /**
     * Binds academicYearItems through an ArrayAdapter subclass that styles its rows. Dropdown rows
     * are centred vertically and sized with setTextSizeForScreen argument 2, and the closed
     * spinner text uses argument 1. ArrayAdapter keeps the list it is given, so later changes to
     * academicYearItems appear after notifyDataSetChanged.
     */
    public void setAcademicYearAdapter() {
        ArrayAdapter aa1 = new ArrayAdapter(context28, R.layout.spn_itm1, academicYearItems) {
            @Override
            public View getDropDownView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getDropDownView(position, cnvtv, prnt);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context28, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getView(position, cnvtv, prnt);
                ClsGlb.setTextSizeForScreen(context28, (TextView) view, 1);
                return view;
            }
        };
        academicYearSpinner.setAdapter(aa1);
        // Only this adapter method calls notifyDataSetChanged. The others rely on setAdapter to
        // redraw the spinner with the new adapter.
        aa1.notifyDataSetChanged();
    }

    /**
     * Uses the same row styling as setAcademicYearAdapter, over userTypeItems. It is called after
     * every rebuild because the reset methods replace the list object, and an adapter only follows
     * the list it was built with.
     */
    public void setUserTypeAdapter() {
        ArrayAdapter aa2 = new ArrayAdapter(context28, R.layout.spn_itm1, userTypeItems) {
            @Override
            public View getDropDownView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getDropDownView(position, cnvtv, prnt);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context28, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getView(position, cnvtv, prnt);
                ClsGlb.setTextSizeForScreen(context28, (TextView) view, 1);
                return view;
            }
        };
        userTypeSpinner.setAdapter(aa2);
    }

    public void setCurriculumAdapter() {
        ArrayAdapter aa3 = new ArrayAdapter(context28, R.layout.spn_itm1, curriculumItems) {
            @Override
            public View getDropDownView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getDropDownView(position, cnvtv, prnt);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context28, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getView(position, cnvtv, prnt);
                ClsGlb.setTextSizeForScreen(context28, (TextView) view, 1);
                return view;
            }
        };
        curriculumSpinner.setAdapter(aa3);
    }

    public void setClassAdapter() {
        ArrayAdapter aa4 = new ArrayAdapter(context28, R.layout.spn_itm1, classItems) {
            @Override
            public View getDropDownView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getDropDownView(position, cnvtv, prnt);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context28, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getView(position, cnvtv, prnt);
                ClsGlb.setTextSizeForScreen(context28, (TextView) view, 1);
                return view;
            }
        };
        classSpinner.setAdapter(aa4);
    }

    public void setGroupAdapter() {
        ArrayAdapter aa5 = new ArrayAdapter(context28, R.layout.spn_itm1, groupItems) {
            @Override
            public View getDropDownView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getDropDownView(position, cnvtv, prnt);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context28, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getView(position, cnvtv, prnt);
                ClsGlb.setTextSizeForScreen(context28, (TextView) view, 1);
                return view;
            }
        };
        groupSpinner.setAdapter(aa5);
    }

    public void setTemplateAdapter() {
        ArrayAdapter aa6 = new ArrayAdapter(context28, R.layout.spn_itm1, templateItems) {
            @Override
            public View getDropDownView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getDropDownView(position, cnvtv, prnt);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                // Template dropdown rows pass 6 instead of 2 to setTextSizeForScreen, so they are
                // sized differently from the other dropdowns.
                ClsGlb.setTextSizeForScreen(context28, tv, 6);
                return view;
            }

            @Override
            public View getView(int position, View cnvtv, ViewGroup prnt) {
                View view = super.getView(position, cnvtv, prnt);
                ClsGlb.setTextSizeForScreen(context28, (TextView) view, 1);
                return view;
            }
        };
        templateSpinner.setAdapter(aa6);
    }

    /**
     * Runs after GetAcademicYearsTask has filled ClsGlb.eAcademicYears. It hides the detail area,
     * the card area and the send button, so the form only reappears after a full new selection. It
     * then rebuilds the item list from the year names and attaches the listener that drives the
     * campus step.
     */
    public void setUpAcademicYearSpinner() {
        academicYearSpinner = (Spinner) findViewById(R.id.spin1);
        academicYearSpinner.setVisibility(View.VISIBLE);
        resetAcademicYearSpinner();
        detailsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        // The list is cleared after resetAcademicYearSpinner has added its placeholder, and then rebuilt from
        // eAcademicYears.
        academicYearItems.clear();
        int i = 0;
        // The loop ends only if RequestHelper.advanceIndex returns an index past the current one,
        // because its return value is the next index to read. Spinner positions must follow
        // eAcademicYears order, since the listener looks years up by position.
        while (i < ClsGlb.eAcademicYears.size()) {
            i = RequestHelper.advanceIndex(RequestHelper.newBuilder(""), ClsGlb.eAcademicYears.get(i).get("AcademicyearName"), academicYearItems, i, 1);
        }
        setAcademicYearAdapter();
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a real year hides the later steps and fetches campuses; that task then
                // sets up spin2. Choosing the placeholder hides every later spinner but leaves the
                // current id fields as they were.
                if (!academicYearItems.get(position).equals("Academic Year")) {
                    userTypeSpinner.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    // Years are looked up by position. For example, choosing spinner position 2
                    // takes both the name and Academicyearid from eAcademicYears.get(2).
                    academicyearName = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                    // GetCampusesTask sends only the user name preference. The year id chosen here
                    // is used later by the template, group, count and send requests.
                    new GetCampusesTask().execute();
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    groupSpinner.setVisibility(View.GONE);
                    templateSpinner.setVisibility(View.GONE);
                    llClass.setVisibility(View.GONE);
                    llGroup.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                } else {
                    userTypeSpinner.setVisibility(View.GONE);
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    groupSpinner.setVisibility(View.GONE);
                    templateSpinner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Name of the chosen year. The year listener sets it together with academicyearid.
     */
    public String academicyearName;

    /**
     * Fills spin2 with campus names from ClsGlb.eCampuses and attaches the listener that starts
     * the curriculum fetch. The detail area, cards and send button are hidden here, so after a new
     * campus list arrives the user goes through the later steps again.
     */
    public void setUpCampusSpinner() {
        userTypeSpinner = (Spinner) findViewById(R.id.spin2);
        userTypeItems = RequestHelper.createSpinnerItems(userTypeSpinner, 0);
        userTypeItems.add("Campus");
        resetUserTypeSpinner();
        detailsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        // The list is cleared after the placeholder and resetUserTypeSpinner additions, and then rebuilt from
        // eCampuses, which already holds its own placeholder at index 0.
        userTypeItems.clear();
        int i = 0;
        while(i < ClsGlb.eCampuses.size()) {
            i = RequestHelper.advanceIndex(RequestHelper.newBuilder(""), ClsGlb.eCampuses.get(i).get("campusName"), userTypeItems, i, 1);
        }
        setUserTypeAdapter();
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String spinnerValue = userTypeSpinner.getSelectedItem().toString().trim();
                    // Android reports the initial selection at position 0 once an adapter is
                    // attached. Skipping position 0 and the Campus text stops a curriculum fetch
                    // from starting before the user picks a campus.
                    if (spinnerValue.equals("Campus") || position == 0) {
                    } else {
                        detailsLayout.setVisibility(View.GONE);
                        userTypeSpinner.setVisibility(View.VISIBLE);
                        curriculumSpinner.setVisibility(View.GONE);
                        classSpinner.setVisibility(View.GONE);
                        groupSpinner.setVisibility(View.GONE);
                        templateSpinner.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        llGroup.setVisibility(View.GONE);
                        llClass.setVisibility(View.GONE);
                        // eCampuses has its placeholder at index 0, just like the spinner list. So
                        // position 1 maps to the first campus the server returned.
                        campusName = ClsGlb.eCampuses.get(userTypeSpinner.getSelectedItemPosition()).get("campusName");
                        campusId = ClsGlb.eCampuses.get(userTypeSpinner.getSelectedItemPosition()).get("campusId");
                        Log.i(TAG, "onItemSelected: "  + campusName +  campusId);
                        // GetCurriculumDetailsTask sends both campusName and campusId, so both
                        // must be set before this line runs.
                        new GetCurriculumDetailsTask().execute();
                    }
                } catch (Exception e) {
                    // Any failure here, such as a position past the end of eCampuses, is only
                    // logged, and the step stays where it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The same spin2 spinner is used for campuses in setUpCampusSpinner. The listeners set here replace the
     * ones setUpCampusSpinner attached.
     */
    public void setUpUserTypeSpinner() {
        // Clears the template spinner back to its placeholder before user type handling begins.
        resetTemplateSpinner();
        // When the finger lifts, this reads the current user type from ClsGlb.eUserType by
        // position, refills userTypeItems with every UserType name and rebinds the template
        // adapter. Returning false lets the spinner still handle the touch and open its dropdown.
        // An empty or too-short eUserType makes the lookup throw, which shows the toast.
        userTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    try {
                        userTypeId=ClsGlb.eUserType.get(userTypeSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType=ClsGlb.eUserType.get(userTypeSpinner.getSelectedItemPosition()).get("UserType");
                        userTypeItems.clear();
                        for (int i = 0; i < ClsGlb.eUserType.size(); i++) {
                            String su = "" + ClsGlb.eUserType.get(i).get("UserType");
                            userTypeItems.add(su);
                        }
                        setTemplateAdapter();
                    } catch(Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context28, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });
        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Acts only when RequestHelper.isPlaceholder reports that the selection is not the
                // User Type placeholder.
                if(! RequestHelper.isPlaceholder(userTypeSpinner, "User Type")) {
                    try {
                        userTypeId=ClsGlb.eUserType.get(userTypeSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType=ClsGlb.eUserType.get(userTypeSpinner.getSelectedItemPosition()).get("UserType");
                        // PARENT and STUDENT, compared without regard to case, go back through the
                        // academic year fetch with userTypeId set, and the form stays hidden until
                        // that chain completes. Any other type opens the send form at once.
                        if (userType.equalsIgnoreCase("PARENT") || userType.equalsIgnoreCase("STUDENT")) {
                            new GetAcademicYearsTask().execute();
                            detailsLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            sendButton.setVisibility(View.GONE);
                        } else {
                            curriculumSpinner.setVisibility(View.GONE);
                            classSpinner.setVisibility(View.GONE);
                            groupSpinner.setVisibility(View.GONE);
                            templateSpinner.setVisibility(View.GONE);
                            // This chained assignment gives all five fields the same empty string.
                            // SendSMSTask then sends empty Curriculumid and Academicyearid values
                            // unless a later step sets them again.
                            classId = GroupNameId = CurriculumId = academicyearid = messageText = "";
                            showSendForm();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Fills spin3 from ClsGlb.eCurriculumDetails, which GetCurriculumDetailsTask builds with a
     * Curriculum placeholder at index 0. It then attaches the listener that starts the class,
     * group and template fetches.
     */
    public void setUpCurriculumSpinner() {
        curriculumSpinner = (Spinner) findViewById(R.id.spin3);
        curriculumItems = RequestHelper.createSpinnerItems(curriculumSpinner, 0);
        curriculumItems.add("Curriculum");
        resetCurriculumSpinner();
        detailsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        curriculumItems.clear();
        int i = 0;
        while(i < ClsGlb.eCurriculumDetails.size()) {
            i = RequestHelper.advanceIndex(RequestHelper.newBuilder(""), ClsGlb.eCurriculumDetails.get(i).get("Curriculum"), curriculumItems, i, 1);
        }
        setCurriculumAdapter();
        curriculumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String spinnerValue = curriculumSpinner.getSelectedItem().toString().trim();
                    // Position 0 is the placeholder in both the spinner and eCurriculumDetails.
                    // This guard therefore also ignores the selection Android reports when the
                    // adapter is first attached.
                    if (spinnerValue.equals("Curriculum") || position == 0) {
                    } else {
                        detailsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        Curriculum = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("Curriculum");
                        CurriculumId = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("CurriculumId");
                        Log.i(TAG, "onItemSelected: "  + Curriculum +  CurriculumId);
                        // All three fetches need CurriculumId, which is set just above. Each shows
                        // its own progress dialog, and their results fill the class grid, the
                        // group grid and the template spinner.
                        new GetClassDetailsTask().execute();
                        new GetGroupDetailsTask().execute();
                        new GetMessageTemplateTask().execute();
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
     * Fills spin4 with class names from ClsGlb.eClasses. GetClassDetailsTask runs it only when the
     * server returned at least one class. Selecting a class stores its name and id and fetches
     * groups again.
     */
    public void setUpClassSpinner() {
        classSpinner = (Spinner) findViewById(R.id.spin4);
        classItems = RequestHelper.createSpinnerItems(classSpinner, 0);
        classItems.add("Class");
        resetClassSpinner();
        detailsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        classItems.clear();
        int i = 0;
        while(i < ClsGlb.eClasses.size()) {
            i = RequestHelper.advanceIndex(RequestHelper.newBuilder(""), ClsGlb.eClasses.get(i).get("Class"), classItems, i, 1);
        }
        setClassAdapter();
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String spinnerValue = classSpinner.getSelectedItem().toString().trim();
                    // Only the Class text is skipped, not position 0. eClasses holds All at index
                    // 0, so selecting All sets classId to "0" and still fetches groups again.
                    if (spinnerValue.equals("Class")) {
                    } else {
                        detailsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        classStd = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("Class");
                        classId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("ClassId");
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
     * Prepares spin5 with only its placeholder. Group names are loaded on each finger lift, so the
     * dropdown shows the latest ClsGlb.eGroupDetails when it opens.
     */
    public void setUpGroupSpinner() {
        groupSpinner = (Spinner) findViewById(R.id.spin5);
        groupItems = RequestHelper.createSpinnerItems(groupSpinner, 0);
        groupItems.add("Group");
        setGroupAdapter();
        // After the rebuild, returning false lets the spinner still open. The rebuilt list must
        // follow eGroupDetails order, whose index 0 is All, so that the selection lookup by
        // position finds the right group.
        groupSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    resetGroupSpinner();
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    groupItems.clear();
                    int i = 0;
                    while(i < ClsGlb.eGroupDetails.size()) {
                        i = RequestHelper.advanceIndex(RequestHelper.newBuilder(""), ClsGlb.eGroupDetails.get(i).get("GroupName"), groupItems, i, 1);
                    }
                    setGroupAdapter();
                }
                return false;
            }
        });
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String spinnerValue = groupSpinner.getSelectedItem().toString().trim();
                    // Only the Group text is skipped, so All at position 0 is a valid choice and
                    // sets GroupNameId to "0".
                    if (spinnerValue.equals("Group")) {
                    } else {
                        detailsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        // Choosing a group moves to the template step now and fetches templates
                        // again. setUpTemplateSpinner runs once here with the current templates, and again
                        // when the fetch returns.
                        groupName=ClsGlb.eGroupDetails.get(groupSpinner.getSelectedItemPosition()).get("GroupName");
                        GroupNameId = ClsGlb.eGroupDetails.get(groupSpinner.getSelectedItemPosition()).get("GroupNameId");
                        setUpTemplateSpinner();
                        new GetMessageTemplateTask().execute();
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

    public String groupName,groupnameids="";

    /**
     * Switches the screen to the checkbox grids and the template spinner, and hides spin5. Both
     * the group listener and GetMessageTemplateTask run it. Each run rebuilds the item list from
     * ClsGlb.eMessageTemplate and reattaches the selection listener.
     */
    public void setUpTemplateSpinner() {
        llClass.setVisibility(View.VISIBLE);
        llGroup.setVisibility(View.VISIBLE);
        templateSpinner = (Spinner) findViewById(R.id.spin6);
        templateSpinner.setVisibility(View.VISIBLE);
        groupSpinner.setVisibility(View.GONE);
        templateItems = RequestHelper.createSpinnerItems(classSpinner, View.GONE);
        templateItems.add("Template");
        resetTemplateSpinner();
        detailsLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        sendButton.setVisibility(View.GONE);
        // Clearing after resetTemplateSpinner drops its placeholder. eMessageTemplate already has
        // Template at index 0, so the rebuilt list still starts with it.
        templateItems.clear();
        int i = 0;
        while(i < ClsGlb.eMessageTemplate.size()) {
            i = RequestHelper.advanceIndex(RequestHelper.newBuilder(""), ClsGlb.eMessageTemplate.get(i).get("TemplateName"), templateItems, i, 1);
        }
        setTemplateAdapter();
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    String spinnerValue = templateSpinner.getSelectedItem().toString().trim();
                    // Skips position 0 and the Template text. Android reports position 0 whenever
                    // the adapter is attached, so without this check the form would open on every
                    // rebuild.
                    if (spinnerValue.equals("Template") || position == 0) {
                    } else {
                        detailsLayout.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        TemplateName=ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("TemplateName");
                        TemplateId=ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("TemplateId");
                        // SMSMessage is the template body. showSendForm copies it into the
                        // editable box, where the user can change it before sending.
                        SMSMessage=ClsGlb.eMessageTemplate.get(templateSpinner.getSelectedItemPosition()).get("SMSMessage");
                        showSendForm();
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
     * Shows the grids, the detail area and the send button, and fills the message box with
     * SMSMessage. Each call sets a new click listener, which replaces the previous one, so
     * repeated calls do not stack sends.
     */
    public void showSendForm() {
        llClass.setVisibility(View.VISIBLE);
        llGroup.setVisibility(View.VISIBLE);
        messageEditText.setText(SMSMessage);
        detailsLayout.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    messageText = messageEditText.getText().toString();
                    // Rebuilds classids and groupnameids from the checkbox states at click time,
                    // so the checks below see the current grid.
                    refreshClassGroupIds(SMSForParentsActivity.this);//get class and group ids
                    // The checks run in this order: a class, a group, a non-placeholder template,
                    // then non-empty text. The first one that fails shows an alert, and no request
                    // is sent.
                    if (classids.length()==0) {
                        ClsGlb.showAlert(context28, "Sorry!", "Please select at least one class.");
                    } else if (groupnameids.length()==0) {
                        ClsGlb.showAlert(context28, "Sorry!", "Please select at least one group.");
                    } else if (templateSpinner.getSelectedItem().toString().trim().equalsIgnoreCase("Template")) {
                        ClsGlb.showAlert(context28, "Sorry!", "Please select template.");
                    } else if (messageText.length()==0) {
                        ClsGlb.showAlert(context28, "Sorry!", "Please enter message text.");
                    } else if (!messageText.isEmpty()) {
                        // SendSMSTask reads the fields set above at the moment it builds its
                        // request.
                        new SendSMSTask().execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the contents of linearLayout with one vertical card per ClsGlb.eUserPassword entry,
     * each showing the user name, name and password lines. Calling removeAllViews first keeps
     * repeated calls from adding duplicate cards.
     */
    public void showUserPasswordCards() {
        detailsLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.removeAllViews();
        for (int i = 0; i < ClsGlb.eUserPassword.size(); i++) {
            LinearLayout ll = new LinearLayout(this);
            LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llParam.setMargins(0, 0, 0, 10);
            ll.setLayoutParams(llParam);
            ll.setId(i);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setWeightSum(3);
            ll.setPadding(20, 10, 10, 10);
            ll.setDividerPadding(10);
            ll.setBackgroundResource(R.drawable.bxbckwht);
            ll.setGravity(Gravity.CENTER);

            TextView tv11 = new TextView(this);
            tv11.setId(i);
            tv11.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv11.setTextColor(Color.parseColor("#000000"));
            // The three widths take 20%, 50% and 30% of ClsGlb.loadIntPref(context28, "width"). For a
            // value of 1000 they come to 200, 500 and 300.
            tv11.setWidth((int) (0.2f * (ClsGlb.loadIntPref(context28, "width"))));
            tv11.setPadding(20, 0, 0, 0);
            tv11.setTextSize(12);
            tv11.setText("Username: " + ClsGlb.eUserPassword.get(i).get("UserName"));
            ll.addView(tv11);

            TextView tv12 = new TextView(this);
            tv12.setId(i);
            tv12.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv12.setTextColor(Color.parseColor("#000000"));
            tv12.setWidth((int) (0.5f * (ClsGlb.loadIntPref(context28, "width"))));
            tv12.setPadding(20, 0, 0, 0);
            tv12.setTextSize(12);
            tv12.setText("Name: " + ClsGlb.eUserPassword.get(i).get("Name"));
            ll.addView(tv12);

            TextView tv13 = new TextView(this);
            tv13.setId(i);
            tv13.setPadding(20, 0, 0, 0);
            tv13.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv13.setTextColor(Color.parseColor("#000000"));
            tv13.setWidth((int) (0.3f * (ClsGlb.loadIntPref(context28, "width"))));
            tv13.setTextSize(12);
            tv13.setText("Password: " + ClsGlb.eUserPassword.get(i).get("PasswordText"));
            ll.addView(tv13);
            linearLayout.addView(ll);
        }
    }

    /**
     * Turns the isChecked flags into request strings. If the All entry at index 0 is checked, the
     * result is "0" alone. Otherwise each checked ClassId is appended with a comma, and the last
     * comma is cut off; for checked ids 5 and 7 the text goes from "5,7," to "5,7". Groups follow
     * the same rule with GroupNameId.
     */
    private void getClassGroupIds() {
        try {
            // Both strings are reset first. If something below throws, for example an empty
            // eClasses making get(0) fail, they stay empty, and showSendForm reports that nothing
            // is selected.
            classids = "";
            groupnameids = "";
            if (ClsGlb.eClasses.get(0).get("isChecked").equalsIgnoreCase("true")) {
                classids = "0";
            }
            if (classids.isEmpty()) {
                // The loop starts at 0, but in this branch index 0 is unchecked, so the All id
                // never joins the list.
                for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                    if (ClsGlb.eClasses.get(i).get("isChecked").equalsIgnoreCase("true")) {
                        classids = classids + ClsGlb.eClasses.get(i).get("ClassId") + ",";
                    }
                }
                Log.i(TAG, "onClick: " + classids);
                if (!classids.isEmpty()) {
                    classids = classids.substring(0, classids.length() - 1);
                } else {
                    classids = "";
                }
                Log.i(TAG, "onClick: " + classids);
            }
            if (ClsGlb.eGroupDetails.get(0).get("isChecked").equalsIgnoreCase("true")) {
                groupnameids = "0";
            }
            if (groupnameids.isEmpty()) {
                for (int i = 0; i < ClsGlb.eGroupDetails.size(); i++) {
                    if (ClsGlb.eGroupDetails.get(i).get("isChecked").equalsIgnoreCase("true")) {
                        groupnameids = groupnameids + ClsGlb.eGroupDetails.get(i).get("GroupNameId") + ",";
                    }
                }
                Log.i(TAG, "onClick: " + groupnameids);
                if (!groupnameids.isEmpty()) {
                    groupnameids = groupnameids.substring(0, groupnameids.length() - 1);
                } else {
                    groupnameids = "";
                }
                Log.i(TAG, "onClick: " + groupnameids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These run after the try, so both strings reach RequestHelper.logAppended even when the
        // build above failed part way.
        RequestHelper.logAppended(RequestHelper.newBuilder("onClick: "), classids, TAG);
        RequestHelper.logAppended(RequestHelper.newBuilder("onClick: "), groupnameids, TAG);
    }

    /**
     * Looks up the views, hides the class, group, detail and card areas, binds the complaints
     * list, sets the title and starts GtSvDt, which begins the fetch chain.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Starts Crashlytics crash reporting through Fabric before the rest of the setup runs.
            Fabric.with(this, new Crashlytics());
            // context28 must be set before any adapter or task runs, because they use it for
            // dialogs, toasts and preferences.
            context28 = SMSForParentsActivity.this;
            SegmentedGroup rg = (SegmentedGroup) findViewById(R.id.lay);
            detailsLayout = (RelativeLayout) findViewById(R.id.rel);
            linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
            sendButton = (Button) findViewById(R.id.b1);
            dateView = (TextView) findViewById(R.id.tv0);
            noComplaintsView = (TextView) findViewById(R.id.tvNoComplaints);
            smsCountView = (TextView) findViewById(R.id.tvTotalStudents);
            RadioButton rb1 = (RadioButton) findViewById(R.id.leftb);
            RadioButton rb2 = (RadioButton) findViewById(R.id.rightb);
            TextView tv1 = (TextView) findViewById(R.id.dHead);
            EditText et1 = (EditText) findViewById(R.id.et1);
            EditText et2 = (EditText) findViewById(R.id.et2);
            messageEditText = (EditText) findViewById(R.id.et3);
            et21 = (EditText) findViewById(R.id.et21);
            et22 = (EditText) findViewById(R.id.et22);
            et23 = (EditText) findViewById(R.id.et23);
            academicYearSpinner = (Spinner) findViewById(R.id.spin1);
            userTypeSpinner = (Spinner) findViewById(R.id.spin2);
            curriculumSpinner = (Spinner) findViewById(R.id.spin3);
            classSpinner = (Spinner) findViewById(R.id.spin4);
            groupSpinner = (Spinner) findViewById(R.id.spin5);
            // The group spinner starts hidden; groups are picked in gridViewGroup instead.
            groupSpinner.setVisibility(View.GONE);
            templateSpinner = (Spinner) findViewById(R.id.spin6);
            LinearLayout ll1 = (LinearLayout) findViewById(R.id.ll1);
            LinearLayout ll2 = (LinearLayout) findViewById(R.id.ll2);
            LinearLayout lvAllStatuses = (LinearLayout) findViewById(R.id.lvAllStatuses);
            llClass = (LinearLayout) findViewById(R.id.llClass);
            llGroup = (LinearLayout) findViewById(R.id.llGroup);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);
            complaintsListView = (ListView) findViewById(R.id.lvAllComplaints);
            gridViewClass = (MyGridView) findViewById(R.id.grid_view_class);
            gridViewGroup = (MyGridView) findViewById(R.id.grid_view_group);
            // Everything after the year step starts hidden. The setup and show methods reveal each
            // part as selections arrive.
            llClass.setVisibility(View.GONE);
            llGroup.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(context28);
            complaintsListView.setAdapter(complaintsAdapter);
            showTitle(getString(R.string.sms_for_parents));
            // Attaches an adapter over the still-empty academicYearItems, so the year spinner has
            // one before any data arrives.
            setAcademicYearAdapter();
            // GtSvDt shows the server date and, while initStep is 0, starts the academic year
            // fetch.
            new GtSvDt().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches user types for the current campus. If any come back, it fills ClsGlb.eUserType and
     * calls setUpUserTypeSpinner.
     */
    public class GetUserTypesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        /**
         * Runs on the background thread. The value returned by RequestHelper.buildUrl is used as
         * the raw response body.
         */
        public String fetchUserTypes() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context28, "username"));
            String url = "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?";
            response = RequestHelper.buildUrl(RequestHelper.putParam(params, "campus", campusName), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            // The dialog is created on the UI thread before the request is made, and onPostExecute
            // dismisses it first thing.
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            return fetchUserTypes();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            int i;
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
            } catch (Exception ignored) {
            }
            JSONArray userTypeDetails;
            JSONObject c;
            JSONObject jsonObjA;
            HashMap<String, String> map;

            try {
                // The reply is parsed twice. Gson maps it onto Response to fill classDataList, and
                // org.json reads the same data array to build the ClsGlb maps.
                Response response = new Gson().fromJson(result, Response.class);
                classDataList = response.getData();
                JSONObject jsonObj = new JSONObject(result);
                userTypeDetails = jsonObj.getJSONArray("data");
                // eUserType is cleared before it is refilled, so its positions match only the
                // current reply. No placeholder is added, so position 0 is the first user type.
                ClsGlb.eUserType.clear();
                for (i = 0; i < userTypeDetails.length(); i++) {
                    c = userTypeDetails.getJSONObject(i);
                    jsonObjA = c;
                    map = new HashMap<>();
                    map.put("UserTypeId", jsonObjA.optString("UserTypeId"));
                    map.put("UserType", jsonObjA.optString("UserType"));
                    ClsGlb.eUserType.add(map);
                }
                // An empty data array only shows an alert, and spin2 keeps whatever it showed
                // before.
                if (userTypeDetails.length() == 0) {
                    ClsGlb.showAlert(context28, "Sorry", "No UserTypes found.");
                } else {
                    setUpUserTypeSpinner();
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches campuses for the logged-in user, rebuilds ClsGlb.eCampuses with a placeholder in
     * front, then sets up the campus spinner.
     */
    public class GetCampusesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public String fetchCampuses() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            String url = "WSSMSForParentsAL.asmx/WSGetCampusDetails?";
            response = RequestHelper.buildUrl(RequestHelper.putPrefParam(context28, "username", params, "UserName"), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            return fetchCampuses();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            int i;
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
            } catch (Exception ignored) {
            }
            JSONArray campusDetails;
            JSONObject c;
            JSONObject jsonObjA;
            HashMap<String, String> map;
            try {
                Response response = new Gson().fromJson(result, Response.class);
                campusList = response.getData();
                JSONObject jsonObj = new JSONObject(result);
                campusDetails = jsonObj.getJSONArray("data");
                ClsGlb.eCampuses.clear();

                for (i = 0; i < campusDetails.length(); i++) {
                    c = campusDetails.getJSONObject(i);
                    jsonObjA = c;
                    map = new HashMap<>();
                    // The server's Campus and CampusId keys are stored as campusName and campusId,
                    // which are the keys the campus spinner and listener read. optString returns
                    // an empty string for a missing key.
                    map.put("campusName", jsonObjA.optString("Campus"));
                    map.put("campusId", jsonObjA.optString("CampusId"));
                    ClsGlb.eCampuses.add(map);
                }

                // The placeholder is inserted at index 0 after the loop, which shifts every server
                // row up by one so that spinner position n matches eCampuses.get(n). Its id is
                // "0".
                map = new HashMap<>();
                map.put("campusName", "Campus");
                map.put("campusId", "0");
                ClsGlb.eCampuses.add(0, map);

                // This tests the length of the server array, not eCampuses, which always holds at
                // least the placeholder. With no campuses, the alert shows and spin2 is not
                // rebuilt.
                if (campusDetails.length() == 0) {
                    ClsGlb.showAlert(context28, "Sorry", "No campus found.");
                } else {
                    setUpCampusSpinner();
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches curriculums for the chosen campus, rebuilds ClsGlb.eCurriculumDetails with a
     * Curriculum placeholder at index 0, then sets up spin3.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public String fetchCurriculumDetails() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context28, "username"));
            params.put("campus", campusName);
            String url = "WSSMSForParentsAL.asmx/WSGetCurriculumDetails?";
            response = RequestHelper.buildUrl(RequestHelper.putParam(params, "campusId", campusId), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            return fetchCurriculumDetails();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            int i;
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
            } catch (Exception ignored) {
            }
            JSONArray curriculumDetails;
            JSONObject c;
            JSONObject jsonObjA;
            HashMap<String, String> map;
            try {
                Response response = new Gson().fromJson(result, Response.class);
                JSONObject jsonObj = new JSONObject(result);
                curriculumDetails = jsonObj.getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();
                for (i = 0; i < curriculumDetails.length(); i++) {
                    c = curriculumDetails.getJSONObject(i);
                    jsonObjA = c;
                    map = new HashMap<>();
                    map.put("Curriculum", jsonObjA.optString("Curriculum"));
                    map.put("CurriculumId", jsonObjA.optString("CurriculumId"));
                    ClsGlb.eCurriculumDetails.add(map);
                }
                // As with campuses, the placeholder at index 0 keeps spinner positions equal to
                // list positions, and setUpCurriculumSpinner's listener skips position 0.
                map = new HashMap<>();
                map.put("Curriculum", "Curriculum");
                map.put("CurriculumId", "0");
                ClsGlb.eCurriculumDetails.add(0, map);
                if (curriculumDetails.length() == 0) {
                    ClsGlb.showAlert(context28, "Sorry", "No Curriculum Details found.");
                } else {
                    setUpCurriculumSpinner();
                }
            } catch (final JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the SMS with every current selection and shows the server's reply text in an alert.
     */
    public class SendSMSTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        /**
         * Reads the fields on the background thread when the request is built, so they must
         * already hold the values showSendForm checked. classids and groupnameids are the strings
         * getClassGroupIds built on the click. The parameter map is logged before the request.
         */
        public String sendSms() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context28, "username"));
            params.put("CampusId", campusId);
            params.put("Curriculumid", CurriculumId);
            params.put("classids", classids);
            params.put("groupnameids", groupnameids);
            params.put("MessageTemplateid", TemplateId);
            params.put("Message", messageText);
            params.put("Academicyearid", academicyearid);
            Log.i(TAG, RequestHelper.newBuilder("doInBackground: ").append(params.toString()).toString());
            String url = "WSSMSForParentsAL.asmx/WSSendSMS?";
            response = RequestHelper.buildUrl(new StringBuilder(), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... param) {
            return sendSms();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Same trimming as the other tasks. If it fails, the raw reply is shown instead.
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
            } catch (Exception ignored) {
            }
            try {
                // The alert shows whatever text the server returned, with an empty title.
                ClsGlb.showAlert(context28, "", result);
            } catch (Exception e) {
                e.printStackTrace();
                resultLayout.setVisibility(View.GONE);
                Toast.makeText(context28, "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches message templates for the chosen campus, curriculum and year. It rebuilds
     * ClsGlb.eMessageTemplate with a Template placeholder in front, then sets up spin6.
     */
    public class GetMessageTemplateTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public String fetchMessageTemplates() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context28, "username"));
            params.put("CampusId", campusId);
            params.put("CurriculumId", CurriculumId);
            String url = "WSSMSForParentsAL.asmx/WSGetMessageTemplate?";
            response = RequestHelper.buildUrl(RequestHelper.putParam(params, "AcademicyearId", academicyearid), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... param) {
            return fetchMessageTemplates();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            int i;
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
            } catch (Exception ignored) {
            }
            JSONArray messageTemplate;
            JSONObject jsonObject;
            JSONObject jsonObjT;
            HashMap<String, String> map;

            try {
                Response response = new Gson().fromJson(result, Response.class);
                jsonObject = new JSONObject(result);
                messageTemplate = jsonObject.getJSONArray("data");
                ClsGlb.eMessageTemplate.clear();
                for (i = 0; i < messageTemplate.length(); i++) {
                    jsonObjT = messageTemplate.getJSONObject(i);
                    map = new HashMap<>();
                    map.put("TemplateName", jsonObjT.optString("TemplateName"));
                    map.put("TemplateId", jsonObjT.optString("TemplateId"));
                    map.put("SMSMessage", jsonObjT.optString("SMSMessage"));
                    ClsGlb.eMessageTemplate.add(map);
                }
                // The placeholder also sets SMSMessage to Template, so every index of
                // eMessageTemplate has all three keys the template listener reads.
                map = new HashMap<>();
                map.put("TemplateName", "Template");
                map.put("TemplateId", "0");
                map.put("SMSMessage", "Template");
                ClsGlb.eMessageTemplate.add(0, map);
                // setUpTemplateSpinner runs even when the server returned no templates. The spinner then
                // holds only the placeholder.
                setUpTemplateSpinner();
            } catch (final JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches groups for the current campus, curriculum and year, rebuilds ClsGlb.eGroupDetails
     * with an All entry in front, and shows them as checkboxes in gridViewGroup.
     */
    public class GetGroupDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public String fetchGroupDetails() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context28, "username"));
            params.put("campus", campusName);
            params.put("CampusId", campusId);
            params.put("CurriculumId", CurriculumId);
            String url = "WSSMSForParentsAL.asmx/WSGetGroupDetails?";
            response = RequestHelper.buildUrl(RequestHelper.putParam(params, "AcademicyearId", academicyearid), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            return fetchGroupDetails();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            int i;
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
            } catch (Exception ignored) {
            }
            JSONArray groupDetails;
            JSONObject groupObject;
            JSONObject groupObjectT;
            HashMap<String, String> map;

            try {
                Response response = new Gson().fromJson(result, Response.class);
                groupDataList = response.getData();
                groupObject = new JSONObject(result);
                groupDetails = groupObject.getJSONArray("data");
                ClsGlb.eGroupDetails.clear();
                for (i = 0; i < groupDetails.length(); i++) {
                    groupObjectT = groupDetails.getJSONObject(i);
                    map = new HashMap<>();
                    map.put("GroupName", groupObjectT.optString("GroupName"));
                    map.put("GroupNameId", groupObjectT.optString("GroupNameId"));
                    // Every fetched group starts unchecked, so a new fetch drops any earlier
                    // ticks. When the All entry with id "0" is checked, getClassGroupIds sends
                    // that id.
                    map.put("isChecked", "false");
                    ClsGlb.eGroupDetails.add(map);
                }
                map = new HashMap<>();
                map.put("GroupName", "All");
                map.put("GroupNameId", "0");
                map.put("isChecked", "false");
                ClsGlb.eGroupDetails.add(0, map);

                // GroupAdapter draws from eGroupDetails, so the grid is set even for an empty
                // reply; in that case it shows only All.
                gridViewGroup.setAdapter(new GroupAdapter(context28, groupDataList));

                if (groupDetails.length() == 0) {
                    ClsGlb.showAlert(context28, "Sorry", "No Group Details found.");
                }
            } catch (final JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches classes for the current campus and curriculum and rebuilds ClsGlb.eClasses with an
     * All entry in front. It shows them in gridViewClass and, when classes exist, sets up spin4.
     */
    public class GetClassDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public String fetchClassDetails() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context28, "username"));
            params.put("campus", campusName);
            params.put("CampusId", campusId);
            String url = "WSSMSForParentsAL.asmx/WSGetClassDetails?";
            response = RequestHelper.buildUrl(RequestHelper.putParam(params, "CurriculumId", CurriculumId), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            return fetchClassDetails();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            int i;
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
            } catch (Exception ignored) {
            }

            JSONArray classDetails;
            JSONObject classObject;
            JSONObject classObjectT;
            HashMap<String, String> map;

            try {
                Response response = new Gson().fromJson(result, Response.class);
                classDataList = response.getData();
                classObject = new JSONObject(result);
                classDetails = classObject.getJSONArray("data");
                ClsGlb.eClasses.clear();
                for (i = 0; i < classDetails.length(); i++) {
                    classObjectT = classDetails.getJSONObject(i);
                    map = new HashMap<>();
                    map.put("Class", classObjectT.optString("Class"));
                    map.put("ClassId", classObjectT.optString("ClassId"));
                    map.put("isChecked", "false");
                    ClsGlb.eClasses.add(map);
                }
                map = new HashMap<>();
                map.put("Class", "All");
                map.put("ClassId", "0");
                map.put("isChecked", "false");
                ClsGlb.eClasses.add(0, map);
                // An All Data item is also placed at the front of classDataList, so that list has
                // the same order as eClasses.
                Data data = new Data();
                data.setClasss("All");
                data.setClassId("0");
                classDataList.add(0, data);

                // ClassAdapter draws from eClasses, so the grid shows All followed by the fetched
                // classes.
                gridViewClass.setAdapter(new ClassAdapter(context28, classDataList));

                if (classDetails.length() == 0) {
                    ClsGlb.showAlert(context28, "Sorry", "No Class Details found.");
                } else {
                    setUpClassSpinner();
                }
            } catch (final JSONException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a complaint with its subject, description, campus and user type, and reports success
     * or failure in an alert.
     */
    public class SubmitComplaint extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public String submitComplaint() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            params.put("messageText", ClsGlb.loadPref(context28, "username"));
            params.put("campus", campusName);
            params.put("UserTypeId", userTypeId);
            // The year comes from index 0 of eAcademicYears, not from the selected year, so that
            // list must be non-empty before this task runs.
            params.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            params.put("CompliantSubject", complaintSubject);
            String url = "WSCompliantDeskPL.asmx/WSComliant?";
            response = RequestHelper.buildUrl(RequestHelper.putParam(params, "CompliantDescription", complaintDescription), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... param) {
            return submitComplaint();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
            } catch (Exception ignored) {
            }

            // Any reply that contains success, in any case, counts as posted. Every other reply
            // shows the generic failure message.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlert(context28, "Success!", "Feedback posted successfully.");
            } else {
                ClsGlb.showAlert(context28, "Sorry!", "Something went wrong.");
            }
        }
    }

    /**
     * Draws one checkbox per ClsGlb.eClasses entry in gridViewClass. The checked state lives in
     * each entry's isChecked string rather than in the view, because every change rebuilds the
     * adapter.
     */
    public class ClassAdapter extends BaseAdapter {
        public final List<Data> mClassDataList;
        public Context mContext;

        //constructor
        public ClassAdapter(Context mContext, List<Data> coursesList) {
            this.mContext = mContext;
            this.mClassDataList = coursesList;
        }

        /**
         * The count comes from eClasses, so the grid follows that list whenever
         * GetClassDetailsTask refills it.
         */
        public int getCount() {
            return ClsGlb.eClasses.size();
        }

        public Object getItem(int position) {
            return ClsGlb.eClasses.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new CheckBox is built on every call instead of reusing convertView, so each view
            // carries only the listener for its own position.
            CheckBox cb = new CheckBox(mContext);
            try {
                cb.setId(position);
                cb.setText(ClsGlb.eClasses.get(position).get("Class"));
                cb.setHint(ClsGlb.eClasses.get(position).get("Class"));
                cb.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                // setChecked runs before the listener is attached, so restoring the stored state
                // does not fire onCheckedChanged.
                cb.setChecked(Boolean.parseBoolean(ClsGlb.eClasses.get(position).get("isChecked")));

                TextView tv = new TextView(mContext);
                tv.setText(ClsGlb.eClasses.get(position).get("Class"));
                tv.setLayoutParams(new AbsListView.LayoutParams(70, 70));

                // Each cell is 230 pixels wide, with its height wrapped to the text.
                cb.setLayoutParams(new AbsListView.LayoutParams(230, ViewGroup.LayoutParams.WRAP_CONTENT));
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                        try {
                            Toast.makeText(mContext, b.getText().toString(), Toast.LENGTH_SHORT).show();
                            HashMap<String, String> map;
                            if (isChecked) {
                                map = ClsGlb.eClasses.get(position);
                                map.put("isChecked", "true");
                            } else {
                                map = ClsGlb.eClasses.get(position);
                                map.put("isChecked", "false");
                            }
                            // Ticking All sets every entry, All included, to the new state, and
                            // ticking any other class clears All. For example, if All is ticked
                            // and the class at position 3 is unticked, the other classes stay
                            // ticked but All is cleared. getClassGroupIds then lists the remaining
                            // ids instead of sending "0".
                            if (b.getText().toString().equalsIgnoreCase("All")) {
                                for (int i = 0; i < ClsGlb.eClasses.size(); i++) {
                                    if (isChecked) {
                                        map = ClsGlb.eClasses.get(i);
                                        map.put("isChecked", "true");
                                    } else {
                                        map = ClsGlb.eClasses.get(i);
                                        map.put("isChecked", "false");
                                    }
                                }
                            } else {
                                map = ClsGlb.eClasses.get(0);
                                map.put("isChecked", "false");
                            }
                            // A new adapter makes the grid redraw every checkbox from the updated
                            // flags, which is how a change to All shows on the other boxes.
                            gridViewClass.setAdapter(new ClassAdapter(context28, classDataList));
                            Log.i(TAG, "onCheckedChanged: " + position);
                            // Every tick or untick asks the server for the SMS count of the new
                            // selection.
                            new GetSMSCount().execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return cb;
        }
    }

    /**
     * The same checkbox grid as ClassAdapter, built over ClsGlb.eGroupDetails and gridViewGroup,
     * with the same rule for All.
     */
    public class GroupAdapter extends BaseAdapter {
        public final List<Data> mDataList;
        public Context mContext;

        //constructor
        public GroupAdapter(Context mContext, List<Data> coursesList) {
            this.mContext = mContext;
            this.mDataList = coursesList;
        }

        public int getCount() {
            return ClsGlb.eGroupDetails.size();
        }

        public Object getItem(int position) {
            return ClsGlb.eGroupDetails.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CheckBox cb = new CheckBox(mContext);
            cb.setId(position);
            cb.setText(ClsGlb.eGroupDetails.get(position).get("GroupName"));
            cb.setHint(ClsGlb.eGroupDetails.get(position).get("GroupName"));
            cb.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // As in ClassAdapter, the stored state is applied before the listener is attached, so
            // drawing a cell does not trigger a count request.
            cb.setChecked(Boolean.parseBoolean(ClsGlb.eGroupDetails.get(position).get("isChecked")));

            cb.setLayoutParams(new AbsListView.LayoutParams(230, ViewGroup.LayoutParams.WRAP_CONTENT));

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                    Toast.makeText(mContext, b.getText().toString(), Toast.LENGTH_SHORT).show();
                    HashMap<String, String> map;
                    if (isChecked) {
                        map = ClsGlb.eGroupDetails.get(position);
                        map.put("isChecked", "true");
                    } else {
                        map = ClsGlb.eGroupDetails.get(position);
                        map.put("isChecked", "false");
                    }
                    // Same rule as for classes: All sets or clears every group, and ticking any
                    // single group unticks All.
                    if (b.getText().toString().equalsIgnoreCase("All")) {
                        for (int i = 0; i < ClsGlb.eGroupDetails.size(); i++) {
                            if (isChecked) {
                                map = ClsGlb.eGroupDetails.get(i);
                                map.put("isChecked", "true");
                            } else {
                                map = ClsGlb.eGroupDetails.get(i);
                                map.put("isChecked", "false");
                            }
                        }
                    } else {
                        map = ClsGlb.eGroupDetails.get(0);
                        map.put("isChecked", "false");
                    }
                    // Rebuilding the adapter redraws every group box from the updated flags.
                    gridViewGroup.setAdapter(new GroupAdapter(context28, groupDataList));
                    Log.i(TAG, RequestHelper.newBuilder("onCheckedChanged: ").append(position).toString());
                    new GetSMSCount().execute();
                }
            });
            return cb;
        }
    }

    /**
     * A static bridge that the click listener and GetSMSCount use to reach the private
     * getClassGroupIds on a given activity.
     */
    public static void refreshClassGroupIds(SMSForParentsActivity activity) {
        activity.getClassGroupIds();
    }

    /**
     * Asks the server how many SMS the current selection would send and shows the TotalSmsCount
     * value.
     */
    public class GetSMSCount extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public String fetchSmsCount() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            params.put("Academicyearid", academicyearid);
            params.put("classids", classids);
            params.put("groupnameids", groupnameids);
            params.put("campusId", campusId);
            String url = "WSSMSForParentsAL.asmx/WSGetSMSCount?";
            response = RequestHelper.buildUrl(RequestHelper.putParam(params, "Curriculumid", CurriculumId), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
            // The ids are rebuilt here on the UI thread before doInBackground reads them, so the
            // count matches the boxes as they were when the task started.
            refreshClassGroupIds(SMSForParentsActivity.this);
        }

        @Override
        public String doInBackground(String... param) {
            return fetchSmsCount();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Here trimming and parsing share one try, so a reply without the markers or
                // without TotalSmsCount leaves the count text unchanged.
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
                JSONObject jsonObject = new JSONObject(result);
                smsCountView.setText("SMS Count: " + jsonObject.getString("TotalSmsCount"));
                smsCountView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the server date, shows it in dateView, then starts the academic year fetch.
     */
    public class GtSvDt extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public String fetchServerDate() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            String url = "WSServerDate.asmx/GetServerDate?";
            response = RequestHelper.buildUrl(new StringBuilder(), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... param) {
            return fetchServerDate();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                // After trimming, substring(1) drops the first character, and the next ten are
                // shown. If the trimmed text is XABCDEFGHIJKLM, dateView shows Date: ABCDEFGHIJ.
                // Text shorter than 11 characters throws, so the date is not set and the academic
                // year fetch is not started.
                String serverDate = result.substring(indexMainStart, indexMainEnd).substring(1);
                dateView.setText("Date: " + serverDate.substring(0, 10));
                if (initStep == 0)
                    new GetAcademicYearsTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches academic years for the user, campus and user type, refills ClsGlb.eAcademicYears and
     * sets up spin1.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog progressDialog;

        public String fetchAcademicYears() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", ClsGlb.loadPref(context28, "username"));
            // On the first call, campusName and userTypeId are still empty strings, so the request
            // goes out with empty campus and UserTypeId values.
            params.put("campus", campusName);
            String url = "WSSMSForParentsAL.asmx/WSGetAcademicYears?";
            response = RequestHelper.buildUrl(RequestHelper.putParam(params, "UserTypeId", userTypeId), AppConstants.BASE_URL_COM, url, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... param) {
            return fetchAcademicYears();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                result = result.substring(indexMainStart, indexMainEnd);
            } catch (Exception ignored) {
            }
            JSONObject jsonObj, jsonObjT;
            HashMap<String, String> map;
            JSONArray academicYears;
            int i;
            try {
                jsonObj = new JSONObject(result);
                academicYears = jsonObj.getJSONArray("data");
                // Unlike campuses, no placeholder is added to this list, so index 0 is a real
                // year.
                ClsGlb.eAcademicYears.clear();
                for (i = 0; i < academicYears.length(); i++) {
                    jsonObjT = academicYears.getJSONObject(i);
                    map = new HashMap<>();
                    map.put("Academicyearid", jsonObjT.optString("Academicyearid"));
                    map.put("AcademicyearName", jsonObjT.optString("AcademicyearName"));
                    ClsGlb.eAcademicYears.add(map);
                }
                // This runs even when the data array is empty; only a JSONException skips the
                // spinner setup.
                setUpAcademicYearSpinner();
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter for the complaint status list. It reads compliantsList on each call, so a replaced
     * list shows after the next notifyDataSetChanged.
     */
    public class ComplaintsAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public TextView compliantOnView, departmentNameView, descriptionView, remarksView, closedDateView, statusView;

        public ComplaintsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than a Compliant.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View contextView, ViewGroup parent) {
            // Inflates a new row every time instead of reusing contextView. The view fields are
            // overwritten on each call and only point at the most recent row.
            View convertView = inflater.inflate(R.layout.layout_stutus_item_list, null);
            compliantOnView = convertView.findViewById(R.id.tvCompliantOn);
            departmentNameView = convertView.findViewById(R.id.tvDepartmentName);
            descriptionView = convertView.findViewById(R.id.tvDescription);
            statusView = convertView.findViewById(R.id.tvCompliantStatus);
            remarksView = convertView.findViewById(R.id.tvRemarks);
            closedDateView = convertView.findViewById(R.id.tvClosedDate);
            if (i != compliantsList.size()) {
                Compliant compliant = compliantsList.get(i);
                // Each line is a fixed label followed by the value from the matching Compliant
                // getter.
                compliantOnView.setText(RequestHelper.newBuilder("Complaint on: ").append(compliant.getCompliantOn()).toString());
                departmentNameView.setText(RequestHelper.newBuilder("Department Name: ").append(compliant.getDepartmentName()).toString());
                descriptionView.setText(RequestHelper.newBuilder("Description: ").append(compliant.getDescription()).toString());
                statusView.setText(RequestHelper.newBuilder("Status: ").append(compliant.getCompliantStatus()).toString());
                remarksView.setText(RequestHelper.newBuilder("Comments: ").append(compliant.getRemarks()).toString());
                closedDateView.setText(RequestHelper.newBuilder("Closed: ").append(compliant.getClosedDate()).toString());
            }
            return convertView;
        }
    }

    /**
     * Fetches the user's complaint statuses, maps them onto Compliants with Gson and refreshes the
     * list.
     */
    public class GetCompliantsTask extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        public String fetchCompliantList() {
            String response;
            HashMap<String, String> params = new HashMap<>();
            String REQUEST_URL = "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?";
            response = RequestHelper.buildUrl(RequestHelper.putPrefParam(context28, "username", params, "messageText"), AppConstants.BASE_URL_COM, REQUEST_URL, params);
            return response;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ClsGlb.createProgressDialog(context28);
            progressDialog.show();
            // A new list is set before the request, so rows from an earlier fetch are gone before
            // this one fills it.
            compliantsList = new ArrayList<>();
        }

        @Override
        public String doInBackground(Void... voids) {
            return fetchCompliantList();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                int indexMainStart = result.indexOf("tempuri.org") + 14;
                int indexMainEnd = result.indexOf("</string");
                // Besides trimming, key names are rewritten to start with a lowercase letter; for
                // example, ClosedDate becomes closedDate. Gson matches keys to field names by
                // default, so this lets it map the keys onto fields with those names. The
                // replacements run over the whole text, values included.
                result = result.substring(indexMainStart, indexMainEnd)
                        .replace("UserType", "UserType")
                        .replace("Description", "description")
                        .replace("Description", "description")
                        .replace("ClosedDate", "closedDate")
                        .replace("Remarks", "remarks")
                        .replace("CompliantOn", "compliantOn");
            } catch (Exception ignored) {
            }
            try {
                compliantsList.clear();
                final Gson gson = new Gson();
                final Compliants compliants = gson.fromJson(result, Compliants.class);
                // If the trimming failed, Gson gets the untrimmed text, and a parse failure or
                // null result throws into the catch below, leaving the list empty.
                compliantsList.addAll(compliants.getData());
                // An empty list shows the no-complaints text and hides the list; otherwise the
                // list is shown.
                if (compliantsList.size() == 0) {
                    noComplaintsView.setVisibility(View.VISIBLE);
                    complaintsListView.setVisibility(View.GONE);
                } else {
                    complaintsListView.setVisibility(View.VISIBLE);
                }
                // The adapter keeps no copy of the rows and rereads compliantsList, so this call
                // is what makes the new rows appear.
                complaintsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
