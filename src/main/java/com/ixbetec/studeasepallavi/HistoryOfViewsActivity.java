/*
 * Fetches the user's almanac view count and assignment download count from a web service off the
 * main thread and shows them in two text views. onCreate sets up the context and views before
 * starting GtSvDt. Its onPreExecute shows a progress dialog, doInBackground posts the request, and
 * onPostExecute closes the dialog, pulls the JSON out of the XML reply and fills both labels.
 */
package com.ixbetec.studeasepallavi;

import app.common.net.request.RequestHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixbetec.studeasepallavi.util.AppConstants;

import java.util.HashMap;

import org.json.JSONObject;

public class HistoryOfViewsActivity extends BasicActivity implements View.OnClickListener {
    public TextView almanacViewsText;
    public TextView assignmentDownloadsText;
    public Context context;

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_of_views;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.showTitle("History of Views");
            this.initialize();
            // Runs after initialize because the task uses context for its dialog and writes to
            // both text views.
            new GtSvDt().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        context = HistoryOfViewsActivity.this;
        almanacViewsText = (TextView) this.findViewById(R.id.tv1);
        assignmentDownloadsText = (TextView) this.findViewById(R.id.tv2);
    }

    @Override
    public void onClick(View view) {

    }

    public class GtSvDt extends AsyncTask<String, String, String> {

        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            this.progressDialog = ClsGlb.createProgressDialog(context);
            this.progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // Returns the raw response text; all parsing happens back on the main thread.
            return fetchViewCounts();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before parsing so the dialog closes even when the reply cannot be parsed.
            this.progressDialog.dismiss();
            try {
                JSONObject jObj;
                // The JSON payload is wrapped in the service's XML <string> element
                final int pos = result.indexOf("tempuri.org");
                result = result.substring(pos + 14, result.indexOf("</string"));
                jObj = new JSONObject(result);

                // optString gives an empty string for a missing key, so a label then shows only
                // its prefix.
                almanacViewsText.setText("Almanac Views: " + jObj.optString("AlmanacViews"));
                assignmentDownloadsText.setText("Assignment Downloads: " + jObj.optString("AssignmentDownloads"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String fetchViewCounts() {
            HashMap<String, String> params = new HashMap<>();
            // params starts empty; the same map is passed both to addParam and as the last
            // argument to post.
            return RequestHelper.post(RequestHelper.addParam(context, "username", params, "UserName"),
                    AppConstants.BASE_URL_COM, "WSViewsorDownloadsCountAL.asmx/WSGetViewOrDownloadCounts?", params);
        }
    }
}
