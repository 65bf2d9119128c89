/*
 * Shows a student's exam results: it loads the exam list from a web service, lets the user pick an
 * exam in a spinner, then loads and lists that exam's subject marks. onCreate starts GetExams,
 * whose onPostExecute fills the shared ClsGlb.eEam list and only then calls setUpExamSpinner,
 * because the spinner listeners index eEam. Choosing an exam stores its ID in selectedExamId and
 * starts GetMarks, which fills ClsGlb.eSjc and calls showSubjectMarks to rebuild the rows in
 * my_layout1. Both tasks cut the same wrapper from the response text before parsing it as JSON,
 * and both send the user back with an alert when parsing fails.
 */
package com.ixbetec.studeasepallavi;

import helper.request.common.util.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClsRsl extends BasicActivity {
	public Context context7;
    public TextView tv8,tv9;
    /**
     * The ArrayAdapter keeps this same list, so clearing it, refilling it and calling
     * notifyDataSetChanged updates the spinner without building a new adapter.
     */
    public ArrayList<String> examNames;
    public Spinner examSpinner;
    /**
     * Holds the ExamID of the chosen exam; GetMarks reads it in its background request, so it must
     * be set before that task is executed, as onItemSelected does.
     */
    public String selectedExamId = "";
    public LinearLayout my_layout1;
    
    //function for setup spinner adapter
    public void setExamAdapter(){
         // A new adapter is built on every call, so the spinner shows the current contents of
         // examNames.
         ArrayAdapter<String> adapter = new ArrayAdapter<String>(context7, R.layout.support_simple_spinner_dropdown_item, examNames){
				// Dropdown rows are centred vertically and use text size type 2, while the closed
				// spinner view in getView uses type 1.
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent)
				{
					View v = super.getDropDownView(position, convertView, parent);
					TextView tv = (TextView) v ;
					tv.setGravity(Gravity.CENTER_VERTICAL);
					int type2 = 2;
					ClsGlb.setTextSizeForScreen(context7, tv, type2);
					return v;
				}

				@Override
				public View getView(int pos, View cnvtView, ViewGroup prnt) 
				{
					View view = super.getView(pos, cnvtView, prnt);
					TextView text = (TextView) view;
					int type1 = 1;
					ClsGlb.setTextSizeForScreen(context7, text, type1);
					return view;
				}
      };
     examSpinner.setAdapter(adapter);
    }
   //function for setup spinner listeners
    public void setUpExamSpinner(){
    	// Starts with a single padded "Exam" placeholder, so the spinner shows one entry before
    	// the first touch refreshes the list from eEam.
    	examSpinner = (Spinner) findViewById(R.id.spin1);
        examNames = new ArrayList<String>();
        examNames.add("       " + "Exam");
         setExamAdapter();
         examSpinner.setOnTouchListener(new View.OnTouchListener() {

        	@Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list is rebuilt from eEam when the finger lifts; returning false below lets
                // the spinner still handle the touch and open its dropdown.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                	examNames.clear();
           		 for (int i = 0; i < ClsGlb.eEam.size(); i++) {
                       String val = ClsGlb.eEam.get(i).get("ExamName");
                       examNames.add("       " + val);
           		 }
           		((ArrayAdapter<?>) examSpinner.getAdapter()).notifyDataSetChanged();
               }
                return false;
              }
        	});
               examSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    try
                    {
                    	 // The spinner position indexes eEam directly because examNames is rebuilt
                    	 // from eEam in the same order. With eEam empty, get throws and the catch
                    	 // hides the results and shows the toast.
                    	 selectedExamId = ClsGlb.eEam.get(examSpinner.getSelectedItemPosition()).get("ExamID");
	                     // A fresh GetMarks is created for each selection because an AsyncTask
	                     // instance can be executed only once.
	                     GetMarks mrkbtn = new GetMarks();
	                     mrkbtn.execute();
                    }catch(Exception e){
                    	e.printStackTrace ();
                    	// Hides the results area so marks from an earlier exam are not left on
                    	// screen when the new selection fails.
                    	my_layout1.setVisibility(View.GONE);
                    	Toast.makeText(context7, "No data found for this selection", Toast.LENGTH_SHORT).show();
                    }
                }
               @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
    }
    //function for populating the marks
	public void showSubjectMarks(){
		my_layout1.setVisibility(View.VISIBLE);
		// Clears rows from the previous exam first, so repeated selections replace the table
		// instead of stacking rows.
		my_layout1.removeAllViews();
		TextView header = (TextView) findViewById(R.id.tv_result_header);		
		
		for (int count = 0; (count < ClsGlb.eSjc.size()); count++) {
			TableRow row = new TableRow (this);
			row.setId(count);
			ViewGroup.LayoutParams rp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			row.setLayoutParams(rp);
			
			
			tv8= new TextView(this);
			tv8.setId(count);
			tv8.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
			tv8.setTextColor(Color.parseColor("#111111"));
			// Columns are sized from the stored "width" preference: with a width of 1080 the
			// subject column gets 540 pixels and the marks column below gets 216.
			int width1 = (int)(ClsGlb.loadIntPref(context7, "width")* 0.5F);
			tv8.setWidth(width1);
			tv8.setText((count+1)+". "+ClsGlb.eSjc.get(count).get("SubjectName"));
			row.addView(tv8);
			
			tv9= new TextView(this);
			tv9.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
			int width2 = (int)(ClsGlb.loadIntPref(context7, "width")* 0.2F);
			tv9.setWidth(width2);
			String marks = ClsGlb.eSjc.get(count).get("ExamMarks");
			String grades = ClsGlb.eSjc.get(count).get("Grades");
			// optString yields "" for missing keys, so these values are not null. With marks "78"
			// and grades "", the cell shows 78; with "" and "A" it shows A; with both, 78/A; with
			// neither, it stays blank.
			if(grades.isEmpty())
				tv9.setText(marks);
			else if(marks.isEmpty())
				tv9.setText(grades);
			else
				tv9.setText(marks+"/"+grades);
			tv9.setTextColor(Color.parseColor("#111111"));
			row.addView(tv9);
			my_layout1.addView(row);	
			}
	}	

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try{
        super.onCreate(savedInstanceState);
        context7 = this;
        
			showTitle("Exam Results");
        
        // These view lookups rely on super.onCreate having set the layout returned by getLayoutId.
        my_layout1 = (LinearLayout) findViewById(R.id.my_layout1);
        
      //Calling exam list service
      	GetExams examarks = new GetExams();
      	// The spinner is not set up until this task's response arrives, so nothing reads eEam
      	// before it is filled.
      	examarks.execute();       
    }catch (Exception e) {
        e.printStackTrace();
    }
}
@Override
public int getLayoutId() {
    return R.layout.rslts;
}
public class GetExams extends AsyncTask<Void, Void, String> {
	public ProgressDialog asyncDialog;
    @Override
    public void onPreExecute() {
       // The dialog shown here stays up until onPostExecute dismisses it after parsing.
       asyncDialog = ClsGlb.createProgressDialog(context7);
       asyncDialog.show();
    }

	// Method For Requesting the JSON string using Base Request Method
	public String requestExams() {
		// Sends the stored user name to the exam list endpoint; the raw response text goes
		// unparsed to onPostExecute.
		HashMap<String, String> paramsdemo = new HashMap<>();
		String jsonStr = RequestHelper.putPrefParam(context7, "username",
				paramsdemo, "UserName");
        return RequestHelper.sendRequest(jsonStr, AppConstants.BASE_URL_COM,
                "WSExamResultsPL.asmx/GetExamnations?", paramsdemo);
    }

	@Override
    public String doInBackground(Void... arg0) {
        return requestExams();
    }
    @Override
    public void onPostExecute(String result) {
        try{
            super.onPostExecute(result);
            try {
                // Skips past "tempuri.org" plus the three characters after it and cuts at the
                // closing string tag, leaving the JSON payload. When the markers are absent the
                // cut can fail, and the empty catch then keeps result unchanged, so the JSON parse
                // below decides.
                int first = result.indexOf("tempuri.org") + 14;
                int last = result.indexOf("</string");
                result = result.substring(first, last);
            }catch(Exception e){

            }

			try {
                JSONObject jj = new JSONObject(result);
                JSONArray jsonValue = jj.getJSONArray("data");
                // Cleared before refilling so a repeated load does not append duplicates; an empty
                // "data" array leaves it empty, and any later selection then ends in the toast
                // path.
                ClsGlb.eEam.clear();
                for (int i = 0; i < jsonValue.length(); i++) {
                    JSONObject temp = jsonValue.getJSONObject(i);
                    HashMap<String, String> donor = new HashMap<String, String>();
                    donor.put("ExamName", temp.optString("ExamName"));
                    donor.put("ExamID", temp.optString("ExamID"));
                    ClsGlb.eEam.add(donor);
                }
                // Called only after eEam is filled, since the spinner listeners read exam names
                // and IDs from it by position.
                setUpExamSpinner();
            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the response text, trimmed or not, becomes the alert message.
                ClsGlb.showAlertAndGoBack(context7, "Sorry", result);
            }
            asyncDialog.dismiss();
    }catch (Exception e) {
        e.printStackTrace();
    }
    }

}

//GetMarks function using Asynctask method
public class GetMarks extends AsyncTask<Void, Void, String> {
	public ProgressDialog asyncDialog;
    @Override
    public void onPreExecute() {
       asyncDialog = ClsGlb.createProgressDialog(context7);
       asyncDialog.show();
    }

	// Method For Requesting the JSON string using Base Request Method
	public String requestMarks() {
		HashMap<String, String> paramsdemo = new HashMap<>();
		// The user name is copied from preferences under "username"; the ExamID comes from
		// selectedExamId, which was set just before this task started.
		paramsdemo.put("username", ClsGlb.loadPref(context7, "username"));
        String jsonStr = RequestHelper.putParam(paramsdemo, "ExamID", selectedExamId);
        return RequestHelper.sendRequest(jsonStr, AppConstants.BASE_URL_COM,
                "WSExamResultsPL.asmx/GetExamResults?", paramsdemo);
    }

	@Override
    public String doInBackground(Void... arg0) {
        return requestMarks();
    }
    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // Unlike GetExams, the dialog is dismissed before parsing, so it closes even when parsing
        // fails.
        asyncDialog.dismiss();
        try {
        	 int first = result.indexOf("tempuri.org") + 14;
             int last = result.indexOf("</string");
             result = result.substring(first, last);
        }catch(Exception e){
        	
        }
		try {
			
            JSONObject jj = new JSONObject(result);
            JSONArray jsonValue = jj.getJSONArray("data");
            // Cleared before refilling so the new exam's subjects replace the earlier ones;
            // showSubjectMarks then rebuilds the rows from this list.
            ClsGlb.eSjc.clear();
            for (int i = 0; i < jsonValue.length(); i++) {
                JSONObject temp = jsonValue.getJSONObject(i);
                HashMap<String, String> exam = new HashMap<String, String>();
                exam.put("SubjectName", temp.optString("SubjectName").toString());
                exam.put("ExamMarks", temp.optString("ExamMarks").toString());
                exam.put("Grades", temp.optString("Grades").toString());
                ClsGlb.eSjc.add(exam);
            }
            showSubjectMarks(); 
        }catch(Exception e){ 
            	e.printStackTrace ();
            // Any failure here, including a missing "data" array, shows the response text and
            // leaves the screen.
            ClsGlb.showAlertAndGoBack(context7, "Sorry",result);
            }
	}
}
}
