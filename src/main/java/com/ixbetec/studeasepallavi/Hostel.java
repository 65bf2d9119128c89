/*
 * Fetches hostel records for the stored user name from a web service and lists each one (hostel,
 * building, floor, room) in a ListView. onCreate attaches the adapter to the still-empty hostels
 * list before starting GtNfcs. The task hides the list while loading, posts the request in the
 * background, then pulls the JSON out of the XML reply, refills hostels and notifies the adapter.
 * If the parsed array is empty, one placeholder row is added instead.
 */
package com.ixbetec.studeasepallavi;

import app.common.net.request.RequestHelper;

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

public class Hostel extends BasicActivity {
    public Context context;
    public NotifAdapter adapter;
    public ArrayList<HashMap<String, String>> hostels;
    public ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.hstldtls;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        showTitle("Hostel Details");
        // Shared with the adapter, which reads it by index, so it must exist before setAdapter is
        // called.
        hostels = new ArrayList<HashMap<String, String>>();
        listView = (ListView) this.findViewById(R.id.list);
        adapter = new NotifAdapter(context);
        listView.setAdapter(adapter);
        new GtNfcs().execute();
    }

    public class GtNfcs extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            listView.setVisibility(View.INVISIBLE);
            // The dialog is not shown in this class; onPostExecute dismisses it only if something
            // has shown it.
            progressDialog = ClsGlb.createProgressDialog(context);
        }

        @Override
        public String doInBackground(Void... voids) {
            return fetchHostelDetails();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            listView.setVisibility(View.VISIBLE);
            try {
                // Same unwrapping as the views screen: +14 skips "tempuri.org" plus the three
                // characters after it. If slicing fails, the error is swallowed and the unsliced
                // reply is parsed as JSON instead.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {
            }

            try {
                // Cleared before parsing so a repeat load does not append duplicates.
                hostels.clear();
                JSONObject obj = new JSONObject(result);

                // A reply without a "rem" array throws JSONException here; it is caught below and
                // notifyDataSetChanged is skipped.
                JSONArray array = obj.getJSONArray("rem");
                for (int i = 0; i < array.length(); i++) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    JSONObject obj1 = array.getJSONObject(i);
                    // optString yields an empty string for a missing field, so every record has
                    // all four keys.
                    hashMap.put("HostelName", obj1.optString("HostelName").toString());
                    hashMap.put("Building", obj1.optString("Building").toString());
                    hashMap.put("Floor", obj1.optString("Floor").toString());
                    hashMap.put("RoomNo", obj1.optString("RoomNo").toString());
                    hostels.add(hashMap);
                }
                if (hostels.size() == 0) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("HostelName", "No hostels found.");
                    // The placeholder stores a date under Floor and sets no Building or RoomNo, so
                    // lookups for those keys return null.
                    hashMap.put("Floor", ClsGlb.getDate());
                    hostels.add(hashMap);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String fetchHostelDetails() {
            HashMap<String, String> params = new HashMap<String, String>();
            // The user name comes from saved preferences; the password is added separately through
            // addParam.
            params.put("userName", ClsGlb.loadPref(context, "username"));
            return RequestHelper.post(RequestHelper.addParam(context, "password", params, "password"),
                    AppConstants.BASE_URL_COM, "WSHostelDetailsPL.asmx/WSGetHostelDetails?", params);
        }
    }

    public class NotifAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * These fields are overwritten on every getView call, so they point only at the most
         * recently bound row.
         */
        public TextView bodyView;
        public TextView dateView;


        public NotifAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return hostels.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the record; callers must index hostels themselves.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View contentView, ViewGroup viewGroup) {
            // A fresh row is inflated for every position and the passed-in contentView is not
            // reused.
            contentView = inflater.inflate(R.layout.act_vnfs, null);
            bodyView = (TextView) contentView.findViewById(R.id.notifBody);
            dateView = (TextView) contentView.findViewById(R.id.notifDate);
            // Hidden because hostel rows have no date line.
            dateView.setVisibility(View.GONE);
            if (i != hostels.size()) {
                // Builds "HostelName: …\nBuilding: …\nFloor: …\nRoomNo: " and passes the room
                // number and the body view to bindText as separate arguments.
                RequestHelper.bindText(RequestHelper.newBuilder("HostelName: ")
                        .append(hostels.get(i).get("HostelName"))
                        .append("\nBuilding: ")
                        .append(hostels.get(i).get("Building"))
                        .append("\nFloor: ")
                        .append(hostels.get(i).get("Floor"))
                        .append("\nRoomNo: "), hostels.get(i).get("RoomNo"), bodyView);
            }
            return contentView;
        }
    }
}
