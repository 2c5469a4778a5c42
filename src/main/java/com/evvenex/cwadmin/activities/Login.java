/*
 * Signs an admin in against the server and, on success, stores the returned user details in
 * preferences and opens Main. A tap on tv_login runs submitData, which checks the user name and IP
 * fields and connectivity, shows the progress dialog and calls postData. postData waits three
 * seconds, serialises the fields into mPostData and calls doPostRequest. The request runs on an
 * AsyncTask worker, and its result goes on the UI thread through parseResponse to either
 * onFinishRequest or onFailedRequest, each of which dismisses the dialog. mPostData must be set
 * before doPostRequest, because postRequest reads it from the worker thread.
 */
package com.evvenex.cwadmin.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.evvenex.cwadmin.R;
import com.evvenex.cwadmin.helper.ConnectionDetector;
import com.evvenex.cwadmin.helper.Constant;
import com.evvenex.cwadmin.helper.ETUtils;
import com.evvenex.cwadmin.model.ModelUserDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Login extends AppCompatActivity implements View.OnClickListener {
    Context mcontext;
    ConnectionDetector cd;
    ProgressDialog pd;
    TextView tv_login;
    Spinner sp_language, sp_login_mode;
    EditText et_username, et_password, et_ip_address;
    String language = "";
    String login_mode = "";
    String user_name = "";
    String password = "";
    String ip_address = "";
    String rcv_username = "", rcv_access_key = "", rcv_role = "", rcv_ip_address = "", rcv_language = "", centre_code = "";
    /**
     * Request code passed through doPostRequest and parseResponse; onFinishRequest acts only on
     * responses tagged with it.
     */
    private final int RESULT_LOGIN = 100;
    private String mPostData;

    /**
     * Gets one ModelUserDetails appended for each successful login handled by this activity
     * instance.
     */
    private List<ModelUserDetails> userDetails = new ArrayList<ModelUserDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is set before setContentView so the views inflated there pick it up
        // through the context wrapped in attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/Ubuntu-L.ttf")
                .setFontAttrId(R.attr.fontPath).build());
        setContentView(R.layout.activity_login);
        mcontext = this;
        pd = ETUtils.initializeProgressDialog(mcontext);
        cd = new ConnectionDetector(mcontext);
        initializeView();
    }

    private void initializeView() {

        sp_language = findViewById(R.id.sp_language);

        List<String> s_language_list = new ArrayList<String>();
        s_language_list.add("English");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, s_language_list);

        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_language.setAdapter(dataAdapter);

        sp_login_mode = findViewById(R.id.sp_login_mode);

        List<String> s_login_mode_list = new ArrayList<String>();
        s_login_mode_list.add("Admin");

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, s_login_mode_list);

        dataAdapter1
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sp_login_mode.setAdapter(dataAdapter1);


        et_ip_address = findViewById(R.id.et_ip_address);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);

        tv_login = findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        if (view == tv_login) {
            submitData();
        }

    }

    private void submitData() {

        language = sp_language.getSelectedItem().toString();
        user_name = et_username.getText().toString();
        password = et_password.getText().toString();
        ip_address = et_ip_address.getText().toString();

        // Only the first empty field gets an error, checked in the order user name then IP. The
        // password is not checked here, so an empty one is still posted.
        if (user_name.isEmpty() && user_name.equals("")) {
            et_username.setError("Enter user name");
        } else if (ip_address.isEmpty() && ip_address.equals("")) {
            et_ip_address.setError("Enter valid IP addres");
        } else {
            // The dialog shown here stays up until onFinishRequest or onFailedRequest dismisses
            // it, so it is visible at least for the three second delay in postData.
            if (cd.isConnected()) {
                pd.show();
                postData();
            } else {
                ETUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
            }
        }


    }

    private void postData() {

        // The Handler is built on the UI thread, so the runnable runs there after 3000 ms; only
        // the HTTP call itself moves off the UI thread, inside doPostRequest.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                // LinkedHashMap keeps insertion order, so Gson writes the keys as UserName,
                // Password, IpAddress, Language, with Language fixed to English.
                LinkedHashMap<String, Object> postData = new LinkedHashMap<>();
                postData.put("UserName", user_name);
                postData.put("Password", password);
                postData.put("IpAddress", ip_address);
                postData.put("Language", "English");


                // only the field names are logged, never the password
                Log.d("posted_data : ", String.valueOf(postData.keySet()));
                // Must run before doPostRequest, since postRequest reads mPostData on the worker
                // thread and sends no body when it is null.
                setPostData(new Gson().toJson(postData));
                doPostRequest(Constant.BASE_URL + Constant.EmployeeLogin, RESULT_LOGIN);
                Log.d("url_login", Constant.BASE_URL + Constant.EmployeeLogin);


            }
        }, 3000);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * response is the Data field text handed over by parseResponse, parsed here as a second JSON
     * object. Missing fields come back from optString as empty strings, so for example a Data of
     * {"Username":"a"} stores an empty access key, role and centre code.
     */
    protected void onFinishRequest(String response, int returnCode, String flag) {
        pd.dismiss();
        if (returnCode == RESULT_LOGIN) {

            try {

                JSONObject jsonObject = new JSONObject(response);
                rcv_username = jsonObject.optString("Username");
                rcv_access_key = jsonObject.optString("AccessKey");
                rcv_role = jsonObject.optString("Role");
                rcv_ip_address = jsonObject.optString("IpAddress");
                rcv_language = jsonObject.optString("Language");
                centre_code = jsonObject.optString("Center_Code");


                // Written before gotoDashboard, so these values are saved by the time Main is
                // started; the language goes only into the model object below.
                ETUtils.setLoginVerifyPreferences(mcontext, true);
                ETUtils.set_UsernamePreference(mcontext, rcv_username);
                ETUtils.set_AccessKeyPreference(mcontext, rcv_access_key);
                ETUtils.set_IpAddressPreference(mcontext, rcv_ip_address);
                ETUtils.set_RolePreference(mcontext, rcv_role);
                ETUtils.set_centreCodePreference(mcontext, centre_code);

                ModelUserDetails userDetail = new ModelUserDetails(rcv_username, rcv_access_key, rcv_role,
                        rcv_ip_address, rcv_language, centre_code);

                userDetails.add(userDetail);


                ETUtils.showToastShort(mcontext, "Login successful");

                // Main is started without finishing this activity, so Login stays on the back
                // stack.
                gotoDashboard();


            } catch (Exception e) {
                e.printStackTrace();
                onFailedRequest(null, returnCode);
            }

        }

    }

    /**
     * Both arguments are ignored: each call shows the same fixed message, whether it comes from a
     * missing Data field, a null response or a parse error.
     */
    protected void onFailedRequest(String alertMessage, int returnCode) {
        pd.dismiss();
        Toast.makeText(getApplicationContext(), "EmployeeId and password mismatched. Try again ", Toast.LENGTH_SHORT).show();

    }

    private void gotoDashboard() {
        Intent i_dashboard = new Intent(mcontext, Main.class);
        startActivity(i_dashboard);
    }

    protected void setPostData(String postData) {
        this.mPostData = postData;
    }

    protected void doPostRequest(final String url, final int returnCode) {

        // doInBackground runs postRequest on a worker thread and onPostExecute runs on the UI
        // thread, so parseResponse and the handlers that touch views and the dialog stay on the UI
        // thread. The lint warning is suppressed because the anonymous task holds a reference to
        // this activity.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, String, String> mHttpService = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                return postRequest(url);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                try {
                    System.out.println(response);
                    Log.d("result", String.valueOf(response));
                    parseResponse(response, returnCode);

                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
            }

        };
        mHttpService.execute();
    }

    /**
     * Builds a new client per call with connect and read timeouts from Constant, and returns the
     * body only for status 200; any other status or a thrown exception gives null.
     */
    private String postRequest(String url) {
        String response = null;
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, Constant.CONN_TIME_OUT);
        HttpConnectionParams.setSoTimeout(httpParameters, Constant.READ_TIME_OUT);

        HttpClient client = new DefaultHttpClient(httpParameters);
        System.out.println(url);
        System.out.println("/////////// post data ///////////");
        System.out.println("/////////////////////////////////");
        HttpPost httpPost = new HttpPost(url);
        try {
            if (mPostData != null) {
                StringEntity stringEntity = new StringEntity(mPostData, "UTF-8");
                stringEntity.setContentType("application/json");
                httpPost.setEntity(stringEntity);

            }

            // The content type is set both on the entity and as a header, and the header is sent
            // even when there is no body.
            httpPost.addHeader("Content-Type", "application/json");
            HttpResponse httpResponse = client.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("/////////// RESPONSE ///////////");
            System.out.println("Status Code: " + statusCode);
            System.out.println("Reason Phrase: " + httpResponse.getStatusLine().getReasonPhrase());
            System.out.println("////////////////////////////////");
            if (statusCode == 200) {
                response = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after both success and a caught exception, so the connections of this per-call
        // client are released either way.
        client.getConnectionManager().shutdown();
        return response;


    }

    /**
     * Expects an envelope object whose Data field carries the payload, with Alert, Status and Flag
     * read alongside it. A null response from postRequest fails to parse and goes through the
     * catch to onFailedRequest.
     */
    private void parseResponse(String mJSONResponse, int returnCode) {

        try {
            JSONObject jsonObject = new JSONObject(mJSONResponse);
            String responseData = jsonObject.optString("Data");
            String alertMessage = jsonObject.optString("Alert");
            String responseStatus = jsonObject.optString("Status");
            String flag = jsonObject.optString("Flag");


            Log.d("responseData", responseData);


            // optString turns a JSON null Data into the text null, and has rules out a missing
            // Data, so both count as failure. Any other value, even an empty string, reaches
            // onFinishRequest.
            if (responseData.equals("null") || !jsonObject.has("Data")) {
                onFailedRequest(alertMessage, returnCode);
            } else {
                onFinishRequest(responseData, returnCode, flag);
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            onFailedRequest(null, returnCode);
        }

    }
}
