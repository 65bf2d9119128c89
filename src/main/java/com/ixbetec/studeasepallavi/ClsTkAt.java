/*
 * Shows a teacher the day's student list and uploads ticked attendance, but only inside a
 * server-timed window. onCreate starts GtSvDt, which reads the server clock into timeStatus and
 * then, while uploadStage is 0, starts GetStu to load students into ClsGlb.eSdnt and build one
 * checkbox row per student. Pressing the mark button builds attendanceJson, sets uploadStage to 1
 * and runs GtSvDt again, so the time window is checked against a fresh server time. Only then does
 * SubmitAtt post the data. The three tasks share the activity fields, and each task starts the
 * next from its onPostExecute.
 */
package com.ixbetec.studeasepallavi;

import app.util.net.request.RequestHelper;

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

public class ClsTkAt extends BasicActivity {

	/**
	 * uploadStage chooses what GtSvDt does after reading the time (0 loads the list, 1 submits).
	 * timeStatus is -1 before 8:00, 0 inside the window and 1 after it. markingAllowed drops to 0
	 * when the server reports attStatus "nav".
	 */
	public int uploadStage = 0, timeStatus = 0, markingAllowed = 1;
	public Context context8;
	public JSONObject attendanceJson;
	public Button markButton;
	public CheckBox attendanceBox;
	public LinearLayout listLayout;
	public TextView schoolNameView, studentText;
	public String date = "";
	public Spinner classSpinner, sectionSpinner;
	public ArrayList<String> classItems;
	public ArrayList<String> sectionItems;

	/**
	 * Fetches the server time and classifies it against the 8:00 to 9:30 window; its follow-up
	 * action depends on uploadStage.
	 */
	public class GtSvDt extends AsyncTask {

		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {

			progressDialog = ClsGlb.createProgressDialog(context8);
			progressDialog.show();

		}

		public Object doInBackground(Object[] params) {
			return (request());
		}

		public void onPostExecute(Object result) {
			// The untyped AsyncTask hands over an Object, so this bridge casts it to the String
			// overload that holds the real handling.
			onPostExecute((String) result);
		}

		public void onPostExecute(String data) {
			super.onPostExecute(data);
			progressDialog.dismiss();

			// ///// Parse XML(Response)

			try {
				// Cuts the payload out of the XML wrapper, starting a fixed 14 characters after
				// the marker's first index and ending at the closing string tag. If either marker
				// is absent, substring throws and the raw response is kept.
				data = data.substring(
						data.indexOf("tempuri.org") + 12 + 2,
						data.indexOf("</string"));
			} catch (Exception e) {
				// keep the raw response when the markers are missing
			}

			String xml = data;
			String date;
			try {
				// Drops the first character of the payload. In what remains, characters 11 to 12
				// are read as the hour and 14 to 15 as the minutes.
				date = (xml.substring(1));

				// With hour "09" and minutes "45", the hour is neither below 8 nor 8, and 45 is
				// not below 31, so timeStatus becomes 1. Hour "09" with minutes "30" gives 0. The
				// window therefore runs from 8:00 through 9:30.
				if (Integer.parseInt(date.substring(11, 13)) < 8) {
					timeStatus = -1;
				} else if (Integer.parseInt(date.substring(11, 13)) == 8
						|| (Integer.parseInt(date.substring(11, 13)) == 9 && Integer
								.parseInt(date.substring(14, 16)) < 31)) {
					timeStatus = 0;
				} else {
					timeStatus = 1;
				}
			} catch (RuntimeException e) {
				ClsGlb.showAlert(context8, "Dear Teacher",
						"Could not get the server time. Please check your connection and try again.");
				return;
			}

			if (uploadStage == 0) {
				schoolNameView = (TextView) findViewById(R.id.tvSchoolName);
				schoolNameView.setText("Date: " + date.substring(0, 10));

				// The student list is fetched only after timeStatus is set, because showAttendanceList reads
				// it to lock the checkboxes.
				new GetStu().execute();
			} else {
				if (timeStatus == -1) {
					ClsGlb
							.showAlert(
									context8,
									"Dear Teacher",
									"Please wait for sometime and come back after 8:00 am.");
				} else if (timeStatus == 1) {
					ClsGlb.showAlert(context8, "Dear Teacher",
							"You cant mark the attendance after 9:30 am.");
				} else {
					SubmitAtt submitAtt = new SubmitAtt();
					// Passes only the first ten characters of the time string as the attendance
					// date; SubmitAtt copies it into the date field.
					submitAtt.execute(date.substring(0, 10));
				}
			}

		}

		public String request() {
			String response = "";
			HashMap param = new HashMap<String, String>();

			response = RequestHelper.postRequest(new StringBuilder(), AppConstants.BASE_URL_COM,
					"WSServerDate.asmx/GetServerDate?", param);

			return response;
		}

	}

	/**
	 * Loads the logged-in teacher's students and rebuilds the global list before drawing the
	 * attendance rows.
	 */
	public class GetStu extends AsyncTask {

		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {

			progressDialog = ClsGlb.createProgressDialog(context8);
			progressDialog.show();

		}

		public Object doInBackground(Object[] params) {

			return requestGenerator();

		}

		public void onPostExecute(Object result) {
			onPostExecute((String) result);
		}

		public void onPostExecute(String data) {
			super.onPostExecute(data);

			progressDialog.dismiss();

			// ///// Parse XML(Response)

			try {
				data = data.substring(data.indexOf("tempuri.org") + 12 + 2,
						data.indexOf("</string"));
			} catch (Exception e) {
				// keep the raw response when the markers are missing
			}

			JSONObject jsonobj;
			try {
				jsonobj = new JSONObject(data);

				// getString throws JSONException when attStatus is missing, which lands in the
				// alert below. Any value other than "nav" leaves markingAllowed as it was.
				if (jsonobj.getString("attStatus").equals("nav")) {
					markingAllowed = 0;
				}

				JSONArray jsonarray = jsonobj.getJSONArray("att");

				// Clearing first keeps students from a previous load from being listed twice.
				// Missing student fields become empty strings through optString.
				ClsGlb.eSdnt.clear();

				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					HashMap<String, String> studentInfo = new HashMap<String, String>();
					studentInfo.put("rollno", jsonobject.optString("rollno")
							.toString());
					studentInfo.put("studentname",
							jsonobject.optString("studentname").toString());
					studentInfo.put("studentID",
							jsonobject.optString("studentID").toString());
					studentInfo.put("sid", jsonobject.optString("sid")
							.toString());
					studentInfo.put("attendance",
							jsonobject.optString("attendance").toString());
					ClsGlb.eSdnt.add(studentInfo);
				}

				showAttendanceList();

			} catch (JSONException e) {
				e.printStackTrace();
				ClsGlb.showAlert(context8, "Dear Teacher",
						"Could not load the student list. Please try again later.");
			}
		}

		public String requestGenerator() {
			String response = "";
			String userNameString = ClsGlb.loadPref(context8, "username");
			HashMap param = new HashMap<String, String>();
			// The stored username is sent as userName. The builder returned by addCredentials for
			// this map is what postRequest receives.
			param.put("userName", userNameString);

			response = RequestHelper.postRequest(
					RequestHelper.addCredentials(context8, "password", param, "password"),
					AppConstants.BASE_URL_COM,
					"WSMarkAttendance.asmx/MarkAttendance?", param);
			return response;
		}
	}

	public class SubmitAtt extends AsyncTask {

		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {

			progressDialog = ClsGlb.createProgressDialog(context8);
			progressDialog.show();

		}

		public Object doInBackground(Object[] params) {
			// Stores the date on the activity field, because saveFileException reads that field
			// rather than the task parameter.
			date = (String) params[0];
			return (saveFileException());

		}

		public void onPostExecute(Object result) {
			onPostExecute((String) result);
		}

		public void onPostExecute(String data) {
			super.onPostExecute(data);

			progressDialog.dismiss();

			// ///// Parse XML(Response)

			try {
				data = data.substring(
						data.indexOf("tempuri.org") + 12 + 2,
						data.indexOf("</string"));
			} catch (Exception e) {
				// keep the raw response when the markers are missing
			}

			String xml = data;

			// Any response containing "success" in any letter case counts as success. Both
			// outcomes show an alert and leave the screen.
			if (xml.toLowerCase().contains("success")) {

				ClsGlb.showAlertAndGoBack(context8, "Success !",
						"Attendance Uploaded.");

			} else {

				ClsGlb
						.showAlertAndGoBack(
								context8,
								"Oops !",
								"Something went wrong. We are being notified and we will resolve it soon.");

			}

		}

		public String saveFileException() {

			String response = "";

			HashMap param = new HashMap<String, String>();
			// Sends the whole JSON built by the mark button as one string parameter.
			// attendanceJson must therefore be set before this task runs.
			param.put("JSONString", attendanceJson.toString());


			param.put("date", date);

			response = RequestHelper.postRequest(
					RequestHelper.addCredentials(context8, "username", param, "teacherid"),
					AppConstants.BASE_URL_COM,
					"WSMarkAttendance.asmx/AttendanceEntry?", param);


			return response;

		}
	}

	/**
	 * Builds a new adapter over classItems, sets its shown text to size 16 and centres dropdown
	 * items vertically. It is re-run after each change to the list.
	 */
	public void setClassAdapter() {

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context8,
				R.layout.spn_itm1, classItems) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				TextView tv = (TextView) v;
				tv.setTextSize(16);

				return v;
			}

			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) v;
				tv.setGravity(Gravity.CENTER_VERTICAL);
				return v;
			}
		};

		// attaching data adapter to spinner
		classSpinner.setAdapter(dataAdapter);
	}

	public void setSectionAdapter() {

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context8,
				R.layout.spn_itm1, sectionItems) {
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = super.getView(position, convertView, parent);

				TextView tv = (TextView) v;
				tv.setTextSize(16);

				return v;
			}

			public View getDropDownView(int position, View convertView,
										ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				TextView tv = (TextView) v;
				tv.setGravity(Gravity.CENTER_VERTICAL);
				return v;
			}
		};

		// attaching data adapter to spinner
		sectionSpinner.setAdapter(dataAdapter);
	}

	/**
	 * Must run on the UI thread after eSdnt and timeStatus are filled. It adds rows to listLayout
	 * without removing any already there.
	 */
	public void showAttendanceList() {
		classSpinner = (Spinner) findViewById(R.id.spin1);
		sectionSpinner = (Spinner) findViewById(R.id.spin2);

		classItems = new ArrayList<String>();
		classItems.add("     Class");
		setClassAdapter();

		// Each finger lift refills the class list, replacing the placeholder, and rebuilds the
		// adapter. Returning false lets the spinner still handle the touch and open.
		classSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					classItems.clear();
					classItems.add("   10th Class");
					classItems.add("   9th Class");
					classItems.add("   8th Class");
					classItems.add("   7th Class");
					classItems.add("   6th Class");
					classItems.add("   5th Class");
					classItems.add("   4th Class");
					classItems.add("   3rd Class");
					classItems.add("   2nd Class");
					classItems.add("   1st Class");
					classItems.add("   UKG Class");
					classItems.add("   LKG Class");
					classItems.add("   Pre-KG Class");
					setClassAdapter();
				}
				return false;
			}
		});

		sectionItems = new ArrayList<String>();
		sectionItems.add("     Section");
		setSectionAdapter();

		// Works like the class spinner, replacing the "Section" placeholder with four sections on
		// touch.
		sectionSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sectionItems.clear();
					sectionItems.add("   A Section");
					sectionItems.add("   B Section");
					sectionItems.add("   C Section");
					sectionItems.add("   D Section");
					setSectionAdapter();
				}
				return false;
			}
		});

		final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();

		for (int i = 0; i < ClsGlb.eSdnt.size(); i++) {

			// Create TableRow
			TableRow ll = new TableRow(this);
			ll.setId(i);
			ll.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// Create TextView
			studentText = new TextView(this);

			studentText.setTextColor(Color.parseColor("#111111"));
			// The text column takes 80% of the stored width preference. A stored 1000 gives 800
			// pixels, leaving the remainder for the checkbox.
			int tvWidth = (int) (ClsGlb.loadIntPref(context8, "width") * 0.8F);
			studentText.setWidth(tvWidth);
			studentText.setTextSize(18);

			studentText.setText(ClsGlb.eSdnt.get(i).get("rollno")
					+ ". "
					+ ClsGlb.eSdnt.get(i).get("studentname") + "\n");

			ll.addView(studentText);

			attendanceBox = new CheckBox(this);
			// The checkbox id is the student's index in eSdnt, which the mark button uses to find
			// the matching studentID and sid.
			attendanceBox.setId(i);

			attendanceBox.setTextColor(Color.parseColor("#111111"));

			// A student with no recorded attendance, or with "Present", starts ticked; any other
			// value starts unticked.
			if (ClsGlb.eSdnt.get(i).get("attendance").equals("")
					|| ClsGlb.eSdnt.get(i).get("attendance")
					.equals("Present")) {
				attendanceBox.setChecked(true);
			}

			// Outside the window, or when marking is not allowed, the boxes keep their loaded
			// state and cannot be toggled.
			if (markingAllowed == 0 || timeStatus == 1 || timeStatus == -1) {
				attendanceBox.setClickable(false);
			}

			checkBoxes.add(attendanceBox);

			ll.addView(attendanceBox);

			// Add row to the list layout
			listLayout.addView(ll);

		}
		markButton = (Button) findViewById(R.id.b1);
		markButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// These checks use the time read when the list loaded. A pass here still leads to
				// a fresh server-time check before anything is uploaded.
				if (timeStatus == -1) {
					ClsGlb
							.showAlert(
									context8,
									"Sorry Teacher",
									"Please wait for sometime and come back after 8:00 am.");
				} else if (timeStatus == 1 || markingAllowed == 0) {
					ClsGlb.showAlert(context8, "Sorry Teacher",
							"You cant mark the attendance after 9:30 am.");
				} else {
					try {
						attendanceJson = new JSONObject();
						JSONArray jarray = new JSONArray();
						for (int i = 0; i < checkBoxes.size(); i++) {
							JSONObject j1 = new JSONObject();
							j1.put("studentID", ClsGlb.eSdnt
									.get(checkBoxes.get(i).getId()).get(
											"studentID"));
							j1.put(
									"sid",
									ClsGlb.eSdnt.get(
											checkBoxes.get(i).getId()).get("sid"));
							// A ticked box is sent as "p" and an unticked one as "a".
							j1.put("attendance",
									checkBoxes.get(i).isChecked() ? "p" : "a");
							jarray.put(j1);
						}
						attendanceJson.put("data", jarray);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Switches GtSvDt from loading mode to submitting mode before it is started
					// again.
					uploadStage = 1;

					GtSvDt serverDate = new GtSvDt();
					serverDate.execute();
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.tk_atdnc;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// context8 must be set before any task starts, because every progress dialog and alert is
		// built from it.
		context8 = this;

		showTitle("Take Attendance");

		ClsGlb.showAlert(context8, "Dear Teacher","You will be able to mark attendance between 8:00 am to 9:30 am only.");

		// listLayout is looked up before the first task runs, since showAttendanceList adds rows
		// to it once the students arrive.
		listLayout = (LinearLayout) findViewById(R.id.my_layout1);

		GtSvDt serverDate = new GtSvDt();
		serverDate.execute();
	}

}
