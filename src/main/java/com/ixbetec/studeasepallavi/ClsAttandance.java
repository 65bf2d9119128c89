/*
 * Teacher attendance screen that loads the day's students from the attendance web service, shows a
 * checkbox per student and uploads present or absent marks. Each task starts only after the
 * previous step finishes, and the steps hand data along through fields. serverDate from GtTime is
 * the date SubmitAtt sends, and attendanceOpen from GetStu decides whether checkboxes can change.
 * attendanceJson is built by the button handler just before SubmitAtt reads it. Student records
 * live in the shared ClsGlb.eSdnt list, and each checkbox id is its index there.
 */
package com.ixbetec.studeasepallavi;

import app.support.net.request.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate starts GtTime. If the server reports attendance time open ("Yes"), GetStu loads the
 * students, showStudentAttendanceRows builds one row per student, and the button posts their states with SubmitAtt.
 */
public class ClsAttandance extends BasicActivity {

	public Context context6;
	public TextView rowLabel, dateView;
	public CheckBox checkBox;
	public Button takeButton;
	public LinearLayout studentContainer;
	public ArrayList<String> classOptions;
	public ArrayList<String> sectionOptions;
	public Spinner classSpinner;
	public Spinner sectionSpinner;
	public JSONObject attendanceJson;
	/**
	 * Starts at 1, meaning open, and is only ever set to 0, by GetStu when attStatus is "nav".
	 */
	public int attendanceOpen = 1;
	/**
	 * serverDate is the servertime value from GtTime; it is shown in the header and sent as the
	 * attendance date. timeStatus is the Time value.
	 */
	public String serverDate = "", timeStatus = "";

	/**
	 * Builds a new adapter over classOptions on each call so the spinner picks up list changes.
	 * Dropdown rows are centred vertically, and the closed spinner text is 16sp.
	 */
	public void setClassAdapter() {
		ArrayAdapter<String> classAdapter = new ArrayAdapter<String>(context6, R.layout.spn_itm1, classOptions) {
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view;
				tv.setGravity(Gravity.CENTER_VERTICAL);

				return view;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(16);
				return v;
			}
		};
		classSpinner.setAdapter(classAdapter);
	}

	/**
	 * Same as setClassAdapter, for sectionOptions.
	 */
	public void setSectionAdapter() {
		ArrayAdapter<String> sectionAdapter = new ArrayAdapter<String>(context6, R.layout.spn_itm1, sectionOptions) {
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) view;
				tv.setGravity(Gravity.CENTER_VERTICAL);

				return view;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);
				((TextView) v).setTextSize(16);
				return v;
			}
		};
		sectionSpinner.setAdapter(sectionAdapter);
	}

	public class GtTime extends AsyncTask<String, Void, String> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = ClsGlb.createProgressDialog(context6);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			HashMap<String, String> TmPrms = new HashMap<String, String>();
			String postrsp = RequestHelper.sendRequest(RequestHelper.putPrefParam(context6, "username", TmPrms, "username"), AppConstants.BASE_URL_COM, "WSMarkAttendance.asmx/TimeConfigurable", TmPrms);

			return postrsp;
		}

		@Override
		public void onPostExecute(String postrsp) {
			super.onPostExecute(postrsp);
			progressDialog.dismiss();
			// When the wrapper cannot be cut out, the exception is swallowed and the untrimmed
			// text goes on to JSON parsing.
			try {
				postrsp = postrsp
						.substring(postrsp.indexOf("tempuri.org") + 14,
								postrsp.indexOf("</string"));

			} catch (Exception e) {
			}
			try {
				JSONObject json;
				json = new JSONObject(postrsp);
				// Getting JSON Array
				JSONArray TmArray = json.getJSONArray("list");

				// Each entry of "list" overwrites serverDate and timeStatus. "Yes" shows the date
				// and starts GetStu; any other Time value becomes the alert text passed to
				// showAlertAndGoBack.
				for (int i = 0; i < TmArray.length(); i++) {

					JSONObject c = TmArray.getJSONObject(i);
					HashMap<String, String> TmmapCat = new HashMap<String, String>();

					TmmapCat.put("Time", c.optString("Time").toString());
					TmmapCat.put("servertime", c.optString("servertime")
							.toString());
					serverDate = c.optString("servertime");
					timeStatus = c.optString("Time");

					if (timeStatus.equals("Yes")) {
						dateView = (TextView) findViewById(R.id.tvSchoolName);
						dateView.setText("Date: " + serverDate);

						new GetStu().execute();
					} else {
						ClsGlb.showAlertAndGoBack(context6, "Sorry",
								timeStatus);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public class GetStu extends AsyncTask<String, Void, String> {

		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = ClsGlb.createProgressDialog(context6);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {

			HashMap<String, String> values = new HashMap<String, String>();
			// Sends the saved username plus a "password" entry added by
			// RequestHelper.putPrefParam.
			values.put("userName", ClsGlb.loadPref(context6, "username"));

			String postrsp = RequestHelper.sendRequest(RequestHelper.putPrefParam(context6, "password", values, "password"), AppConstants.BASE_URL_COM, "WSMarkAttendance.asmx/MarkAttendance?", values);

			return postrsp;
		}

		@Override
		public void onPostExecute(String postrsp) {
			super.onPostExecute(postrsp);
			progressDialog.dismiss();
			try {
				postrsp = postrsp
						.substring(postrsp.indexOf("tempuri.org") + 14,
								postrsp.indexOf("</string"));

			} catch (Exception e) {
			}
			try {
				JSONObject json;
				json = new JSONObject(postrsp);
				// "nav" marks attendance as closed. attendanceOpen 0 makes every checkbox
				// non-clickable in showStudentAttendanceRows, which runs after this line.
				if (json.getString("attStatus").equals("nav")) {
					attendanceOpen = 0;
				}
				// Getting JSON Array
				JSONArray TmArray = json.getJSONArray("att");
				// Cleared first so a reload replaces entries rather than appending them. optString
				// gives "" for any missing field, and a blank attendance later counts as present.
				ClsGlb.eSdnt.clear();
				for (int i = 0; i < TmArray.length(); i++) {

					JSONObject c = TmArray.getJSONObject(i);
					HashMap<String, String> TmmapCat = new HashMap<String, String>();

					TmmapCat.put("rollno", c.optString("rollno").toString());
					TmmapCat.put("studentname", c.optString("studentname")
							.toString());
					TmmapCat.put("studentID", c.optString("studentID")
							.toString());
					TmmapCat.put("sid", c.optString("sid").toString());
					TmmapCat.put("attendance",
							c.optString("attendance").toString());
					ClsGlb.eSdnt.add(TmmapCat);

				}
				showStudentAttendanceRows();

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.tk_atdnc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context6 = ClsAttandance.this;
		showTitle("Take Attendance");
		classOptions = new ArrayList<String>();
		studentContainer = (LinearLayout) findViewById(R.id.my_layout1);
		new GtTime().execute();
	}

	public void showStudentAttendanceRows() {

		classSpinner = (Spinner) findViewById(R.id.spin1);
		sectionSpinner = (Spinner) findViewById(R.id.spin2);

		// Each spinner starts with a single placeholder item. On each finger lift (ACTION_UP) the
		// list is refilled with fixed choices and a fresh adapter is set. Returning false lets the
		// spinner still handle the touch and open.
		classOptions = new ArrayList<String>();
		classOptions.add("     Class");
		setClassAdapter();
		classSpinner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					classOptions.clear();
					classOptions.add("   10th Class");
					classOptions.add("   9th Class");
					classOptions.add("   8th Class");
					classOptions.add("   7th Class");
					classOptions.add("   6th Class");
					classOptions.add("   5th Class");
					classOptions.add("   4th Class");
					classOptions.add("   3rd Class");
					classOptions.add("   2nd Class");
					classOptions.add("   1st Class");
					classOptions.add("   UKG Class");
					classOptions.add("   LKG Class");
					classOptions.add("   Pre-KG Class");
					setClassAdapter();
				}
				return false;
			}
		});
		sectionOptions = new ArrayList<String>();
		sectionOptions.add("     Section");
		setSectionAdapter();
		sectionSpinner.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sectionOptions.clear();
					sectionOptions.add("   A Section");
					sectionOptions.add("   B Section");
					sectionOptions.add("   C Section");
					sectionOptions.add("   D Section");
					setSectionAdapter();

				}
				return false;
			}
		});

		// Kept in creation order; the submit handler walks this list, and checkbox id i maps back
		// to ClsGlb.eSdnt entry i.
		final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

		for (int i = 0; i < ClsGlb.eSdnt.size(); i++) {
			TableRow row = new TableRow(this);
			row.setId(i);
			row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			rowLabel = new TextView(this);
			rowLabel.setTextColor(Color.parseColor("#111111"));
			// The label width is 80% of the saved "width" preference in pixels, e.g. 1080 gives
			// 864, leaving room for the checkbox.
			int cpw = (int) (ClsGlb.loadIntPref(context6, "width") * (0.80f));
			rowLabel.setWidth(cpw);
			rowLabel.setTextSize(18);
			rowLabel.setText(ClsGlb.eSdnt.get(i).get("rollno") + ". "
					+ ClsGlb.eSdnt.get(i).get("studentname") + "\n");
			row.addView(rowLabel);

			checkBox = new CheckBox(this);
			checkBoxes.add(checkBox);
			checkBox.setId(i);
			checkBox.setTextColor(Color.parseColor("#111111"));
			// A blank or "Present" record starts checked, so a student with no saved mark defaults
			// to present. Any other value starts unchecked.
			if (ClsGlb.eSdnt.get(i).get("attendance").equals("")
					|| ClsGlb.eSdnt.get(i).get("attendance")
							.equals("Present")) {
				checkBox.setChecked(true);
			}
			// When attendance is closed, the rows still show the saved states but ignore taps.
			if (attendanceOpen == 0) {
				checkBox.setClickable(false);
			}
			row.addView(checkBox);

			studentContainer.addView(row);

		}

		takeButton = (Button) findViewById(R.id.b1);
		takeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Builds {"data":[{studentID, sid, attendance}]} with "p" for checked and "a"
					// for unchecked. For example, two students with the second unchecked give
					// attendance values "p" then "a".
					attendanceJson = new JSONObject();

					JSONArray arr = new JSONArray();

					for (int i = 0; i < checkBoxes.size(); i++) {

						JSONObject jsonObj = new JSONObject();
						jsonObj.put("studentID", ClsGlb.eSdnt
								.get(checkBoxes.get(i).getId()).get("studentID"));
						jsonObj.put(
								"sid",
								ClsGlb.eSdnt.get(checkBoxes.get(i).getId())
										.get("sid"));
						String check = checkBoxes.get(i).isChecked() ? "p" : "a";
						jsonObj.put("attendance", check);
						arr.put(jsonObj);

					}
					attendanceJson.put("data", arr);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// attendanceJson must be set before this call because doInBackground reads it on
				// the worker thread.
				new SubmitAtt().execute();

			}
		});

	}

	public class SubmitAtt extends AsyncTask<String, Void, String> {

		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = ClsGlb.createProgressDialog(context6);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... arg0) {
			HashMap<String, String> TmPrms = new HashMap<String, String>();
			// Sends the JSON text and the server date from GtTime, plus an entry added by
			// RequestHelper.putPrefParam with the "username" and "teacherid" keys.
			TmPrms.put("JSONString", attendanceJson.toString());
			TmPrms.put("date", serverDate);
			String attPost = RequestHelper.sendRequest(RequestHelper.putPrefParam(context6, "username", TmPrms, "teacherid"), AppConstants.BASE_URL_COM, "WSMarkAttendance.asmx/AttendanceEntry?", TmPrms);
			return attPost;

		}

		@Override
		public void onPostExecute(String attPost) {
			super.onPostExecute(attPost);
			progressDialog.dismiss();
			try {
				attPost = attPost
						.substring(attPost.indexOf("tempuri.org") + 14,
								attPost.indexOf("</string"));

			} catch (Exception e) {
			}
			// Any reply containing "success" in any letter case counts as uploaded. Every other
			// reply, including one that was never unwrapped, shows the failure message, and both
			// paths call showAlertAndGoBack.
			if (attPost.toLowerCase().contains("success")) {
				ClsGlb
						.showAlertAndGoBack(context6, "Success !",
								"Attendance Uploaded.");

			} else {
				ClsGlb
						.showAlertAndGoBack(
								context6,
								"Oops !",
								"Something went wrong. We are being notified and we will resolve it soon.");
			}
		}

	}
}
