/*
 * Shows one day's almanac entries per subject and, depending on the stored userType, either lets a
 * teacher edit and submit them or lets students and parents browse other dates read-only. onCreate
 * starts GtSvDt, which fetches the server date and chains into GetSubjects. That task refills the
 * shared ClsGlb.eSjc list and the notes, then calls showAlmanacForm, which builds one label and
 * one input per eSjc entry. The submit button turns the inputs into jsonData and runs
 * SubmitAlmanac, so jsonData, notes and sms must be set before that task starts. Parents can also
 * fetch a class-wise download link, which DownloadAlmanocTask opens in a viewer app.
 */
package com.ixbetec.studeasepallavi;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentAlmanoc extends  BasicActivity  {

    public LinearLayout layout;
    public TextView subjectView;
    public EditText  answerField;
    /**
     * Holds one field per eSjc entry, in eSjc order. Each field's view id equals its eSjc index,
     * and the submit handler relies on that to look up the subjectID.
     */
    public List<EditText>answerFields = null;
    public Button   actionButton;

    public CheckBox checkBox;
    public EditText noteEt, dublicate;
    public TextView dateView;

    public EditText etDownloadAlmanoc;
    /**
     * Set first thing in onCreate. Every task and preference lookup here uses it, so none of them
     * may run before onCreate.
     */
    public Context context32;
    public String fileName;
    /**
     * notes first holds the server's notes from GetSubjects, then the typed text once submit is
     * pressed. sms ends up as "Yes" or "No" from the checkbox.
     */
    public String notes="", sms="";
    /**
     * Built by the submit click handler and read by SubmitAlmanac.doInBackground, so it must be
     * filled before that task executes.
     */
    public JSONObject jsonData;

    public ProgressDialog pDialog;
    /**
     * Id passed to onCreateDialog to build the horizontal download dialog stored in pDialog.
     */
    public static final int progress_bar_type = 0;


    public String TAG = StudentAlmanoc.class.getSimpleName();

    //the below code is used for calling get DateTime string.................
    public class GtSvDt extends AsyncTask<String, Boolean, String> {

        public ProgressDialog pd;

        @Override
        public void onPreExecute() {
            // The dialog is shown on the UI thread before the request starts, and dismissed in
            // onPostExecute.
            pd = ClsGlb.createProgressDialog(context32);
            pd.show();
        }

        @Override
        public String doInBackground(String... params) {
            String result = "";
            HashMap<String, String>param = new HashMap<>();
            // Sends no parameters; the reply is the server date wrapped in an XML string element.
            result= ClsSrvMth.pPars(AppConstants.BASE_URL_COM+"WSServerDate.asmx/GetServerDate?", param);
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                pd.dismiss();
                try{
                    // indexOf finds the start of "tempuri.org" (11 characters), so +14 starts the
                    // cut 3 characters past its end and stops before "</string". If either marker
                    // is missing, substring throws and the exception is swallowed, leaving the raw
                    // reply.
                    result= result.substring(result.indexOf("tempuri.org")+14,result.indexOf("</string"));
                }catch (Exception e){

                }
                String dateStr;
                // Drops one more leading character, then keeps the first ten characters as the
                // date. A reply shorter than 11 characters throws here, and the outer catch then
                // skips loading subjects.
                result =result.substring(1);
                dateStr=result.substring(0,10);
                dateView.setText("Date: "+dateStr.substring(0,10));
                GetSubjects getSubjects= new GetSubjects();
                // Subjects are only requested once the server date is known; this is the only
                // chain that loads the first screen.
                getSubjects.execute(dateStr.substring(0,10));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private final void showKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested before showSoftInput so the keyboard opens for this field.
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    @Override
    public int getLayoutId() {
        return R.layout.sdnt_almnc;
    }

    /**
     * Rebuilds the form from ClsGlb.eSjc, so GetSubjects must have refilled that list first. It
     * also wires actionButton to either a date picker or submit, depending on role.
     */
    public void showAlmanacForm() {
        answerFields =  new ArrayList<>();
        // Clears earlier rows so that loading another date replaces the form instead of stacking a
        // second copy.
        layout.removeAllViews();
        for (int iLoop = 0; iLoop < ClsGlb.eSjc.size(); iLoop++) {
            // SUBJECT NAME IN TABLE ROW
            TableRow row = new TableRow(this);
            row.setId(iLoop);
            ViewGroup.LayoutParams tableRowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(tableRowParams);
            subjectView = new TextView(this);
            subjectView.setId(iLoop);
            subjectView.setGravity(Gravity.CENTER_HORIZONTAL);
            subjectView.setTextColor(Color.parseColor("#111111"));
            subjectView.setTypeface(null, Typeface.BOLD);
            subjectView.setTextSize(18);
            subjectView.setText(ClsGlb.eSjc.get(iLoop).get("subjectName"));
            row.addView(subjectView);
            layout.addView(row);
            // Notes or Almanac EDITTEXT IN TABLE ROW..................
            TableRow row1 = new TableRow(this);
            row1.setId(iLoop);
            ViewGroup.LayoutParams tableRow1Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            row1.setLayoutParams(tableRow1Params);
            answerField = new EditText(this);
            answerFields.add(answerField);
            // The same iLoop index is used as the id of the row, label and field. Only this
            // field's id is read back, at submit time.
            answerField.setId(iLoop);
            answerField.setSingleLine(false);
            answerField.setTextSize(15);
            answerField.setInputType(InputType
                    .TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            InputFilter[] fArray = new InputFilter[1];
            // Caps each subject's entry at 250 characters.
            fArray[0] = new InputFilter.LengthFilter(250);
            answerField.setFilters(fArray);
            // The field spans 90% of the stored "width" preference; for example, 1080 becomes
            // (int)(1080*0.9f) = 972.
            int width= (int) ((ClsGlb.loadIntPref(context32,"width"))*0.9f);
            answerField.setWidth(width);
            answerField.setTextColor(Color.parseColor("#111111"));
            // Values come from optString, so a subject without an Almanac entry shows an empty
            // field.
            answerField.setText("" + ClsGlb.eSjc.get(iLoop).get("Almanac"));
            // Students and parents get disabled, non-focusable fields; any other userType can
            // edit.
            if(ClsGlb.loadPref(context32,"userType").equals("STUDENT") ||
                    ClsGlb.loadPref(context32,"userType").equals("PARENT")){
                answerField.setClickable(false);
                answerField.setEnabled(false);
                answerField.setFocusable(false);
            }
            row1.addView(answerField);
            layout.addView(row1);

        }
        checkBox.setTextColor(Color.parseColor("#111111"));
        actionButton = (Button)findViewById(R.id.b1);
        if(ClsGlb.loadPref(context32,"userType").equals("STUDENT") ||
                ClsGlb.loadPref(context32,"userType").equals("PARENT")) {
            noteEt.setClickable(false);
            noteEt.setEnabled(false);
            noteEt.setFocusable(false);
            // For read-only roles the same button only changes the date, via selectDate.
            actionButton.setText("Select Other Date");
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDate();
                }
            });
        }
        else {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    StringBuffer buffer;
                    buffer = new StringBuffer();
                    buffer.append("sendsms").append(checkBox.isChecked());
                    notes=noteEt.getText().toString();
                    sms=checkBox.getText().toString();
                    // The checkbox state becomes the "sendsms" flag sent with the submission.
                    sms=checkBox.isChecked()?"Yes":"No";
                    // create json string
                    try {
                        jsonData = new JSONObject();
                        JSONArray jsonArray=new JSONArray();
                        JSONObject jsonSubObject;
                        // Pairs each field's text with the subjectID of the eSjc entry at the
                        // field's id, giving entries like {"almanac": text, "subjectID": id}.
                        for(int i=0;i<answerFields.size();i++){
                            jsonSubObject=new JSONObject();
                            jsonSubObject.put("almanac", answerFields.get(i).getText().toString());
                            jsonSubObject.put("subjectID", ClsGlb.eSjc.get(answerFields.get(i).getId()).get("subjectID"));
                            jsonArray.put(jsonSubObject);
                        }
                        // A JSONException is only printed; SubmitAlmanac still runs with whatever
                        // jsonData was built.
                        jsonData.put("data", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SubmitAlmanac sa=new SubmitAlmanac();
                    sa.execute();
                }
            });
            // Needs at least one subject. With none, get(0) throws, and the exception reaches
            // GetSubjects.onPostExecute's catch.
            showKeyboard(answerFields.get(0));
        }
    }//end next method

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context32 = StudentAlmanoc.this;
        showTitle("Student Almanac");


        noteEt =  (EditText) findViewById(R.id.noteEt);
        layout = (LinearLayout) findViewById(R.id.my_layout1);
        dateView =  (TextView) findViewById(R.id.tvSchoolName);
        etDownloadAlmanoc = (EditText)findViewById(R.id.etDownloadAlmanoc);
        dublicate = (EditText)findViewById(R.id.dublicate);
        checkBox = (CheckBox)findViewById(R.id.checkBox);
        // Parents cannot request SMS sending, so the checkbox is hidden for them.
        if (ClsGlb.loadPref(context32,"userType").equals("PARENT")) {
            checkBox.setVisibility(View.GONE);
        }

        dublicate.setVisibility(View.GONE);
        etDownloadAlmanoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DownloadAlmanocTask().execute();
            }
        });
        // Only parents see the download field. Teachers get INVISIBLE, which keeps its space in
        // the layout; other roles keep the layout default.
        if (ClsGlb.loadPref(context32,"userType").equals("PARENT")) {
            etDownloadAlmanoc.setVisibility(View.VISIBLE);
        } else if (ClsGlb.loadPref(context32,"userType").equals("TEACHER")) {
            etDownloadAlmanoc.setVisibility(View.INVISIBLE);
        }
        GtSvDt serverDateTask = new GtSvDt();
        serverDateTask.execute();

    }

    /** Showing Dialog */
    @Override
    public Dialog onCreateDialog(int id) {
        // Only progress_bar_type builds a dialog; any other id returns null.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    public void selectDate(){
        Calendar calendar= Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day= calendar.get(Calendar.DAY_OF_MONTH);
        // The picker opens on the device's current day, not on the server date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(StudentAlmanoc.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Pads day and month to two digits, converting the zero-based month: day 5
                        // with monthOfYear 2 gives "05/03/" followed by the year.
                        String selectedDate=((dayOfMonth < 10) ? "0"+dayOfMonth : dayOfMonth)+"/"+
                                ((monthOfYear+1 < 10) ? "0"+(monthOfYear+1) : (monthOfYear+1))+"/"+year;
                        dateView.setText("Selected Date: "+selectedDate);
                        // Each pick reloads subjects and rebuilds the form for that date.
                        new GetSubjects().execute(selectedDate);
                    }
                }, year, month, day);
        datePickerDialog.show();
    }

    public class SubmitAlmanac extends AsyncTask<Void, Void, String>{
        public ProgressDialog progressDialog;
        @Override
        public String doInBackground(Void... params) {
            String response;
            HashMap<String, String> hashMap=new HashMap<>();
            hashMap.put("username",  ClsGlb.loadPref(context32,"username"));
            // Sends the per-subject array as a JSON string, alongside the typed notes and the
            // "Yes"/"No" SMS flag.
            hashMap.put("JSONString", jsonData.toString());
            hashMap.put("Notes", notes);
            hashMap.put("sendsms", sms);
            Log.i("Tag","The json response is"+hashMap+"The sms value"+sms);
            response = ClsSrvMth.pPars(AppConstants.BASE_URL_COM+"WSStudentAlamanc.asmx/DataForalmanac?", hashMap);
            return response;
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context32);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try{
                // Same envelope strip as in GtSvDt; if either marker is missing, the raw reply is
                // kept.
                s= s.substring(s.indexOf("tempuri.org")+14,s.indexOf("</string"));
            }catch (Exception e){

            }
            String message;
            String title;
            // Any reply containing "success" in any letter case counts as success; anything else
            // shows the generic error.
            if(s.toLowerCase().contains("success")){
                title = "Success !";
                message = "Almanac Submitted";
            }else{
                title = "Oops !";
                message = "Something went wrong. We are being notified and we will resolve it soon.";
            }
            // Both outcomes go through ClsGlb.showAlertAndGoBack with the chosen title and
            // message.
            ClsGlb.showAlertAndGoBack(context32, title, message);
        }
    }
    public class GetSubjects extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;


        @Override
        public void onPreExecute() {
            progressDialog= ClsGlb.createProgressDialog(context32);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("username",  ClsGlb.loadPref(context32,"username"));
            String url;
            // Only students and parents send the chosen date. Teachers call a different endpoint
            // with just the username, so params[0] is ignored for them.
            if(ClsGlb.loadPref(context32,"userType").equals("PARENT") ||
                    ClsGlb.loadPref(context32,"userType").equals("STUDENT")){
                hashMap.put("date", params[0]);
                url = AppConstants.BASE_URL_COM+"WSStudentAlamancPL.asmx/WSGetStudentAlamanac?";
            }
            else
                url= AppConstants.BASE_URL_COM+"WSStudentAlamanc.asmx/SubjectsForalmanac?";
            String result= ClsSrvMth.pPars(url, hashMap);
            return result;
        }
        @Override
        public void onPostExecute(String value) {
            super.onPostExecute(value);
            progressDialog.dismiss();
            try{
                value= value.substring(value.indexOf("tempuri.org")+14,value.indexOf("</string"));
            }catch (Exception e){

            }
            try {
                JSONObject jsObject = new JSONObject(value);
                JSONArray jsonArr = jsObject.getJSONArray("data");
                // getString throws if "notes" is absent. The catch then skips the rebuild, leaving
                // the previous form in place.
                notes=jsObject.getString("notes");
                if(ClsGlb.loadPref(context32,"userType").equals("STUDENT") ||
                        ClsGlb.loadPref(context32,"userType").equals("PARENT")) {
                    // A JSON null arrives as the text "null", so it is treated like an empty note
                    // for read-only roles.
                    if(notes.equals("null") || notes.equals("") ){
                        noteEt.setText("No notes available.");
                    }
                    else {
                        noteEt.setText(""+notes);
                    }
                    noteEt.setClickable(false);
                    noteEt.setEnabled(false);
                    noteEt.setFocusable(false);
                }
                else
                    noteEt.setText(""+notes);

                // eSjc is shared state and is cleared before refilling. showAlmanacForm reads it right
                // after.
                ClsGlb.eSjc.clear();
                for (int i = 0; i < jsonArr.length(); i++) {

                    JSONObject object = jsonArr.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("subjectName", object.optString("subjectName").toString());
                    map.put("subjectID", object.optString("subjectID").toString());
                    map.put("Almanac", object.optString("Almanac").toString());
                    ClsGlb.eSjc.add(map);
                }
                // Shows the alert only when the notes text is empty and there are no subjects. The
                // text "null" has length 4, so it still builds the form.
                if (jsObject.getString("notes").length() < 1
                        && jsonArr.length() == 0) {
                    ClsGlb.showAlert(context32, "Sorry", "No almanac found for today.");
                } else {
                    showAlmanacForm();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class DownloadAlmanocTask extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context32);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("username", ClsGlb.loadPref(context32, "username"));
                // Returns a class-wise file link for the stored username.
                String url = AppConstants.BASE_URL_COM + "WSStudentAlamancPL.asmx/WSGetAlamanacDownloadsClassWise?";
                result = (ClsSrvMth.pPars(url, hashMap));
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            try {
                // The envelope is stripped here already, so the second strip in onPostExecute
                // finds no marker, throws, and leaves the text unchanged.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only the logged value has "~\" removed; onPostExecute opens the raw
                // FileNameLink.
                String faileNamelink = jsonObject.optString("FileNameLink").replace("~\\", "");
                Log.e(TAG, "onPostExecute: " + faileNamelink);
                return result;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                super.onPostExecute(s);
                progressDialog.dismiss();
                try {
                    s = s.substring(s.indexOf("tempuri.org") + 14, s.indexOf("</string"));
                } catch (Exception e) {
                }
                // A reply that is not JSON throws here, and nothing is opened.
                JSONObject jsonObject = new JSONObject(s);

                String faileNamelink = jsonObject.optString("FileNameLink");
                Log.e(TAG, "onPostExecute: " + faileNamelink);
                progressDialog.dismiss();
                // Hands the link to any app that handles ACTION_VIEW for that Uri.
                Uri uri = Uri.parse(faileNamelink);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onProgressUpdate(String... values) {
            // Expects values[0] to be an integer percentage string, applied to pDialog from
            // onCreateDialog.
            pDialog.setProgress(Integer.parseInt(values[0]));
        }
    }




    public class DownloadFile extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... f_url) {
            // Expects two arguments: the link at index 0 and the target file name at index 1.
            String fileLink = f_url[0];
            String fileName = f_url[1];

            String root = Environment.getExternalStorageDirectory().toString();
            // Files go into a "testpdf" folder at the external storage root. mkdir's result is
            // ignored, so an existing folder is reused.
            File myDir = new File(root, "testpdf");
            myDir.mkdir();
            File file = new File(myDir, fileName);
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The transfer itself is left to ClsGlb.downloadFile, writing into the file created
            // above.
            ClsGlb.downloadFile(fileLink, file);
            return null;
        }
    }




}
