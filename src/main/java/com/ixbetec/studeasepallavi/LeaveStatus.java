/*
 * Lets a user apply for casual leave or look up leave status through web services under
 * AppConstants.BASE_URL_COM. Four AsyncTasks do the network work, and each one shows a progress
 * dialog, sends a parameter map through ClsSrvMth.pPars and cuts a JSON payload out of the
 * XML-wrapped reply. GtSvDt chains to GetDepts, which fills ClsGlb.eLvsDpt; every later request
 * uses only its first entry. The static date and day-type strings are snapshots of the form that
 * LeaveSubmit reads on its background thread, and the mode field decides which endpoint it calls
 * and how the reply is shown.
 */
package com.ixbetec.studeasepallavi;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.util.AppConstants;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leave screen with two tabs sharing one form: mode 0 applies for leave, mode 1 shows leave
 * status. Startup runs in a fixed order: server date, then departments, then setUpLeaveForm and the
 * leave balance, and only then is the submit button wired.
 */
public class LeaveStatus extends BasicActivity {
	/**
	 * 0 while the Apply tab is active and 1 on the Status tab; the radio listener, the date picker
	 * callback and LeaveSubmit each branch on it.
	 */
	public int mode = 0;
	public TextView dateText, statusText, deptText, secondText,
			thirdText, fourthText, emptyText;
	public EditText reasonInput, dayInput, fromDayInput, toDayInput;
	public RadioButton defaultRadio, applyTab, statusTab;
	public Button submitButton;
	public SegmentedGroup segmentedGroup;
	public LinearLayout fullDayLayout, editLayout;
	public RelativeLayout textLayout;
	/**
	 * These are static, so their values outlive the activity instance. onCreate sets rSelect to
	 * "HDM" to match defaultRadio. valDay holds a half-day date; val1Day and val2Day hold a Full Day range.
	 */
	public static String reason = "", rSelect = "HDM", valDay = "", val1Day = "",
			val2Day = "", todayte = "";
	public RadioGroup radioGroup;

	@Override
	public int getLayoutId() {
		return R.layout.lvs;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = LeaveStatus.this;
		// The statics survive from an earlier instance, so the day type is reset to match
		// defaultRadio, which the layout is expected to start checked.
		rSelect = "HDM";
		segmentedGroup = (SegmentedGroup) findViewById(R.id.lay);
		LinearLayout tmp1 = (LinearLayout) findViewById(R.id.ll1);
		LinearLayout tmp2 = (LinearLayout) findViewById(R.id.ll2);
		fullDayLayout = (LinearLayout) findViewById(R.id.ll3);
		editLayout = (LinearLayout) findViewById(R.id.etLay);
		textLayout = (RelativeLayout) findViewById(R.id.tvLay);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		defaultRadio = (RadioButton) findViewById(R.id.radioButton1);
		dateText = (TextView) findViewById(R.id.tv0);
		deptText = (TextView) findViewById(R.id.tvSchoolName);
		statusText = (TextView) findViewById(R.id.tv2);
		secondText = (TextView) findViewById(R.id.tv3);
		thirdText = (TextView) findViewById(R.id.tv4);
		fourthText = (TextView) findViewById(R.id.tv5);
		emptyText = (TextView) findViewById(R.id.tvLaytxt);
		applyTab = (RadioButton) findViewById(R.id.leftb);
		statusTab = (RadioButton) findViewById(R.id.rightb);
		submitButton = (Button) findViewById(R.id.b1);
		reasonInput = (EditText) findViewById(R.id.et1);
		dayInput = (EditText) findViewById(R.id.day);
		fromDayInput = (EditText) findViewById(R.id.day1);
		toDayInput = (EditText) findViewById(R.id.day2);
		showTitle("Apply Leave");
		// Only the server-date request starts here; departments, the form listeners and the
		// balance all follow from its callbacks.
		new GtSvDt().execute();
		applyTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deptText.setVisibility(View.VISIBLE);
				editLayout.setVisibility(View.VISIBLE);
				mode = 0;
				// setChecked(true) on a radio that is already checked does not fire the group
				// listener, so in that case the balance is fetched directly. The size check guards
				// GetLeaveDetails, which reads eLvsDpt.get(0), before departments have loaded.
				boolean wasChecked = defaultRadio.isChecked();
				defaultRadio.setChecked(true);
				if (wasChecked && ClsGlb.eLvsDpt.size() > 0)
					new GetLeaveDetails().execute();
				showTitle("Apply Leave");
				ClsGlb.hideKeyboard(context, findViewById(android.R.id.content));
			}
		});
		statusTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deptText.setVisibility(View.GONE);
				editLayout.setVisibility(View.GONE);
				// mode is set before setChecked so that, if the radio listener fires, it takes the
				// status branch rather than refetching the balance.
				mode = 1;
				defaultRadio.setChecked(true);
				showTitle("Leave Status");
				ClsGlb.hideKeyboard(context, findViewById(android.R.id.content));
				// Runs a status query for the dates already captured, but only when the current
				// day type has a non-empty date; this check needs length above 0 where the others
				// need length above 7.
				if (
						((rSelect.equals("HDM") || rSelect.equals("HDA")) && valDay.length() > 0) || 
						(rSelect.equals("Full Day") && val1Day.length() > 0 && val2Day.length() > 0)
				)new LeaveSubmit().execute();
			}
		});
		segmentedGroup.setTintColor(Color.parseColor("#435D88"));
	}

	public void setUpLeaveForm() {
		// Assumes GetDepts has added at least one department, since it only calls this method when
		// the list is non-empty.
		deptText.setText("Department : "
				+ ClsGlb.eLvsDpt.get(0).get("DepartmentName") + "");
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int arg1) {
						switch (arg1) {
						case R.id.radioButton1:
							// Half-day types show the single date field and reset it to the server
							// date from GtSvDt; Full Day does the same for both range fields.
							rSelect = "HDM";
							fullDayLayout.setVisibility(View.GONE);
							dayInput.setVisibility(View.VISIBLE);
							dayInput.setText(todayte);
							break;
						case R.id.radioButton2:
							rSelect = "HDA";
							fullDayLayout.setVisibility(View.GONE);
							dayInput.setVisibility(View.VISIBLE);
							dayInput.setText(todayte);
							break;
						case R.id.radioButton3:
							rSelect = "Full Day";
							fullDayLayout.setVisibility(View.VISIBLE);
							dayInput.setVisibility(View.GONE);
							fromDayInput.setText(todayte);
							toDayInput.setText(todayte);
							break;
						}
						// Snapshots all three fields whatever type was picked, so the hidden
						// fields keep whatever text they last held.
						valDay = dayInput.getText().toString();
						val1Day = fromDayInput.getText().toString();
						val2Day = toDayInput.getText().toString();
						if(mode == 0)
						{
							new GetLeaveDetails().execute();
						}
						else
						{
							// The >7 checks reject empty or short dates; a picked date such as
							// "5/03/" plus a four-digit year is 9 characters.
							if (
									((rSelect.equals("HDM") || rSelect.equals("HDA")) && valDay.length() > 7) || 
									(rSelect.equals("Full Day") && val1Day.length() > 7 && val2Day.length() > 7)
								)new LeaveSubmit().execute();
						}
					}
				});
		// Picking a single date clears the range fields, and picking either range end clears the
		// single date. The clearing happens at once, while the picker dialog is still open, so
		// only one kind of date stays filled.
		dayInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate(dayInput);
				fromDayInput.setText("");
				toDayInput.setText("");
			}
		});
		fromDayInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate(fromDayInput);
				dayInput.setText("");
			}
		});
		toDayInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate(toDayInput);
				dayInput.setText("");
			}
		});
		// Loads the leave balance for the initial day type; its success is what wires the submit
		// button.
		new GetLeaveDetails().execute();
	}

	/**
	 * Called after every successful balance load. setOnClickListener replaces any earlier
	 * listener, so repeated calls still leave one handler.
	 */
	public void btnCode1() {
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The form is read again here rather than relying on earlier snapshots, because
				// the user may have typed directly into the fields.
				reason = reasonInput.getText().toString();
				valDay = dayInput.getText().toString();
				val1Day = fromDayInput.getText().toString();
				val2Day = toDayInput.getText().toString();
				// The reason is checked first. The date length rule then depends on rSelect: one
				// date for HDM or HDA, both range ends for Full Day.
				if (reason.length() > 0) {
					if (
						((rSelect.equals("HDM") || rSelect.equals("HDA")) && valDay.length() > 7) || 
						(rSelect.equals("Full Day") && val1Day.length() > 7 && val2Day.length() > 7)
					)
					new LeaveSubmit().execute();
					else
						ClsGlb.showAlert(context, "Sorry",
							"Invalid Date");
				} else {
					ClsGlb.showAlert(context, "Sorry",
							"Please enter reason for leave.");
				}
			}
		});
	}

	public void selectDate(final EditText target) {
		// The picker opens on the device's current date, not on the server date shown on screen.
		final Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The day is not zero-padded but the month is, and monthOfYear is 0-based.
						// For example, day 5 with monthOfYear 2 gives "5/03/" followed by the
						// year.
						target.setText(dayOfMonth
								+ "/"
								+ ((monthOfYear + 1) < 10 ? "0" + (1 + monthOfYear) : "" + (1 + monthOfYear))
								+ "/" + year);
						valDay = dayInput.getText().toString();
						val1Day = fromDayInput.getText().toString();
						val2Day = toDayInput.getText().toString();
						// In status mode a complete date for the current type triggers a status
						// query. Every other case, including any pick in apply mode, refetches the
						// balance instead.
						if (mode == 1 && (
								(rSelect.equals("Full Day") && val1Day.length() > 7 && val2Day.length() > 7) ||
								rSelect.equals("HDM") || (rSelect.equals("HDA") && valDay.length() > 7)
							))
						{
							new LeaveSubmit().execute();
						}
						else
						{
							new GetLeaveDetails().execute();
						}
					}
				}, mYear, mMonth, mDay);
		datePickerDialog.show();
	}

	/**
	 * Fetches the user's departments by the username saved in preferences and decides whether the
	 * form can be set up.
	 */
	public class GetDepts extends AsyncTask<String, Void, String> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {

			progressDialog = ClsGlb.createProgressDialog(LeaveStatus.this);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("UserName", ClsGlb.loadPref(context, "username"));
			String url = AppConstants.BASE_URL_COM + "WSApplyEmployeeLeaves_EL.asmx/GetDepartmentLeavetype?";
			return ClsSrvMth.pPars(url, param);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			String tmp = result;
			// Extract the payload from the XML-wrapped web service response
			try {
				// Keeps the text from 14 characters past the "tempuri.org" marker up to
				// "</string". If a marker is missing or result is null, the exception is swallowed
				// and tmp stays the raw result.
				tmp = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception rt) {
			}
			JSONObject json1 = null;
			try {
				ClsGlb.hideKeyboard(context, findViewById(android.R.id.content));
				json1 = new JSONObject(tmp);
				JSONArray men = json1.getJSONArray("data");
				// The list is cleared before refilling, so entries from an earlier load do not
				// remain.
				ClsGlb.eLvsDpt.clear();
				for (int i = 0; i < men.length(); i++) {
					JSONObject c = men.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("DepartmentID", c.optString("DepartmentID"));
					map.put("DepartmentName", c.optString("DepartmentName"));
					map.put("ShortName", c.optString("ShortName"));
					ClsGlb.eLvsDpt.add(map);
				}
				// No departments means the form cannot work, so the user is sent back. Otherwise
				// setUpLeaveForm may safely read element 0.
				if (men.length() == 0) {
					ClsGlb.showAlertAndGoBack(context, "Sorry",
							"No Departments found.");
				} else {
					setUpLeaveForm();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts a leave application in mode 0 or queries approval status in mode 1, using the static
	 * form snapshots.
	 */
	public class LeaveSubmit extends AsyncTask<String, Void, String> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = ClsGlb.createProgressDialog(context);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("UserName", ClsGlb.loadPref(context, "username"));
			param.put("LeaveDayType", rSelect);
			param.put("Fromdate", val1Day);
			param.put("ToDate", val2Day);
			param.put("date", valDay);
			// Only an application sends the fixed leave type, the first department and the reason.
			// A status query sends just the user, day type and dates.
			if (mode == 0) {
				param.put("LeaveType", "CASUAL LEAVE");
				param.put("DepartmentId",
						ClsGlb.eLvsDpt.get(0).get("DepartmentID"));
				param.put("Reason", reason);
			}
			param.toString();
			String url = AppConstants.BASE_URL_COM
					+ (mode == 0 ? "WSApplyEmployeeLeaves_EL.asmx/ApplyLeave?"
							: "WSEmployeeLeaveApprovalStatus_EL.asmx/WSGetLeaveApprovalStatus?");
			return ClsSrvMth.pPars(url, param);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			String tmp = result;
			// Extract the payload from the XML-wrapped web service response
			try {
				tmp = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception rt) {
			}
			if (mode == 0) {
				// Any reply that contains "success" in any letter case counts as accepted, and the
				// screen closes. Every other reply is reported as a duplicate application.
				if (tmp.toLowerCase().contains("success")) {
					ClsGlb.showAlertAndGoBack(context, "Success",
							"Leave application received.");
				} else {
					ClsGlb.showAlert(context, "Sorry",
							"It seems you have already applied for the leave for this date.");
				}
			}
			else
			{
				JSONObject json1 = null;
				try {
					json1 = new JSONObject(tmp);
					JSONArray men = json1.getJSONArray("data");
					// Status rows replace ClsGlb.eCats, but only the first row is displayed.
					ClsGlb.eCats.clear();
					for (int i = 0; i < men.length(); i++) {
						JSONObject c = men.getJSONObject(i);
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ApprovedOrRejected",
								c.optString("ApprovedOrRejected"));
						map.put("RejectedReson", c.optString("RejectedReson"));
						map.put("PrincepleComments",
								c.optString("PrincepleComments"));
						map.put("NoOfLeaves", c.optString("NoOfLeaves"));
						ClsGlb.eCats.add(map);
					}
					// An empty data array hides the detail block and shows the empty-state text
					// instead.
					if (men.length() == 0) {
						textLayout.setVisibility(View.GONE);
						emptyText.setVisibility(View.VISIBLE);
					} else {
						textLayout.setVisibility(View.VISIBLE);
						emptyText.setVisibility(View.GONE);
						String sttus = ClsGlb.eCats.get(0).get(
								"ApprovedOrRejected");
						statusText.setText("Status: " + sttus);
						// The rejection reason and principal comments are shown only when the
						// status text contains "rejected"; otherwise both lines are hidden.
						if (sttus.toLowerCase().contains("rejected")) {
							secondText.setVisibility(View.VISIBLE);
							thirdText.setVisibility(View.VISIBLE);
							secondText.setText("Reason: "
									+ ClsGlb.eCats.get(0).get(
											"RejectedReson"));
							thirdText.setText("Principal Comments: "
									+ ClsGlb.eCats.get(0).get(
											"PrincepleComments"));
						}
						else
						{
							secondText.setVisibility(View.GONE);
							thirdText.setVisibility(View.GONE);
						}
						fourthText.setText("No.of Leaves: "
								+ ClsGlb.eCats.get(0).get("NoOfLeaves"));
					}
				} catch (Exception i) {
					i.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gets the server's date so the form starts on the server's day rather than the device's.
	 */
	public class GtSvDt extends AsyncTask<String, Void, String> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = ClsGlb.createProgressDialog(LeaveStatus.this);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			String url = AppConstants.BASE_URL_COM
					+ "WSServerDate.asmx/GetServerDate?";
			return ClsSrvMth.pPars(url, param);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			String tmp = result;
			// Extract the payload from the XML-wrapped web service response
			try {
				tmp = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception rt) {
			}
			// The payload must hold at least 11 characters: one leading character is dropped and
			// the next 10 are used as the date. A null or shorter payload ends the screen.
			if (tmp == null || tmp.length() < 11) {
				ClsGlb.showAlertAndGoBack(context, "Sorry", "Unable to get server date.");
				return;
			}
			tmp = tmp.substring(1);
			dateText.setText("Date: " + tmp.substring(0, 10));
			dayInput.setText(""+tmp.substring(0, 10));
			valDay = dayInput.getText().toString();
			// Kept so the radio listener can reset date fields to the server's day.
			todayte = tmp.substring(0, 10);
			// Departments are requested only after the date is set, keeping the startup order.
			new GetDepts().execute();
		}
	}

	/**
	 * Fetches the total, consumed and remaining leave for the first department and the current day
	 * type.
	 */
	public class GetLeaveDetails extends AsyncTask<String, Void, String> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = ClsGlb.createProgressDialog(context);
			progressDialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("UserName", ClsGlb.loadPref(context, "username"));
			param.put("DepartmentId",
					ClsGlb.eLvsDpt.get(0).get("DepartmentID"));
			param.put("LeaveDayType", rSelect);
			String url = AppConstants.BASE_URL_COM
					+ "WSApplyEmployeeLeaves_EL.asmx/GetEmpLeavesDetails?";
			return ClsSrvMth.pPars(url, param);
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			String tmp = result;
			// Extract the payload from the XML-wrapped web service response
			try {
				tmp = result.substring(result.indexOf("tempuri.org") + 14,
						result.indexOf("</string"));
			} catch (Exception rt) {
			}
			JSONObject json1 = null;
			try {
					json1 = new JSONObject(tmp);
					// The second and third lines are made visible again because a status query may
					// have hidden them.
					secondText.setVisibility(View.VISIBLE);
					thirdText.setVisibility(View.VISIBLE);
					textLayout.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
					statusText.setText("Leaves Type : " + json1.optString("LeaveType"));
					secondText.setText("Total Leaves : "+ json1.optString("TotalLeaves"));
					thirdText.setText("Consumed Leaves : "+ json1.optString("ConsumedLeaves"));
					fourthText.setText("Remaining Leaves : "+ json1.optString("RemainingLeaves")
							);
					// The submit button is wired only after a balance reply parses; a parse
					// failure skips this and the button stays as it was.
					btnCode1();
				}catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
