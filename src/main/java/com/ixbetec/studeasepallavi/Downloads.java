/*
 * Lists the user's downloadable files and opens one in URLwebview when its row button is pressed.
 * onCreate builds the adapter and starts GetHomeWork, which fetches the list with the stored
 * credentials on a worker thread. On the main thread the task then parses the reply into
 * homeWorkItems and attaches the adapter. homeWorkItems is shared: the task fills it, and
 * HomeWorkAdapter reads it for the row count, the row text and the extras of the screen it
 * launches.
 */
package com.ixbetec.studeasepallavi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Downloads extends BasicActivity {

	public Context context12;
	/**
	 * One map per row, with the keys Subject, Filename, TypeofWork and FileName1.
	 */
	public ArrayList<HashMap<String, String>> homeWorkItems;
	public ListView listView;
	public HomeWorkAdapter adapter;

	@Override
	public int getLayoutId() {
		return R.layout.hmwk;
	}
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context12 = this;
		showTitle("Downloads");
		homeWorkItems = new ArrayList<HashMap<String, String>>();
		listView = (ListView) findViewById(R.id.list);
		// Created here but attached to the list only after the data has arrived.
		adapter = new HomeWorkAdapter(context12);
		// Call Get Home Work!
		new GetHomeWork().execute();
	}

	public class GetHomeWork extends AsyncTask<Void, Void, String> {

		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			progressDialog = ClsGlb.createProgressDialog(context12);
			progressDialog.show();
		}

		@Override
		public String doInBackground(Void... voids) {

			String str;
			str ="";
			try {
				HashMap<String, String> hashMap = new HashMap();
				hashMap.put("userName", ClsGlb.loadPref(context12, "username"));
				hashMap.put("password", ClsGlb.loadPref(context12, "password"));
				// Any exception leaves str empty; JSON parsing then fails and the error alert is
				// shown.
				str = ClsSrvMth.pPars(AppConstants.BASE_URL_COM + "WSDownloadsPL.asmx/WSGetDownloads?", hashMap);
			}catch (Exception ex){
				ex.printStackTrace();
			}
			return str;
		}

		@Override
		public void onPostExecute(String str) {
			super.onPostExecute(str);
			progressDialog.dismiss();
			try {
				// Keeps the text between tempuri.org/"> and "</string"; if either marker is
				// missing, the reply is parsed as it is.
				str = str.substring(str.indexOf("tempuri.org") + 14, str.indexOf("</string"));
			} catch (Exception unused) {
			}// end of substring

			JSONObject jSONObject;
			try {
				// The reply has to be an object whose "rem" array holds one object per file; an
				// empty array shows an alert and stops here.
				JSONArray jSONArray = new JSONObject(str).getJSONArray("rem");
				if (jSONArray.length() == 0) {
					ClsGlb.showAlertAndGoBack(context12, "Wow!", "There is no homework for today.");
					return;
				}

				// Clearing first keeps rows from doubling if the task runs again.
				homeWorkItems.clear();

				for (int i = 0; i < jSONArray.length(); i++) {
					jSONObject = jSONArray.getJSONObject(i);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("Subject", jSONObject.optString("Subject").toString());
					// The reply's "FileName" field is stored under the key "Filename", which is
					// the spelling the click handler reads.
					hashMap.put("Filename", jSONObject.optString("FileName").toString());
					hashMap.put("TypeofWork", jSONObject.optString("TypeofWork").toString());
					hashMap.put("FileName1", jSONObject.optString("FileName1").toString());

					// The same "URL" key is rewritten for each item, so after the loop it holds
					// the last item's FileName.
					SharedPreferences.Editor editor = getApplicationContext()
							.getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE).edit();
					editor.putString("URL", jSONObject.optString("FileName").toString());
					editor.apply();

					Log.i("myfilename","_--------------FILTER Response1----------------"+ jSONObject.optString("FileName").toString());
					Log.i("myfilename","_--------------FILTER Response2----------------"+ jSONObject.optString("Subject").toString());
					Log.i("myfilename","_--------------FILTER Response3----------------"+ jSONObject.optString("TypeofWork").toString());
					Log.i("myfilename","_--------------FILTER Response4----------------"+ jSONObject.optString("FileName1").toString());
					homeWorkItems.add(hashMap);

				}

				if (homeWorkItems.size() == 0) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("Subject", "No new notifications found.");
					hashMap.put("TypeofWork", ClsGlb.getDate());
					homeWorkItems.add(hashMap);
				}

				// Attaching the adapter after the loop makes the list read the filled
				// homeWorkItems.
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				ClsGlb.showAlertAndGoBack(context12, "Error", "Unable to load downloads. Please try again later.");

			} catch (Exception e) {
				e.printStackTrace();
				ClsGlb.showAlertAndGoBack(context12, "Error", "Unable to load downloads. Please try again later.");
			}

		}

	}

	/**
	 * Shows each file's subject and type with a button; the adapter keeps no data of its own and
	 * reads the outer homeWorkItems.
	 */
	public class HomeWorkAdapter extends BaseAdapter {

		public LayoutInflater inflater;

		public TextView bodyView, dateView;
		public Button actionButton;

		public HomeWorkAdapter(Context context12) {
			inflater = LayoutInflater.from(context12);
		}

		@Override
		public int getCount() {
			return homeWorkItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and never reuses convertView, so the view fields
			// always point at the latest row.
			convertView = inflater.inflate(R.layout.act_vnfs, null);
			bodyView = (TextView) convertView.findViewById(R.id.notifBody);
			dateView = (TextView) convertView.findViewById(R.id.notifDate);
			actionButton = (Button) convertView.findViewById(R.id.b1);
			dateView.setVisibility(View.GONE);
			// The date view is hidden and the action button shown on every row.
			actionButton.setVisibility(View.VISIBLE);

			if(position != homeWorkItems.size())
			{
				bodyView.setText("Subject: " + homeWorkItems.get(position)
						.get("Subject") + "\n" + "Type: "+ homeWorkItems.get(position).get("TypeofWork"));

			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public
				void onClick(View v) {

					SharedPreferences myphone = getApplicationContext().getSharedPreferences("sharedPrefName", Context.MODE_PRIVATE);
					String getdata=myphone.getString("URL","defaultvalue");

					// URLwebview gets the file address as "url" and the subject as "fileName";
					// because position is final, the listener reads the row it was created for.
					Intent i=new Intent(context12,URLwebview.class);
					i.putExtra("url",homeWorkItems.get(position).get("Filename"));
					i.putExtra("fileName", homeWorkItems.get(position).get("Subject"));
					Log.i("filename","_--------------FILTER Response2----------------"+homeWorkItems.get(position).get("Filename"));
					Log.i("filename","_--------------FILTER Response2----------------"+homeWorkItems.get(position).get("Subject"));
					Log.i("filename","_--------------FILTER Response3----------------"+homeWorkItems.get(position).get("TypeofWork"));
					Log.i("filename","_--------------FILTER Response4----------------"+homeWorkItems.get(position).get("FileName1"));
					startActivity(i);
					}
			});


			}
			return convertView;
		}

	}
}
