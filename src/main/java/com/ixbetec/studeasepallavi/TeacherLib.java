/*
 * Lists the signed-in user's library transactions. onCreate attaches NotifAdapter, which reads the
 * activity's transactions list directly, then starts GtNfcs. That task posts the stored username
 * and password, rebuilds transactions from the reply's data array and notifies the adapter. When
 * the reply has no rows, one placeholder row with a message and ClsGlb.getDate is shown instead.
 */
package com.ixbetec.studeasepallavi;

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

public class TeacherLib extends BasicActivity {



    public Context context35;

    // Listview Adapter
    public NotifAdapter   adapter;
    /**
     * Shared by GtNfcs, which writes it, and NotifAdapter, which reads it. Each entry maps the
     * field names to strings.
     */
    public ArrayList<HashMap<String, String>> transactions;

    public ListView listView ;
    @Override
    public int getLayoutId() {
        return R.layout.lbrytrncs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context35= TeacherLib.this;
        showTitle("Library Transactions");
        // Must exist before the adapter is attached, because getCount reads its size as soon as
        // the list lays out.
        transactions = new ArrayList<>();

        listView = (ListView)findViewById(R.id.list);
        adapter = new NotifAdapter(context35);
        listView.setAdapter(adapter);

        GtNfcs transactionsTask = new GtNfcs();
        transactionsTask.execute();



    }


    // Library Transactions
    public class GtNfcs extends AsyncTask<Void, String, String> {
        public ProgressDialog progressDialog;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The list is hidden while loading and shown again in onPostExecute whether or not
            // parsing succeeds.
            listView.setVisibility(View.INVISIBLE);
            progressDialog = ClsGlb.createProgressDialog(context35);
        }
        @Override
        public String doInBackground(Void... params) {

            String username, password;
            username = ClsGlb.loadPref(context35,"username");
            password = ClsGlb.loadPref(context35,"password");

            HashMap<String,String> hashMap= new HashMap<>();
            hashMap.put("userName",username);
            hashMap.put("password",password);
            String url =  AppConstants.BASE_URL_COM+"WSLibraryTransactionsPL.asmx/GetLibraryTransactions?";
            String result= ClsSrvMth.pPars(url, hashMap);

            return result;
        }
        @Override
        public void onPostExecute(String result) {

            super.onPostExecute(result);

            // Dismissed only if showing, since this task never calls show itself.
            if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            listView.setVisibility(View.VISIBLE);
            try{
                // Strips the XML wrapper: +14 skips the 11-character "tempuri.org" and 3 more
                // characters. A missing marker throws, and the raw reply is kept.
                result= result.substring(result.indexOf("tempuri.org")+14,result.indexOf("</string"));
            }catch (Exception e){
            }
            JSONArray jsonArr=null;

            JSONObject jsObject;
            try {
                // Cleared before parsing, so a reply that fails to parse leaves an empty list
                // without notifying the adapter.
                transactions.clear();
                jsObject = new JSONObject(result);
                // optJSONArray yields null when "data" is missing or not an array; the loop guard
                // then adds no rows.
                jsonArr = jsObject.optJSONArray("data");


                for(int i=0; jsonArr != null && i< jsonArr.length();i++){

                    JSONObject object = jsonArr.getJSONObject(i);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("BookName", object.optString("BookName").toString());
                    map.put("RecievedDate", object.optString("RecievedDate").toString());
                    map.put("ReturnDate", object.optString("ReturnDate").toString());
                    map.put("RetyurnStatus", object.optString("RetyurnStatus").toString());
                    map.put("Fine", object.optString("Fine").toString());
                    transactions.add(map);
                }

                // The placeholder has no RetyurnStatus, which is how getView recognises it.
                if(transactions.size() ==0)
                {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("BookName", "No Lbrary Transactins found.");
                    map.put("RecievedDate", ClsGlb.getDate());
                    transactions.add(map);
                }
                // Must run on the UI thread after the list changes; onPostExecute guarantees that.
                adapter.notifyDataSetChanged();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public class NotifAdapter extends BaseAdapter  {
        public LayoutInflater inflater;
        public TextView notifBodyView,notifDateView;
        public NotifAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return transactions.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns the position rather than the row map.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused.
            View view = inflater.inflate(R.layout.act_vnfs, null);
            //text at front
            notifBodyView = (TextView) view.findViewById(R.id.notifBody);
            //date at end
            notifDateView = (TextView) view.findViewById(R.id.notifDate);
            // Every field goes into the body text, so the date view stays hidden.
            notifDateView.setVisibility(View.GONE);
            //  Message
            if(position != transactions.size())
                try {
                    // "R" means returned, any other status means not returned. On the placeholder
                    // row, RetyurnStatus is absent, so only its BookName text is shown.
                    if(transactions.get(position).get("RetyurnStatus") == null)
                        notifBodyView.setText(transactions.get(position).get("BookName"));
                    else
                    notifBodyView.setText(  "Book: "+transactions.get(position).get("BookName")+
                            "\nIssued Date: "+transactions.get(position).get("RecievedDate")+
                            "\nReturn Date: "+transactions.get(position).get("ReturnDate")+
                            "\nStatus: "+((transactions.get(position).get("RetyurnStatus").equals("R")) ? "Returned" : "Not Returned")+
                            "\nFine: Rs."+transactions.get(position).get("Fine"));
                }catch (Exception e){
                    e.printStackTrace();
                    // A row that fails to format logs the error and passes a "No transactions
                    // found." alert to ClsGlb.showAlertAndGoBack.
                    ClsGlb.showAlertAndGoBack(context35,"Sorry","No transactions found.");
                }
            return view;
        }
    }

}
