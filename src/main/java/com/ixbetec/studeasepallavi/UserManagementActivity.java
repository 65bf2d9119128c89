/*
 * Drives a two-tab administration screen that looks up stored usernames and passwords and resets a
 * user's password, talking to ASMX web services through RequestHelper. Each lookup is an
 * AsyncTask. Its onPostExecute cuts the JSON out of an XML string wrapper, copies the "data" array
 * into a shared ClsGlb list of string maps, and then sets up the next spinner in the chain:
 * campus, user type, academic year, curriculum, class, section. Spinner listeners store each
 * choice in activity fields, and the later tasks' request builders read those fields, so each
 * level must be chosen before the next request carries meaningful ids. Spinner positions index
 * straight into the matching ClsGlb list, which keeps displayed names and sent ids aligned.
 */
package com.ixbetec.studeasepallavi;

import app.shared.common.helper.RequestHelper;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.model.Compliant;
import com.ixbetec.studeasepallavi.model.Compliants;
import com.ixbetec.studeasepallavi.model.Data;
import com.ixbetec.studeasepallavi.model.Response;
import com.ixbetec.studeasepallavi.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManagementActivity extends BasicActivity {

    public TextView dateText, noComplaintsText, schoolNameText, campusText, yearText, curriculumText;
    public Button userReportRadio, resetPasswordRadio, fetchButton, resetButton;
    public Spinner campusSpinner, userTypeSpinner, academicYearSpinner, curriculumSpinner, classSpinner, sectionSpinner;
    public RelativeLayout detailsLayout, resetLayout;
    public LinearLayout reportLayout, resetPanel, linearLayout, statusLayout;
    public EditText userNameInput, resetNameInput, et21, et22, et23;
    /**
     * campusList and userTypeList hold Gson-parsed Data lists. userTypeList is reassigned by the
     * user-type, curriculum, class and section tasks alike, so it holds whichever of those
     * responses arrived last.
     */
    public List<Data> campusList, userTypeList, userDataList;
    public List<Compliant> compliantsList;
    /**
     * Display lists behind the spinners. Each starts with a single placeholder at index 0; a touch
     * replaces it with names from ClsGlb in list order, after which position i names entry i of
     * the matching ClsGlb list.
     */
    public ArrayList<String> campusNames, userTypeNames, academicYearNames, curriculumNames ,classNames, sectionNames;
    public SegmentedGroup tabGroup;
    /**
     * 0 while the report tab is active and 1 after the reset tab is tapped; GtSvDt loads campuses
     * only if it is still 0 when the date reply arrives.
     */
    public int viewMode = 0;
    /**
     * Selection state written by the spinner listeners and read by the request builders on
     * background threads. classId, sectionId, CurriculumId and academicyearid start as null. They
     * get values either by walking the PARENT/STUDENT chain or by being blanked to "" for other
     * user types.
     */
    public String campusName = "", userTypeId = "", classId, sectionId,  userType = "", complaintSubject = "", complaintDescription = "", TAG = "Testing", userName = "", CurriculumId, academicyearid, classStd, section, Curriculum, academicyearName,  newPassword, confirmPassword, campusId;
    public ListView complaintsListView;
    public ComplaintsAdapter complaintsAdapter;
    /**
     * The activity itself, kept for dialogs, toasts, adapters and preference reads inside
     * listeners and inner tasks.
     */
    public Context context37;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_management;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is printed, and every setup step after the failing one is
        // skipped, including the listeners and the tab tint.
        try {
            context37 = this;
            tabGroup = findViewById(R.id.lay);
            detailsLayout = findViewById(R.id.rel);
            linearLayout = findViewById(R.id.linearLayout);
            fetchButton = findViewById(R.id.b1);
            dateText = findViewById(R.id.tv0);
            noComplaintsText = findViewById(R.id.tvNoComplaints);
            userReportRadio = (RadioButton) findViewById(R.id.leftb);
            resetPasswordRadio = (RadioButton) findViewById(R.id.rightb);
            TextView dateText2 = findViewById(R.id.dHead);
            EditText et1 = findViewById(R.id.et1);
            EditText et2 = findViewById(R.id.et2);
            userNameInput = findViewById(R.id.et3);
            et21 = findViewById(R.id.et21);
            et22 = findViewById(R.id.et22);
            et23 = findViewById(R.id.et23);
            campusSpinner = findViewById(R.id.spin1);
            userTypeSpinner = findViewById(R.id.spin2);
            academicYearSpinner = findViewById(R.id.spin3);
            curriculumSpinner = findViewById(R.id.spin4);
            classSpinner = findViewById(R.id.spin5);
            sectionSpinner = findViewById(R.id.spin6);
            reportLayout = findViewById(R.id.ll1);
            resetPanel = findViewById(R.id.ll2);
            statusLayout = findViewById(R.id.lvAllStatuses);
            complaintsListView = findViewById(R.id.lvAllComplaints);
            // compliantsList must exist before the adapter is created, because
            // ComplaintsAdapter.getCount reads the field directly.
            compliantsList = new ArrayList<>();
            complaintsAdapter = new ComplaintsAdapter(context37);
            complaintsListView.setAdapter(complaintsAdapter);

            showTitle("User Management");
            // Startup chain: the server date request runs first, and on success in report mode its
            // reply handler starts the campus request that fills the first spinner.
            new GtSvDt().execute();

            // The report tab shows the lookup panel and hides both the reset panel and the
            // complaint status panel.
            userReportRadio.setOnClickListener(v -> {
                reportLayout.setVisibility(View.VISIBLE);
                resetPanel.setVisibility(View.GONE);
                statusLayout.setVisibility(View.GONE);
                viewMode = 0;
                showTitle("Username/Password Report");
                ClsGlb.hideKeyboard(context37, findViewById(android.R.id.content));
            });

            // Besides swapping panels, each tap on the reset tab binds the reset views again and
            // installs a fresh click listener on the reset button, replacing any earlier one.
            resetPasswordRadio.setOnClickListener(v -> {
                resetPanel.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                viewMode = 1;
                showTitle("Reset Password");
                ClsGlb.hideKeyboard(context37, findViewById(android.R.id.content));

                // These views are looked up only here, so resetLayout and resetButton stay null
                // until the reset tab has been tapped once. ResetPasswordTask's error path uses
                // resetLayout and is only started from this tab.
                schoolNameText = findViewById(R.id.tvSchoolName);
                campusText = findViewById(R.id.tv2);
                yearText = findViewById(R.id.tv3);
                curriculumText = findViewById(R.id.tv4);
                resetNameInput = findViewById(R.id.Net1);
                resetLayout = findViewById(R.id.Nrel);
                resetButton = findViewById(R.id.Nb1);

                // Reads the three inputs into the fields that ResetPasswordTask sends. An empty
                // username is rejected first. Otherwise the two passwords only need to be equal
                // strings, so two empty password fields also pass and start the request.
                resetButton.setOnClickListener(v1 -> {
                    userName = et21.getText().toString();
                    newPassword = et22.getText().toString();
                    confirmPassword = et23.getText().toString();
                    if (userName.length() == 0) {
                        ClsGlb.showAlert(context37, "Sorry", "Username required.");
                    } else if (newPassword.equals(confirmPassword)) {
                        new ResetPasswordTask().execute();
                    } else {
                        ClsGlb.showAlert(context37, "Sorry", "Password does not match.");
                    }
                });
            });
            tabGroup.setTintColor(Color.parseColor("#435D88"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the campus spinner with only the "Campus" placeholder. Real names are loaded lazily
     * when the user touches it, from ClsGlb.eCampuses as filled by GetCampuses.
     */
    public void setUpCampusSpinner() {

        campusSpinner = findViewById(R.id.spin1);

        campusNames = new ArrayList<>();
        campusNames.add("Campus");
        setCampusAdapter();

        // On finger lift, resets everything below the campus: the user type spinner goes back to
        // its placeholder, and the details, cards and fetch button are hidden. It then rebuilds
        // campusNames from eCampuses in order and sets a new adapter. Returning false leaves the
        // touch unconsumed, so the spinner still opens.
        campusSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetUserTypeSpinner();
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    fetchButton.setVisibility(View.GONE);
                    campusNames.clear();
                    int i = 0;
                    while (i < ClsGlb.eCampuses.size()) {
                        campusNames.add("" + ClsGlb.eCampuses.get(i).get("campusName"));
                        i++;
                    }
                    setCampusAdapter();
                }
                return false;
            }
        });

        // A selection whose text is the placeholder is ignored. A real campus hides every lower
        // spinner and the details. It then reads name and id at the same position of eCampuses,
        // for example position 2 reads eCampuses.get(2), and GetUserTypesTask sends that
        // campusName.
        campusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!campusSpinner.getSelectedItem().toString().equals("Campus")) {
                    detailsLayout.setVisibility(View.GONE);
                    userTypeSpinner.setVisibility(View.GONE);
                    academicYearSpinner.setVisibility(View.GONE);
                    curriculumSpinner.setVisibility(View.GONE);
                    classSpinner.setVisibility(View.GONE);
                    sectionSpinner.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    campusName = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusName");
                    campusId = ClsGlb.eCampuses.get(campusSpinner.getSelectedItemPosition()).get("campusId");
                    Log.i(TAG, "onItemSelected: " + campusName + campusId);
                    new GetUserTypesTask().execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Puts the "User Type" placeholder back and installs the listeners. It is called after
     * GetUserTypesTask has filled ClsGlb.eUserType.
     */
    public void setUpUserTypeSpinner() {
        resetUserTypeSpinner();
        userTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // userTypeId and userType are read at the current position before the names are
                // rebuilt, so while the placeholder shows, position 0 picks the first user type.
                // Any failure, such as get throwing on an empty eUserType, ends in the
                // no-user-types toast.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        userTypeId = ClsGlb.eUserType.get(userTypeSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(userTypeSpinner.getSelectedItemPosition()).get("UserType");
                        userTypeNames.clear();
                        for (int i = 0; i < ClsGlb.eUserType.size(); i++) {
                            userTypeNames.add("" + ClsGlb.eUserType.get(i).get("UserType"));
                        }
                        setUserTypeAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context37, "No UserTypes Available for this selection", Toast.LENGTH_LONG).show();
                    }
                }
                return false;
            }
        });

        userTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // PARENT and STUDENT, compared case-insensitively, continue the chain by
                // requesting academic years and hiding the results. Every other type hides the
                // lower spinners and blanks the class, section, curriculum, year and userName
                // fields, so the lookup sends empty values. It then shows the fetch button for a
                // typed username.
                if (!userTypeSpinner.getSelectedItem().toString().equals("User Type")) {
                    try {
                        userTypeId = ClsGlb.eUserType.get(userTypeSpinner.getSelectedItemPosition()).get("UserTypeId");
                        userType = ClsGlb.eUserType.get(userTypeSpinner.getSelectedItemPosition()).get("UserType");

                        if (userType.equalsIgnoreCase("PARENT") || userType.equalsIgnoreCase("STUDENT")) {
                            new GetAcademicYearsTask().execute();
                            detailsLayout.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            fetchButton.setVisibility(View.GONE);
                        } else {
                            academicYearSpinner.setVisibility(View.GONE);
                            curriculumSpinner.setVisibility(View.GONE);
                            classSpinner.setVisibility(View.GONE);
                            sectionSpinner.setVisibility(View.GONE);
                            classId = "";
                            sectionId = "";
                            CurriculumId = "";
                            academicyearid = "";
                            userName = "";
                            setUpFetchButton();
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
     * Shows the academic-year spinner with its placeholder and installs the listeners.
     * GetAcademicYearsTask calls this after filling ClsGlb.eAcademicYears, even when that list is
     * empty.
     */
    public void setUpAcademicYearSpinner() {
        academicYearSpinner = findViewById(R.id.spin3);
        academicYearSpinner.setVisibility(View.VISIBLE);
        academicYearNames = new ArrayList<>();
        academicYearNames.add("Academic Years");
        setAcademicYearAdapter();

        academicYearSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Same lazy refill as the campus spinner: reset to the placeholder, hide the
                // results, then list every AcademicyearName in eAcademicYears order.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetAcademicYearSpinner();
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    fetchButton.setVisibility(View.GONE);
                    academicYearNames.clear();
                    int i = 0;
                    while (i < ClsGlb.eAcademicYears.size()) {
                        academicYearNames.add("" + ClsGlb.eAcademicYears.get(i).get("AcademicyearName"));
                        i++;
                    }
                    setAcademicYearAdapter();
                }
                return false;
            }
        });

        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the chosen year's name and id from eAcademicYears at the selected
                // position, then requests curriculums for the campus.
                if (!academicYearSpinner.getSelectedItem().toString().equals("Academic Years")) {
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    academicyearName = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName");
                    academicyearid = ClsGlb.eAcademicYears.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                    new GetCurriculumDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Curriculum level of the chain. GetCurriculumDetailsTask calls it only when at least one
     * curriculum came back.
     */
    public void setUpCurriculumSpinner() {
        curriculumSpinner = findViewById(R.id.spin4);
        curriculumSpinner.setVisibility(View.VISIBLE);
        curriculumNames = new ArrayList<>();
        curriculumNames.add("Curriculums");
        setCurriculumAdapter();

        curriculumSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch refill from eCurriculumDetails, done after resetting this spinner to its
                // placeholder and hiding any shown results.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetCurriculumSpinner();
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    fetchButton.setVisibility(View.GONE);
                    curriculumNames.clear();
                    int i = 0;
                    while (i < ClsGlb.eCurriculumDetails.size()) {
                        curriculumNames.add("" + ClsGlb.eCurriculumDetails.get(i).get("Curriculum"));
                        i++;
                    }
                    setCurriculumAdapter();
                }
                return false;
            }
        });

        curriculumSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores Curriculum and CurriculumId at the selected position. GetClassDetailsTask
                // then sends CurriculumId together with the campus name and id.
                if (!curriculumSpinner.getSelectedItem().toString().equals("Curriculums")) {
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    Curriculum = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("Curriculum");
                    CurriculumId = ClsGlb.eCurriculumDetails.get(curriculumSpinner.getSelectedItemPosition()).get("CurriculumId");
                    Log.i(TAG, "onItemSelected: " + Curriculum + CurriculumId);
                    new GetClassDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Class level of the chain, set up by GetClassDetailsTask only when classes were returned.
     */
    public void setUpClassSpinner() {
        classSpinner = findViewById(R.id.spin5);
        classSpinner.setVisibility(View.VISIBLE);
        classNames = new ArrayList<>();
        classNames.add("Class");
        setClassAdapter();

        classSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch refill from eClasses, keyed by "Class", after resetting to the
                // placeholder.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetClassSpinner();
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    fetchButton.setVisibility(View.GONE);
                    classNames.clear();
                    int i = 0;
                    while (i < ClsGlb.eClasses.size()) {
                        classNames.add("" + ClsGlb.eClasses.get(i).get("Class"));
                        i++;
                    }
                    setClassAdapter();
                }
                return false;
            }
        });

        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the class name and ClassId, then requests sections.
                // GetSectionsDetailsTask sends them together with the curriculum and year ids
                // chosen above.
                if (!classSpinner.getSelectedItem().toString().equals("Class")) {
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    classStd = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("Class");
                    classId = ClsGlb.eClasses.get(classSpinner.getSelectedItemPosition()).get("ClassId");
                    new GetSectionsDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Last level of the chain, set up once GetSectionsDetailsTask finds at least one section.
     */
    public void setUpSectionSpinner() {
        sectionSpinner = findViewById(R.id.spin6);
        sectionSpinner.setVisibility(View.VISIBLE);
        sectionNames = new ArrayList<>();
        sectionNames.add("Section");
        setSectionAdapter();

        sectionSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetSectionSpinner();
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    fetchButton.setVisibility(View.GONE);
                    sectionNames.clear();
                    int i = 0;
                    while (i < ClsGlb.eSections.size()) {
                        sectionNames.add("" + ClsGlb.eSections.get(i).get("Section"));
                        i++;
                    }
                    setSectionAdapter();
                }
                return false;
            }
        });

        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Once a section is chosen, every id field holds a value. When userType is PARENT
                // or STUDENT, setUpFetchButton itself blanks userName and starts a lookup, and the
                // execute below starts another lookup with the same fields.
                if (!sectionSpinner.getSelectedItem().toString().equals("Section")) {
                    detailsLayout.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.GONE);
                    section = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("Section");
                    sectionId = ClsGlb.eSections.get(sectionSpinner.getSelectedItemPosition()).get("SectionId");
                    setUpFetchButton();
                    new GetUserNamePasswordDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the details area and the fetch button, then reinstalls the click handler. The handler
     * only starts a lookup when a username has been typed.
     */
    public void setUpFetchButton() {
        detailsLayout.setVisibility(View.VISIBLE);
        fetchButton.setVisibility(View.VISIBLE);
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = userNameInput.getText().toString();
                if (userName.length() == 0) {
                    ClsGlb.showAlert(context37, "Sorry!", "Please enter username.");
                } else if (!userName.isEmpty()) {
                    new GetUserNamePasswordDetailsTask().execute();
                }
            }
        });
        // For PARENT and STUDENT the username is blanked and a lookup starts at once, so the
        // request carries the selected class and section ids with an empty UserName.
        if (userType.equalsIgnoreCase("PARENT") || userType.equalsIgnoreCase("STUDENT")) {
            userName = "";
            new GetUserNamePasswordDetailsTask().execute();
        }
    }

    /**
     * Rebuilds the results area from ClsGlb.eUserPassword: one boxed vertical card per entry, with
     * username, name and password lines. removeAllViews runs first so a repeated call redraws the
     * cards rather than appending duplicates.
     */
    public void showUserCredentialCards() {
        detailsLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.removeAllViews();
        for (int i = 0; i < ClsGlb.eUserPassword.size(); i++) {

            LinearLayout viewsLayout = new LinearLayout(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(0, 0, 0, 10);
            viewsLayout.setLayoutParams(linearParams);
            // The card and its three text views all take the loop index as id, so ids repeat
            // within one card.
            viewsLayout.setId(i);
            viewsLayout.setOrientation(LinearLayout.VERTICAL);
            viewsLayout.setWeightSum(3);
            viewsLayout.setPadding(20, 10, 10, 10);
            viewsLayout.setDividerPadding(10);
            viewsLayout.setBackgroundResource(R.drawable.bxbckwht);
            viewsLayout.setGravity(Gravity.CENTER);

            TextView t1 = new TextView(this);
            t1.setId(i);
            t1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            t1.setTextColor(Color.parseColor("#000000"));
            // Text widths are fractions of the stored "width" preference. With 1000 stored, the
            // three lines get 200, 500 and 300 pixels, which add up to the full value.
            t1.setWidth((int) (ClsGlb.loadIntPref(context37, "width") * 0.2f));
            t1.setPadding(20, 0, 0, 0);
            t1.setTextSize((float) 12.0);
            t1.setText("Username: " + ClsGlb.eUserPassword.get(i).get("UserName"));
            viewsLayout.addView(t1);

            TextView t2 = new TextView(this);
            t2.setId(i);
            t2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            t2.setTextColor(Color.parseColor("#000000"));
            t2.setWidth((int) (ClsGlb.loadIntPref(context37, "width") * 0.5f));
            t2.setPadding(20, 0, 0, 0);
            t2.setTextSize((float) 12.0);
            t2.setText("Name: " + ClsGlb.eUserPassword.get(i).get("Name"));
            viewsLayout.addView(t2);

            TextView t3 = new TextView(this);
            t3.setId(i);
            t3.setPadding(20, 0, 0, 0);
            t3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            t3.setTextColor(Color.parseColor("#000000"));
            t3.setWidth((int) (ClsGlb.loadIntPref(context37, "width") * 0.3f));
            t3.setTextSize((float) 12.0);
            t3.setText("Password: " + ClsGlb.eUserPassword.get(i).get("PasswordText"));
            viewsLayout.addView(t3);

            linearLayout.addView(viewsLayout);
        }
    }

    /**
     * Fetches credential records for the current selection or typed username and stores them in
     * ClsGlb.eUserPassword.
     */
    public class GetUserNamePasswordDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {
            // Field values are read when this background step runs, not when execute is called.
            return buildUserNamePasswordUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissing the dialog before any parsing keeps a failed parse from leaving it on
            // screen.
            ringProgressDialog.dismiss();
            // Cuts the JSON out of the XML string wrapper. The start index skips the 11 characters
            // of "tempuri.org" plus the 3 after it, and the end stops before "</string". If
            // "</string" is missing, j is -1 and substring throws; the empty catch then leaves s
            // as the raw response.
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
            } catch (Exception ex) {

            }
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(s, Response.class);
                JSONObject jSONObject = new JSONObject(s);
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                // The shared list is cleared before it is refilled, so it mirrors only this
                // response. optString turns any missing key into an empty string.
                ClsGlb.eUserPassword.clear();
                for (int l = 0; l < jSONArray.length(); l++) {
                    JSONObject c = jSONArray.getJSONObject(l);
                    HashMap<String, String> maplv = new HashMap<>();
                    String Campus = c.optString("Campus");
                    String UserType = c.optString("UserType");
                    String Name = c.optString("Name");
                    String UserName = c.optString("UserName");
                    String PasswordText = c.optString("PasswordText");
                    String ModifiedDate = c.optString("ModifiedDate");

                    maplv.put("Campus", Campus);
                    maplv.put("UserType", UserType);
                    maplv.put("Name", Name);
                    maplv.put("UserName", UserName);
                    maplv.put("PasswordText", PasswordText);
                    maplv.put("ModifiedDate", ModifiedDate);
                    ClsGlb.eUserPassword.add(maplv);
                }
                // When a username was typed and results exist, an alert shows the first record's
                // password and the cards are drawn.
                if (!userName.isEmpty() && jSONArray.length() > 0) {
                    ClsGlb.showAlert(context37, "", "Password is " + ClsGlb.eUserPassword.get(0).get("PasswordText"));
                    showUserCredentialCards();
                }
                // An empty result always gives the no-details alert. Otherwise PARENT and STUDENT
                // also get cards; a second draw clears the first one because
                // showUserCredentialCards starts with removeAllViews.
                if (jSONArray.length() == 0) {
                    ClsGlb.showAlert(context37, "Sorry", "No User Details found.");
                } else {
                    if (userType.equalsIgnoreCase("PARENT") || userType.equalsIgnoreCase("STUDENT")) {
                        showUserCredentialCards();
                    }
                }

            } catch (JSONException j) {
                j.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();
        }

        /**
         * Despite its name, this sends the request through RequestHelper.sendRequest and returns
         * the response text. The keys go out exactly as written, with their mixed casing.
         */
        public String buildUserNamePasswordUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            post.put("UserName", userName);
            post.put("campus", campusName);
            post.put("CampusId", campusId);
            post.put("CurriculumId", CurriculumId);
            post.put("AcademicyearId", academicyearid);
            post.put("ClassId", classId);
            post.put("sectionId", sectionId);
            post.put("UserTypeid", userTypeId);
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetUserNamePasswordDetails?", post);
        }
    }


    /**
     * Loads the sections for the chosen class into ClsGlb.eSections, then sets up the section
     * spinner, or shows an alert when none exist.
     */
    public class GetSectionsDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {
            return buildSectionsUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
            } catch (Exception ex) {

            }
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(s, Response.class);
                // userTypeList is overwritten with this response's data as well.
                userTypeList = response.getData();
                JSONObject jSONObject = new JSONObject(s);
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                ClsGlb.eSections.clear();
                for (int l = 0; l < jSONArray.length(); l++) {
                    JSONObject c = jSONArray.getJSONObject(l);
                    HashMap<String, String> maplv = new HashMap<>();
                    String Section = c.optString("Section");
                    String SectionId = c.optString("SectionId");
                    maplv.put("Section", Section);
                    maplv.put("SectionId", SectionId);
                    ClsGlb.eSections.add(maplv);
                }
                if (jSONArray.length() == 0) {
                    ClsGlb.showAlert(context37, "Sorry", "No Section Details found.");
                } else {
                    setUpSectionSpinner();
                }
            } catch (JSONException | RuntimeException j) {
                j.printStackTrace();
            }

        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();
        }

        /**
         * Sends the username stored under the "username" preference, not a looked-up user, along
         * with the campus, curriculum, year and class ids.
         */
        public String buildSectionsUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            post.put("UserName", ClsGlb.loadPref(context37, "username"));
            post.put("campus", campusName);
            post.put("CampusId", campusId);
            post.put("CurriculumId", CurriculumId);
            post.put("AcademicyearId", academicyearid);
            post.put("ClassId", classId);
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetSectionsDetails?", post);
        }
    }


    /**
     * Loads the classes for the chosen curriculum into ClsGlb.eClasses. An empty list shows an
     * alert instead of setting up the class spinner.
     */
    public class GetClassDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {
            return buildClassesUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
            } catch (Exception ex) {

            }
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(s, Response.class);
                userTypeList = response.getData();
                JSONObject jSONObject = new JSONObject(s);
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                ClsGlb.eClasses.clear();
                for (int l = 0; l < jSONArray.length(); l++) {
                    JSONObject c = jSONArray.getJSONObject(l);
                    HashMap<String, String> maplv = new HashMap<>();
                    String Class = c.optString("Class");
                    String ClassId = c.optString("ClassId");
                    maplv.put("Class", Class);
                    maplv.put("ClassId", ClassId);
                    ClsGlb.eClasses.add(maplv);
                }
                if (jSONArray.length() == 0) {
                    ClsGlb.showAlert(context37, "Sorry", "No Curriculum Details found.");
                } else {
                    setUpClassSpinner();
                }
            } catch (JSONException | RuntimeException j) {
                j.printStackTrace();
            }

        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();
        }

        /**
         * Sends the preference username, the campus name and id, and CurriculumId.
         */
        public String buildClassesUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            post.put("UserName", ClsGlb.loadPref(context37, "username"));
            post.put("campus", campusName);
            post.put("CampusId", campusId);
            post.put("CurriculumId", CurriculumId);
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetClassDetails?", post);
        }
    }

    /**
     * Loads the curriculums for the chosen campus into ClsGlb.eCurriculumDetails, then sets up the
     * curriculum spinner or shows an alert.
     */
    public class GetCurriculumDetailsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {

            return buildCurriculumUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
            } catch (Exception ex) {

            }
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(s, Response.class);
                userTypeList = response.getData();
                JSONObject jSONObject = new JSONObject(s);
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                ClsGlb.eCurriculumDetails.clear();
                for (int l = 0; l < jSONArray.length(); l++) {
                    JSONObject c = jSONArray.getJSONObject(l);
                    HashMap<String, String> maplv = new HashMap<>();
                    String Curriculum = c.optString("Curriculum");
                    String CurriculumId = c.optString("CurriculumId");
                    maplv.put("Curriculum", Curriculum);
                    maplv.put("CurriculumId", CurriculumId);
                    ClsGlb.eCurriculumDetails.add(maplv);
                }
                if (jSONArray.length() == 0) {
                    ClsGlb.showAlert(context37, "Sorry", "No Curriculum Details found.");
                } else {
                    setUpCurriculumSpinner();
                }
            } catch (JSONException | RuntimeException j) {
                j.printStackTrace();
            }

        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();
        }

        public String buildCurriculumUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            post.put("UserName", ClsGlb.loadPref(context37, "username"));
            post.put("campus", campusName);
            // This request uses lowercase "campusId", while the class and section requests use
            // "CampusId". Map keys are case-sensitive, so each must stay exactly as written.
            post.put("campusId", campusId);
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetCurriculumDetails?", post);
        }
    }


    /**
     * Loads the academic years for the chosen campus and user type into ClsGlb.eAcademicYears.
     */
    public class GetAcademicYearsTask extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {
            return buildAcademicYearsUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
            } catch (Exception ex) {

            }
            try {
                JSONObject jSONObject = new JSONObject(s);
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                ClsGlb.eAcademicYears.clear();
                for (int l = 0; l < jSONArray.length(); l++) {
                    JSONObject c = jSONArray.getJSONObject(l);
                    HashMap<String, String> maplv = new HashMap<>();
                    String Academicyearid = c.optString("Academicyearid");
                    String AcademicyearName = c.optString("AcademicyearName");
                    maplv.put("Academicyearid", Academicyearid);
                    maplv.put("AcademicyearName", AcademicyearName);
                    ClsGlb.eAcademicYears.add(maplv);
                }
                // There is no empty check here. The spinner is set up even with zero years and
                // then shows only its placeholder. Only JSONException is caught in this loader.
                setUpAcademicYearSpinner();
            } catch (JSONException j) {
                j.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();
        }

        /**
         * Sends "userName" with a lowercase u, together with the campus name and the userTypeId
         * chosen before the chain reached this level.
         */
        public String buildAcademicYearsUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            post.put("userName", ClsGlb.loadPref(context37, "username"));
            post.put("campus", campusName);
            post.put("UserTypeId", userTypeId);
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetAcademicYears?", post);
        }
    }


    /**
     * Loads the user types for the chosen campus into ClsGlb.eUserType and then resets and wires
     * the user-type spinner.
     */
    public class GetUserTypesTask extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {
            return buildUserTypesUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
            } catch (Exception ex) {

            }
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(s, Response.class);
                userTypeList = response.getData();
                JSONObject jSONObject = new JSONObject(s);
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                ClsGlb.eUserType.clear();
                for (int l = 0; l < jSONArray.length(); l++) {
                    JSONObject c = jSONArray.getJSONObject(l);
                    HashMap<String, String> maplv = new HashMap<>();

                    String UserTypeId = c.optString("UserTypeId");
                    String UserType = c.optString("UserType");
                    maplv.put("UserTypeId", UserTypeId);
                    maplv.put("UserType", UserType);
                    ClsGlb.eUserType.add(maplv);
                }
                if (jSONArray.length() == 0) {
                    ClsGlb.showAlert(context37, "Sorry", "No UserTypes found.");
                } else {
                    setUpUserTypeSpinner();
                }
            } catch (JSONException | RuntimeException j) {
                j.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();
        }

        public String buildUserTypesUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            post.put("UserName", ClsGlb.loadPref(context37, "username"));
            post.put("campus", campusName);
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetUserTypeDetails?", post);
        }
    }


    /**
     * Fetches the server date for the header and, while still in report mode, starts the campus
     * load.
     */
    public class GtSvDt extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {

            return buildServerDateUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            // After cutting the wrapper, this drops one leading character and shows the next ten.
            // A reply shorter than that throws inside the try, so the date text isn't set and
            // campuses are not requested.
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
                s = s.substring(1);
                dateText.setText("Date: " + s.substring(0, 10));
                // viewMode is checked when the reply arrives, so switching to the reset tab before
                // then skips the campus load.
                if (viewMode == 0) {
                    new GetCampuses().execute();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();

        }

        /**
         * No parameters are posted; the empty map still goes through the shared sendRequest path.
         */
        public String buildServerDateUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSServerDate.asmx/GetServerDate?", post);
        }
    }

    /**
     * Loads the campuses for the preference username into ClsGlb.eCampuses.
     */
    public class GetCampuses extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {
            return buildCampusesUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
            } catch (Exception ex) {

            }
            try {
                Gson gson = new Gson();
                Response response = gson.fromJson(s, Response.class);
                campusList = response.getData();
                JSONObject jSONObject = new JSONObject(s);
                JSONArray jSONArray = jSONObject.getJSONArray("data");
                ClsGlb.eCampuses.clear();
                for (int l = 0; l < jSONArray.length(); l++) {
                    JSONObject c = jSONArray.getJSONObject(l);
                    HashMap<String, String> maplv = new HashMap<>();

                    // This local campusName shadows the field, so the field is left untouched. The
                    // values are stored under "campusName" and "campusId", the keys the campus
                    // spinner listener reads.
                    String campusName = c.optString("Campus");
                    String CampusId = c.optString("CampusId");
                    maplv.put("campusName", campusName);
                    maplv.put("campusId", CampusId);
                    ClsGlb.eCampuses.add(maplv);
                }
                if (jSONArray.length() == 0) {
                    ClsGlb.showAlert(context37, "Sorry", "No campus found.");
                } else {
                    // Only a non-empty campus list sets up the spinner. Otherwise the alert shows
                    // and the spinner keeps whatever adapter it had before.
                    setUpCampusSpinner();
                }
            } catch (JSONException | RuntimeException j) {
                j.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();

        }

        public String buildCampusesUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            post.put("UserName", ClsGlb.loadPref(context37, "username"));
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSUserNameAndPasswordAL.asmx/WSGetCampusDetails?", post);
        }
    }


    /**
     * Posts a complaint with the subject and description fields, and reports success when the cut
     * reply contains "success" in any letter case.
     */
    public class SubmitComplaint extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {
            return buildSubmitUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
            } catch (Exception ex) {

            }
            // Any reply without that word, including a body that could not be cut out of its
            // wrapper, is reported as a failure.
            if (s.toLowerCase().contains("success"))
                ClsGlb.showAlert(context37, "Success!", "Feedback posted successfully.");
            else
                ClsGlb.showAlert(context37, "Sorry!", "Something went wrong.");
        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();
        }

        public String buildSubmitUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            post.put("userName", ClsGlb.loadPref(context37, "username"));
            post.put("campus", campusName);
            post.put("UserTypeId", userTypeId);
            // Uses the first entry of ClsGlb.eAcademicYears, so that list must hold at least one
            // entry before this task runs.
            post.put("Academicyearid", ClsGlb.eAcademicYears.get(0).get("Academicyearid"));
            post.put("CompliantSubject", complaintSubject);
            post.put("CompliantDescription", complaintDescription);
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSCompliantDeskPL.asmx/WSComliant?", post);

        }
    }

    /**
     * Loads the complaint status list into compliantsList, which ComplaintsAdapter shows in
     * complaintsListView.
     */
    public class GetCompliantsTask extends AsyncTask<Void, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(Void... params) {
            return buildComplaintsUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
                // Renames keys by plain text replacement into lowercase-initial forms before Gson
                // maps them onto Compliants. The replacement hits every occurrence, so the same
                // words inside values change too; a remark containing "Remarks" becomes "remarks".
                s = s.replace("UserType", "UserType");
                s = s.replace("Description", "description");
                s = s.replace("Description", "description");
                s = s.replace("ClosedDate", "closedDate");
                s = s.replace("Remarks", "remarks");
                s = s.replace("CompliantOn", "compliantOn");
            } catch (Exception ex) {
            }
            try {
                // The list is cleared and refilled in place. A size of zero shows the empty-state
                // text and hides the list; any other size shows the list. notifyDataSetChanged
                // makes the adapter read the field again.
                compliantsList.clear();
                Gson gson = new Gson();
                Compliants compliants = gson.fromJson(s, Compliants.class);
                compliantsList.addAll(compliants.getData());
                if (compliantsList.size() == 0) {
                    noComplaintsText.setVisibility(View.VISIBLE);
                    complaintsListView.setVisibility(View.GONE);
                }
                else {
                    complaintsListView.setVisibility(View.VISIBLE);
                }
                complaintsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();
            // Replaces the list object instead of clearing it. The adapter still sees the new list
            // because getCount and getView read the outer field on each call.
            compliantsList = new ArrayList<>();
        }

        public String buildComplaintsUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            post.put("userName", ClsGlb.loadPref(context37, "username"));
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSCompliantStatusPL.asmx/WSGetCompliantStatusList?", post);
        }
    }


    /**
     * Resets another user's password using the entries from the reset tab, then shows the server's
     * reply text as the alert message.
     */
    public class ResetPasswordTask extends AsyncTask<String, Void, String> {
        public ProgressDialog ringProgressDialog;

        @Override
        public String doInBackground(String... params) {

            return buildResetPasswordUrl();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            ringProgressDialog.dismiss();
            try {
                int i = s.indexOf("tempuri.org") + 14;
                int j = s.indexOf("</string");
                s = s.substring(i, j);
            } catch (Exception ex) {
            }
            // The catch hides resetLayout and shows a toast only when showing the alert itself
            // throws.
            try {
                ClsGlb.showAlert(context37, "", s);
            } catch (Exception e) {
                e.printStackTrace();
                resetLayout.setVisibility(View.GONE);
                Toast.makeText(context37, "ComplaintStatus number incorrect", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPreExecute() {
            ringProgressDialog = ClsGlb.createProgressDialog(context37);
            ringProgressDialog.show();
        }

        public String buildResetPasswordUrl() {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> post = new HashMap<String, String>();
            // "userName" carries the preference username, while "User" carries the account typed
            // into the reset form.
            post.put("userName", ClsGlb.loadPref(context37, "username"));
            post.put("User", userName);
            post.put("NewPassword", newPassword);
            post.put("ConfirmPassword", confirmPassword);
            return RequestHelper.sendRequest(builder, AppConstants.BASE_URL_COM, "WSResetPasswordAL.asmx/WSUserDetails?", post);
        }
    }


    /**
     * List adapter over the outer compliantsList. Each item and its id are simply the row
     * position.
     */
    public class ComplaintsAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public TextView statusText, descriptionText, remarksText, compliantOnText, closedDateText, departmentText;

        public ComplaintsAdapter(Context c) {
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getCount() {
            return compliantsList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call without reusing convertView, so a row never carries
         * state from a recycled view. The six TextView fields only ever hold the views of the most
         * recent row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            view = inflater.inflate(R.layout.layout_stutus_item_list, null);
            compliantOnText = view.findViewById(R.id.tvCompliantOn);
            departmentText = view.findViewById(R.id.tvDepartmentName);
            descriptionText = view.findViewById(R.id.tvDescription);
            statusText = view.findViewById(R.id.tvCompliantStatus);
            remarksText = view.findViewById(R.id.tvRemarks);
            closedDateText = view.findViewById(R.id.tvClosedDate);

            if (position != compliantsList.size()) {
                Compliant compliant = compliantsList.get(position);
                compliantOnText.setText("Complaint on: " + compliant.getCompliantOn());
                departmentText.setText("Department Name: " + compliant.getDepartmentName());
                descriptionText.setText("Description: " + compliant.getDescription());
                statusText.setText("Status: " + compliant.getCompliantStatus());
                remarksText.setText("Comments: " + compliant.getRemarks());
                closedDateText.setText("Closed: " + compliant.getClosedDate());
            }

            return view;
        }

    }

    /**
     * Builds a new adapter over the current campusNames list with spn_itm1 rows. Dropdown rows are
     * vertically centred and sized with ClsGlb.setTextSizeForScreen argument 2; the closed view
     * uses argument 1.
     */
    public void setCampusAdapter() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context37, R.layout.spn_itm1, campusNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context37, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context37, tv, 1);
                return view;
            }
        };

        campusSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Same adapter pattern as setCampusAdapter, built over the current userTypeNames list.
     */
    public void setUserTypeAdapter() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context37, R.layout.spn_itm1, userTypeNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context37, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context37, tv, 1);
                return view;
            }
        };

        userTypeSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Same adapter pattern as setCampusAdapter, built over the current academicYearNames list.
     */
    public void setAcademicYearAdapter() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context37, R.layout.spn_itm1, academicYearNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context37, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context37, tv, 1);
                return view;
            }
        };

        academicYearSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Same adapter pattern as setCampusAdapter, built over the current curriculumNames list.
     */
    public void setCurriculumAdapter() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context37, R.layout.spn_itm1, curriculumNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context37, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context37, tv, 1);
                return view;
            }
        };

        curriculumSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Same adapter pattern as setCampusAdapter, built over the current classNames list.
     */
    public void setClassAdapter() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context37, R.layout.spn_itm1, classNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context37, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context37, tv, 1);
                return view;
            }
        };

        classSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Same adapter pattern as setCampusAdapter, built over the current sectionNames list.
     */
    public void setSectionAdapter() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                context37, R.layout.spn_itm1, sectionNames) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context37, tv, 2);
                return view;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context37, tv, 1);
                return view;
            }
        };

        sectionSpinner.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Finds the spinner again, makes it visible and swaps in a new list holding only the "User
     * Type" placeholder. The touch listener later clears that same list before filling it with
     * eUserType names.
     */
    public void resetUserTypeSpinner() {
        userTypeSpinner = findViewById(R.id.spin2);
        userTypeSpinner.setVisibility(View.VISIBLE);

        userTypeNames = new ArrayList<>();
        userTypeNames.add("User Type");
        setUserTypeAdapter();
    }

    /**
     * Same reset as for the user type, with the "Academic Years" placeholder; every academic-year
     * touch runs it before refilling.
     */
    public void resetAcademicYearSpinner() {
        academicYearSpinner = findViewById(R.id.spin3);
        academicYearSpinner.setVisibility(View.VISIBLE);

        academicYearNames = new ArrayList<>();
        academicYearNames.add("Academic Years");
        setAcademicYearAdapter();
    }

    /**
     * Same reset with the "Curriculums" placeholder; every curriculum touch runs it before
     * refilling.
     */
    public void resetCurriculumSpinner() {
        curriculumSpinner = findViewById(R.id.spin4);
        curriculumSpinner.setVisibility(View.VISIBLE);

        curriculumNames = new ArrayList<>();
        curriculumNames.add("Curriculums");
        setCurriculumAdapter();
    }

    /**
     * Same reset with the "Class" placeholder; every class touch runs it before refilling.
     */
    public void resetClassSpinner() {
        classSpinner = findViewById(R.id.spin5);
        classSpinner.setVisibility(View.VISIBLE);

        classNames = new ArrayList<>();
        classNames.add("Class");
        setClassAdapter();
    }

    /**
     * Same reset with the "Section" placeholder; every section touch runs it before refilling from
     * eSections.
     */
    public void resetSectionSpinner() {
        sectionSpinner = findViewById(R.id.spin6);
        sectionSpinner.setVisibility(View.VISIBLE);

        sectionNames = new ArrayList<>();
        sectionNames.add("Section");
        setSectionAdapter();
    }
}
