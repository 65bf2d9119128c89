/*
 * Holds process-wide shared state and helpers used by the app's screens. The static lists of row
 * maps are filled and read by callers. The string/int/boolean preference helpers all share one
 * private store named "VUESOL". checkNewNotifications starts two background polls; each compares
 * its result with remembered state (a stored timestamp, the in-memory notificationList and the
 * local database) and posts a system notification only for entries not seen before. callMain picks
 * a home screen from the stored userType. requestBackground2 tracks its alarm in the "stt"
 * preference, so repeated calls do not reschedule it. Most helpers catch exceptions and fall back
 * to defaults rather than throwing.
 */
package com.ixbetec.studeasepallavi;

import app.common.net.request.RequestHelper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixbetec.studeasepallavi.model.Notification;
import com.ixbetec.studeasepallavi.model.Notifications;
import com.ixbetec.studeasepallavi.util.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClsGlb {

	public static boolean actionBarGallery = false;
	/**
	 * Empty until a getIp task finishes; getIp also returns this value when its task fails.
	 */
	public static String READ_IP = "";
	public static int MAP_ACTIVITY_CHECK;

	public static String SOAP_DOMAIN = Constants.at("http://ui.gps-service.example/Services.asmx");
	public static String SOAP_TOKEN = "";

	/**
	 * Each row maps a column name to its string value; being static, these lists live for the
	 * whole process and are shared by every screen that reads or writes them.
	 */
	public static ArrayList<HashMap<String, String>> eSdnt = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eSjc = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eEam = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eFbck = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eFrms = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eLngs = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eLvsDpt = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eCats = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eCampuses = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eUserType= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eCurriculumDetails= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eClasses= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eStudents= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eSections= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eGroupDetails= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eUserPassword= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eMessageTemplate= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eDpts= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eDptsHds= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eAcademicYears= new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eRouteDetails= new ArrayList<HashMap<String, String>>();

	public static ArrayList<HashMap<String, String>> eFdet = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eBses = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> eMons = new ArrayList<HashMap<String, String>>();

	/*
    * Attendance: consolidated
    * */
	public static ArrayList<HashMap<String, String>> eAttendanceConsolidated = new ArrayList<HashMap<String, String>>();

	public static ArrayList<HashMap<String, String>> eTodayAnouncements  = new ArrayList<HashMap<String, String>>();

	/**
	 * Baseline for NotificationsTodayTask: its size is the number of notice-board entries already
	 * seen in this process, and it is replaced by the fetched list whenever that count changes.
	 */
	public static List<Notification> notificationList = new ArrayList<Notification>();

	public static ArrayList<HashMap<String, String>> eRemarks  = new ArrayList<HashMap<String, String>>();

	public static ArrayList<HashMap<String, String>> eTerm= new ArrayList<HashMap<String, String>>();

	/**
	 * Set to the text of the most recent bus-tracking notification posted by CheckNewNtfc.
	 */
	public static String eNotificationMessage = "";

	/**
	 * 1024 × 1024 = 1,048,576 bytes.
	 */
	public static final int MEGABYTE = 1024 * 1024;


	/**
	 * The synchronized lock only covers creating and starting the two tasks; their network work
	 * runs later on a background thread and their onPostExecute callbacks run on the main thread.
	 */
	public static synchronized void checkNewNotifications(final Context c) {
		Log.i("checkNewNotifications","checkNewNotifications");

		class CheckNewNtfc extends AsyncTask<Void, Void, String> {
			protected String doInBackground(Void... unused) {
				// Every "P" and "p" is removed from the stored username before it is appended to
				// the URL, so "P1234" is sent as "1234"; the raw response body becomes
				// onPostExecute's argument.
				String data=ClsSrvMth.getSourceCode(Constants.at("http://203.0.113.10/TrackingApi/API/Tracking/GetStudentInfo/")+loadPref(c,"username").replace("P", "").replace("p", ""));
				return data;
			}
			protected void onPostExecute(String a) {
				super.onPostExecute(a);

				JSONObject json;
				try {
					// Parsing happens before the empty check, so an empty body throws here and the
					// catch below drops it; getString also throws for any missing key, abandoning
					// the notification.
					json = new JSONObject(a);
					Log.i("TAG", "onPostExecute: "+a);
					if(!a.equals("")){
					if(!json.getString("StudentName").equals("")){
						if(!json.getString("Location").equals("")){
							if(!json.getString("Latitude").equals("")){
								if(!json.getString("Longitude").equals("")){
									if(!json.getString("TrackDateTime").equals("")){
										if(!json.getString("Status").equals("")){
											// Deduplicates by TrackDateTime: the stored value is
											// overwritten before the notification is built, so one
											// tracking event is announced at most once even if
											// posting it fails.
											if(!loadPref(c, "prevNtfcTrackMap2").equals(json.getString("TrackDateTime"))){
												savePref(c, "prevNtfcTrackMap2", json.getString("TrackDateTime"));

												// Any Status other than exactly "De-Boarded" is
												// reported as "Boarded"; VehicleNo is not checked
												// for emptiness, but it must be present or getString
												// throws.
												String text=json.getString("StudentName")+" has "+(json.getString("Status").equals("De-Boarded")?"De-Boarded":"Boarded")+" in Bus No: "+json.getString("VehicleNo")+" at "+json.getString("Location")+" (Latitude: "+json.getString("Latitude")+" & Longitude: "+json.getString("Longitude")+") on "+json.getString("TrackDateTime");

												NotificationCompat.Builder mBuilder =
														new NotificationCompat.Builder(c)
														.setSmallIcon(R.mipmap.ic_ln)
														.setContentTitle("Dear Parent, ")
														.setContentText(text)
														.setDefaults(NotificationCompat.DEFAULT_ALL)
														.setStyle(new NotificationCompat.BigTextStyle()
																.bigText(text))
														.setAutoCancel(true);
												// Tapping opens ClsNtTrMp with the coordinates and
												// name; CLEAR_TOP with SINGLE_TOP reuses an existing
												// instance on top of the stack instead of stacking a
												// new one.
												Intent resultIntent = new Intent(c, ClsNtTrMp.class);
												resultIntent.putExtra("msg", text);
												resultIntent.putExtra("lat", json.getString("Latitude"));
												resultIntent.putExtra("lon", json.getString("Longitude"));
												resultIntent.putExtra("name", json.getString("StudentName"));
												resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
														| Intent.FLAG_ACTIVITY_SINGLE_TOP);

												// Request code 0 with FLAG_UPDATE_CURRENT makes
												// every tracking notification share one
												// PendingIntent whose extras are replaced by the
												// newest event, so tapping any of them opens the
												// latest location.
												PendingIntent pendingIntentMain
												= PendingIntent.getActivity(c, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

												mBuilder.setContentIntent(pendingIntentMain);
												NotificationManager notificationManager =
														(NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
												// The current time in milliseconds, truncated to
												// int, gives each post a different id, so successive
												// tracking notifications stack instead of replacing
												// each other.
												notificationManager.notify((int)(System.currentTimeMillis()), mBuilder.build());

												ClsGlb.eNotificationMessage=text;
												Log.i("TAG", "onPostExecute: "+text);
											}								
										}
									}
								}
							}
						}
					}
				} 
				}catch (Exception e) {
				}
			}			
		}			
		new CheckNewNtfc().execute();

		class NotificationsTodayTask extends AsyncTask<Void, Void, String> {
			protected String doInBackground(Void... unused) {
				HashMap<String, String> param=new HashMap<String, String>();
				param.put("userName", loadPref(c, "username"));
				Map<String, String> encryptedParam=RequestHelper.encryptParams(c,"password",param,"password");
				String data= RequestHelper.callWebService(encryptedParam,AppConstants.BASE_URL_COM,"WSNotifications.asmx/PushNotifNoticeBoardList?",param);

				return data;
			}
			protected void onPostExecute(String a) {
				super.onPostExecute(a);
				try {
					// The JSON sits inside an XML string element: "tempuri.org" is 11 characters
					// and the following 3 characters end the opening tag, hence the +14 offset;
					// the end is just before "</string". If either marker is absent, substring
					// throws and a stays as the raw response.
					a = a.substring(a.indexOf("tempuri.org") + 14, a.indexOf("</string"));
					// Every occurrence of "UserDate" is rewritten, including any inside values,
					// before Gson maps the text.
					a = a.replace("UserDate", "userDate");
				}catch (Exception e){

				}
				JSONObject json;
				try {
					if(!a.isEmpty()) {
						// Built only to validate the text: invalid JSON throws here and skips the
						// Gson step and all posting.
						json = new JSONObject(a);
						Log.i("TAG", "onPostExecute: " + a);
						final Gson gson = new Gson();
						Notifications notifications = gson.fromJson(a,Notifications.class);
						List<Notification> notificationArrayList = new ArrayList<>();
						List<Notification> tempList = notifications.getNotif();
						// Worked example: with 3 known entries and 5 fetched, indices 3 and 4 are
						// collected as new. If the fetched list is shorter, nothing is collected
						// but the baseline is still replaced. On the first poll of a process the
						// baseline is empty, so every fetched entry becomes a candidate and the
						// database check below filters them.
						if(notificationList.size()!= tempList.size()){
							// entries beyond the previously known count are treated as new
							for(int i = notificationList.size(); i < tempList.size(); i++){
								notificationArrayList.add(tempList.get(i));
							}
							notificationList.clear();
							notificationList.addAll(tempList);
							for(Notification notification : notificationArrayList) {
								// Entries with blank text are not shown but still count toward the
								// new baseline.
								if (!notification.getNotifText().equalsIgnoreCase("")) {
									DatabaseHandler db = new DatabaseHandler(c);
									// Only when checkNotification returns true for this userDate
									// is the entry stored and shown; it is added before posting so
									// later polls and later processes skip it.
									if(db.checkNotification(notification.getUserDate())) {
										db.addNotification(notification);
										String text = notification.getUserDate() + "\n" + notification.getNotifText();
										NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c)
												.setSmallIcon(R.mipmap.ic_ln)
												.setContentTitle("Notification")
												.setContentText(text)
												.setDefaults(NotificationCompat.DEFAULT_ALL)
												.setStyle(new NotificationCompat.BigTextStyle()
														.bigText(text))
												.setAutoCancel(true);
										Intent resultIntent = new Intent(c, MnAc.class);
										resultIntent.putExtra("msg", text);
										resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);

										// Using the userDate hash as request code gives each
										// distinct date its own PendingIntent, so each tap opens
										// MnAc with that entry's own msg extra.
										PendingIntent pendingIntentMain
												= PendingIntent.getActivity(c, notification.getUserDate().hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

										mBuilder.setContentIntent(pendingIntentMain);
										NotificationManager notificationManager =
												(NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
										int notificationId;
										try {
											// The deprecated Date(String) parser turns userDate
											// into milliseconds, truncated to int; text it cannot
											// parse throws IllegalArgumentException and the
											// string's hash is used instead. Together with the
											// userDate tag, this id means a repost for the same
											// date replaces the earlier notification.
											notificationId = (int) new Date(notification.getUserDate()).getTime();
										} catch (IllegalArgumentException e) {
											notificationId = notification.getUserDate().hashCode();
										}
										android.app.Notification builphaseNotification = mBuilder.build();
										// FLAG_NO_CLEAR keeps the notice from being removed by a
										// swipe or clear-all; setAutoCancel still removes it when
										// tapped.
										builphaseNotification.flags |= android.app.Notification.FLAG_NO_CLEAR;
										if (notificationManager != null) {
											notificationManager.notify(notification.getUserDate(), notificationId, builphaseNotification);
										}
									}
								}

							}

						}

					}
				}catch(Exception e) {

				}
			}
		}

		new NotificationsTodayTask().execute();
    }

	/**
	 * Expects 1 to 12 and uses the default locale, so getMonth(1) gives that locale's name for the
	 * first month; getMonths has a 13th empty entry, so 13 returns "" and 0 or 14 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getMonth(int month) {
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getMonths();
		return months[month - 1];
	}

	/**
	 * Returns true when the key is missing or holds another type, because the ClassCastException
	 * is swallowed; loadPref and loadIntPref follow the same pattern with "" and 0.
	 */
	public static boolean loadBooleanPref(Context context,String key){
		SharedPreferences sPref=context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
		boolean temp=true;
		try{
			temp=sPref.getBoolean(key, true);
		}catch(Exception e){
		}
		return temp;
	}

	public static String loadPref(Context context,String key){
		SharedPreferences sPref=context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
		String temp="";
		try{
			temp=sPref.getString(key, "");
		}catch(Exception e){
		}
		return temp;
	}

	public static int loadIntPref(Context context,String key){
		SharedPreferences sPref=context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
		int temp=0;
		try{
			temp=sPref.getInt(key, 0);
		}catch(Exception e){
		}
		return temp;
	}

	public static void savePref(Context context,String key,String value){
		SharedPreferences siteFilter = context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = siteFilter.edit();
		editor.putString(key,value);
		// commit writes synchronously and blocks the calling thread until the value is on disk, so
		// a following load in any process sees it; saveIntPref and saveBooleanPref behave the
		// same.
		editor.commit();
	}

	public static void saveIntPref(Context context,String key,int value){
		SharedPreferences siteFilter = context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = siteFilter.edit();
		editor.putInt(key,value);
		editor.commit();
	}

	public static void saveBooleanPref(Context context,String key,boolean value){
		SharedPreferences siteFilter = context.getSharedPreferences("VUESOL", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = siteFilter.edit();
		editor.putBoolean(key,value);
		editor.commit();
	}

	/**
	 * Any userType other than TEACHER, STUDENT, PARENT or ADMIN, including a missing one, leaves
	 * intent null; addFlags then throws the NullPointerException caught below, and a toast is
	 * shown instead.
	 */
	public static void callMain(Context context){
		Intent intent = null;
		try {
			if(loadPref(context,"userType").equals("TEACHER")){
				intent = new Intent(context, ClsTchPr.class);
			}else if(loadPref(context,"userType").equals("STUDENT") || loadPref(context,"userType").equals("PARENT")){
				intent = new Intent(context, MnAc.class);
			}else if(loadPref(context,"userType").equals("ADMIN")){
				intent = new Intent(context, AdminDashboardActivity.class);
			}
			// CLEAR_TASK together with NEW_TASK makes the chosen screen the only activity in its
			// task and also lets a non-Activity context start it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}catch(NullPointerException e){
			e.printStackTrace();
			Toast.makeText(context, "Something went wrong with our server. Please try later.", Toast.LENGTH_LONG).show();
		}
	}

	public static boolean iO() {
		return true;
	}

	public static void hideKeyboard(Context ctx, View v) {
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token must come from a view attached to the window that currently holds input
		// focus.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static void showKeyboard(Context ctx, View v) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService ( Context.INPUT_METHOD_SERVICE );
		if(imm != null) {
			// This toggles the keyboard, so calling it while the keyboard is already visible hides
			// it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/**
	 * Sizes are in sp. On large or xlarge screens, a 30-character item with flip 1 gets 22,
	 * otherwise 20; on smaller screens the same item gets 12, otherwise 14. Text of 25 characters
	 * or fewer never counts as long.
	 */
	public static void setTextSizeForScreen(Context ctx, TextView listItem,int flip) {

		boolean large = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		boolean xlarge = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

		if (xlarge == true || large == true) {
			if (listItem.getText().toString().length() > 25 && flip == 1) {
				listItem.setTextSize(22);
			} else
				listItem.setTextSize(20);

		} else {
			if (listItem.getText().toString().length() > 25 && flip == 1) {
				listItem.setTextSize(12);
			} else
				listItem.setTextSize(14);
		}
	}
	
	public static void showAlert(Context ctx,String title,String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setIcon (android.R.drawable.stat_sys_warning);
		builder.setPositiveButton("OK", null);		
		builder.create().show();
	}

	public static void showSomethingWentWrong(Context ctx) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle("Oops!");
		builder.setMessage("Something went wrong");
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

	/**
	 * ctx must be an Activity because the OK handler casts it to finish the screen; the dialog is
	 * not cancelable, so OK is the only way out, and a failure to show it, such as for a finishing
	 * activity, is ignored.
	 */
	public static void showAlertAndGoBack(final Context ctx,String title,String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						((Activity)ctx).finish();
					}
				});
		try{
			builder.create().show();
		}catch(Exception e){}
	}

	public static void requestBackground(Context context,boolean flag) {
		try {
			// Any failure to start the service is only logged.
			context.startService(new Intent(context, BckService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The stt preference, defaulting to true, means no alarm is registered: flag true with stt
	 * true schedules the broadcast and stores false, and flag false cancels it and stores true.
	 */
	public static void requestBackground2(Context context,boolean flag) {	
		boolean stt=loadBooleanPref(context, "stt");
		// 1000 × 60 × 1 = 60,000 ms, used as both the first trigger and the repeat interval.
		int timeout = 1000 * (60 * 1);
		Intent intent = new Intent(context, BackGround.class);
		// Cancel matches on the same request code 1 and an equal intent, so both branches must
		// build the PendingIntent identically.
		PendingIntent contentIntent=PendingIntent.getBroadcast(context, 1, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if(flag){			
			if(stt){
				// With ELAPSED_REALTIME_WAKEUP, the first trigger of 60,000 is measured from boot,
				// so on a device up for more than a minute the alarm fires at once and then about
				// every minute, waking the device.
				alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeout, timeout, contentIntent);
				saveBooleanPref(context, "stt", false);
			}
		}else{
			alarmManager.cancel(contentIntent);	
			saveBooleanPref(context, "stt", true);
		}
	}
	
	public static ProgressDialog createProgressDialog(Context b) {
		ProgressDialog pd=new ProgressDialog(b);
		try{
			try {
				// A BadTokenException, raised when the owning window is gone, is logged and the
				// dialog is still configured and returned; the caller owns dismissing it.
				pd.show();
			}catch (WindowManager.BadTokenException e) {
				e.printStackTrace();
			}
			// The transparent background and the custom pd layout, set after show, leave only that
			// layout visible.
			pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			pd.setCancelable(false);
			pd.setContentView(R.layout.pd);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return pd;
	}

	/**
	 * Outside touches don't close the dialog, but its button does; the back key still can because
	 * setCancelable is left at its default.
	 */
	public static @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) void showCustomeDialog(Context ctx, String Complaindate, String Complainsubject, String ComlaintDescription,String Complaintstatus) {
		final Dialog dialog=new Dialog(ctx);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.custome_alert_dialog);
		TextView tvcmplin=(TextView) dialog.findViewById(R.id.tvcomp);
		TextView tvsubject=(TextView) dialog.findViewById(R.id.tvsubject);
		TextView tvDescription=(TextView) dialog.findViewById(R.id.tvdesc);
		TextView tvsts=(TextView) dialog.findViewById(R.id.tvstatus);
		Button btn_submit=(Button)dialog.findViewById(R.id.btn_submit);

		tvcmplin.setText("Complained on: "+Complaindate);
		tvsubject.setText("Subject : "+Complainsubject);
		tvDescription.setText("Description : "+ComlaintDescription);
		tvsts.setText("Status : "+Complaintstatus);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reads the whole file into memory in 8 KB chunks and closes the stream in finally; a missing
	 * file or any read error is logged and null is returned.
	 */
	public static byte[] readFileBytes(final File f){
		byte[] b = null;
		try {
			final InputStream inputStream = new FileInputStream(f);
			try {
				final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				final byte[] buffer = new byte[8192];
				int bytesRead = 0;
				while ((bytesRead = inputStream.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, bytesRead);
				}
				b = outputStream.toByteArray();
			} finally {
				inputStream.close();
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return b;
	}


	/**
	 * The File argument is opened as the output stream, so it must name the target file, not a
	 * folder; the body is copied in 1 MB chunks until read returns 0 or -1.
	 */
	public static void downloadFile(String fileURL, File directory) {
		try {
			URL u = new URL(fileURL);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			InputStream in = null;
			FileOutputStream f = null;
			try {
				c.connect();
				in = c.getInputStream();
				f = new FileOutputStream(directory);

				byte[] buffer = new byte[1024 * 1024];
				int len1 = 0, len = c.getContentLength();
				while ((len1 = in.read(buffer)) > 0) {
					f.write(buffer, 0, len1);
				}
			} finally {
				try {
					if (f != null) {
						f.close();
					}
				} finally {
					// Errors from connecting, reading or writing are only logged, so a failed
					// download can leave a partial file behind.
					c.disconnect();
					if (in != null) {
						in.close();
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A single SimpleDateFormat parses with currentFormat and then, via applyPattern, formats with
	 * outputFormat. If parsing fails, d stays null, format throws, and LeaveStatus.todayte is
	 * returned.
	 */
	public static String formatDateStr(final String date, final String currentFormat, final String outputFormat) {
		String formattedDateStr = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(currentFormat);
			Date d = null;
			try {
				d = sdf.parse(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sdf.applyPattern(outputFormat);
			formattedDateStr = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
			formattedDateStr = LeaveStatus.todayte;
		}
		return formattedDateStr;
	}

	public static String getIp() {
		class GetIp extends AsyncTask<Void, Void, String> {
			protected String doInBackground(Void... unused) {

				HashMap<String,String> param=new HashMap<String,String>();
				String data=ClsSrvMth.pPars("http://ifcfg.me/ip", param);

				return data;
			}
			protected void onPostExecute(String a) {
				super.onPostExecute(a);
				ClsGlb.READ_IP=a;
			}
		}
		try {
			// get blocks the calling thread until the request finishes and returns its result
			// directly; READ_IP is updated only when onPostExecute later runs on the main thread.
			// On interruption or task failure, the previous READ_IP is returned.
			return new GetIp().execute().get();
		} catch (Exception e) {
			e.printStackTrace();
			return READ_IP;
		}
	}
	
	public static String getDate() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Formats the current day in the default locale and time zone as a two-digit day, a short
		// month name, a comma and a four-digit year.
		java.text.SimpleDateFormat dderright = new java.text.SimpleDateFormat("dd MMM, yyyy");
		return dderright.format(c.getTime());
	}
	
	public static String getTime() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Formats the current time on a 12-hour clock with the locale's AM/PM marker.
		java.text.SimpleDateFormat dderright = new java.text.SimpleDateFormat("hh:mm a");
		return dderright.format(c.getTime());
	}

	/**
	 * type 1 selects the branch's social page and any other type the branch website; any
	 * userBranch other than the two named values, including a missing one, gets the third campus.
	 */
	public static String campusPageUrl(Context context, int type){
		if(type==1){
			if(loadPref(context,"userBranch").equals("NACHARAM")){
				return "https://www.fb.com/schoolcampusone";
			}else if(loadPref(context,"userBranch").equals("NADERGUL")){
				return "https://www.fb.com/schoolcampustwo/";
			}else{
				return "https://www.fb.com/schoolcampusthree/";
			}
		}else{
			if(loadPref(context,"userBranch").equals("NACHARAM")){
				return "http://www.campus-one.example/";
			}else if(loadPref(context,"userBranch").equals("NADERGUL")){
				return "http://www.campus-two.example/";
			}else{
				return "http://www.campus-three.example/";
			}
		}
	}
}
