/*
 * Runs a marks-entry screen in which the teacher walks through class, section, exam, subject type,
 * subject and, for language subjects, language, then types one mark per student and uploads the
 * results. Each step is an AsyncTask that posts to a web service. It cuts the reply out of its
 * wrapper and, for most steps, parses the JSON. It then fills a spinner or a shared ClsGlb list
 * (eEam, eSjc, eLngs, eSdnt), and the next user selection starts the following task. Selections
 * turn spinner positions into ids by indexing those lists, and the ids are kept in fields that
 * later requests send back. GtSvDt, started from onCreate, begins the chain, and SubmitMarks ends
 * it with the JSON built by the submit button.
 */
package com.ixbetec.studeasepallavi;

import app.shared.common.util.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.model.MarksClassModel;
import com.ixbetec.studeasepallavi.model.MarksSectionModel;
import com.ixbetec.studeasepallavi.model.Response;
import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarksEntryActivity extends BasicActivity {
    /**
     * Shows the server date that GtSvDt loads when the screen opens.
     */
    public TextView dateLabel;
    /**
     * Points to this activity and is set first in onCreate. Adapters, progress dialogs,
     * preferences and alerts all use it, so none of them may run before that assignment.
     */
    public Context context21;
    /**
     * Holds the radio group of the most recently built student row. The per-row listeners get
     * their own group as an argument and do not read this field.
     */
    public RadioGroup rowRadioGroup;
    /**
     * The subject and language spinners are not looked up in initialize. resetSubjectSpinner and
     * resetLanguageSpinner assign them the first time they run.
     */
    public Spinner classSpinner, subjectSpinner, languageSpinner, examSpinner, sectionSpinner;
    /**
     * Each list backs the adapter of its spinner. The exam, subject and language lists start with
     * a single placeholder entry and are refilled from the matching ClsGlb list when the spinner
     * is touched.
     */
    public ArrayList<String> examNames, subjectNames, languageNames, sectionNames;
    public TextView rowLabel;
    public TextView emptyMessage;

    /**
     * Set to 1 once a touch has filled the real subject or language list. Reset to 0 when the
     * subject type changes; subjectLoaded is also reset when resetSubjectSpinner restores the placeholder.
     */
    public int subjectLoaded = 0, languageLoaded = 0;
    public LinearLayout container;
    /**
     * Parallel per-row lists rebuilt by showStudentMarkRows. markFields and rowGroups hold one entry per
     * row, radioButtons two per row.
     */
    public List<EditText> markFields = null;
    public List<RadioGroup> rowGroups = null;
    public List<RadioButton> radioButtons = null;
    public Button submitButton;
    public RadioGroup typeRadioGroup;
    /**
     * All ids start empty and are filled by selections. subjectType stays empty until a type radio
     * button is checked, which stops an exam change from fetching subjects too early.
     */
    public String examId = "", subjectName = "", subjectId = "", maxMarks = "", subjectType = "", languageSubjectId = "";
    /**
     * Holds the mark field most recently created by showStudentMarkRows while it builds each row.
     */
    public EditText lastEditText;
    public String classId;
    /**
     * classIdsList and classCurriculumIdList receive the same MarksClassModel objects in the same
     * order as the names in arrayList4. A spinner position therefore indexes all three lists.
     */
    public List<MarksClassModel> classIdsList;
    public List<String> arrayList4;
    public String classCurriculumId;
    public List<MarksClassModel> classCurriculumIdList;
    public String sectionId;
    /**
     * Works like the class lists: sectionIdsList and sectionCurriculumIdList hold the same
     * MarksSectionModel objects, index-aligned with sectionNames.
     */
    public List<MarksSectionModel> sectionIdsList;
    public String sectionCurriculumId;
    public List<MarksSectionModel> sectionCurriculumIdList;
    public String examCode;
    /**
     * The submit handler builds this object just before it starts SubmitMarks, which serialises it
     * as the JSONString parameter.
     */
    public JSONObject marksJson;

    // Shows the soft keyboard for a field; used from the listeners below.
    public static void showKeyboardFor(MarksEntryActivity activity, EditText editText) {
        activity.showKeyboard(editText);
    }

    /**
     * Looks up the views that exist for the whole life of the screen. It runs from onCreate after
     * super.onCreate, so findViewById has a layout to search.
     */
    private void initialize() {
        container = (LinearLayout) findViewById(R.id.my_layout1);
        submitButton = (Button) findViewById(R.id.b1);
        typeRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        RadioButton radioButton = (RadioButton) findViewById(R.id.radioButton1);
        RadioButton radioButton1 = (RadioButton) findViewById(R.id.radioButton2);

        examSpinner = (Spinner) findViewById(R.id.spin1);
        classSpinner = (Spinner) findViewById(R.id.spin4);
        sectionSpinner = (Spinner) findViewById(R.id.spin5);
    }

    /**
     * Formats a roll number for alert messages. A numeric value loses its leading zeros, so "07"
     * becomes "7". Text that does not parse, such as "12A", is returned unchanged, and so is null,
     * because Integer.parseInt(null) also throws NumberFormatException.
     */
    private static String rollNoText(String rollNo) {
        try {
            return "" + Integer.parseInt(rollNo);
        } catch (NumberFormatException e) {
            return rollNo;
        }
    }

    /**
     * Focus is requested before showSoftInput so that the input method attaches to this field.
     * SHOW_IMPLICIT only asks for the keyboard and does not force it.
     */
    private void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(MarksEntryActivity.this.getBaseContext().INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Builds a fresh adapter over examNames. Open dropdown rows are centred vertically and sized
     * with level 2, while the closed spinner text uses level 1; both sizes come from
     * ClsGlb.setTextSizeForScreen.
     */
    public void setExamAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (context21, R.layout.spn_itm1, examNames) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                // The cast relies on the spn_itm1 row layout being a TextView, which ArrayAdapter
                // also requires with this constructor.
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context21, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context21, tv, 1);
                return view;
            }
        };
        // Setting a new adapter moves the selection back to the first item, and the item-selected
        // listener then reports that position.
        examSpinner.setAdapter(arrayAdapter);
    }


    /**
     * Uses the same two-level text styling as the exam adapter, over subjectNames.
     * resetSubjectSpinner and the subject touch handler each call this with a rebuilt list.
     */
    public void setSubjectAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (context21, R.layout.spn_itm1, subjectNames) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context21, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context21, tv, 1);
                return view;
            }
        };
        subjectSpinner.setAdapter(arrayAdapter);

    }


    /**
     * Uses the same styling again, over languageNames; it is called with either the placeholder
     * list or the padded language names.
     */
    public void setLanguageAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (context21, R.layout.spn_itm1, languageNames) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context21, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context21, tv, 1);
                return view;
            }
        };
        languageSpinner.setAdapter(arrayAdapter);
    }


    /**
     * Besides the styled adapter, this installs the class selection listener. GetClasses sets
     * classId from the first class but does not fetch sections itself. The selection reported for
     * the new adapter's first item runs this listener, and that starts GetSections.
     */
    public void setClassAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (context21, R.layout.spn_itm1, arrayList4) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context21, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context21, tv, 1);
                return view;
            }
        };
        classSpinner.setAdapter(arrayAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                // The position comes from the spinner and not from pos. Both give the same index
                // into arrayList4, classIdsList and classCurriculumIdList, because the three lists
                // were filled together.
                int position = classSpinner.getSelectedItemPosition();
                if (arrayList4.size() != 0) {
                    classId = classIdsList.get(position).getClassId();
                    classCurriculumId = classCurriculumIdList.get(position).getCurriculumId();
                    //for GETTING SECTIONS FOR MARKS
                    new GetSections().execute();
                    // The section spinner stays visible while GetSections runs. GetSections then
                    // replaces its adapter, and that selection leads on to GetExams.
                    sectionSpinner.setVisibility(View.VISIBLE);
                } else {
                    // An empty class list hides every later control, so no exam or subject type
                    // can be picked without a class.
                    sectionSpinner.setVisibility(View.GONE);
                    examSpinner.setVisibility(View.GONE);
                    typeRadioGroup.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Installs the styled section adapter and a listener that records the chosen section's ids and
     * starts GetExams. GetExams sends sectionCurriculumId, not the class curriculum id.
     */
    public void setSectionAdapter() {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>
                (context21, R.layout.spn_itm1, sectionNames) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                ClsGlb.setTextSizeForScreen(context21, tv, 2);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                ClsGlb.setTextSizeForScreen(context21, tv, 1);
                return view;
            }
        };
        sectionSpinner.setAdapter(arrayAdapter);
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                int position = sectionSpinner.getSelectedItemPosition();
                if (sectionNames.size() != 0) {
                    // sectionIdsList and sectionCurriculumIdList are index-aligned with
                    // sectionNames because GetSections fills all three in one loop.
                    sectionId = sectionIdsList.get(position).getSectionId();
                    sectionCurriculumId = sectionCurriculumIdList.get(position).getCurriculumId();
                    //for GETTING EXAMS
                    new GetExams().execute();
                    examSpinner.setVisibility(View.VISIBLE);
                    typeRadioGroup.setVisibility(View.VISIBLE);
                } else {
                    examSpinner.setVisibility(View.GONE);
                    typeRadioGroup.setVisibility(View.GONE);
                }
                // Logs the reported position and row id; nothing reads this output.
                Log.i("Tag", pos + " " + id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.mks_nty;
    }


    /**
     * Puts the single "Subject" placeholder back and clears subjectLoaded. The selection that the
     * new adapter reports for the placeholder is then ignored by the subject listener, so no
     * student fetch starts.
     */
    public void resetSubjectSpinner() {
        subjectSpinner = (Spinner) findViewById(R.id.spin2);
        subjectNames = new ArrayList<String>();
        subjectNames.add("Subject");
        subjectLoaded = 0;
        setSubjectAdapter();
    }

    /**
     * Puts the language placeholder back. Unlike the subject version, it leaves languageLoaded as
     * it is; only the subject-type radio listener clears that flag.
     */
    public void resetLanguageSpinner() {
        languageSpinner = (Spinner) findViewById(R.id.spin3);
        languageNames = new ArrayList<String>();
        languageNames.add("Select Language");
        setLanguageAdapter();
    }

    /**
     * Shows the "Exam" placeholder first. The real exam names from ClsGlb.eEam replace it only
     * when the user lifts a finger on the spinner, just before the dropdown opens.
     */
    public void setUpExamSpinner() {//for Exams
        examSpinner = (Spinner) findViewById(R.id.spin1);
        examNames = new ArrayList<String>();
        examNames.add("Exam");
        setExamAdapter();

        examSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP triggers the rebuild, so a single tap rebuilds once instead of on
                // every move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    resetSubjectSpinner();
                    emptyMessage = (TextView) findViewById(R.id.nullTv);
                    emptyMessage.setVisibility(View.GONE);
                    // Touching the exam spinner discards the current student rows and hides
                    // submit, so marks typed for an earlier exam cannot be sent under a new one.
                    container.removeAllViews();
                    typeRadioGroup.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.GONE);
                    // examNames is cleared and refilled in ClsGlb.eEam order, so a spinner
                    // position maps straight to an eEam index.
                    examNames.clear();
                    for (int i = 0; i < ClsGlb.eEam.size(); i++) {
                        examNames.add("" + ClsGlb.eEam.get(i).get("ExamName"));
                    }
                    setExamAdapter();
                }
                // Returning false lets the spinner handle the touch as well and open its dropdown.
                return false;
            }
        });

        examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                try {
                    emptyMessage = (TextView) findViewById(R.id.nullTv);
                    emptyMessage.setVisibility(View.GONE);
                    // While the placeholder is still shown, position 0 reads the first eEam entry.
                    // An empty eEam makes get throw, and the catch below only prints the error.
                    examId = ClsGlb.eEam.get(examSpinner.getSelectedItemPosition()).get("ExamID");
                    examCode = ClsGlb.eEam.get(examSpinner.getSelectedItemPosition()).get("ExamCode");

                    // A new exam invalidates the subject list. The spinner is hidden until
                    // GetSubjects shows it again.
                    resetSubjectSpinner();
                    subjectSpinner.setVisibility(View.GONE);
                    // Subjects are fetched again only when a subject type was already chosen.
                    // Otherwise the type radio listener does the fetch later.
                    if (subjectType.length() > 0) {
                        new GetSubjects().execute();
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
     * Follows the same pattern as the exam spinner. A touch loads real subjects from ClsGlb.eSjc
     * and sets subjectLoaded, and each later selection fetches either languages or students for
     * the chosen subject.
     */
    public void setUpSubjectSpinner() { //for Subjects
        resetSubjectSpinner();
        subjectSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    emptyMessage = (TextView) findViewById(R.id.nullTv);
                    emptyMessage.setVisibility(View.GONE);
                    languageSpinner.setVisibility(View.GONE);
                    container.removeAllViews();
                    try {
                        // Reads from the current position before the list is rebuilt. With an
                        // empty eSjc this get throws, and the catch shows the no-subjects message
                        // instead of loading names.
                        subjectId = ClsGlb.eSjc.get(subjectSpinner.getSelectedItemPosition()).get("subjectID");
                        maxMarks = ClsGlb.eSjc.get(subjectSpinner.getSelectedItemPosition()).get("maxmarks");
                        subjectNames.clear();
                        for (int i = 0; i < ClsGlb.eSjc.size(); i++) {
                            subjectNames.add("" + ClsGlb.eSjc.get(i).get("subjectName"));
                        }
                        setSubjectAdapter();
                        // From now on, selections are treated as real subject choices rather than
                        // the placeholder.
                        subjectLoaded = 1;
                        container.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // Reached when eSjc has no entry at the current position, for example when
                        // it is empty.
                        e.printStackTrace();
                        emptyMessage = (TextView) findViewById(R.id.nullTv);
                        emptyMessage.setVisibility(View.VISIBLE);
                        emptyMessage.setText("No Subjects Available for this selection");
                    }
                }
                return false;
            }
        });
        // Every selection first clears and hides the language spinner, so a language chosen for an
        // earlier subject is never shown with the new one.
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                emptyMessage = (TextView) findViewById(R.id.nullTv);
                emptyMessage.setVisibility(View.GONE);
                resetLanguageSpinner();
                languageSpinner.setVisibility(View.GONE);
                // Without this check, the selection reported for the placeholder adapter would
                // fetch students for eSjc's first subject.
                if (subjectLoaded == 1) {
                    try {
                        subjectId = ClsGlb.eSjc.get(subjectSpinner.getSelectedItemPosition()).get("subjectID");
                        // Kept for the success alert in SubmitMarks.
                        subjectName = "" + subjectSpinner.getSelectedItem().toString().trim();
                        maxMarks = ClsGlb.eSjc.get(subjectSpinner.getSelectedItemPosition()).get("maxmarks");
                        // Languages are fetched only in language mode and only when the subject
                        // name contains "lang", in any case. For example, "Second Language" goes
                        // to GetLangs, while "Maths" goes straight to GetStudents even in language
                        // mode.
                        if (subjectType.equals("language") && subjectSpinner.getSelectedItem().toString().toLowerCase().contains("lang")) {
                            container.removeAllViews();
                            new GetLangs().execute();
                        } else {
                            new GetStudents().execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        emptyMessage = (TextView) findViewById(R.id.nullTv);
                        emptyMessage.setVisibility(View.VISIBLE);
                        emptyMessage.setText("No Subjects Available for this selection");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Follows the subject pattern for languages from ClsGlb.eLngs. A touch loads the names, and a
     * selection after that records languageSubjectId and fetches students.
     */
    public void setUpLanguageSpinner() { //for languages

        resetLanguageSpinner();
        languageSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    emptyMessage = (TextView) findViewById(R.id.nullTv);
                    emptyMessage.setVisibility(View.GONE);
                    // Read from the current position before the list is rebuilt. An empty
                    // ClsGlb.eLngs leaves the id as it was.
                    if (ClsGlb.eLngs.size() > 0) {
                        languageSubjectId = ClsGlb.eLngs.get(languageSpinner.getSelectedItemPosition()).get("LanguagesubjectID");
                    }
                    languageNames.clear();
                    for (int i = 0; i < ClsGlb.eLngs.size(); i++) {
                        // Each language name is shown after seven spaces, so the displayed text
                        // differs from the Languagename value.
                        languageNames.add("       " + ClsGlb.eLngs.get(i).get("Languagename"));
                    }
                    setLanguageAdapter();
                    // Marks the language list as loaded so that the next selection counts as a
                    // real choice.
                    languageLoaded = 1;
                }
                return false;
            }
        });

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                emptyMessage = (TextView) findViewById(R.id.nullTv);
                emptyMessage.setVisibility(View.GONE);
                // languageSubjectId is read from eLngs at the selected position. This lines up
                // because the touch handler rebuilt languageNames in eLngs order.
                if (languageLoaded == 1) {
                    languageSubjectId = ClsGlb.eLngs.get(languageSpinner.getSelectedItemPosition()).get("LanguagesubjectID");
                    new GetStudents().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }


    /**
     * Turns ClsGlb.eSdnt into one table row per student. Each row has a label, a mark field and an
     * AB/ML radio pair, and their enabled state follows the stored remarks and marks. It then
     * shows the submit button and wires up its click handler.
     */
    public void showStudentMarkRows() {

        // New lists replace the old ones on each call, so indexes always match the rows now in the
        // container.
        markFields = new ArrayList<EditText>();
        rowGroups = new ArrayList<RadioGroup>();
        radioButtons = new ArrayList<RadioButton>();
        container.removeAllViews();

        // An empty student list shows a message, but the loop below adds no rows.
        if (ClsGlb.eSdnt.size() == 0) {
            emptyMessage = (TextView) findViewById(R.id.nullTv);
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText("No Students Available for this selection");

        }
        // Rows are built unless the first subject item is exactly the seven-space-padded "Subject"
        // text. The placeholder that resetSubjectSpinner adds has no padding, so this check does
        // not block it.
        if (!subjectSpinner.getItemAtPosition(0).toString().equals("       Subject")) {

            for (int i = 0; i < ClsGlb.eSdnt.size(); i++) {
                // Row, label, field and group all take id i, so a view's id is its row index in
                // eSdnt and markFields.
                final TableRow row = new TableRow(this);
                row.setId(i);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                rowLabel = new TextView(this);
                rowLabel.setId(i);
                rowLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                rowLabel.setTextColor(Color.parseColor("#000000"));
                // The label takes 40% of the "width" preference read through ClsGlb.loadIntPref.
                // For example, a stored width of 1000 gives a 400-pixel label.
                int w1 = (int) (ClsGlb.loadIntPref(context21, "width") * 0.4f);
                rowLabel.setWidth(w1);
                rowLabel.setTextSize(12);
                // The label shows roll number and name, for example "12. " followed by the student
                // name.
                rowLabel.setText(ClsGlb.eSdnt.get(i).get("rollno") + ". " + ClsGlb.eSdnt.get(i).get("studentname"));
                row.addView(rowLabel);

                lastEditText = new EditText(this);
                markFields.add(lastEditText);
                lastEditText.setId(i);
                lastEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                // Decimal number input lets marks such as 37.5 be typed. "AB" and "ML" reach the
                // field only through setText from the radio listener.
                lastEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                InputFilter[] filter = new InputFilter[1];
                // Limits the field to six characters, whether typed or set in code.
                filter[0] = new InputFilter.LengthFilter(6);
                lastEditText.setFilters(filter);
                w1 = (int) (ClsGlb.loadIntPref(context21, "width") * 0.25f);
                lastEditText.setWidth(w1);
                lastEditText.setTextColor(Color.parseColor("#000000"));

                // Traced cases: PR with marks 45 shows "45" and locks the field; PR with marks 0
                // shows "0" and stays editable; AB or ML shows that code and locks it; empty
                // remarks shows empty text, and the check below keeps it editable.
                if (ClsGlb.eSdnt.get(i).get("remarks").equals("PR")) {
                    lastEditText.setText("" + ClsGlb.eSdnt.get(i).get("marks"));
                    // Marks must parse as a number for "PR" rows. If they do not, the exception
                    // propagates out of showStudentMarkRows into the catch in GetStudents.
                    if (Double.parseDouble(ClsGlb.eSdnt.get(i).get("marks")) > 0.0) {
                        lastEditText.setEnabled(false);
                    }
                } else {
                    // Any remark other than PR is shown as the field's text, so an AB row submits
                    // "AB" unless the text is changed.
                    lastEditText.setText("" + ClsGlb.eSdnt.get(i).get("remarks"));
                    lastEditText.setEnabled(false);
                }


                // Rows without remarks stay editable whatever the branch above did.
                if (ClsGlb.eSdnt.get(i).get("remarks").equalsIgnoreCase("")) {
                    lastEditText.setEnabled(true);
                }

                // One field is added per row, so rowIndex equals i. The watcher captures this
                // final copy.
                final int rowIndex = markFields.size() - 1;
                lastEditText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                        String text = s.toString();
                        // Text holding A, B, M or L, or empty text, leaves the radio pair alone.
                        // This matters because the radio listener writes "AB" or "ML" into the
                        // field, and that write must not uncheck the button that caused it. Any
                        // other text, such as a typed digit, unchecks the row's checked button.
                        if (text.contains("A") || text.contains("B") || text.contains("M") || text.contains("L") || text.equals("")) {
                            return;
                        } else {
                            EditText current = markFields.get(rowIndex);
                            int currentId = current.getId();
                            // Each row adds exactly two radio buttons to radioButtons, AB first
                            // and then ML, so row i owns entries 2i and 2i+1. For example, row 3
                            // maps to entries 6 and 7. The field id equals the row index because
                            // showStudentMarkRows sets it to i.
                            int position = currentId * 2;
                            if (radioButtons.get(position).isChecked()) {
                                radioButtons.get(position).setChecked(false);
                            } else if (radioButtons.get(position + 1).isChecked()) {
                                radioButtons.get(position + 1).setChecked(false);
                            }
                        }
                    }
                });
                row.addView(lastEditText);

                // Each row gets its own group, so at most one of AB and ML can be checked per
                // student.
                rowRadioGroup = new RadioGroup(this);
                rowRadioGroup.setId(i);

                // j is 0 for AB and 1 for ML. This order is what gives row i entries 2i and 2i+1
                // in radioButtons.
                for (int j = 0; j < 2; j++) {
                    RadioButton radioButton = new RadioButton(this);
                    if (j == 0) {
                        radioButton.setText("AB");
                        if (ClsGlb.eSdnt.get(i).get("remarks").equals("AB")) {
                            radioButton.setChecked(true);
                            radioButton.setEnabled(false);
                            // Disabling a RadioGroup does not disable its children. The loop
                            // further down disables the buttons themselves.
                            rowRadioGroup.setEnabled(false);
                        }

                    } else if (j == 1) {
                        radioButton.setText("ML");
                        if (ClsGlb.eSdnt.get(i).get("remarks").equals("ML")) {
                            radioButton.setChecked(true);
                            radioButton.setEnabled(false);
                            rowRadioGroup.setEnabled(false);
                        }
                    }

                    // The id is the row number plus one followed by j, so row 0 gets 10 and 11 and
                    // row 11 gets 120 and 121. Taking the id modulo 10 gives j back.
                    radioButton.setId(Integer.parseInt("" + (i + 1) + j));
                    radioButton.setTextColor(Color.BLACK);
                    RadioGroup.LayoutParams rprms = new
                            RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                    // A button added here in a checked state marks the group as checked. The
                    // listener is attached only after both buttons are added, so restoring AB or
                    // ML from the server does not rewrite the field.
                    rowRadioGroup.addView(radioButton, rprms);
                    radioButtons.add(radioButton);
                }

                rowRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // The group id was set to the row index, so it selects this row's mark
                        // field.
                        EditText currentEditText = markFields.get(group.getId());
                        String data = currentEditText.getText().toString();

                        // The remainder is the j digit of the button id: 0 means AB and 1 means
                        // ML.
                        String radioValue = String.valueOf(checkedId % 10);
                        if (radioValue.equals("0")) {
                            // && binds tighter than ||, so AB replaces the text when it holds
                            // "ML", when it is empty, or when it contains at least one digit while
                            // the button is checked. For example, "45" or "7" becomes "AB", while a
                            // digit typed into the field, which unchecks the button, is kept.
                            if (data.contains("ML") || data.length() == 0 || ((RadioButton) group.findViewById(checkedId)).isChecked() && data.replaceAll("\\D+", "").length() != 0) {
                                currentEditText.setText("AB");
                            }
                        } else {
                            // Same rule as the AB branch, mirrored for ML: "AB", empty text, or a
                            // value with a digit while the button is checked is replaced by "ML".
                            if (data.contains("AB") || data.length() == 0 || ((RadioButton) group.findViewById(checkedId)).isChecked() && data.replaceAll("\\D+", "").length() != 0) {
                                currentEditText.setText("ML");
                            }
                        }
                    }
                });

                // Rows the server already marked AB, ML or PR get both buttons disabled. Only rows
                // with other remarks, such as empty ones, can change attendance here.
                if (ClsGlb.eSdnt.get(i).get("remarks").equals("AB") ||
                        ClsGlb.eSdnt.get(i).get("remarks").equals("ML") ||
                        ClsGlb.eSdnt.get(i).get("remarks").equals("PR")) {
                    for (int kl = 0; kl < rowRadioGroup.getChildCount(); kl++) {
                        rowRadioGroup.getChildAt(kl).setEnabled(false);
                    }
                }
                // Repeats the earlier rule for PR with zero marks: the field stays editable even
                // though the radio buttons are locked.
                if (ClsGlb.eSdnt.get(i).get("remarks").equals("PR") && Double.parseDouble(ClsGlb.eSdnt.get(i).get("marks")) == 0) {
                    lastEditText.setEnabled(true);
                }
                // rowGroups gains one group per row in the same order as markFields.
                rowGroups.add(rowRadioGroup);
                row.addView(rowRadioGroup);
                // Add the row to the container
                container.addView(row);
            }
            // The submit button is shown whenever the subject check passes, including when no rows
            // were added.
            submitButton.setVisibility(View.VISIBLE);

            // Walks markFields in row order and turns each into a JSON entry. It stops at the
            // first empty or unparsable mark, or at the first mark above maxMarks, and starts
            // SubmitMarks only when every row passes.
            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int errorPosition = 0;
                    boolean overLimit = false;
                    try {

                        // Rebuilt on every click, so an earlier failed attempt leaves nothing
                        // behind.
                        marksJson = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for (int j = 0; j < markFields.size(); j++) {

                            JSONObject innerJsonObject = new JSONObject();
                            try {

                                // Only the exact texts "AB" and "ML" are sent as remarks. Any
                                // other text is sent as PR and must parse as a number.
                                if (markFields.get(j).getText().toString().equals("AB") || markFields.get(j).getText().toString().equals("ML")) {
                                    innerJsonObject.put("remarks", markFields.get(j).getText().toString());
                                } else {
                                    innerJsonObject.put("remarks", "PR");
                                    // For example, with maxMarks "50", "55" sets overLimit at this
                                    // row while "50" passes. A maxMarks value that does not parse
                                    // also throws NumberFormatException and ends in the
                                    // empty-marks alert.
                                    if (Float.parseFloat(markFields.get(j).getText().toString()) > Float.parseFloat(maxMarks)) {
                                        errorPosition = j;
                                        overLimit = true;
                                        break;
                                    }
                                }

                            } catch (NumberFormatException nfe) {
                                // Empty or non-numeric text ends the loop. errorPosition -1 keeps
                                // both branches below from running, so only this alert is shown.
                                ClsGlb.showAlert(context21, "Sorry Teacher!", "Student with roll no: " + rollNoText(ClsGlb.eSdnt.get(j).get("rollno")) + " marks are empty.");
                                showKeyboardFor(MarksEntryActivity.this, markFields.get(j));
                                errorPosition = -1;
                                break;

                            }

                            // marks holds the field text as typed, so AB and ML rows send "AB" or
                            // "ML" here as well.
                            innerJsonObject.put("marks", "" + markFields.get(j).getText().toString());
                            innerJsonObject.put("maxmarks", maxMarks);
                            // The field id is its row index, so it picks the matching eSdnt entry
                            // for studentID and replacementid.
                            innerJsonObject.put("studentID", ClsGlb.eSdnt.get(markFields.get(j).getId()).get("studentID"));
                            innerJsonObject.put("replacmentid", ClsGlb.eSdnt.get(markFields.get(j).getId()).get("replacementid"));
                            jsonArray.put(innerJsonObject);
                        }

                        // All row objects go under "data" in one JSON object.
                        marksJson.put("data", jsonArray);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Traced with maxMarks "50": "40", "AB", "45" submits; "40", "AB", "55" stops
                    // at row 2 and alerts that row's roll number. A first-row overflow leaves
                    // errorPosition at 0, so overLimit is what tells it apart from success.
                    if (errorPosition == 0 && !overLimit) {
                        new SubmitMarks().execute();
                    } else if (errorPosition > 0 || overLimit) {
                        // errorPosition indexes both eSdnt and markFields because both are in row
                        // order.
                        ClsGlb.showAlert(context21, "Sorry Teacher!", "Student with roll no: " + rollNoText(ClsGlb.eSdnt.get(errorPosition).get("rollno")) + " marks are entered greater than the limit. Maximum Marks are " + maxMarks);
                        showKeyboardFor(MarksEntryActivity.this, markFields.get(errorPosition));
                    }
                }
            });


        }
    }


    /**
     * Wires the subject-type radio group and starts GtSvDt. Everything else happens from task
     * results and user selections.
     */
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        context21 = MarksEntryActivity.this;
        showTitle("Marks Entry");
        initialize();

        // Changing the subject type throws away loaded subjects, languages and rows, then fetches
        // subjects of the new type for the current exam.
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both flags go back to 0 so that the next spinner selections count as
                // placeholders until the user touches them again.
                subjectLoaded = 0;
                languageLoaded = 0;
                container.removeAllViews();
                submitButton.setVisibility(View.GONE);
                // find which radio button is selected
                if (checkedId == R.id.radioButton1) {
                    subjectType = "core";
                    new GetSubjects().execute();
                } else if (checkedId == R.id.radioButton2) {
                    subjectType = "language";
                    new GetSubjects().execute();
                }

            }

        });
        // GtSvDt starts GetClasses when it finishes, which begins the class, section and exam
        // chain.
        new GtSvDt().execute();
    }

    /////////////////////////////////////////////////////////
    //for getting exams

    public class GetExams extends AsyncTask<Void, Void, String> {
        /**
         * Shown in onPreExecute and dismissed first thing in onPostExecute. Every task in this
         * activity uses this same progress-dialog pattern.
         */
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = ClsGlb.createProgressDialog(context21);
            pDialog.show();

        }


        @Override
        public String doInBackground(Void... arg0) {
            StringBuilder uRlVal;
            String result = "";
            HashMap<String, String> paramPass = new HashMap<String, String>();
            paramPass.put("username", ClsGlb.loadPref(context21, "username"));
            paramPass.put("ClassId", classId);
            paramPass.put("CurriculumId", sectionCurriculumId);
            uRlVal = RequestHelper.putParamAndStartUrl(paramPass, "SectionId", sectionId);

            result = RequestHelper.postToUrl(uRlVal, AppConstants.BASE_URL_COM, "WSMarksEntry.asmx/ExamsForEnterMarks?", paramPass);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            Log.i("respons-------------", result);
            try {
                // Keeps the text from 14 characters after "tempuri.org" up to "</string". If
                // either marker is missing, substring throws, and the empty catch leaves result as
                // it was.
                result = result.substring((result.indexOf("tempuri.org") + 14), result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {
                JSONObject jsonResponse = new JSONObject(result);
                // getJSONArray throws when "exml" is missing, so a bad reply jumps to the catch
                // before eEam is cleared and the earlier exams stay in it.
                JSONArray jsonMainNode = jsonResponse.getJSONArray("exml");
                ClsGlb.eEam.clear();
                for (int i = 0; i < jsonMainNode.length(); i++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();

                    // Each exam map stores the name for the spinner and the ID and code for the
                    // selection listener.
                    map.put("ExamName", "" + jsonChildNode.optString("ExamName").toString());
                    map.put("ExamID", "" + jsonChildNode.optString("ExamID").toString());
                    map.put("ExamCode", "" + jsonChildNode.optString("ExamCode").toString());
                    ClsGlb.eEam.add(map);
                }
                // A failure inside setUpExamSpinner also lands in this catch.
                setUpExamSpinner();
            } catch (Exception e) {
                e.printStackTrace();
                emptyMessage = (TextView) findViewById(R.id.nullTv);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText("No Exams Available for this selection");
            }
        }
    }

//getting classes for marksentry

    public class GetClasses extends AsyncTask<Void, Void, String> {
        /**
         * Loads the classes the user can enter marks for and fills the class spinner. Its
         * selection listener then starts GetSections for the first class.
         */
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = ClsGlb.createProgressDialog(context21);
            pDialog.show();

        }

        @Override
        public String doInBackground(Void... arg0) {
            String result = "";
            HashMap<String, String> paramPass = new HashMap<>();
            paramPass.put("username", ClsGlb.loadPref(context21, "username"));

            result = ClsSrvMth.pPars(Constants.URL_MARKS_ENTRY_ClassesForEnterMarks, paramPass);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            Log.i("respons-------------", result);
            try {
                result = result.substring((result.indexOf("tempuri.org") + 14), result.indexOf("</string"));
            } catch (Exception e) {

            }

            try {
                Response response = new Gson().fromJson(result, Response.class);

                arrayList4 = new ArrayList<>();
                classIdsList = new ArrayList<>();
                classCurriculumIdList = new ArrayList<>();

                JSONObject jsonResponse = new JSONObject(result);
                // optJSONArray returns null when "data" is missing. length() then throws, and the
                // catch shows its message.
                JSONArray jsonMainNode = jsonResponse.optJSONArray("data");
                int length = jsonMainNode.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonChildNode;
                        jsonChildNode = jsonMainNode.getJSONObject(i);
                        String classIdText = jsonChildNode.optString("ClassId");
                        String classNameStr = jsonChildNode.optString("Class");
                        String classCurriculumIdText = jsonChildNode.optString("CurriculumId");

                        MarksClassModel marksClassModel = new MarksClassModel(classIdText,
                                classNameStr, classCurriculumIdText);

                        arrayList4.add(classNameStr);
                        classIdsList.add(marksClassModel);
                        // The same model object goes into both lists, so the id and curriculum
                        // lookups read one object per class.
                        classCurriculumIdList.add(marksClassModel);
                    }
                }
                // Selects the first class's ids before the adapter exists, so requests sent before
                // any class is picked use them.
                if (arrayList4.size() != 0) {
                    classId = classIdsList.get(0).getClassId();
                    classCurriculumId = classCurriculumIdList.get(0).getCurriculumId();
                    //for GETTING SECTIONS FOR MARKS
                    setClassAdapter();
                    sectionSpinner.setVisibility(View.VISIBLE);
                } else {
                    sectionSpinner.setVisibility(View.GONE);
                    examSpinner.setVisibility(View.GONE);
                    typeRadioGroup.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Any failure here, including a missing "data" array, shows the text about exams.
                e.printStackTrace();
                emptyMessage = (TextView) findViewById(R.id.nullTv);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText("No Exams Available for this selection");
            }
        }
    }


    //getting sections for marksentry

    public class GetSections extends AsyncTask<Void, Void, String> {
        /**
         * Loads the sections of the chosen class. Its adapter's selection listener then starts
         * GetExams for the first section.
         */
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = ClsGlb.createProgressDialog(context21);
            pDialog.show();

        }

        @Override
        public String doInBackground(Void... arg0) {
            String result = "";
            HashMap<String, String> paramPass = new HashMap<>();
            paramPass.put("username", ClsGlb.loadPref(context21, "username"));
            // Sends the class curriculum id here, while the later exam, subject, language and
            // student requests send sectionCurriculumId.
            paramPass.put("Classid", classId);
            paramPass.put("CurriculumId", classCurriculumId);
            
            result = ClsSrvMth.pPars(Constants.URL_MARKS_ENTRY_SectionForEnterMarks, paramPass);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            Log.i("respons-------------", result);
            try {
                result = result.substring((result.indexOf("tempuri.org") + 14), result.indexOf("</string"));
            } catch (Exception e) {

            }

            try {
                Response response = new Gson().fromJson(result, Response.class);

                sectionNames = new ArrayList<>();
                sectionIdsList = new ArrayList<>();
                sectionCurriculumIdList = new ArrayList<>();

                JSONObject jsonResponse = new JSONObject(result);
                JSONArray jsonMainNode = jsonResponse.optJSONArray("data");
                int length = jsonMainNode.length();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonChildNode;
                        jsonChildNode = jsonMainNode.getJSONObject(i);
                        String sectionIdStr = jsonChildNode.optString("SectionId");
                        String sectionNameStr = jsonChildNode.optString("Section");
                        String sectionCurriculumIdStr = jsonChildNode.optString("CurriculumId");
                        MarksSectionModel marksSectionModel = new
                                MarksSectionModel(sectionIdStr, sectionNameStr, sectionCurriculumIdStr);
                        sectionNames.add(sectionNameStr);
                        sectionIdsList.add(marksSectionModel);
                        sectionCurriculumIdList.add(marksSectionModel);
                    }
                }

                // Like GetClasses, this stores the first section's ids before the adapter is set,
                // then shows the exam spinner and subject-type radios.
                if (sectionNames.size() != 0) {
                    sectionId = sectionIdsList.get(0).getSectionId();
                    sectionCurriculumId = sectionCurriculumIdList.get(0).getCurriculumId();
                    // The selection that the new adapter reports runs the section listener, which
                    // starts GetExams.
                    setSectionAdapter();
                    examSpinner.setVisibility(View.VISIBLE);
                    typeRadioGroup.setVisibility(View.VISIBLE);
                } else {
                    examSpinner.setVisibility(View.GONE);
                    typeRadioGroup.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                emptyMessage = (TextView) findViewById(R.id.nullTv);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText("No Exams Available for this selection");
            }
        }
    }


    //getting marks entry subjects
    public class GetSubjects extends AsyncTask<Void, Void, String> {
        /**
         * Loads subjects for the chosen exam and type into ClsGlb.eSjc, then sets up the subject
         * spinner with its placeholder.
         */
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = ClsGlb.createProgressDialog(context21);
            pDialog.show();

        }


        @Override
        public String doInBackground(Void... arg0) {

            String result = "";
            HashMap<String, String> paramPass = new HashMap<String, String>();
            // examinationid and subjecttype decide which subjects come back. subjectType is "core"
            // or "language" from the radio group.
            paramPass.put("username", ClsGlb.loadPref(context21, "username"));
            paramPass.put("examinationid", examId);
            paramPass.put("subjecttype", subjectType);
            paramPass.put("Classid", classId);
            paramPass.put("Curriculumid", sectionCurriculumId);
            StringBuilder urlVal = RequestHelper.putParamAndStartUrl(paramPass, "Sectionid", sectionId);
            result = RequestHelper.postToUrl(urlVal, AppConstants.BASE_URL_COM, "WSMarksEntry.asmx/SubjectsForEnterMarks?", paramPass);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            try {
                result = result.substring((result.indexOf("tempuri.org") + 14), result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {
                JSONObject jsonResponse = new JSONObject(result);
                // A missing "sbl" array throws before eSjc is cleared, so the earlier subjects
                // stay in place.
                JSONArray jsonMainNode = jsonResponse.getJSONArray("sbl");
                ClsGlb.eSjc.clear();

                for (int i = 0; i < jsonMainNode.length(); i++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("subjectName", "" + jsonChildNode.optString("subjectName").toString());
                    map.put("subjectID", "" + jsonChildNode.optString("subjectID").toString());
                    map.put("subjectSec", "" + jsonChildNode.optString("subjectSec").toString());
                    map.put("maxmarks", "" + jsonChildNode.optString("maxmarks").toString());
                    ClsGlb.eSjc.add(map);
                }
                // A failure inside setUpSubjectSpinner also lands in this catch and shows the no-subjects
                // message.
                setUpSubjectSpinner();
            } catch (Exception e) {
                e.printStackTrace();
                emptyMessage = (TextView) findViewById(R.id.nullTv);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText("No Subjects Available for this selection");
            }
            // The subject spinner is shown whether parsing succeeded or not.
            subjectSpinner.setVisibility(View.VISIBLE);
        }
    }

    //getting Languages

    public class GetLangs extends AsyncTask<Void, Void, String> {
        /**
         * Loads the languages that belong to a language subject into ClsGlb.eLngs and sets up the
         * language spinner.
         */
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = ClsGlb.createProgressDialog(context21);
            pDialog.show();

        }

        @Override
        public String doInBackground(Void... arg0) {
            String result = "";
            HashMap<String, String> paramPass = new HashMap<>();
            paramPass.put("username", ClsGlb.loadPref(context21, "username"));
            // Sends the chosen subject along with the exam, type, class, curriculum and section.
            paramPass.put("subjectid", subjectId);
            paramPass.put("examinationid", examId);
            paramPass.put("subjecttype", subjectType);
            paramPass.put("Classid", classId);
            paramPass.put("Curriculumid", sectionCurriculumId);
            StringBuilder urlVal = RequestHelper.putParamAndStartUrl(paramPass, "Sectionid", sectionId);
            result = RequestHelper.postToUrl(urlVal, AppConstants.BASE_URL_COM, "WSMarksEntry.asmx/LanguageSubjectsForEnterMarks?", paramPass);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            try {
                result = result.substring((result.indexOf("tempuri.org") + 14), result.indexOf("</string"));
            } catch (Exception e) {

            }
            try {
                JSONObject jsonResponse = new JSONObject(result);
                // A missing "Langs" array throws before eLngs is cleared, so any earlier languages
                // stay in place.
                JSONArray jsonMainNode = jsonResponse.getJSONArray("Langs");
                ClsGlb.eLngs.clear();

                for (int i = 0; i < jsonMainNode.length(); i++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("Languagename", "" + jsonChildNode.optString("Languagename").toString());
                    map.put("LanguagesubjectID", "" + jsonChildNode.optString("LanguagesubjectID").toString());
                    ClsGlb.eLngs.add(map);
                }
                setUpLanguageSpinner();
            } catch (Exception e) {
                e.printStackTrace();
                emptyMessage = (TextView) findViewById(R.id.nullTv);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText("No Languages Available for this selection");
            }

            // Shown even after a failure, with the placeholder or the previous adapter.
            languageSpinner.setVisibility(View.VISIBLE);
        }
    }

    //getting students

    public class GetStudents extends AsyncTask<Void, Void, String> {
        /**
         * Loads the student list with stored marks and remarks into ClsGlb.eSdnt, then builds the
         * mark rows from it.
         */
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = ClsGlb.createProgressDialog(context21);
            pDialog.show();

        }

        @Override
        public String doInBackground(Void... arg0) {
            String result = "";
            HashMap<String, String> paramPass = new HashMap<>();
            paramPass.put("username", ClsGlb.loadPref(context21, "username"));
            paramPass.put("subjectid", subjectId);
            paramPass.put("examinationid", examId);
            paramPass.put("subjecttype", subjectType);
            // languageSubjectId is sent for core subjects too, holding whatever value the last
            // language selection left.
            paramPass.put("languageid", languageSubjectId);
            paramPass.put("Classid", classId);
            paramPass.put("Curriculumid", sectionCurriculumId);
            StringBuilder urlVal = RequestHelper.putParamAndStartUrl(paramPass, "Sectionid", sectionId);
            result = RequestHelper.postToUrl(urlVal, AppConstants.BASE_URL_COM, "WSMarksEntry.asmx/StudentsForEnterMarks?", paramPass);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            try {
                result = result.substring((result.indexOf("tempuri.org") + 14), result.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                JSONObject jsonResponse = new JSONObject(result);
                // A missing "stl" array throws before eSdnt is cleared.
                JSONArray jsonMainNode = jsonResponse.getJSONArray("stl");
                ClsGlb.eSdnt.clear();

                for (int i = 0; i < jsonMainNode.length(); i++) {
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("rollno", "" + jsonChildNode.optString("rollno").toString());
                    map.put("studentname", "" + jsonChildNode.optString("studentname").toString());
                    map.put("studentID", "" + jsonChildNode.optString("studentID").toString());
                    map.put("sid", "" + jsonChildNode.optString("sid").toString());
                    map.put("marks", "" + jsonChildNode.optString("marks").toString());
                    // optString gives "" for a missing key, so the remarks checks in showStudentMarkRows
                    // compare against a string.
                    map.put("remarks", "" + jsonChildNode.optString("remarks").toString());
                    map.put("replacementid", "" + jsonChildNode.optString("replacementid").toString());

                    ClsGlb.eSdnt.add(map);
                }
                // An exception thrown while building rows, such as a PR mark that does not parse,
                // also shows the no-students message.
                showStudentMarkRows();
            } catch (Exception e) {
                e.printStackTrace();
                emptyMessage = (TextView) findViewById(R.id.nullTv);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText("No Students Available for this selection");
            }
        }
    }

    //UPDATING MARKS

    public class SubmitMarks extends AsyncTask<Void, Void, String> {
        /**
         * Posts the marks JSON together with the selection ids and reports the outcome in an
         * alert.
         */
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = ClsGlb.createProgressDialog(context21);
            pDialog.show();

        }


        @Override
        public String doInBackground(Void... params) {
            String result = "";
            HashMap<String, String> paramPass = new HashMap<String, String>();
            // Holds the payload built by the submit click handler in showStudentMarkRows.
            paramPass.put("JSONString", marksJson.toString());
            paramPass.put("subjectID", subjectId);
            paramPass.put("examid", examId);
            // The teacher id is the stored username, the same value the other requests send as
            // username.
            paramPass.put("teacherid", ClsGlb.loadPref(context21, "username"));
            paramPass.put("subjecttype", subjectType);
            // For core subjects this is still sent, holding any value left by an earlier language
            // selection.
            paramPass.put("Languagesubjectidid", languageSubjectId);
            paramPass.put("classid", classId);
            paramPass.put("Curriculumid", sectionCurriculumId);
            StringBuilder urlVal = RequestHelper.putParamAndStartUrl(paramPass, "sectionid", sectionId);

            result = RequestHelper.postToUrl(urlVal, AppConstants.BASE_URL_COM, "WSMarksEntry.asmx/MarksEntry?", paramPass);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            try {
                result = result.substring((result.indexOf("tempuri.org") + 14), result.indexOf("</string"));
            } catch (Exception e) {

            }
            // The upload counts as done when the stripped reply contains "success" in any case.
            // Both outcomes go through ClsGlb.showAlertAndGoBack.
            if (result.toLowerCase().contains("success")) {
                ClsGlb.showAlertAndGoBack(context21, "Success !", "Marks Uploaded for the Subject - " + subjectName);
            } else {
                ClsGlb.showAlertAndGoBack(context21, "Oops !", "Something went wrong. We are being notified and we will resolve it soon.");
            }
        }
    }

    /**
     * Fetches the server date for the header label, then starts GetClasses. Any exception in its
     * result handling is caught and stops the chain at this point.
     */
    public class GtSvDt extends AsyncTask<String, String, String> {
        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = ClsGlb.createProgressDialog(context21);
            pDialog.show();

        }

        @Override
        public String doInBackground(String... arg0) {
            String result = "";
            HashMap<String, String> paramPass = new HashMap<String, String>();
            // No parameters are sent, and an empty builder takes the place of one from
            // putParamAndStartUrl.
            result = RequestHelper.postToUrl(new StringBuilder(), AppConstants.BASE_URL_COM, "WSServerDate.asmx/GetServerDate?", paramPass);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);

                pDialog.dismiss();
                try {
                    result = result.substring((result.indexOf("tempuri.org") + 14), result.indexOf("</string"));
                } catch (Exception e) {

                }
                // Drops the first character of the stripped text and shows the next ten. For
                // example, a stripped result "ABCDEFGHIJKL" shows "Date: BCDEFGHIJK".
                String schlDate = result.substring(1);
                dateLabel = (TextView) findViewById(R.id.tvSchoolName);
                // Text shorter than eleven characters makes this substring throw, so GetClasses
                // never starts and the class spinner stays empty.
                dateLabel.setText("Date: " + schlDate.substring(0, 10));
                // The class request starts only after the date is shown.
                new GetClasses().execute();

                // Hides the later controls until the section and exam steps reveal them.
                sectionSpinner.setVisibility(View.GONE);
                examSpinner.setVisibility(View.GONE);
                typeRadioGroup.setVisibility(View.GONE);

            } catch (Exception e) {
                // A failure is only printed, so the screen remains without classes.
                e.printStackTrace();
            }

        }
    }

}
