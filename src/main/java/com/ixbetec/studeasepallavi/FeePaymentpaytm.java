/*
 * Shows a student's monthly fee entries for a chosen academic year and starts a Paytm payment for
 * one entry or for a checked set of entries. On create, three background tasks run in a chain: the
 * user's academic years, then the server date, then the fee details of the first year, whose
 * tuition entries become cards with a Select checkbox and a Pay button. Checking a card adds its
 * payable amount, fine and ids to six parallel lists and rewrites the shared payment fields from
 * them, while a card's Pay button writes that card's values alone. Either confirmation runs
 * GetPaymentAmountTask, which sends the shared fields to the pay-proceed service, builds a
 * PaytmOrder from the returned order id, merchant id and token, and starts the transaction, whose
 * result comes back through onActivityResult.
 */
package com.ixbetec.studeasepallavi;

import common.shared.support.helper.RequestHelper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.ixbetec.studeasepallavi.model.FeeListamt;
import com.ixbetec.studeasepallavi.model.FeePaymentData;
import com.ixbetec.studeasepallavi.model.Response;
import com.ixbetec.studeasepallavi.util.AppConstants;
import com.ixbetec.studeasepallavi.util.MoneyUtils;
import com.ixbetec.studeasepallavi.util.Utils;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields hold the views, the loaded fee lists, the selection lists and the values
 * sent to the pay-proceed service; the UI callbacks and every AsyncTask onPostExecute run on the
 * main thread, while each doInBackground reads these fields on a worker thread, so a field must be
 * written before its task's execute call.
 */
@SuppressWarnings({"deprecation", "unchecked"})
public class FeePaymentpaytm extends BasicActivity {

    // Inputs of the request details form; showRequestDetails reads their text only when its submit
    // button is pressed, and hides the second and third for a termination request.
    public EditText firstInput, secondInput, thirdInput;
    public Button submitButton;
    public Context context14;
    public String TAG, messageTag;
    public LinearLayout requestDetailsLayout;
    public Spinner academicYearSpinner, requestTypeSpinner;
    // academicYearItems holds the padded year names shown in the year spinner; once the spinner
    // has been touched its order matches ClsGlb.eLngs, which matters because a selected position
    // is used directly as an index into that shared list.
    public ArrayList<String> academicYearItems, requestTypeItems;
    // academicYearId is sent with both the fee details and the pay-proceed requests, so it must be
    // set before either task runs; studentid comes from the fee details reply and stays null until
    // that reply is parsed.
    public String academicYearId = "", studentid, requestType = "", firstInputValue, secondInputValue, thirdInputValue;
    // Becomes 1 on the first touch release on the year spinner; until then the selection events
    // fired by setting the adapter or setSelection(0) do not start a second fee load for the first
    // year.
    public int academicYearTouched = 0;
    public TextView dateText;
    public LinearLayout feeContainer;
    public Button proceedButton, totalFeesButton;
    // feeListamtList holds every entry of the last fee details reply, feeTuitionList the entries
    // whose label matches a month of the selected year, and feeTransportIList the entries
    // drawFeeCards merges into a tuition card with the same term id; the last two are replaced
    // with new lists on each load.
    public List<FeeListamt> feeListamtList, feeTuitionList, feeTransportIList;
    // Request code handed to TransactionManager.startTransaction and compared in onActivityResult
    // to recognise the payment result; the Integer is unboxed for that comparison.
    public Integer paytmRequestCode = 2;
    public String mid, orderId, token, url;
    // Last parsed reply of the pay-proceed service; each GetPaymentAmountTask replaces it, and it
    // stays null until the first reply parses.
    public FeePaymentData paymentData;

    /*Selected Fee Details*/
    public String studentRegId, studentledgerId, termid, fineAmount, paymentAmount, Monthid, StudentMonthRegId;

    public String vehicle = "vehicle";
    public String uid = "uid";
    public String vehicleinfo = "vehicleinfo";
    public String ditancetoday = "ditancetoday";
    public String latitude = "latitude";
    public String longitude = "longitude";
    public String location = "location";
    public String speed = "speed";
    public String stop = "stp";
    public String gpsupdatedtime = "gpsupdatedtime";
    public String geofencelocation = "geofencelocation";
    public String geofenceinout = "geofenceinout";
    public String geofencedatetime = "geofencedatetime";
    public String transporter = "transporter";
    public String odometer = "odometer";

    // Six parallel lists describing the checked cards: a check appends one element to each and an
    // uncheck removes one equal element from each, so their lengths stay equal. drawFeeCards
    // clears all of them whenever a year's cards are rebuilt, since the old checkboxes disappear
    // with them.
    public ArrayList<Double> selectedAmounts = new ArrayList<>();
    public ArrayList<String> selectedStudentMonthRegIds = new ArrayList<>();
    public ArrayList<String> selectedStudentLedgerIds = new ArrayList<>();
    public ArrayList<String> selectedMonthIds = new ArrayList<>();
    public ArrayList<Double> selectedFines = new ArrayList<>();
    public ArrayList<String> selectedTermIds = new ArrayList<>();

    public FeePaymentpaytm() {
        new ParentJs();
    }

    // Receives the result of the Paytm transaction started with paytmRequestCode and shows its two
    // message extras joined in a short toast; a missing extra appears as the text null, and a
    // result with no intent shows nothing.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == paytmRequestCode && data != null) {
            Toast.makeText(this, data.getStringExtra("nativeSdkForMerchantMessage") + data.getStringExtra("response"), Toast.LENGTH_SHORT).show();
        }
    }

    private void payment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context14 = this;
        showTitle("Fee Payment");
        TAG = "Fee Payment";

        Log.i("vehicle", vehicle);

        // initialize must run before anything below, because it looks up the container, spinners
        // and inputs that the tasks and listeners use.
        initialize();
        proceedButton = findViewById(R.id.b2);
        totalFeesButton = findViewById(R.id.b3);
        TextView tt = findViewById(R.id.tr);
        proceedButton.setText("Proceed To Pay");
        DecimalFormat formatter = new DecimalFormat("0.00");
        formatter.setMaximumFractionDigits(2);
        // DecimalFormat with the pattern 0.00 always prints two decimals, so 0 shows as 0.00 and
        // 1800.5 as 1800.50.
        totalFeesButton.setText("Total Fees : "+formatter.format(0.00));

        // selectedAmounts is still empty at this point, so the button always starts disabled; a
        // checked card enables it.
        if (selectedAmounts.size() > 0){
            proceedButton.setEnabled(true);
        }else {
            proceedButton.setEnabled(false);
        }

        // Proceed pays every checked card in one request. The total is the sum of the checked
        // payable amounts, each of which already includes its fine, e.g. cards of 750.0 and 1050.0
        // give a confirmation of 1800.00.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double totalAmount = 0.00;
                for (Double amount : selectedAmounts) {
                    totalAmount += amount;
                }

                double fineamount = 0.00;
                for (Double famount : selectedFines) {
                    fineamount += famount;
                }
                String mnth = String.valueOf(0);
                for (String mid : selectedMonthIds){
                    mnth += mid;
                }

                String msid = String.valueOf(0);
                for (String msids : selectedStudentMonthRegIds){
                    msid += msids;
                }

                String slid = String.valueOf(0);
                for (String slids : selectedStudentLedgerIds){
                    slid += slids;
                }

                String trmid = String.valueOf(0);
                for (String tids : selectedTermIds){
                    trmid += tids;
                }

                // Declared Context Alert Box
                AlertDialog.Builder builder = new AlertDialog.Builder(context14);
                DecimalFormat formatter = new DecimalFormat("0.00");
                formatter.setMaximumFractionDigits(2);
                builder.setTitle("Payment Confirmation");
                builder.setMessage("Payment amount is " + formatter.format(totalAmount));
                double finalFineamount = fineamount;
                double finalTotalAmount = totalAmount;
                builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilds the shared fields from the lists, because a single card's Pay
                        // button may have overwritten them since the last checkbox change.
                        // String.valueOf of a list gives [a, b]; removing the brackets leaves a
                        // comma-and-space list, e.g. term ids 3 and 4 become 3, 4.
                        termid = String.valueOf(selectedTermIds);
                        termid = termid.replace("[","").replace("]","");

                        // fineAmount is the sum of the checked fines and is sent as its own value,
                        // while paymentAmount already contains those fines.
                        fineAmount = String.valueOf(finalFineamount);

                        studentledgerId = String.valueOf(selectedStudentLedgerIds);
                        studentledgerId = studentledgerId.replace("[","").replace("]","");
                        paymentAmount = String.valueOf(finalTotalAmount);

                        Monthid = String.valueOf(selectedMonthIds);
                        Monthid = Monthid.replace("[","").replace("]","");
                        Log.i("Monthid",Monthid);
                        StudentMonthRegId = String.valueOf(selectedStudentMonthRegIds);
                        StudentMonthRegId = StudentMonthRegId.replace("[","").replace("]","");
                        Log.i("Monthid",StudentMonthRegId);

                        // Every shared field is written before execute, because setPaymentAmount
                        // reads them on the background thread.
                        new GetPaymentAmountTask().execute();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Create the AlertDialog
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // Starts the load chain; the fee cards appear only after the years, the server date and
        // the first year's fee details have all been fetched in that order.
        new getAcademicYears().execute();
    }

    /**
     * This method Initialize a views.
     */
    private void initialize() {
        requestDetailsLayout = findViewById(R.id.llReqDet);
        feeContainer = findViewById(R.id.my_layout1);
        academicYearSpinner = findViewById(R.id.spinnerAcademicYears);
        academicYearSpinner.setEnabled(false);
        requestTypeSpinner = findViewById(R.id.spin2);
        dateText = findViewById(R.id.date);
        firstInput = findViewById(R.id.et1);
        secondInput = findViewById(R.id.et2);
        thirdInput = findViewById(R.id.et3);
        submitButton = findViewById(R.id.b1);
        dateText = findViewById(R.id.date);
        // The date text and request type spinner start hidden, although GtSvDt still writes the
        // server date into dateText.
        dateText.setVisibility(View.GONE);
        requestTypeSpinner.setVisibility(View.GONE);
        academicYearSpinner.setEnabled(true);
    }

    /**
     * Loads the academic years of the user and then the server date.
     */
    public class getAcademicYears extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(Void... params) {
            return fetchAcademicYears();
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context14);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String resultJSON) {
            super.onPostExecute(resultJSON);
            progressDialog.dismiss();
            try {
                // Cuts the payload out of the ASMX reply, which has the form <string
                // xmlns="...tempuri.org/">payload</string>: adding 14 skips the 11 characters of
                // tempuri.org plus the three characters /">. If the closing tag is absent, or the
                // reply is null, the exception is ignored and the text is parsed as it came.
                int start = resultJSON.indexOf("tempuri.org") + 14;
                int end = resultJSON.indexOf("</string");
                resultJSON = resultJSON.substring(start, end);
            } catch (Exception e) {
            }
            try {
                JSONObject jsonObj = new JSONObject(resultJSON);
                JSONArray jsonArray = jsonObj.getJSONArray("data");
                // The shared year list is cleared and refilled in reply order, and index 0 becomes
                // the default year in setUpAcademicYearSpinner; a reply without a data array
                // throws before the clear and keeps the old list.
                ClsGlb.eLngs.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Academicyearid", obj.optString("Academicyearid"));
                    map.put("AcademicyearName", obj.optString("AcademicyearName"));
                    ClsGlb.eLngs.add(map);
                }
                // The date request starts only after the years are stored, since GtSvDt ends by
                // building the spinner from ClsGlb.eLngs; a parse failure here prints the error
                // and stops the chain, so no spinner or cards are built.
                new GtSvDt().execute();
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends the saved user name to the academic years service through ClsSrvMth.pPars and
         * returns its raw reply for onPostExecute to unwrap.
         */
        public String fetchAcademicYears() {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", ClsGlb.loadPref(context14, "username"));
            return ClsSrvMth.pPars(Constants.URL_FEE_PAYMENT_GetAcademicYears, params);
        }
    }

    // Second step of the load chain: fetches the server date, shows its first ten characters after
    // the leading one, and then builds the academic year spinner.
    public class GtSvDt extends AsyncTask<String, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(String... params) {
            return fetchServerDate();
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context14);
            progressDialog.show();
        }

        /**
         * Shows the server date and then fills the year spinner. setUpAcademicYearSpinner runs inside this try, so
         * a failure there is printed and not rethrown.
         */
        @Override
        public void onPostExecute(String resultJSON) {
            try {
                super.onPostExecute(resultJSON);
                progressDialog.dismiss();
                try {
                    int start = resultJSON.indexOf("tempuri.org") + 14;
                    int end = resultJSON.indexOf("</string");
                    resultJSON = resultJSON.substring(start, end);
                } catch (Exception e) {
                }
                // Drops the first character of the payload and keeps the next ten. A payload
                // shorter than eleven characters throws, and the catch below skips setUpAcademicYearSpinner.
                String newdate = resultJSON.substring(1);
                String next = newdate.substring(0, 10);
                dateText.setText("Date: " + next);
                setUpAcademicYearSpinner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the result of RequestHelper.buildUrl for the server date service with an empty
         * parameter map; onPostExecute treats that result as the wrapped reply.
         */
        public String fetchServerDate() {
            HashMap<String, String> params = new HashMap<>();
            return RequestHelper.buildUrl(new StringBuilder(), AppConstants.BASE_URL_COM,"WSServerDate.asmx/GetServerDate?", params);
        }
    }

    /**
     * Fills the academic year spinner and loads the fee details of the first year.
     */
    public void setUpAcademicYearSpinner() {
        // The list starts with only the first year, padded with spaces, so the closed spinner
        // shows it before the user opens it; an empty ClsGlb.eLngs throws here, which the catch in
        // GtSvDt absorbs.
        academicYearItems = new ArrayList<>();
        academicYearItems.add(RequestHelper.newBuilder("      ").append(ClsGlb.eLngs.get(0).get("AcademicyearName")).toString());
        academicYearId = ClsGlb.eLngs.get(0).get("Academicyearid");
        // The first year's fee load starts here directly, because the selection listener ignores
        // events until academicYearTouched is set.
        new getAcademicYearFeeDetailsTask().execute();

        setAcademicYearAdapter();

        academicYearSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    // On each touch release the list is rebuilt with every year in eLngs order, so
                    // any selected position is a valid index into eLngs; the request form and its
                    // submit button are hidden again. Returning false lets the spinner still open
                    // its dropdown.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        academicYearTouched = 1;
                        academicYearItems.clear();
                        for (int i = 0; i < ClsGlb.eLngs.size(); i++) {
                            String name;
                            name = "       " + ClsGlb.eLngs.get(i).get("AcademicyearName");
                            academicYearItems.add(name);
                        }
                        requestDetailsLayout.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                        setAcademicYearAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        academicYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ClsGlb.hideKeyboard(context14, findViewById(android.R.id.content));
                // A selection reloads fees only after a touch, which keeps setAdapter and
                // setSelection(0) from loading the first year a second time.
                if (academicYearTouched == 1) {
                    academicYearId = ClsGlb.eLngs.get(academicYearSpinner.getSelectedItemPosition()).get("Academicyearid");
                    new getAcademicYearFeeDetailsTask().execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        academicYearSpinner.setSelection(0);
        // Enabled only once the years are in place, so the user cannot open an empty spinner
        // during loading.
        academicYearSpinner.setEnabled(true);
    }


    /**
     * Loads the fee details of the selected academic year.
     */
    public class getAcademicYearFeeDetailsTask extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(Void... params) {
            return fetchAcademicYearFeeDetails();
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context14);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String resultJSON) {
            super.onPostExecute(resultJSON);
            progressDialog.dismiss();
            try {
                int start = resultJSON.indexOf("tempuri.org") + 14;
                int end = resultJSON.indexOf("</string");
                resultJSON = resultJSON.substring(start, end);
            } catch (Exception e) {
            }
            try {
                Gson gson = new Gson();
                // Gson maps the reply onto Response; for a null or malformed payload the next
                // lines throw, the catch prints the error and the previous year's cards stay on
                // screen.
                Response studentsinfoResponse = gson.fromJson(resultJSON, Response.class);

                feeListamtList = studentsinfoResponse.getFeeListamt();
                // studentid is kept from this reply because the pay-proceed request sends it.
                studentid = studentsinfoResponse.getStudentid();

                feeTuitionList = new ArrayList<>();
                feeTransportIList= new ArrayList<>();
                // Only entries whose fee name matches one of these labels exactly, including case,
                // become cards: the chosen year's months, March to December of its first year and
                // January and February of the next.
                String yearName = ClsGlb.eLngs.get(academicYearSpinner.getSelectedItemPosition()).get("AcademicyearName").trim();
                // For a year name such as 2020-2021, first is 2020 and next is 2021, giving labels
                // from MARCH FEE-2020 to FEBRUARY FEE-2021; a trimmed name shorter than four
                // characters throws and no cards are drawn.
                String first = yearName.substring(0, 4), next = yearName.substring(yearName.length() - 4);
                List<String> tuitionList = Arrays.asList("MARCH FEE-" + first,"APRIL FEE-" + first,"MAY FEE-" + first,"JUNE FEE-" + first,"JULY FEE-" + first,
                        "AUGUST FEE-" + first,"SEPTEMBER FEE-" + first,"OCTOBER FEE-" + first,"NOVEMBER FEE-" + first,"DECEMBER FEE-" + first,"JANUARY FEE-" + next,"FEBRUARY FEE-" + next);
                for (FeeListamt feeListamt : feeListamtList) {
                    monthWiseFeeList(feeListamt);
                    if (tuitionList.contains(feeListamt.getFeedetails())){
                        feeTuitionList.add(feeListamt);
                    }
                }

                // drawFeeCards replaces the cards and selections of the previous year with those
                // of this reply.
                drawFeeCards();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads academicYearId on the background thread, so the caller sets it before execute; the
         * request carries the saved user name and that year id.
         */
        public String fetchAcademicYearFeeDetails() {
            HashMap<String, String> params = new HashMap<>();
            params.put("userName", ClsGlb.loadPref(context14, "username"));
            StringBuilder request = RequestHelper.putParam(params, "Academicyearid", academicYearId);
            return RequestHelper.buildUrl(request, AppConstants.BASE_URL_COM,"WSOnlineFeePaymentPL.asmx/AcademicYearFeeDetails", params);
        }
    }

    /**
     * Builds a card with a selection checkbox for every tuition fee entry.
     */
    @SuppressLint("ResourceAsColor")
    public void drawFeeCards() {
        // Clears the cards of a previously loaded year, and their selections, before new ones are added.
        feeContainer.removeAllViewsInLayout();
        for (ArrayList<?> selected : Arrays.asList(selectedAmounts, selectedStudentMonthRegIds, selectedStudentLedgerIds, selectedMonthIds, selectedFines, selectedTermIds)) {
            selected.clear();
        }
        // With every selection gone, the Proceed button is disabled and the total label reset so
        // they match the empty lists.
        proceedButton.setEnabled(false);
        totalFeesButton.setText("Total Fees : 0.00");

        // An empty tuition list hides the container instead of leaving an empty area.
        if (feeTuitionList.size() > 0){
            feeContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < feeTuitionList.size(); i++) {
                FeeListamt feeListamt = feeTuitionList.get(i);
                String feedetails = feeListamt.getFeedetails();
                String lastDate = feeListamt.getLastdate();
                // Each amount is a numeric string; one that is not a number, or is null, throws,
                // which ends this loop and reaches the catch in getAcademicYearFeeDetailsTask,
                // leaving the cards drawn so far.
                Double amttopay = Double.parseDouble(feeListamt.getAmttopay());
                double conamt = Double.parseDouble(feeListamt.getConamt());
                double amtpaid = Double.parseDouble(feeListamt.getAmtPaid());
                double balanceamt = Double.parseDouble(feeListamt.getBalanceamt());
                String balancestatus= feeListamt.getBalancestatus();
                String studentmonthregid= feeListamt.getStudentMonthRegId();
                String monthid= feeListamt.getMonthid();
                String feeTermId= feeListamt.getTermid();
                String feecolor= feeListamt.getFeecolr();
                String studentRegId = feeListamt.getStudentRegId();
                double fine = Double.parseDouble(feeListamt.getFine());
                // Starts the ledger id text with this entry's StudentRegId; each merged transport
                // entry appends a comma and its own id, e.g. 11 and 15 give 11,15.
                StringBuilder selectedLedgers = new StringBuilder(studentRegId);

                StringBuilder SB = RequestHelper.newBuilder("\n");

                SB.append(feedetails + "\n");
                // Transport fees of the same term are added to this entry
                for (FeeListamt feeTransportI : feeTransportIList) {
                    // Term ids are compared ignoring case; each match adds its label to the card
                    // text and its amounts into this card's totals.
                    if (feeTermId.equalsIgnoreCase(feeTransportI.getTermid())) {
                        SB.append(feeTransportI.getFeedetails() + "\n");
                        amttopay += Double.parseDouble(feeTransportI.getAmttopay());
                        conamt += Double.parseDouble(feeTransportI.getConamt());
                        balanceamt += Double.parseDouble(feeTransportI.getBalanceamt());
                        amtpaid += Double.parseDouble(feeTransportI.getAmtPaid());
                        if (fine != Double.parseDouble(feeTransportI.getFine())){
                            fine += Double.parseDouble(feeTransportI.getFine());
                        }
                        selectedLedgers.append(",").append(feeTransportI.getStudentRegId());
                    }
                }

                String studentledgerid = selectedLedgers.toString();

                String amountToPay = String.valueOf(amttopay);
                String amountPaid = String.valueOf(amtpaid);
                float received_amount = Float.parseFloat(String.valueOf(amountPaid));
                float toPay_Amount = Float.parseFloat(String.valueOf(amountToPay));
                DecimalFormat formatter = new DecimalFormat("0.00");
                formatter.setMaximumFractionDigits(2);
                System.out.println(RequestHelper.concat("Data", formatter.format(Double.parseDouble(String.valueOf(amountToPay)))));
                SB.append("\n");
                // The padding spaces in these labels line the values up in the card's text view.
                SB.append("Fee Amount                : "+formatter.format(Double.parseDouble(String.valueOf(amountToPay)))+"\n");
                if (conamt > 0) {
                    SB.append("Concession                 : "+formatter.format(Double.parseDouble(String.valueOf(conamt)))+"\n");
                }
                SB.append("Amount Paid               : "+formatter.format(Double.parseDouble(String.valueOf(amountPaid)))+"\n");
                String status;
                // A zero or negative balance marks the entry PAID, which later hides its checkbox
                // and Pay button and sets its payable amount to 0.
                if (balanceamt <= 0) {
                    status = "PAID";
                }else {
                    status = "UNPAID";
                }
                SB.append("Balance Amount         : "+formatter.format(Double.parseDouble(String.valueOf(balanceamt)))+"\n");
                Double fine1 = fine;
                fine1 = MoneyUtils.round(fine1, 2);
                SB.append("Fine                              : "+formatter.format(Double.parseDouble(String.valueOf(fine1)))+"\n");
                SB.append("Status                          : "+status+"\n");
                Double totalpayingAmount;

                // Worked example: amount 1000, concession 100, paid 200 and fine 50 give 50 +
                // (1000 - 100 - 200) = 750. A paid entry gets 0, so its fine is not charged.
                if (balanceamt <= 0){
                    totalpayingAmount = 0.00;
                }else {
                    totalpayingAmount = fine1 + (amttopay - conamt - amtpaid);
                }
                // These string forms are what the Pay button sends, e.g. 750.0, since
                // String.valueOf of a Double always keeps at least one decimal.
                String totalpayingAmount_String = String.valueOf(totalpayingAmount);
                String fineAmount_String = String.valueOf(fine1);

                // These assignments leave the shared fields holding the last drawn card's values;
                // both payment confirmations overwrite them before GetPaymentAmountTask runs.
                StudentMonthRegId = String.valueOf(studentmonthregid);
                Monthid = String.valueOf(monthid);
                SB.append(RequestHelper.concat("\nTotal Paying Amount : "+formatter.format(Double.parseDouble(String.valueOf(totalpayingAmount))),"")+"\n");

                LinearLayout linearLayout = new LinearLayout(this);
                LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LLParams.setMargins(25,25,25,25);
                linearLayout.setLayoutParams(LLParams);
                linearLayout.setPadding(5,5,5,5);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setDividerPadding(10);
                linearLayout.setBackgroundResource(R.drawable.bxbckwht);
                linearLayout.setGravity(Gravity.CENTER);

                TableRow tableRow = new TableRow(this);
                tableRow.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tableRow.setPadding(5, 5, 5, 5);
                tableRow.setDividerPadding(5);
                tableRow.setOrientation(LinearLayout.VERTICAL);

                TextView txtview = new TextView(this);

                txtview.setTextColor(Color.parseColor("#000000"));
                TableRow.LayoutParams txtLLParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                txtLLParams.setMargins(10,10,10,10);
                txtview.setLayoutParams(txtLLParams);
                txtview.setPadding(10, 10, 10, 10);
                // The text width is 70 percent of the width saved in preferences, e.g. 1080 gives
                // 756 pixels; with no saved width the result depends on what loadIntPref returns.
                int width = ClsGlb.loadIntPref(context14, "width");
                int dimen = (int) (width * 0.7f);
                txtview.setWidth(dimen);
                txtview.setTextSize(15);
                txtview.setText(SB);
                tableRow.addView(txtview);

                final Button pay = new Button(this);
                final CheckBox cb = new CheckBox(this);

                LinearLayout.LayoutParams pyLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                cb.setLayoutParams(pyLLParams);
                LinearLayout.LayoutParams LLParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LLParams1.setMargins(15,15,15,30);
                pyLLParams.setMargins(20,20,20,30);
                pay.setLayoutParams(LLParams1);
                pay.setText("Pay");
                cb.setText("Select");
                pay.setGravity(Gravity.CENTER);
                // Paid entries keep their card for display but lose the Pay button and checkbox,
                // so they can never be added to the selection.
                if (status.equalsIgnoreCase("Paid")){
                    pay.setVisibility(View.GONE);
                }
                if(status.equalsIgnoreCase("Paid")){
                    cb.setVisibility(View.GONE);
                }
                // Utils.hasJellyBean decides between setBackground and the deprecated
                // setBackgroundDrawable for the same rounded drawable.
                if (Utils.hasJellyBean()) {
                    pay.setBackground(getResources().getDrawable(R.drawable.rndrct));
                } else {
                    pay.setBackgroundDrawable(getResources().getDrawable(R.drawable.rndrct));
                }
                // Copies captured by the listeners below, so each card's checkbox and Pay button
                // keep their own card's amount and fine.
                Double payable = totalpayingAmount;
                Double finalFine = fine1;
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // A check appends this card's values to all six lists in the same order,
                        // then recomputes the total and the shared fields from the full lists, so
                        // they describe every checked card and not only this one.
                        if (cb.isChecked()){
                            totalFeesButton.setVisibility(View.VISIBLE);
                            selectedAmounts.add(payable);
                            Log.e("testarray",String.valueOf(selectedAmounts));
                            selectedMonthIds.add(monthid);
                            Log.e("testarray",String.valueOf(selectedMonthIds));
                            selectedStudentLedgerIds.add(studentledgerid);
                            Log.e("testarray",String.valueOf(selectedStudentLedgerIds));
                            selectedStudentMonthRegIds.add(studentmonthregid);
                            Log.e("testarray",String.valueOf(selectedStudentMonthRegIds));
                            selectedFines.add(finalFine);
                            Log.e("testarray",String.valueOf(selectedFines));
                            selectedTermIds.add(feeTermId);
                            Log.e("testarray",String.valueOf(selectedTermIds));
                            double totalAmount = 0.00;
                            for (Double amount : selectedAmounts) {
                                totalAmount += amount;
                            }
                            double fineamount = 0.00;
                            for (Double famount : selectedFines) {
                                fineamount += famount;
                            }
                            String mnth = String.valueOf(0);
                            for (String mid : selectedMonthIds){
                                mnth += mid;
                            }
                            String msid = String.valueOf(0);
                            for (String msids : selectedStudentMonthRegIds){
                                msid += msids;
                            }

                            String slid = String.valueOf(0);
                            for (String slids : selectedStudentLedgerIds){
                                slid += slids;
                            }
                            String trmid = String.valueOf(0);
                            for (String tids : selectedTermIds){
                                trmid += tids;
                            }
                            DecimalFormat formatters = new DecimalFormat("0.00");
                            formatters.setMaximumFractionDigits(2);
                            // The label shows the running total with two decimals, e.g. 750.0 plus
                            // 1050.0 shows Total Fees : 1800.00.
                            totalFeesButton.setText("Total Fees : "+formatters.format(totalAmount));

                            termid = String.valueOf(selectedTermIds);
                            termid = termid.replace("[","").replace("]","");


                            fineAmount = String.valueOf(fineamount);

                            studentledgerId = String.valueOf(selectedStudentLedgerIds);
                            studentledgerId = studentledgerId.replace("[","").replace("]","");

                            paymentAmount = String.valueOf(totalAmount);

                            Monthid = String.valueOf(selectedMonthIds);
                            Monthid = Monthid.replace("[","").replace("]","");
                            Log.i("Monthid",Monthid);

                            StudentMonthRegId = String.valueOf(selectedStudentMonthRegIds);
                            StudentMonthRegId = StudentMonthRegId.replace("[","").replace("]","");
                            Log.i("Monthid",StudentMonthRegId);
                            // Proceed is enabled only while at least one card is checked.
                            if (selectedAmounts.size() > 0){
                                proceedButton.setEnabled(true);
                            }else {
                                proceedButton.setEnabled(false);
                            }
                        }else {
                            // remove with a Double or String argument removes the first equal
                            // element, not an index; when two checked cards have equal amounts,
                            // either removal leaves the same sum.
                            selectedAmounts.remove(payable);
                            Log.e("totalamount", String.valueOf(selectedAmounts));
                            selectedMonthIds.remove(monthid);
                            Log.e("monthid", String.valueOf(selectedMonthIds));
                            selectedStudentLedgerIds.remove(studentledgerid);
                            Log.e("studentldid", String.valueOf(selectedStudentLedgerIds));
                            selectedStudentMonthRegIds.remove(studentmonthregid);
                            Log.e("studentmid", String.valueOf(selectedStudentMonthRegIds));
                            selectedFines.remove(finalFine);
                            Log.e("fineamount", String.valueOf(selectedFines));
                            selectedTermIds.remove(feeTermId);
                            Log.e("termid", String.valueOf(selectedTermIds));
                            // The rest mirrors the checked branch, so the total, the shared fields
                            // and the Proceed state match the shortened lists; unchecking the last
                            // card leaves a total of 0.00 and a disabled button.
                            double totalAmount = 0.00;
                            for (Double amount : selectedAmounts) {
                                totalAmount += amount;
                            }
                            double fineamount = 0.00;
                            for (Double famount : selectedFines) {
                                fineamount += famount;
                            }
                            String mnth = String.valueOf(0);
                            for (String mid : selectedMonthIds){
                                mnth += mid;
                            }
                            String msid = String.valueOf(0);
                            for (String msids : selectedStudentMonthRegIds){
                                msid += msids;
                            }
                            String slid = String.valueOf(0);
                            for (String slids : selectedStudentLedgerIds){
                                slid += slids;
                            }
                            String trmid = String.valueOf(0);
                            for (String tids : selectedTermIds){
                                trmid += tids;
                            }
                            DecimalFormat formatters = new DecimalFormat("0.00");
                            formatters.setMaximumFractionDigits(2);
                            totalFeesButton.setText("Total Fees : "+formatters.format(totalAmount));

                            termid = String.valueOf(selectedTermIds);
                            termid = termid.replace("[","").replace("]","");


                            fineAmount = String.valueOf(fineamount);

                            studentledgerId = String.valueOf(selectedStudentLedgerIds);
                            studentledgerId = studentledgerId.replace("[","").replace("]","");

                            paymentAmount = String.valueOf(totalAmount);

                            Monthid = String.valueOf(selectedMonthIds);
                            Monthid = Monthid.replace("[","").replace("]","");
                            Log.i("Monthid",Monthid);

                            StudentMonthRegId = String.valueOf(selectedStudentMonthRegIds);
                            StudentMonthRegId = StudentMonthRegId.replace("[","").replace("]","");
                            Log.i("Monthid",StudentMonthRegId);
                            if (selectedAmounts.size() > 0){
                                proceedButton.setEnabled(true);
                            }else {
                                proceedButton.setEnabled(false);
                            }
                        }
                    }
                });
                // Pays this card alone, whatever other cards are checked.
                pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declared Context Alert Box
                        AlertDialog.Builder builder = new AlertDialog.Builder(context14);
                        builder.setTitle("Payment Confirmation");
                        // The message shows the Double's own text, e.g. 750.0, not the two-decimal
                        // form used by Proceed.
                        builder.setMessage("Payment amount is " + payable);
                        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Overwrites the shared fields with this card's values; the
                                // selection lists are untouched, and Proceed rebuilds the fields
                                // from them before its own request.
                                termid = feeTermId;
                                fineAmount = fineAmount_String;
                                studentledgerId = studentledgerid;
                                paymentAmount = totalpayingAmount_String;
                                Monthid = monthid;
                                StudentMonthRegId = studentmonthregid;
                                new GetPaymentAmountTask().execute();
                                // execute returns at once, so paymentData here still holds the
                                // reply of any earlier request, or null.
                                if (paymentData != null) {
                                    Log.i("feedetailsonclick", String.valueOf(paymentData.getMid()));
                                }
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        // Create the AlertDialog
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });

                // Each card holds the text, then the checkbox, then the Pay button, and cards are
                // appended in tuition list order.
                linearLayout.addView(tableRow);
                linearLayout.addView(cb);
                linearLayout.addView(pay);
                feeContainer.addView(linearLayout);
            }
        }else {
            feeContainer.setVisibility(View.GONE);
        }

        payment();
    }


    /**
     * Sets up the request type spinner.
     */
    public void setUpRequestTypeSpinner() {
        // The placeholder item "Request Type" keeps showRequestDetails from showing the details form until
        // a real type is picked.
        requestTypeItems = RequestHelper.createItemList(requestTypeSpinner, 8);
        // Padded like the other spinner labels; the spaces are trimmed when an item is selected.
        requestTypeItems.add("     Request Type");
        setRequestTypeAdapter();

        requestTypeSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ClsGlb.hideKeyboard(context14, findViewById(android.R.id.content));
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    requestTypeItems.clear();

                    // With no entries in ClsGlb.eSjc only a new request is offered; otherwise
                    // change and termination requests are offered in its place.
                    if (ClsGlb.eSjc.size() == 0) {
                        requestTypeItems.add("       New Request");
                    } else {
                        requestTypeItems.add("       Change Request");
                        requestTypeItems.add("       Termination Request");
                    }
                    setRequestTypeAdapter();
                }
                // Returning false lets the spinner handle the touch and open its list as usual.
                return false;
            }
        });

        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ClsGlb.hideKeyboard(context14, findViewById(android.R.id.content));
                // The padding spaces are trimmed, so the type checks in showRequestDetails see the bare
                // label.
                requestType = requestTypeItems.get(requestTypeSpinner.getSelectedItemPosition()).trim();
                showRequestDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Shows the request details for the selected request type.
     */
    public void showRequestDetails() {
        // Any label containing type, such as the placeholder, leaves the form as it is.
        if (!requestType.toLowerCase().contains("type")) {
            requestDetailsLayout.setVisibility(View.VISIBLE);

            // A termination request uses only the first input, so the other two are hidden; any
            // other type shows all three.
            if (requestType.toLowerCase().contains("termination")) {
                secondInput.setVisibility(View.GONE);
                thirdInput.setVisibility(View.GONE);
            } else {
                secondInput.setVisibility(View.VISIBLE);
                thirdInput.setVisibility(View.VISIBLE);
            }
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inputs are read when Submit is pressed, not when the type is chosen, so
                    // later edits are included.
                    firstInputValue = firstInput.getText().toString();
                    secondInputValue = secondInput.getText().toString();
                    thirdInputValue = thirdInput.getText().toString();
                    // requestType holds the trimmed label, so it is empty only when the selected
                    // item was blank.
                    if (requestType.length() > 0) {
                        new GetPaymentAmountTask().execute();
                    } else {
                        ClsGlb.showAlert(context14, "Sorry!", "Please select request type.");
                    }
                }
            });
        }
    }

    /**
     * This method set the values for Spinner1.
     */
    public void setAcademicYearAdapter() {
        try {
            // The adapter is rebuilt each time the year list changes: dropdown rows are centred
            // vertically and the closed spinner shows its text at 16sp.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context14, R.layout.support_simple_spinner_dropdown_item, academicYearItems) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    return view;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    try {
                        View view = super.getView(position, convertView, parent);
                        TextView tv = (TextView) view;
                        tv.setTextSize(16);
                        return view;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
            };
            academicYearSpinner.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method set the values for Spinner2.
     */
    public void setRequestTypeAdapter() {
        // Same styling as the year spinner, using the spn_itm1 layout for the request type items.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(context14, R.layout.spn_itm1, requestTypeItems) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setGravity(Gravity.CENTER_VERTICAL);
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextSize(16);
                return view;
            }
        };
        requestTypeSpinner.setAdapter(adapter2);
    }

    private void monthWiseFeeList(FeeListamt feeListamt) {
        String feedetails = feeListamt.getFeedetails();
        switch (feedetails) {
            case "MARCH FEE-2020":
                break;
            case "APRIL FEE-2020":
                break;
            case "MAY FEE-2020":
                break;
            case "JUNE FEE-2020":
                break;
            case "JULY FEE-2020":
                break;
            case "AUGUST FEE-2020":
                break;
            case "SEPTEMBER FEE - 2020":
                break;
            case "OCTOBER FEE-2020":
                break;
            case "NOVEMBER FEE-2020":
                break;
            case "DECEMBER FEE-2020":
                break;
            case "JANUARY FEE-2021":
                break;
            case "FEBRUARY FEE-2021":
                break;
        }
    }

    // Fetches a token, strips the text wrapper, and opens URLwebview. The Ion request only
    // logs its result.
    public class GenerateTokenTask extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(Void... voids) {
            return fetchToken();
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context14);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            try {
                int start = s.indexOf("tempuri.org") + 14;
                int end = s.indexOf("</string");
                s = s.substring(start, end);
            } catch (Exception e) {
            }
            RequestHelper.appendAndLog(RequestHelper.newBuilder("onPostExecute: "), messageTag, TAG);
            Log.i(TAG, "onPostExecute: "+ s);
            try {
                Ion.with(getApplicationContext())
                        .load(Constants.URL_FEE_PAYMENT_GENERATE_TOKEN)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.i(TAG, "onCompleted: "+ result);
                            }
                        });

                // A payload that is not a JSON object throws here, which shows the alert in place
                // of opening URLwebview.
                new JSONObject(s).optString("token");
                Log.i(TAG, "onPostExecute: "+messageTag);

                Intent userIntent = new Intent(context14, URLwebview.class);
                startActivity(userIntent);
            } catch (JSONException e) {
                e.printStackTrace();
                ClsGlb.showAlert(context14,"Sorry!","Something went wrong. Try again later.");
            }
        }

        /**
         * Fetches the raw token service reply through ClsSrvMth.getSourceCode2 for onPostExecute
         * to unwrap.
         */
        public String fetchToken() {
            HashMap<String, String> params = new HashMap<>();
            return ClsSrvMth.getSourceCode2(Constants.URL_FEE_PAYMENT_GENERATE_TOKEN);
        }
    }

    // Final step of a payment: posts the shared fields to the pay-proceed service and starts the
    // Paytm transaction from the order id, merchant id and token in its reply.
    public class GetPaymentAmountTask extends AsyncTask<Void, Void, String> {

        public ProgressDialog progressDialog;

        @Override
        public String doInBackground(Void... params) {
            return setPaymentAmount();
        }

        @Override
        public void onPreExecute() {
            progressDialog = ClsGlb.createProgressDialog(context14);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            Log.i("Json-onpost", "response received");
            try {
                int start = s.indexOf("tempuri.org") + 14;
                int end = s.indexOf("</string");
                s = s.substring(start, end);
            } catch (Exception e) {
            }
            try {

                Gson gson = new Gson();
                // A reply Gson cannot parse, or one without an order id, starts no transaction; a
                // parse error is only printed by the catch below.
                paymentData = gson.fromJson(s, FeePaymentData.class);
                Log.i("feedetails-out", String.valueOf(paymentData != null ? paymentData.getOrderId() : null));
                if (paymentData != null) {
                    if (paymentData.getOrderId() != null) {
                        Log.i("feedetails -in",paymentData.getOrderId());
                        // The callback URL given to Paytm carries the order id as a query value,
                        // and the order amount is the same paymentAmount field that was sent to
                        // the server, so the order and the server request name one figure.
                        String callBackUrl = "https://securegw.paytm.in/theia/paytmCallback?OrderId=" + paymentData.getOrderId();
                        PaytmOrder paytmOrder = new PaytmOrder(paymentData.getOrderId(), paymentData.getMid(), paymentData.getToken(), paymentAmount, callBackUrl);
                        // Only a transaction response is reported, as a toast of the bundle's
                        // contents; the other callbacks do nothing.
                        TransactionManager transactionManager = new TransactionManager(paytmOrder, new PaytmPaymentTransactionCallback() {
                            @Override
                            public void onTransactionResponse(Bundle bundle) {
                                Toast.makeText(FeePaymentpaytm.this, "Response (onTransactionResponse) : "+bundle.toString(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void networkNotAvailable() {
                            }

                            public void onErrorProceed(String s) {
                            }

                            @Override
                            public void clientAuthenticationFailed(String s) {
                            }

                            @Override
                            public void someUIErrorOccurred(String s) {
                            }

                            @Override
                            public void onErrorLoadingWebPage(int i, String s, String s1) {
                            }

                            @Override
                            public void onBackPressedCancelTransaction() {
                            }

                            @Override
                            public void onTransactionCancel(String s, Bundle bundle) {
                            }
                        });
                        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/" + "theia/api/v1/showPaymentPage");
                        // Starting with paytmRequestCode routes the final result back to
                        // onActivityResult.
                        transactionManager.startTransaction(FeePaymentpaytm.this, paytmRequestCode);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the shared fields written by the confirmation handlers, plus academicYearId and
         * studentid from the fee load, and posts them as one parameter map.
         */
        public String setPaymentAmount() {
            HashMap<String, String> params = new HashMap<>();
            params.put("UserName", ClsGlb.loadPref(context14, "username"));
            params.put("Academicyearid", academicYearId);
            params.put("Studentid", studentid);
            params.put("Termid", termid);
            params.put("StudentledgerId", studentledgerId);
            params.put("Fine", fineAmount);
            params.put("PaymentAmount", paymentAmount);
            params.put("StudentledgerMonthId", StudentMonthRegId);
            params.put("MonthId", Monthid);
            // The JSON form of the same parameters is built for the log line below; the request
            // itself sends the map through ClsSrvMth.pPars.
            JSONObject jsonParam = new JSONObject(params);
            String jsonString = jsonParam.toString();
            String jsonSD = ClsSrvMth.pPars(Constants.URL_FEE_PAYMENT_PayProceed, params);
            Log.i(TAG, "gftr: response received");
            Log.i("Json", jsonParam.toString());
            return jsonSD;
        }
    }

    // Returns the layout resource that holds the views looked up in initialize and onCreate.
    @Override
    public int getLayoutId() {
        return R.layout.activity_fee_paymentpaytm;
    }
}
