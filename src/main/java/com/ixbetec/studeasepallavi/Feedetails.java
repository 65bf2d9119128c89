/*
 * Shows the user's fee summary and a per-item fee list fetched from a fee-details web service.
 * onCreate binds the four summary views, attaches FeeAdapter to the list and starts GetFeeDetails.
 * That task's onPostExecute parses the reply into the shared ClsGlb.eFdet list and the four status
 * strings, then fills the views and notifies the adapter. The adapter reads each row straight from
 * eFdet by position. An empty fee list shows an alert instead and leaves the summary views
 * unfilled.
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feedetails extends BasicActivity
{
    public Context context;
    public TextView amountPayableView;
    public TextView amountPaidView;
    public TextView concessionView;
    public TextView balanceToPayView;
    public ListView feeList;
    public FeeAdapter feeAdapter;

    /**
     * Summary strings taken from the reply. They are written to the views only when the fee list
     * is non-empty.
     */
    public String amountPayableStatus;
    public String amountPaidStatus;
    public String concessionStatus;
    public String balanceToPayStatus;

    @Override
    public int getLayoutId() {
        return R.layout.fdet;
    }

    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.showTitle("Fee Details");
        this.feeList = (ListView)this.findViewById(R.id.list);
        this.amountPaidView = (TextView)this.findViewById(R.id.tv_amountpaidstatus);
        this.amountPayableView = (TextView)this.findViewById(R.id.tv_amount_paybles_tatus);
        this.concessionView = (TextView)this.findViewById(R.id.tv_concession_status);
        this.balanceToPayView = (TextView)this.findViewById(R.id.tv_balance_topay_status);
        // The adapter is attached before any data arrives, so until the task notifies it, getCount
        // reports whatever eFdet already holds.
        this.feeAdapter = new FeeAdapter(this.context);
        this.feeList.setAdapter(this.feeAdapter);
        new GetFeeDetails().execute();
    }

    public class GetFeeDetails extends AsyncTask<Void, Void, String>
    {
        public ProgressDialog progressDialog;

        public void onPreExecute() {
            this.progressDialog = ClsGlb.createProgressDialog(Feedetails.this.context);
            this.progressDialog.show();
        }

        public String doInBackground(final Void... params) {
            return this.fetchFeeDetails();
        }

        public void onPostExecute(final String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so it closes even when the reply can't be
            // parsed.
            this.progressDialog.dismiss();
            String sanitizedResponse = result;
            // Cut the JSON payload out of the XML string wrapper
            try {
                // The slice starts 14 characters past the start of the marker and ends before the
                // closing tag. Any exception falls back to the full reply.
                sanitizedResponse = result.substring(result.indexOf("tempuri.org") + 14, result.indexOf("</string"));
            }
            catch (Exception ex) {
                sanitizedResponse = result;
            }
            try {
                final JSONObject response = new JSONObject(sanitizedResponse);
                Feedetails.this.amountPaidStatus = response.optString("AmountPaidStatus");
                Feedetails.this.amountPayableStatus = response.optString("AmountPaybleStatus");
                Feedetails.this.concessionStatus = response.optString("ConcessionStatus");
                Feedetails.this.balanceToPayStatus = response.optString("BalanceToPayStatus");
                // getJSONArray throws when FeeListamt is missing, which lands in the catch below
                // and nothing is displayed. For missing status keys, optString above gives an
                // empty string.
                final JSONArray feeListArray = response.getJSONArray("FeeListamt");
                if (feeListArray.length() == 0) {
                    // The alert title is "Dear " followed by the stored userType preference.
                    ClsGlb.showAlertAndGoBack(Feedetails.this.context, "Dear " + ClsGlb.loadPref(Feedetails.this.context, "userType"), "No previous records found.");
                }
                else {
                    // eFdet is cleared before refilling so that rows from an earlier load don't
                    // linger. Each of the eight fields is stored as a string under its JSON name.
                    ClsGlb.eFdet.clear();
                    for (int i = 0; i < feeListArray.length(); ++i) {
                        final JSONObject feeItem = feeListArray.getJSONObject(i);
                        final HashMap<String, String> item = new HashMap<String, String>();
                        item.put("feedetails", feeItem.optString("feedetails").toString());
                        item.put("amttopay", feeItem.optString("amttopay").toString());
                        item.put("conamt", feeItem.optString("conamt").toString());
                        item.put("netamt", feeItem.optString("netamt").toString());
                        item.put("amtPaid", feeItem.optString("amtPaid").toString());
                        item.put("balanceamt", feeItem.optString("balanceamt").toString());
                        item.put("fine", feeItem.optString("fine").toString());
                        item.put("paymode", feeItem.optString("paymode").toString());
                        ClsGlb.eFdet.add(item);
                    }
                    Feedetails.this.amountPaidView.setText(Feedetails.this.amountPaidStatus);
                    Feedetails.this.amountPayableView.setText(Feedetails.this.amountPayableStatus);
                    Feedetails.this.concessionView.setText(Feedetails.this.concessionStatus);
                    Feedetails.this.balanceToPayView.setText(Feedetails.this.balanceToPayStatus);
                    // notifyDataSetChanged makes the list call getCount and getView again over the
                    // new eFdet rows.
                    Feedetails.this.feeAdapter.notifyDataSetChanged();
                }
            }
            catch (JSONException ex2) {
                ex2.printStackTrace();
            }
        }

        public String fetchFeeDetails() {
            final HashMap<String, String> postData = new HashMap<String, String>();
            // Runs on the worker thread. The value putPrefParam returns for the stored preference
            // is passed to buildUrl together with the base URL and the fee-details path. The
            // resulting string is the reply handled in onPostExecute.
            return RequestHelper.buildUrl(RequestHelper.putPrefParam(Feedetails.this.context, "username", postData, "userName"),
                    AppConstants.BASE_URL_COM, "WSFeeDetailsPL.asmx/WSFDetails?", postData);
        }
    }

    /**
     * Renders one eFdet map per row. getItem and getItemId both return the position, because rows
     * are read from eFdet directly.
     */
    public class FeeAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;
        public TextView nameView;
        public TextView amountPayableTextView;
        public TextView concessionTextView;
        public TextView netAmountView;
        public TextView amountPaidTextView;
        public TextView balanceView;
        public TextView fineView;
        public TextView paymodeView;

        public FeeAdapter(final Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // A null eFdet is reported as an empty list instead of letting the exception reach the
            // list view.
            try {
                return ClsGlb.eFdet.size();
            }
            catch (NullPointerException ex) {
                ex.printStackTrace();
                return 0;
            }
        }

        public Object getItem(final int n) {
            return n;
        }

        public long getItemId(final int n) {
            return n;
        }

        public View getView(final int n, View inflate, final ViewGroup viewGroup) {
            // A new row is inflated on every call, so the view fields below always point at the
            // widgets of the current row.
            inflate = this.inflater.inflate(R.layout.f_cd, null);
            this.nameView = (TextView)inflate.findViewById(R.id.tvSchoolName);
            this.amountPayableTextView = (TextView)inflate.findViewById(R.id.tv2);
            this.concessionTextView = (TextView)inflate.findViewById(R.id.tv3);
            this.netAmountView = (TextView)inflate.findViewById(R.id.tv4);
            this.amountPaidTextView = (TextView)inflate.findViewById(R.id.tv5);
            this.balanceView = (TextView)inflate.findViewById(R.id.tv6);
            this.fineView = (TextView)inflate.findViewById(R.id.tv7);
            this.paymodeView = (TextView)inflate.findViewById(R.id.tv8);
            this.nameView.setText(ClsGlb.eFdet.get(n).get("feedetails"));
            this.amountPayableTextView.setText("Amount Payable: Rs." + ClsGlb.eFdet.get(n).get("amttopay"));
            this.concessionTextView.setText("Concession Amount Rs." + ClsGlb.eFdet.get(n).get("conamt"));
            this.netAmountView.setText("Net Amount: Rs." + ClsGlb.eFdet.get(n).get("netamt"));
            this.amountPaidTextView.setText("Amount Paid: Rs." + ClsGlb.eFdet.get(n).get("amtPaid"));
            // conamt should parse as a number. A blank or non-numeric value counts as zero. The
            // concession line shows only for amounts above zero.
            if (this.parseAmount(ClsGlb.eFdet.get(n).get("conamt")) > 0.0) {
                this.concessionTextView.setVisibility(View.VISIBLE);
            }
            else {
                this.concessionTextView.setVisibility(View.GONE);
            }
            // A negative balance means the fee was overpaid
            if (this.parseAmount(ClsGlb.eFdet.get(n).get("balanceamt")) < 0.0) {
                this.balanceView.setText("Paid Extra: Rs." + ClsGlb.eFdet.get(n).get("balanceamt").replace("-", ""));
            }
            else {
                this.balanceView.setText("Balance: Rs." + ClsGlb.eFdet.get(n).get("balanceamt"));
            }
            this.fineView.setText("Fine: Rs." + ClsGlb.eFdet.get(n).get("fine"));
            // A missing paymode key reaches here as an empty string through optString, and in that
            // case the payment mode line is hidden.
            if (ClsGlb.eFdet.get(n).get("paymode").length() <= 0) {
                this.paymodeView.setVisibility(View.GONE);
            }
            else {
                this.paymodeView.setText("Payment Mode: " + ClsGlb.eFdet.get(n).get("paymode"));
            }
            return inflate;
        }

        /**
         * Double.parseDouble trims surrounding whitespace, so " 120 " still reads as 120.0. A null
         * input is caught together with badly formatted ones.
         */
        private double parseAmount(final String value) {
            try {
                return Double.parseDouble(value);
            }
            catch (NumberFormatException | NullPointerException ex) {
                return 0.0;
            }
        }
    }
}
