/*
 * Shows a list of announcements fetched from a web service. onCreate binds NotifAdapter to the
 * shared notifications list and then starts GtNfcs. GtNfcs fetches the response off the UI thread
 * and hides the list while it loads. In onPostExecute it cuts the JSON out of an XML string
 * wrapper, refills notifications and tells the adapter to redraw. When the reply holds no entries,
 * one placeholder row dated with ClsGlb.getDate() is shown instead.
 */
package com.ixbetec.studeasepallavi;

import app.common.net.helper.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Announcement extends BasicActivity {

    /**
     * Rows shared by the adapter and the task; each map holds "notifBody" and "notifDate", and the
     * adapter reads this list directly on every getCount and getView call.
     */
    public ArrayList<HashMap<String, String>> notifications;
    public ListView listView;
    public NotifAdapter notifAdapter;
    public Context context2;


    @Override
    public int getLayoutId() {
        return R.layout.ancmn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context2 = Announcement.this;
        showTitle("Announcements");

        notifications = new ArrayList<>();

        listView = (ListView) findViewById(R.id.list);

        // The adapter is bound before the task starts, so the list shows zero rows until
        // onPostExecute fills notifications and notifies it.
        notifAdapter = new NotifAdapter(context2);
        listView.setAdapter(notifAdapter);

        new GtNfcs().execute();
    }

    public class NotifAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public TextView bodyView, dateView;

        public NotifAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position, not the row map, so code that needs a row's data must
            // index notifications itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call and the passed convertView is not reused;
            // bodyView and dateView are overwritten per row, so they only ever point at the last
            // row built.
            convertView = inflater.inflate(R.layout.act_vnfs, null);

            bodyView = convertView.findViewById(R.id.notifBody);
            dateView = convertView.findViewById(R.id.notifDate);

            if (position != notifications.size()) {

                bodyView.setText(notifications.get(position).get("notifBody"));
                dateView.setText(notifications.get(position).get("notifDate"));
            }
            return convertView;
        }
    }


    public class GtNfcs extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(Void... aVoid) {
            return fetchNotifications();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            listView.setVisibility(View.VISIBLE);

            try {
                // The payload sits inside an XML string element: start is 14 characters past the
                // marker and end is the closing tag. If the marker is missing, indexOf gives -1
                // and start becomes 13; if the closing tag is missing, substring throws, the
                // exception is ignored and s goes to the parser whole.
                int start = s.indexOf("tempuri.org") + 14;
                int end = s.indexOf("</string");
                s = s.substring(start, end);
            } catch (Exception ignored) {
            }
            try {
                // Cleared before parsing so a second run does not append duplicate rows; if
                // parsing then throws, the list stays empty and the adapter is not notified.
                notifications.clear();
                JSONObject object1 = new JSONObject(s);
                JSONArray jsonArray = object1.getJSONArray("notif");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object2 = jsonArray.getJSONObject(i);

                    HashMap<String, String> notifMap = new HashMap<>();

                    // The server field "notifText" is stored under "notifBody", the key getView
                    // reads; optString yields an empty string for a missing field instead of
                    // throwing.
                    notifMap.put("notifBody", object2.optString("notifText").toString());
                    notifMap.put("notifDate", object2.optString("notifDate").toString());

                    notifications.add(notifMap);
                }

                // An empty "notif" array still gives the user one visible row, e.g. "No new
                // notifications found." with today's date from ClsGlb.
                if (notifications.size() == 0) {
                    HashMap<String, String> notifMap = new HashMap<>();

                    notifMap.put("notifBody", "No new notifications found.");
                    notifMap.put("notifDate", ClsGlb.getDate());

                    notifications.add(notifMap);
                }
                notifAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.INVISIBLE);
            // The dialog is only created here; onPostExecute dismisses it only when it is showing.
            progressDialog = ClsGlb.createProgressDialog(context2);
        }

        public String fetchNotifications() {
            String result = null;
            HashMap<String, String> param = new HashMap<>();
            // The stored "username" preference goes out as "userName"; the URL string returned by
            // addPrefParam is passed to callService together with the same param map.
            param.put("userName", ClsGlb.loadPref(context2, "username"));

            String URL = RequestHelper.addPrefParam(context2, "password", param, "password");
            result = RequestHelper.callService(URL, AppConstants.BASE_URL_COM, "WSNotifications.asmx/WSNotifList?", param);
            return result;
        }
    }

}
