/*
 * Shows the current user's teacher remarks as a list. onCreate attaches a RemarkAdapter whose rows
 * read from the shared list ClsGlb.eRemarks, then starts GetRemarks. That task calls the remarks
 * service in the background, cuts the JSON out of the XML reply, replaces the contents of
 * ClsGlb.eRemarks with one map per remark and tells the adapter to redraw. Because the adapter
 * reads the shared list directly, refilling that list is what changes what the screen shows.
 */
package com.ixbetec.studeasepallavi;

import app.common.web.helper.RequestHelper;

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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Remark extends BasicActivity  {
    public Context context25;
    public ListView listView;
    public RemarkAdapter remarkAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.rmks;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context25 = this;
        showTitle("Remarks");
        listView = (ListView) findViewById(R.id.list);
        remarkAdapter = new RemarkAdapter(context25);
        // The adapter is attached before any data arrives, so until GetRemarks finishes it shows
        // whatever ClsGlb.eRemarks already holds.
        listView.setAdapter(remarkAdapter);

        new GetRemarks().execute();


    }

    public class GetRemarks extends AsyncTask<Void, Void, String> {
        public ProgressDialog progressDialog;

        String fetchRemarks() {
            HashMap<String, String> params = new HashMap<String, String>();
            String username = ClsGlb.loadPref(context25, "username");


            params.put("username", username);

            // The first argument is the builder returned by RequestHelper.addPrefParam for the
            // "password" preference, where the progress card calls pass an empty builder; the
            // username goes in params.
            String response = RequestHelper.callService(RequestHelper.addPrefParam(context25, "password", params, "password"), AppConstants.BASE_URL_COM, "WSTeacherRemarks.asmx/WSGetTeacherRemarks?", params);
            return response;
        }

        @Override
        public String doInBackground(Void... params) {
            return fetchRemarks();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Same unwrapping as the progress card tasks; if the cut throws, the raw response
                // is parsed as is.
                result = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            } catch (Exception e) {  }

            try {
                JSONObject outerObject = new JSONObject(result);
                JSONArray jsonArray = outerObject.getJSONArray("rem");
                // Cleared before refilling so a reload does not duplicate rows.
                ClsGlb.eRemarks.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("subject", jsonObjectInner.optString("subject").toString());
                    hashMap.put("remark", jsonObjectInner.optString("remark").toString());
                    hashMap.put("teacher", jsonObjectInner.optString("teacher").toString());
                    hashMap.put("acadYear", jsonObjectInner.optString("acadYear").toString());
                    hashMap.put("datetime", jsonObjectInner.optString("datetime").toString());
                    hashMap.put("section", jsonObjectInner.optString("section").toString());
                    ClsGlb.eRemarks.add(hashMap);
                }
                listView.setAdapter(remarkAdapter);
                // notifyDataSetChanged makes the list call getCount and getView again against the
                // refilled shared list.
                remarkAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context25);
            progressDialog.show();
        }
    }

    /**
     * Reads every row straight from ClsGlb.eRemarks by position and keeps no copy of the data.
     */
    public class RemarkAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public TextView academicYearView;
        public TextView dateView;
        public TextView remarkView;
        public TextView sectionView;
        public TextView subjectView;
        public TextView teacherView;

        public RemarkAdapter(Context context) {

            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return ClsGlb.eRemarks.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the remark map.
            return Integer.valueOf(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call without reusing convertView, and the view fields
            // are overwritten each time, so they only point at the most recently built row.
            View view = this.inflater.inflate(R.layout.act_vrmk, null);
            this.academicYearView = (TextView) view.findViewById(R.id.remarkAcadYear);
            this.remarkView = (TextView) view.findViewById(R.id.remarkBody);
            this.dateView = (TextView) view.findViewById(R.id.remarkDate);
            this.sectionView = (TextView) view.findViewById(R.id.remarkSection);
            this.subjectView = (TextView) view.findViewById(R.id.remarkSubject);
            this.teacherView = (TextView) view.findViewById(R.id.remarkTeacher);
            // The list only asks for positions below getCount, so this check holds for every row
            // it requests.
            if (position != ClsGlb.eRemarks.size()) {
                this.remarkView.setText(ClsGlb.eRemarks.get(position).get("remark"));
                this.academicYearView.setText(ClsGlb.eRemarks.get(position).get("acadYear"));
                this.dateView.setText(ClsGlb.eRemarks.get(position).get("datetime"));
                this.sectionView.setText(ClsGlb.eRemarks.get(position).get("section"));
               // The subject text gets one leading space.
               this.subjectView.setText(" "+ClsGlb.eRemarks.get(position).get("subject"));
                this.teacherView.setText(ClsGlb.eRemarks.get(position).get("teacher"));
            }
            return view;
        }
    }
}
