/*
 * Lets a signed-in user request an IT form, a bonafide certificate or a transfer certificate from
 * the school's web services, and check the status of IT form requests. On start, GtSvDt fetches
 * the server date and then starts getAcademicYearsData. Choosing a year runs getterms, which loads
 * fee rows into the shared list ClsGlb.eFrms. The bonafide and transfer buttons instead run
 * Request, which loads class rows into that same list. requestType decides which sections show,
 * what b1 validates and which parameters Submit posts, and every task reads it when it runs, not
 * when it was created. Every task cuts the payload out of its response text before using it.
 */
package com.ixbetec.studeasepallavi;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.model.AcademicModel;
import com.ixbetec.studeasepallavi.model.ITFormRequestStatus;
import com.ixbetec.studeasepallavi.model.Response;
import com.ixbetec.studeasepallavi.ui.ModelAdapter;
import com.ixbetec.studeasepallavi.util.AppConstants;
import com.ixbetec.studeasepallavi.util.DateUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields so that the click listeners and the AsyncTask inner classes share one
 * copy of it; their onPreExecute and onPostExecute steps run on the UI thread and read and write
 * these fields directly.
 */
public class RequestCertificatesActivity extends BasicActivity {


    public Button bonafideButton, itFormButton, transferButton,  b1;
    public SegmentedGroup requestTypeGroup;
    public RadioButton radioButton21, radioButton22;
    public RadioGroup parentRadioGroup, studyCopyRadioGroup;
    public EditText purposeEdit, dateEdit, edNext, statusEdit;
    public TextView tv0, tvSchoolName, tv2, tv3;
    public LinearLayout llSection1, llSection2, llSection3, containerLayout, llKg, llCautionDeposit, llItFrom;
    public RelativeLayout rl;
    public int requestType = 1; // 1 = ITForm; 2 = Bonafide; 3 = TransferCertificate
    /**
     * Inputs as the text sent to the server. claimedBy and requireStudyCopy follow the radio
     * choices, studentLedgerIds is rebuilt on every IT form submit, and purpose and nextSchoolName
     * are read from their EditTexts when b1 is clicked.
     */
    public String purpose = "", claimedBy = "Father", requireStudyCopy = "No", studentLedgerIds = "", nextSchoolName = "";
    public Spinner acadamicSpinner;
    /**
     * Request code that onActivityResult matches to recognise the result of the image picker
     * started by pickImage.
     */
    public int PICK_IMAGE_REQUEST = 143;
    /**
     * Image chosen for a transfer certificate. It is null until a pick decodes, b1 checks it when
     * an image is required, and Submit encodes it.
     */
    public Bitmap bitmap = null;
    /**
     * Keeps the last date picked, so the picker reopens on that date and updateLabel can format
     * it.
     */
    public Calendar myCalendar = Calendar.getInstance();
    /**
     * Set from the spinner selection; both getterms and the IT form branch of Submit send it as
     * Academicyearid.
     */
    public String academicYearId,TAG = RequestCertificatesActivity.class.getSimpleName();

    /**
     * Backing list for the academic year spinner, cleared and refilled on every fetch, so list
     * positions match spinner positions.
     */
    public ArrayList<AcademicModel> academicYears = new ArrayList<>();
    /**
     * One checkbox per fee row. The list index, the checkbox id and the ClsGlb.eFrms index are all
     * the same number. It stays null until nextMeth_IT_Form first runs.
     */
    public List<CheckBox> cb;
    public Context context26;

    @Override
    public int getLayoutId() {
        return R.layout.activity_certificate_request;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned before anything else, because every listener and task set up below uses it for
        // dialogs, preferences and keyboard hiding.
        context26=this;
        showTitle("Request Certificates");
        requestTypeGroup =findViewById(R.id.lay);
        containerLayout = findViewById(R.id.ll0);
        llSection1 = findViewById(R.id.ll1);
        llSection2 = findViewById(R.id.ll2);
        llSection3 = findViewById(R.id.ll3);
        rl = findViewById(R.id.rl);
        llKg = findViewById(R.id.llkg);
        llCautionDeposit = findViewById(R.id.llCautionDeposit);
        llItFrom = findViewById(R.id.llITFrom);
        // The three segment buttons are RadioButtons inside the SegmentedGroup; they fit the
        // Button-typed fields because RadioButton extends Button.
        itFormButton = (RadioButton) findViewById(R.id.leftb);
        bonafideButton = (RadioButton) findViewById(R.id.midb);
        transferButton = (RadioButton) findViewById(R.id.rightb);
        parentRadioGroup = findViewById(R.id.radioGroup1);
        studyCopyRadioGroup = findViewById(R.id.radioGroup2);
        tv0 = findViewById(R.id.tv0);
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        purposeEdit = findViewById(R.id.et1);
        edNext = findViewById(R.id.et2);
        dateEdit = findViewById(R.id.et3);
        statusEdit = findViewById(R.id.etGetStatus);
        b1 = findViewById(R.id.b1);
        radioButton22 = findViewById(R.id.radioButton22);
        radioButton21 = findViewById(R.id.radioButton21);
        acadamicSpinner = findViewById(R.id.acadamicSpinner);
        acadamicSpinner.setVisibility(View.VISIBLE);

        // Installs the b1 submit handler before any request type is picked; the handler reads
        // requestType at click time, so the default value 1 needs no extra setup.
        btnClick();

        itFormButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back to the IT form fetches the academic years again. Setting the new
                // adapter leads on to getterms, which shows llSection1 again after it is hidden
                // here.
                requestType = 1;
                showTitle("Request Certificates");
                acadamicSpinner.setVisibility(View.VISIBLE);
                ClsGlb.hideKeyboard(context26, findViewById(android.R.id.content));
                btnClick();
                new getAcademicYearsData().execute(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/WSGetAcademicYears?");
                llItFrom.setVisibility(View.GONE);
                llSection1.setVisibility(View.GONE);
                acadamicSpinner.setVisibility(View.VISIBLE);
            }
        });

        bonafideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request loads the from/to class pair and replaces ClsGlb.eFrms with it, so after
                // this the fee rows no longer back any checkboxes until terms load again.
                requestType = 2;
                acadamicSpinner.setVisibility(View.GONE);
                showTitle("Request Bonafide");
                ClsGlb.hideKeyboard(context26, findViewById(android.R.id.content));
                btnClick();
                new Request().execute(AppConstants.BASE_URL_COM + "WSBonafideRequest.asmx/GetFromClassToClass?");
                llItFrom.setVisibility(View.GONE);
            }
        });

        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transfer certificate uses the same Request task with its own URL; the
                // requestType 3 branch of its onPostExecute adds the study-copy, caution-deposit
                // and image controls.
                requestType = 3;
                acadamicSpinner.setVisibility(View.GONE);
                showTitle("Request TC");
                ClsGlb.hideKeyboard(context26, findViewById(android.R.id.content));
                btnClick();
                new Request().execute(AppConstants.BASE_URL_COM + "WSTCRequetPL.asmx/RequestTransferCertificate?");
                llItFrom.setVisibility(View.GONE);
            }
        });

        // Starts the load chain: when the server date task finishes it fetches the academic years,
        // and the spinner selection there fetches the terms.
        new GtSvDt().execute();

        requestTypeGroup.setTintColor(Color.parseColor("#435D88"));
        // Shows today's date until the user picks one; updateLabel then overwrites it in
        // dd/MM/yyyy form, and Submit sends this text as LastReportingDate.
        dateEdit.setText(DateUtils.getTodayDate());

        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months start at zero, just as Calendar.MONTH does, so the values pass
                // through unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };

        dateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is seeded from myCalendar, so a second opening starts on the
                // previously chosen date instead of today.
                new DatePickerDialog(context26, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }
        });

        statusEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new task object is created on each click because an AsyncTask instance can be
                // executed only once.
                new getITFormStatus().execute();

            }
        });

    }

    public void pickImage() {
        startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                PICK_IMAGE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks fall through here and leave bitmap as it was.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) {
            // Get the image from data
            if (data == null) {

                Toast.makeText(context26, "No image selected.", Toast.LENGTH_LONG).show();
            } else {

                try {
                    InputStream stream = context26.getContentResolver().openInputStream(
                            data.getData());
                    // If the chosen content does not decode as an image, decodeStream returns null
                    // and bitmap is reset to null, so b1 will ask for an image again when one is
                    // required.
                    bitmap = BitmapFactory.decodeStream(stream);
                    try { if (stream != null) stream.close(); } catch (IOException e) { e.printStackTrace(); }
                    tv3.setVisibility(View.VISIBLE);
                    // Shows three forms of the picked URI, joined by " z ": its path, its encoded
                    // path and its last segment.
                    tv3.setText(data.getData().getPath() + " z " + data.getData().getEncodedPath() + " z " + data.getData().getLastPathSegment());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(context26, "File not found. Please re-try.", Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Rebuilds the my_layout1 list from ClsGlb.eFrms as one row per fee, with a checkbox for the
     * fee name and a label for the paid amount. It is meant to run after a task has filled the
     * list with FeeName rows.
     */
    public void nextMeth_IT_Form(){

        LinearLayout myRoot = (LinearLayout) findViewById(R.id.my_layout1);
        // Clearing the old rows and starting a fresh cb list means that after a reload b1 never
        // reads checkboxes that belong to an earlier academic year.
        myRoot.removeAllViewsInLayout();
        cb = new ArrayList<>();

        if (ClsGlb.eFrms.size() > 0) {
            for (int i = 0; i < ClsGlb.eFrms.size(); i++) {

                TableRow row = new TableRow(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(lp);

                CheckBox ch = new CheckBox(this);
                ch.setTextColor(Color.parseColor("#FFFFFF"));
                ch.setChecked(false);
                ch.setText("\n" + ClsGlb.eFrms.get(i).get("FeeName") + "\n");
                // The checkbox takes 60% of the stored "width" preference; for example, a stored
                // 1080 gives 648 pixels.
                ch.setWidth((int) (ClsGlb.loadIntPref(context26, "width") * 0.6f));
                ch.setGravity(Gravity.CENTER_VERTICAL);

                cb.add(ch);
                // The id is the row index, which lets b1 go from a checked box back to its
                // ClsGlb.eFrms entry and StudentLedgerid.
                ch.setId(i);
                row.addView(ch);

                TextView restoredText = new TextView(this);
                restoredText.setTextColor(Color.parseColor("#FFFFFF"));
                restoredText.setText("\n" + "Rs." + ClsGlb.eFrms.get(i).get("PaidAmount"));
                row.addView(restoredText);

                myRoot.addView(row);

            }

        }
    }

    /**
     * Installs the one b1 handler. setOnClickListener replaces any earlier listener, so the
     * repeated calls from the request-type buttons do not stack handlers.
     */
    public void btnClick(){

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    purpose = purposeEdit.getText().toString();
                    if (requestType == 1) {
                        // Joins the ledger ids of the checked boxes. For example, with boxes 0 and
                        // 2 checked and ids "11" and "13", this gives "11,13,", which becomes
                        // "11,13" once the trailing comma is removed below.
                        studentLedgerIds = "";
                        for (int j = 0; j < cb.size(); j++) {

                            if (cb.get(j).isChecked()) {
                                studentLedgerIds = studentLedgerIds.concat(ClsGlb.eFrms.get(cb.get(j).getId()).get("StudentLedgerid") + ","); //StudentLedgerid
                            }
                        }

                        // claimedBy is only ever "Father" or "Mother" here, so this test really
                        // requires a non-empty purpose and at least one checked fee.
                        if (claimedBy.length() != 0 && purpose.length() != 0 && studentLedgerIds.length() != 0) {

                            // The non-empty check above guarantees at least one id followed by its
                            // comma, so removing the last character drops only that comma.
                            studentLedgerIds = studentLedgerIds.substring(0, studentLedgerIds.length() - 1);
                            new Submit().execute(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/ITOnlineRequest?");


                        } else {

                            ClsGlb.showAlert(context26, "Sorry", "Please enter all the details.");
                        }

                    } else if (requestType == 2) {

                        // A bonafide request needs a purpose of at least three characters; class
                        // ids come from the first ClsGlb.eFrms row inside Submit.
                        if (purpose.length() > 2) {

                            new Submit().execute(AppConstants.BASE_URL_COM + "WSBonafideRequest.asmx/RequestBonafideCertificate?");

                        } else {

                            ClsGlb.showAlert(context26, "Sorry!", "Invalid Request. Please enter purpose.");
                        }
                    } else if (requestType == 3) {

                        nextSchoolName = edNext.getText().toString();

                        // A transfer request needs at least four characters in both the purpose
                        // and the next school name.
                        if (purpose.length() > 3 && nextSchoolName.length() > 3) {

                            // A JoienAcademicyearId of 1 is the same condition that makes Request
                            // show llCautionDeposit, so an image is required only when that
                            // section was shown. An empty id fails parseInt and lands in the catch
                            // below.
                            if(Integer.parseInt((ClsGlb.eFrms.get(0).get("JoienAcademicyearId")))==1) {
                                if (bitmap != null) {

                                    new Submit().execute(AppConstants.BASE_URL_COM + "WSTCRequetPL.asmx/TCRequest?");

                                } else {
                                    ClsGlb.showAlert(context26, "Dear User", "Please select an image to upload");
                                }
                            } else{

                                new Submit().execute(AppConstants.BASE_URL_COM + "WSTCRequetPL.asmx/TCRequest?");
                            }

                        } else {

                            ClsGlb.showAlert(context26, "Sorry!", "Invalid Request. Please check purpose & next school name.");
                        }
                    }


                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void updateLabel() {

        // Locale.US keeps the digits ASCII whatever the device language, so the server always
        // receives dd/MM/yyyy text.
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dateEdit.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Posts the request for the current requestType to the URL that b1 chose, then reports the
     * outcome in an alert.
     */
    public class Submit extends AsyncTask<String, Void, String> {

        public ProgressDialog pDialog;
        public String lastReportingDate;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pDialog = ClsGlb.createProgressDialog(context26);
            pDialog.show();

            // The date is read here, on the UI thread, because doInBackground runs on a worker
            // thread and does not touch views.
            lastReportingDate = dateEdit.getText().toString();
        }

        @Override
        public String doInBackground(String... Url) {

            String result = "";

            try {
                HashMap<String, String> params = new HashMap<>();

                // Every request type sends UserName and, further down, RequestDescription; the
                // other keys depend on requestType.
                params.put("UserName", ClsGlb.loadPref(context26, "username"));

                if (requestType == 1) {
                    params.put("Studentledgerid", studentLedgerIds);
                    params.put("ClaimedBy", claimedBy);
                    params.put("Academicyearid", academicYearId);
                } else if (requestType == 2) {
                    // The bonafide ids come from the first row loaded by Request, which holds the
                    // student's from-class and to-class.
                    params.put("Fromclassid", ClsGlb.eFrms.get(0).get("FromclassID"));
                    params.put("Toclassid", ClsGlb.eFrms.get(0).get("ToClassID"));
                } else if (requestType == 3) {
                    params.put("NextSchoolAdmission", nextSchoolName);
                    params.put("DoYouRequireStydycumBonafied", requireStudyCopy);

                    // PNG is lossless, so the quality value 100 is ignored. Base64.DEFAULT output
                    // includes line breaks, and it goes into FileImage as is.
                    if(bitmap!=null) {

                        // The file name combines the username with the current time in
                        // milliseconds, so two uploads by the same user get different names unless
                        // they fall in the same millisecond.
                        String uname = "Pic_" + ClsGlb.loadPref(context26, "username") + "_" + (System.currentTimeMillis()) + ".png";
                        ByteArrayOutputStream b = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, b);
                        byte[] bytArray = b.toByteArray();
                        String pic = Base64.encodeToString(bytArray, Base64.DEFAULT);
                        params.put("FileImage", pic);
                        params.put("filename", uname);
                        // Falls back to an empty string when the first row carries no fileseqNo
                        // key.
                        params.put("fileseqNo", ClsGlb.eFrms.get(0).get("fileseqNo")==null?"":ClsGlb.eFrms.get(0).get("fileseqNo"));
                    }
                    else {
                        // Without an image the three file keys are still sent, as empty strings.
                        params.put("FileImage", "");
                        params.put("filename", "");
                        params.put("fileseqNo", "");
                    }

                    params.put("LastReportingDate",lastReportingDate);
                }

                params.put("RequestDescription", purpose);

                Log.i("V",params.toString());

                // Any exception before or during this call leaves result as "", which
                // onPostExecute reports as "Something went wrong".
                result = ClsSrvMth.pPars(Url[0],params);

            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                pDialog.dismiss();
                // Keeps the text that starts 14 characters after the start of "tempuri.org" (the
                // 11 letters of that host plus three more) and ends before the closing string tag.
                // If the closing tag is missing, substring throws and s stays as the raw response.
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
                    Log.i(TAG, "onPostExecute: "+s);
            } catch (Exception e) {
            }

            if (s != null && !s.isEmpty()) {
                // Matches "success" anywhere, ignoring case; any other non-empty reply is shown to
                // the user word for word as the error text.
                if (s.toLowerCase().contains("success")) {
                    String msg = "";
                    if (requestType == 1) {

                        msg = "for IT Form";

                    } else if (requestType == 2) {

                        msg = "for Bonafide";

                    } else if (requestType == 3) {

                        msg = "for Transfer Certificate";
                    }

                    // For a transfer certificate, for example, this reads "Request for Transfer
                    // Certificate sent."
                    ClsGlb.showAlertAndGoBack(context26, "Success !", "Request " + msg + " sent.");

                } else {

                    ClsGlb.showAlert(context26, "Sorry !", s);
                }

            } else {

                ClsGlb.showAlert(context26, "Sorry !", "Something went wrong. Please re-try.");

            }

        }
    }

    /**
     * Fetches the student's class rows for the bonafide and transfer forms, sending only the
     * username, and then rebuilds the form around the first row returned.
     */
    public class Request extends AsyncTask<String, Void, String> {

        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pDialog = ClsGlb.createProgressDialog(context26);
            pDialog.show();
        }

        @Override
        public String doInBackground(String... Url) {

            String result = "";

            HashMap<String, String> params = new HashMap<>();

            params.put("username", ClsGlb.loadPref(context26, "username"));

            result = ClsSrvMth.pPars(Url[0],params);

            return result;

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // If the markers are missing, the raw text goes on to JSONObject; a parse failure
                // is logged below and the sections stay as they were.
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }

            try {

                JSONObject jsonObject = new JSONObject(s);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // The shared list is emptied before it is refilled, so rows from an earlier task
                // never mix with these.
                ClsGlb.eFrms.clear();

                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject dataObject = dataArray.getJSONObject(i);
                    HashMap<String, String> e = new HashMap<>();

                    // optString returns "" for absent keys, which is why a missing ToClassOrderid
                    // or JoienAcademicyearId later shows up as a NumberFormatException and not a
                    // null.
                    if (requestType == 1) {
                        e.put("FeeName", dataObject.optString("FeeName"));
                        e.put("PaidAmount", dataObject.optString("PaidAmount"));
                        e.put("StudentLedgerid", dataObject.optString("StudentLedgerid"));
                    } else {
                        e.put("ToClassName", dataObject.optString("ToClassName"));
                        e.put("ToClassID", dataObject.optString("ToClassID"));
                        e.put("FromclassName", dataObject.optString("FromclassName"));
                        e.put("FromclassID", dataObject.optString("FromclassID"));
                        e.put("ToClassOrderid", dataObject.optString("ToClassOrderid"));
                        e.put("JoienAcademicyearId", dataObject.optString("JoienAcademicyearId"));

                    }
                    ClsGlb.eFrms.add(e);
                }

                // With no rows, the form is swapped for the rl panel, whose b2 button closes the
                // screen.
                if (ClsGlb.eFrms.size() == 0) {
                    containerLayout.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);

                    ((Button) findViewById(R.id.b2)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                } else {
                    rl.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.VISIBLE);

                    if (requestType == 1) {
                        llSection1.setVisibility(View.VISIBLE);
                        llSection2.setVisibility(View.GONE);
                        llSection3.setVisibility(View.GONE);

                        // Maps the two parent radio buttons to the claimedBy text; other ids leave
                        // it unchanged.
                        parentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {

                                switch (checkedId) {
                                    case R.id.radioButton11:
                                        claimedBy = "Father";
                                        break;
                                    case R.id.radioButton12:
                                        claimedBy = "Mother";
                                        break;
                                }
                            }
                        });

                        nextMeth_IT_Form();

                    } else if (requestType == 2 || requestType == 3) {
                        llSection1.setVisibility(View.GONE);
                        llSection2.setVisibility(View.VISIBLE);

                        if (requestType == 2) {
                            llSection3.setVisibility(View.GONE);

                        } else {

                            llSection3.setVisibility(View.VISIBLE);

                            Log.wtf("ToClassOrderid", ClsGlb.eFrms.get(0).get("ToClassOrderid"));

                            // ToClassOrderid picks the study-copy behaviour: 3 or less hides the
                            // choice; 4 to 8 (for example 5) defaults to "No" but lets the user
                            // switch; 9 to 15 (for example 12) forces "Yes" and disables both
                            // buttons. Above 15 nothing changes, so requireStudyCopy keeps its
                            // previous value.
                            if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 3) {

                                studyCopyRadioGroup.setVisibility(View.GONE);

                            } else if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 3 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) < 9) {

                                llKg.setVisibility(View.VISIBLE);

                                radioButton22.setChecked(true);
                                requireStudyCopy = "No";

                                studyCopyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                                        switch (checkedId) {
                                            case R.id.radioButton22:
                                                requireStudyCopy = "No";
                                                break;
                                            case R.id.radioButton21:
                                                requireStudyCopy = "Yes";
                                                break;
                                        }
                                    }
                                });

                            } else if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 8 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 15) {

                                llKg.setVisibility(View.VISIBLE);

                                radioButton21.setChecked(true);
                                radioButton21.setEnabled(false);
                                radioButton22.setEnabled(false);
                                requireStudyCopy = "Yes";
                            }

                            // The caution deposit section, and with it the image requirement in
                            // b1, applies only when JoienAcademicyearId is 1.
                            llCautionDeposit.setVisibility(Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId"))==1?View.VISIBLE:View.GONE);

                            ((Button) findViewById(R.id.b3)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // b3 opens the image picker, whose result fills bitmap through
                                    // onActivityResult.
                                    pickImage();
                                }
                            });
                        }

                        // Both labels come from the first row only, even when the server returns
                        // more than one.
                        tvSchoolName.setText("From :  " + ClsGlb.eFrms.get(0).get("FromclassName"));
                        tv2.setText("To      :  " + ClsGlb.eFrms.get(0).get("ToClassName"));
                    }
                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }

            // Runs after the catch, so the progress dialog also closes when the JSON or a number
            // fails to parse.
            pDialog.dismiss();
        }
    }

    /**
     * Shows the server's date in tv0 and then starts the academic year load.
     */
    public class GtSvDt extends AsyncTask<String, Void, String> {

        public ProgressDialog pDialog;

        /**
         * Makes the server-date call with no parameters and returns the response text, not a URL.
         */
        public String buildServerDateUrl() {
            String url = AppConstants.BASE_URL_COM + "WSServerDate.asmx/GetServerDate?";
            HashMap<String, String> params = new HashMap<>();
            return ClsSrvMth.pPars(url, params);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pDialog = ClsGlb.createProgressDialog(context26);
            pDialog.show();
        }

        @Override
        public String doInBackground(String... Url) {
            return buildServerDateUrl();
        }

        @Override
        public void onPostExecute(String s) {

            try {
                super.onPostExecute(s);

                pDialog.dismiss();

                try {
                    s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
                } catch (Exception e) {
                }
                // After the payload is cut out, one leading character is dropped and the next ten
                // characters are shown as the date; a shorter payload throws, and tv0 keeps its
                // text.
                s = s.substring(1);

                tv0.setText("Date: " + s.substring(0, 10));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Started outside the try, so the academic years load even when the date response
            // can't be parsed.
            new getAcademicYearsData().execute(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/WSGetAcademicYears?");
        }
    }


    /**
     * Loads the rows for the selected academic year; it is the same work as Request but adds
     * Academicyearid, and it is run from the spinner selection.
     */
    public class getterms extends AsyncTask<String, Void, String> {

        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pDialog = ClsGlb.createProgressDialog(context26);
            pDialog.show();

        }

        @Override
        public String doInBackground(String... Url) {

            String result = "";

            HashMap<String, String> params = new HashMap<>();

            params.put("username", ClsGlb.loadPref(context26, "username"));
            // academicYearId was set by onItemSelected just before this task was started.
            params.put("Academicyearid", academicYearId);

            result = ClsSrvMth.pPars(Url[0],params);

            return result;

        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }

            try {

                JSONObject jsonObject = new JSONObject(s);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Replaces the shared rows; for requestType 1 these are the fee rows that
                // nextMeth_IT_Form turns into checkboxes.
                ClsGlb.eFrms.clear();

                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject dataObject = dataArray.getJSONObject(i);
                    HashMap<String, String> e = new HashMap<>();

                    if (requestType == 1) {
                        e.put("FeeName", dataObject.optString("FeeName"));
                        e.put("PaidAmount", dataObject.optString("PaidAmount"));
                        e.put("StudentLedgerid", dataObject.optString("StudentLedgerid"));
                    } else {
                        e.put("ToClassName", dataObject.optString("ToClassName"));
                        e.put("ToClassID", dataObject.optString("ToClassID"));
                        e.put("FromclassName", dataObject.optString("FromclassName"));
                        e.put("FromclassID", dataObject.optString("FromclassID"));
                        e.put("ToClassOrderid", dataObject.optString("ToClassOrderid"));
                        e.put("JoienAcademicyearId", dataObject.optString("JoienAcademicyearId"));

                    }
                    ClsGlb.eFrms.add(e);
                }

                // An empty result hides the whole form, just as in Request, and leaves only the b2
                // close button.
                if (ClsGlb.eFrms.size() == 0) {
                    containerLayout.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);

                    ((Button) findViewById(R.id.b2)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                } else {
                    rl.setVisibility(View.GONE);
                    containerLayout.setVisibility(View.VISIBLE);

                    if (requestType == 1) {
                        llSection1.setVisibility(View.VISIBLE);
                        llSection2.setVisibility(View.GONE);
                        llSection3.setVisibility(View.GONE);

                        parentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {

                                switch (checkedId) {
                                    case R.id.radioButton11:
                                        claimedBy = "Father";
                                        break;
                                    case R.id.radioButton12:
                                        claimedBy = "Mother";
                                        break;
                                }
                            }
                        });

                        // Builds the fee checkboxes only after ClsGlb.eFrms holds the FeeName,
                        // PaidAmount and StudentLedgerid rows parsed above.
                        nextMeth_IT_Form();

                    } else if (requestType == 2 || requestType == 3) {
                        llSection1.setVisibility(View.GONE);
                        llSection2.setVisibility(View.VISIBLE);

                        if (requestType == 2) {
                            llSection3.setVisibility(View.GONE);

                        } else {

                            llSection3.setVisibility(View.VISIBLE);

                            Log.wtf("ToClassOrderid", ClsGlb.eFrms.get(0).get("ToClassOrderid"));

                            // Same ToClassOrderid ranges as in Request: 3 or less hides the
                            // choice, 4 to 8 makes it optional, and 9 to 15 forces "Yes".
                            if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 3) {

                                studyCopyRadioGroup.setVisibility(View.GONE);

                            } else if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 3 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) < 9) {

                                llKg.setVisibility(View.VISIBLE);

                                radioButton22.setChecked(true);
                                requireStudyCopy = "No";

                                studyCopyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                                        switch (checkedId) {
                                            case R.id.radioButton22:
                                                requireStudyCopy = "No";
                                                break;
                                            case R.id.radioButton21:
                                                requireStudyCopy = "Yes";
                                                break;
                                        }
                                    }
                                });

                            } else if (Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) > 8 && Integer.parseInt(ClsGlb.eFrms.get(0).get("ToClassOrderid")) <= 15) {

                                llKg.setVisibility(View.VISIBLE);

                                radioButton21.setChecked(true);
                                radioButton21.setEnabled(false);
                                radioButton22.setEnabled(false);
                                requireStudyCopy = "Yes";
                            }

                            llCautionDeposit.setVisibility(Integer.parseInt(ClsGlb.eFrms.get(0).get("JoienAcademicyearId"))==1?View.VISIBLE:View.GONE);

                            ((Button) findViewById(R.id.b3)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pickImage();
                                }
                            });
                        }

                        tvSchoolName.setText("From :  " + ClsGlb.eFrms.get(0).get("FromclassName"));
                        tv2.setText("To      :  " + ClsGlb.eFrms.get(0).get("ToClassName"));
                    }
                }

            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }

            // Closes the progress dialog whether or not parsing succeeded.
            pDialog.dismiss();
        }
    }

    /**
     * Loads the academic year list into the spinner and wires the selection to getterms.
     */
    public class getAcademicYearsData extends AsyncTask<String, Void, String> {

        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pDialog = ClsGlb.createProgressDialog(context26);
            pDialog.show();
        }

        @Override
        public String doInBackground(String... url) {

            HashMap<String, String> params = new HashMap<>();
            params.put("username", ClsGlb.loadPref(context26, "username"));
            return ClsSrvMth.pPars(url[0],params);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
            } catch (Exception e) {
            }

            try {

                JSONObject jsonObject = new JSONObject(s);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Both lists are cleared, but only academicYears is refilled here.
                academicYears.clear();
                ClsGlb.eAcademicYears.clear();

                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject e = dataArray.getJSONObject(i);

                    String acadamicyearid = e.optString("Academicyearid");

                    String AcademicyearName = e.optString("AcademicyearName");
                    academicYears.add(new AcademicModel(acadamicyearid,AcademicyearName));
                }

                // Android's Spinner normally reports its first selection after an adapter is set,
                // so the terms for the first year load without a tap.
                ModelAdapter adapter = new ModelAdapter(RequestCertificatesActivity.this, R.layout.activity_spinner_item,academicYears);
                acadamicSpinner.setAdapter(adapter);

                acadamicSpinner.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(
                                    AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                                // position indexes academicYears directly, because the adapter was
                                // built over that same list in the same order.
                                academicYearId=academicYears.get(position).getAcademicYearId().toString();
                                    new getterms().execute(AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/GetTerms?");

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });

            } catch (JSONException e) {
                e.printStackTrace();
            }

            pDialog.dismiss();
        }
    }

    /**
     * Shows the user's IT form requests in a dialog, one block of fields per request, with the
     * status coloured by its value.
     */
    public class getITFormStatus extends AsyncTask<String, Void, String> {

        public ProgressDialog pDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pDialog = ClsGlb.createProgressDialog(context26);
            pDialog.show();
        }

        /**
         * Makes the status call with the username and returns the response text, not a URL.
         */
        public String buildStatusUrl() {

            String url = AppConstants.BASE_URL_COM + "WSITFormOnlinePL.asmx/WSGITFormRequestStatus?";
            HashMap<String, String> params = new HashMap<>();
            params.put("username", ClsGlb.loadPref(context26, "username"));


            return ClsSrvMth.pPars(url, params);
        }

        @Override
        public String doInBackground(String... url) {
            return buildStatusUrl();
        }

        @Override
        public void onPostExecute(String s) {

            try {
                super.onPostExecute(s);

                pDialog.dismiss();

                try {
                    s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
                } catch (Exception e) {

                }


                // Renames every top-level {"data": prefix to ITFormRequestStatus, so that Gson can
                // fill the list that Response.getITFormRequestStatus returns.
                String json_string = s.replace("{\"data\":", "{\"ITFormRequestStatus\":");

                Log.i(TAG, "onPostExecute: "+json_string);

                Response parsed = new Gson().fromJson(json_string, Response.class);

                List<ITFormRequestStatus> models = parsed.getITFormRequestStatus();

                StringBuilder personName = new StringBuilder();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context26);

                String title = "";

                // A missing or empty list gives a short "Sorry" message in place of the detail
                // view.
                if (models == null || models.size() == 0) {


                    alertDialogBuilder.setMessage(
                            "You are not requested IT Form.");

                    title = "Sorry";

                } else {
                    title = "IT Form Request Status";

                    for (ITFormRequestStatus model : models) {

                        personName.append("<br><br>");
                        personName.append("<b> Fee Name: </b>");
                        personName.append(model.getFeeName());
                        personName.append("<br>");


                        personName.append("<b> Fee Amount: </b>");
                        personName.append(model.getFeeAmount());
                        personName.append("<br>");

                        personName.append("<b> Request Date: </b>");
                        personName.append(model.getRequestDate());
                        personName.append("<br>");

                        // Status matching ignores case: ISSUED is dark green, REQUESTED is yellow,
                        // and any other value is dark red. A null status throws here and the outer
                        // catch means no dialog appears.
                        if (model.getRequestStatus().equalsIgnoreCase("ISSUED")) {
                            personName.append("<b> Request Status: ");
                            personName.append(
                                    "<font color='#006400'>");
                            personName.append(model.getRequestStatus());
                        } else if (model.getRequestStatus().equalsIgnoreCase("REQUESTED")) {
                            personName.append("<b> Request Status: ");
                            personName.append(
                                    "<font color='#CCCC00'>");
                            personName.append(model.getRequestStatus());
                        } else {
                            personName.append("<b> Request Status: ");
                            personName.append(
                                    "<font color='#8B0000'>");
                            personName.append(model.getRequestStatus());
                        }

                        // Closes the font and bold tags that the status branch above opened.
                        personName.append("</font></b>");
                        personName.append("<br>");

                        personName.append("<b> IssueDate: </b>");
                        personName.append(model.getIssueDate());
                        personName.append("<br>");

                        personName.append("<b> Comments: </b>");
                        personName.append(model.getComments());
                        personName.append("<br>");
                    }

                    String msg = personName.toString();

                    LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.setMargins(30, 10, 10, 10);

                    TextView view = new TextView(context26);

                    String text = msg;
                    // Html.fromHtml turns the built tags into styled text, and
                    // ScrollingMovementMethod lets a long list of requests scroll inside the
                    // dialog.
                    view.setText(Html.fromHtml(text));
                    view.setTextColor(Color.BLACK);
                    view.setLayoutParams(layout);

                    view.setPadding(40, 0, 0, 0);
                    view.setMovementMethod(new ScrollingMovementMethod());

                    alertDialogBuilder.setView(view);
                }

                alertDialogBuilder.setTitle(title);
                // A null listener still lets the OK button close the dialog, because AlertDialog
                // dismisses on any button press.
                alertDialogBuilder.setPositiveButton("OK", null);

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }
}
