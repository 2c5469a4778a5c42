/*
 * Runs a JSON POST on a background thread and turns the reply into one of two callbacks that
 * subclasses override. A caller stores a body with setPostData, then calls doPostRequest;
 * postRequest runs off the main thread, and onPostExecute passes its text to parseResponse on the
 * main thread. parseResponse then calls onFinishRequest or onFailedRequest. The stored body is
 * kept between requests, so a later call resends it unless it is replaced. The returnCode travels
 * unchanged to the callback, so one activity can tell its requests apart.
 */
package com.evvenex.cwadmin.helper;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CommonActivity extends AppCompatActivity {
    private static ConnectionDetector cd;
    ProgressDialog progressDialog;
    /**
     * Body for the next requests; when null, postRequest sends no entity.
     */
    private String mPostData;

    protected void setPostData(String postDataString) {
        mPostData = postDataString;
    }


    /**
     * Returns at once; the result arrives later through onFinishRequest or onFailedRequest, both
     * on the main thread.
     */
    protected void doPostRequest(final String url, final int returnCode) {
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                try {
                    System.out.println(result);
                    // result = string response

                    Log.d("result", String.valueOf(result));
                    parseResponse(result, returnCode);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        }.execute();

    }

    /**
     * Returns the body text only for status 200; any other status or any exception gives null.
     */
    private String postRequest(String app_Urls) {
        String result = null;
        HttpParams httpParameters = new BasicHttpParams();
        // Both limits are in milliseconds, one for connecting and one for each read.
        HttpConnectionParams.setConnectionTimeout(httpParameters, Constant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParameters, Constant.READ_TIME_OUT);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);

        System.out.println(app_Urls);

        HttpPost httpPost = new HttpPost(app_Urls);

        StringEntity se = null;
        try {
            if (mPostData != null) {
                se = new StringEntity(mPostData, "UTF-8");
                se.setContentType("application/json");
                httpPost.setEntity(se);
            }

            // Set even when there is no body, so every request declares JSON.
            httpPost.addHeader("Content-Type", "application/json");

            HttpResponse response = httpClient.execute(httpPost);
            int code = response.getStatusLine().getStatusCode();

            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + code);
            System.out.println("Reason Phrase: " + response.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");

            if (code == 200) {
                result = EntityUtils.toString(response.getEntity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each call builds its own client, so its connections are released here on both paths.
        httpClient.getConnectionManager().shutdown();
        return result;
    }

    private void parseResponse(String response, int returnCode) {

        try {
            // A null response from postRequest makes this constructor throw, and the catch below
            // reports a failure with a null alert.
            JSONObject jsObject = new JSONObject(response);

            // optString gives "" for a missing key and "null" for an explicit JSON null.
            String responseData = jsObject.optString("Data");
            String alert = jsObject.optString("Alert");
            String status = jsObject.optString("Status");
            String flag = jsObject.optString("Flag");

            Log.d("responseData", responseData);

            // For example {"Data":null,"Alert":"x"} calls onFailedRequest("x", code), while an
            // empty-string Data still counts as success.
            if (responseData.equals("null") || !jsObject.has("Data")) {
                onFailedRequest(alert, returnCode);
            } else {
                onFinishRequest(responseData, returnCode, flag);
            }

        } catch (Exception e) {
            e.printStackTrace();
            onFailedRequest(null, returnCode);
        }
    }

    protected void onFinishRequest(String data, int returnCode, String flag) {

    }

    protected void onFailedRequest(String alert, int returnCode) {

    }

}
