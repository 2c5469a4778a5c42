/*
 * Runs a single admin screen that fetches centre and calculator data from a web service and pushes
 * calculator settings to a device over a Bluetooth serial socket. On start, a SuperAdmin with
 * network access triggers a delayed centre request. Its response fills the centre spinner, and
 * choosing a centre triggers a calculator request whose response goes into shared lists, a local
 * database and preferences before being listed on screen. Separately, the Bluetooth indicator
 * leads through enabling the adapter and picking a device to a background connect in run(). After
 * that, main-thread handlers write fixed command strings and the stored array string to the
 * socket. The socket and its streams are shared fields, so the send buttons first check that
 * mBluetoothSocket is set.
 */
package com.evvenex.cwadmin.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evvenex.cwadmin.R;
import com.evvenex.cwadmin.dbHelper.ETHashmapUtils;
import com.evvenex.cwadmin.dbHelper.OurDatabaseHandler;
import com.evvenex.cwadmin.helper.CommonActivity;
import com.evvenex.cwadmin.helper.ConnectionDetector;
import com.evvenex.cwadmin.helper.Constant;
import com.evvenex.cwadmin.helper.ETUtils;
import com.evvenex.cwadmin.model.AdapterCalculator;
import com.evvenex.cwadmin.model.ModelCalculator;
import com.evvenex.cwadmin.model.ModelCalculatorChild;
import com.evvenex.cwadmin.model.ModelCentreData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Serves as its own click listener, adapter callback target and the Runnable body of the Bluetooth
 * connect thread, so run() here executes off the main thread. The spinner listener it registers in
 * initializeView is replaced by an anonymous one once centres are shown.
 */
public class Main extends CommonActivity implements View.OnClickListener, AdapterCalculator.AdapterCallback, Runnable, AdapterView.OnItemSelectedListener {

    protected static final int CHUNK_SIZE = 4192;
    protected static final int HEADER_LSB = 85;
    protected static final int HEADER_MSB = 16;
    protected static final String TAG = "TAG";
    /**
     * Year, Month and Day are read from c when the date field is clicked, so the picker opens on
     * the date captured in onCreate rather than on the last chosen date.
     */
    private int Year, Month, Day;
    Calendar c;
    ProgressDialog pd;
    ConnectionDetector cd;
    Context mcontext;
    TextView tv_unlock, tv_msg, tv_submit, tv_lock, tv_indicator;
    EditText et_mac_address, et_password, et_date;
    Spinner spinner_centre;
    /**
     * Request codes passed to doPostRequest come back as requestCode in onFinishRequest, so each
     * must stay distinct to route a response to the right parsing branch.
     */
    String from_date = "", to_date = "";
    String selected_start_date = "";
    /**
     * Set once in onCreate with the pattern "dd-MM-yyyy " (note the trailing space) and copied
     * into et_date as its initial text.
     */
    CharSequence current_date;
    /**
     * diff is the gap in milliseconds and remaining the whole number of days between the picked
     * date and today, both set in the date picker callback. They keep their previous values if
     * parsing fails.
     */
    long diff, remaining;
    ArrayList<String> db_name_list = new ArrayList<>();
    String db_name = "";
    /**
     * These request codes tell onActivityResult whether a result comes from the device list screen
     * or from the system enable-Bluetooth prompt.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mBluetoothSocket;
    static Thread mBluetoothConnectThread;
    ProgressDialog mBluetoothConnectProgressDialog;
    BluetoothDevice mBluetoothDevice;

    ArrayAdapter<String> centre_list;
    RecyclerView rv_calc_list;
    LinearLayoutManager mLayoutManager;
    AdapterCalculator adapterCalculator;
    OurDatabaseHandler db;
    String[] array = {
            "GetCalculatorData"
    };
    /**
     * Request codes for the web calls. onFinishRequest checks them with separate if statements, so
     * every value must differ from the others.
     */
    private final int RESULT_DOWNLOAD_TABLE_DATA = 200;
    private final int RESULT_CENTRE_DATA = 500;
    private final int RESULT_SUBMIT_DATA = 400;
    String calculator = "", ip_address = "";

    //bluetooth devicelist
    private ArrayAdapter<String> mPairedDevicesArrayAdapter;
    /**
     * Last four objects handed over by the calculator adapter through onMethodCallback. They are
     * overwritten on each callback.
     */
    JSONObject obj00, obj11, obj22, obj33;

    //serial port profile UUID
    UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Socket streams shared by the submit, lock and read handlers, and by the reader thread that
     * mHandlerRead starts. They are reassigned from mBluetoothSocket each time a handler runs.
     */
    InputStream inputStream = null;
    OutputStream outputStream = null;
    /**
     * Lookup from a 4-bit value (0 to 15) to its uppercase hex digit, used by bytesToHex.
     */
    private final static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
    private final Handler handler = null;
    String read = "";
    /**
     * Code of the centre last chosen in the spinner. It is taken from m_center_id at the same
     * position as the name shown.
     */
    String centre_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is configured before setContentView so the layout inflated next picks
        // it up. attachBaseContext wraps the context so that the config can apply.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Ubuntu-L.ttf")//Ubuntu-L
                .setFontAttrId(R.attr.fontPath)
                .build());
        setContentView(R.layout.activity_main);
        mcontext = this;
        c = Calendar.getInstance();
        // Must run before initializeView, which copies current_date into et_date. Otherwise the
        // field would show null.
        current_date = DateFormat.format("dd-MM-yyyy ", new Date().getTime());
        Log.d("current_date", String.valueOf(current_date));
        pd = ETUtils.initializeProgressDialog(mcontext);
        cd = new ConnectionDetector(mcontext);
        db = new OurDatabaseHandler(mcontext);
        initializeView();

        // Copies the fixed names in array into db_name_list. With the single entry here, the list
        // ends up holding one name.
        for (String value : array) {
            db_name_list.add(value);
        }
        Log.d("db_name_list", String.valueOf(db_name_list));
        // The centre request is sent only when there is a connection and the stored role is
        // exactly "SuperAdmin". pd is shown first and is dismissed inside getCentreData's delayed
        // task.
        if (cd.isConnected()) {
            if (ETUtils.get_RolePreference(mcontext).equals("SuperAdmin")) {
                pd.show();
                getCentreData();
            } else {
                ETUtils.showToastShort(mcontext, "You haven't acceess");
            }
        } else {
            ETUtils.showToastShort(mcontext, getString(R.string.internet_msg));
        }
    }


    public void initializeView() {
        et_mac_address = findViewById(R.id.et_mac_address);
        // Prefills the address field from the stored IP address preference, so it is empty or
        // stale until that preference has been saved.
        et_mac_address.setText(ETUtils.get_IpAddressPreference(mcontext));
        et_password = findViewById(R.id.et_password);
        et_date = findViewById(R.id.et_date);
        et_date.setText(current_date);
        spinner_centre = findViewById(R.id.spinner_centre);
        // This listener is only a placeholder: showCentre later installs its own listener, which
        // is what triggers calculator downloads.
        spinner_centre.setOnItemSelectedListener(this);
        tv_indicator = findViewById(R.id.tv_indicator);//bluetooth indicate
        tv_unlock = findViewById(R.id.tv_unlock);
        tv_lock = findViewById(R.id.tv_lock);
        tv_submit = findViewById(R.id.tv_submit);
        rv_calc_list = findViewById(R.id.rv_calc_list);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv_calc_list.setLayoutManager(mLayoutManager);
        rv_calc_list.setItemAnimator(new DefaultItemAnimator());
        tv_msg = findViewById(R.id.tv_msg);//no data found
        // Every clickable view funnels into onClick, which compares the view identity to decide
        // the action.
        tv_indicator.setOnClickListener(this);
        tv_unlock.setOnClickListener(this);
        tv_lock.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // tv_lock and tv_submit both go through submitData, so both send the full submit sequence
        // followed by the lock command.
        if (view == tv_lock) {
            submitData();
        }
        if (view == et_date) {
            Year = c.get(Calendar.YEAR);
            Month = c.get(Calendar.MONTH);
            Day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(mcontext,
                    new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // The month from the picker is zero-based, so one is added. For 5
                            // March 2024 the string built is "5-3-2024" before
                            // ETUtils.getFormattedNew_ reformats it.
                            et_date.setText(ETUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year));

                            // Stored separately because it is parsed right below with the
                            // dd-MM-yyyy pattern. This assumes getFormattedNew_ returns that
                            // layout. If it does not, the ParseException is only logged.
                            selected_start_date = ETUtils.getFormattedNew_(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            Calendar c = Calendar.getInstance();
                            Date date = c.getTime();
                            String formattedDate = new SimpleDateFormat("dd-MM-yyyy").format(date);

                            try {
                                Date start_date = sdf.parse(selected_start_date);
                                Date current_date = sdf.parse(formattedDate);
                                // Both dates are parsed from day-only strings, so the times are
                                // midnight and the difference divides into whole days. A date
                                // three days back gives 3 × 86,400,000 ms, so remaining = 3.
                                diff = current_date.getTime() - start_date.getTime();
                                remaining = (diff / (1000 * 60 * 60 * 24));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }, Year, Month, Day);
            // Caps the picker at the current time, so a future date cannot be chosen and diff is
            // not negative under normal clocks.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            datePickerDialog.show();
        }
        if (view == tv_unlock) {
            // A null socket means no device has been picked yet. After a connect, the read handler
            // runs on the main thread.
            if (mBluetoothSocket == null) {
                Toast.makeText(Main.this, "Connect the device first", Toast.LENGTH_SHORT).show();
            } else {
                // Handing the work to mHandlerRead posts it to the main looper instead of running
                // it inline within the click.
                mHandlerRead.sendEmptyMessage(0);
            }
        }
        if (view == tv_submit) {
            submitData();
        }
        if (view == tv_indicator) {
            detectBluetooth();
        }
    }

    private void submitData() {
        // Both the network check and the socket check must pass. With no network, nothing is
        // written to the device even if the socket is open.
        if (cd.isConnected()) {
            if (mBluetoothSocket == null) {
                Toast.makeText(Main.this, "Connect the device first", Toast.LENGTH_SHORT).show();
                return;
            }
            // pd stays up until mHandlerLock handles its message and dismisses it.
            pd.show();
            // Both messages go to handlers on the same main looper, so the submit sequence is
            // written before the lock command is sent.
            mHandlerSubmit.sendEmptyMessage(0);
            mHandlerLock.sendEmptyMessage(0);
        } else {
            ETUtils.showToastShort(mcontext, getResources().getString(R.string.internet_msg));
        }
    }


    //handler for unlocking machine
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Runs on the main thread once run() has connected the socket. It closes the connecting
        // dialog and writes the fixed command "CALREDS".
        public void handleMessage(Message msg) {
            mBluetoothConnectProgressDialog.dismiss();
            // These locals shadow the inputStream and outputStream fields, so this handler leaves
            // the shared fields untouched.
            InputStream inputStream = null;
            OutputStream outputStream = null;
            Toast.makeText(Main.this, "DeviceConnected", Toast.LENGTH_SHORT).show();
            byte[] buffer = new byte[256];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            try {
                inputStream = mBluetoothSocket.getInputStream();
                outputStream = mBluetoothSocket.getOutputStream();
                String test3 = "CALREDS";
                byte[] test2 = test3.getBytes();
                Log.d("converted_on", String.valueOf(test2));
                baos.write(test2);
                byte[] data = baos.toByteArray();
                outputStream.write(data);
                // tv_submit is revealed only after the command write succeeds. On IOException it
                // stays in its previous visibility.
                tv_submit.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("hhdcbsdb", inputStream + " \n " + outputStream);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandlerSubmit = new Handler() {
        // Writes five fixed command strings, then the array string stored from the last calculator
        // download. Each goes out as a separate write with no separator or delay between them, all
        // on the main thread.
        public void handleMessage(Message msg) {
            byte[] buffer = new byte[256];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
            ByteArrayOutputStream baos4 = new ByteArrayOutputStream();
            ByteArrayOutputStream baos5 = new ByteArrayOutputStream();
            ByteArrayOutputStream baos6 = new ByteArrayOutputStream();
            ByteArrayOutputStream baos7 = new ByteArrayOutputStream();
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            // If any write fails, the ones before it have already been sent. The catch only
            // reports "Data not submitted", and pd is dismissed later by mHandlerLock.
            try {
                inputStream = mBluetoothSocket.getInputStream();
                outputStream = mBluetoothSocket.getOutputStream();

                String s2 = "dela1";
                byte[] converted2 = s2.getBytes();
                Log.d("converted_off", String.valueOf(converted2));
                baos3.write(converted2);
                byte[] data1 = baos3.toByteArray();
                outputStream.write(data1);

                String s3 = "dela2";
                byte[] converted3 = s3.getBytes();
                Log.d("converted_off", String.valueOf(converted3));
                baos4.write(converted3);
                byte[] data2 = baos4.toByteArray();
                outputStream.write(data2);

                String s4 = "dela3";
                byte[] converted4 = s4.getBytes();
                Log.d("converted_off", String.valueOf(converted4));
                baos5.write(converted4);
                byte[] data3 = baos5.toByteArray();
                outputStream.write(data3);

                String s5 = "dela4";
                byte[] converted5 = s5.getBytes();
                Log.d("converted_off", String.valueOf(converted5));
                baos6.write(converted5);
                byte[] data4 = baos6.toByteArray();
                outputStream.write(data4);

                String s6 = "auto:02000ms";
                byte[] converted6 = s6.getBytes();
                Log.d("converted_off", String.valueOf(converted6));
                baos7.write(converted6);
                byte[] data5 = baos7.toByteArray();
                outputStream.write(data5);


                // Reads the ArrayString preference saved in onFinishRequest. When several
                // calculators were downloaded, this is the value of the last one in the response.
                String val = ETUtils.get_ArrayString_Preference(mcontext);
                byte[] converted = val.getBytes();
                Log.d("converted_string", val);
                baos.write(converted);
                byte[] data = baos.toByteArray();
                outputStream.write(data);
                // Reads the preference a second time for the toast, so the message shows the same
                // stored string that was just written.
                ETUtils.showToastShort(mcontext, "Data submitted :" + ETUtils.get_ArrayString_Preference(mcontext));
            } catch (IOException e) {
                e.printStackTrace();
                ETUtils.showToastShort(mcontext, "Data not submitted");
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandlerLock = new Handler() {
        // Writes the fixed "CALOFF" command after the submit sequence and always dismisses pd,
        // whether the write succeeds or fails.
        public void handleMessage(Message msg) {
            byte[] buffer = new byte[256];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
            try {
                inputStream = mBluetoothSocket.getInputStream();
                outputStream = mBluetoothSocket.getOutputStream();
                String test3 = "CALOFF";
                byte[] test2 = test3.getBytes();
                Log.d("converted_off", String.valueOf(test2));
                baos.write(test2);
                byte[] data = baos.toByteArray();
                outputStream.write(data);
                pd.dismiss();
            } catch (IOException e) {
                e.printStackTrace();
                pd.dismiss();
            }
        }
    };


    @SuppressLint("HandlerLeak")
    private Handler mHandlerRead = new Handler() {
        // Writes "CALREDS" followed by "aaa" on the shared output stream, then reads the device's
        // reply on a separate thread.
        public void handleMessage(Message msg) {
            try {
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                ByteArrayOutputStream outStream1 = new ByteArrayOutputStream();
                inputStream = mBluetoothSocket.getInputStream();
                outputStream = mBluetoothSocket.getOutputStream();
                String test3 = "CALREDS";
                byte[] test2 = test3.getBytes();
                outStream.write(test2);
                byte[] data = outStream.toByteArray();
                outputStream.write(data);

                String test4 = "aaa";
                byte[] test22 = test4.getBytes();
                outStream1.write(test22);
                byte[] data1 = outStream1.toByteArray();
                outputStream.write(data1);

                // The buffer and inputStream are captured by the reader thread. A single read
                // takes at most 512 bytes, and any longer reply is left unread.
                byte[] buffer = new byte[512];
                // the device may be slow to answer, so its answer is read off the main thread
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            // read can return -1 at end of stream. Math.max turns that into an
                            // empty copy, so the hex log is "" instead of the call failing on a
                            // negative length.
                            int bytesRead = inputStream.read(buffer);
                            Log.d("recvd_hex", bytesToHex(Arrays.copyOf(buffer, Math.max(bytesRead, 0))));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // Dismisses pd right after the reader thread starts, without waiting for the
                // reply.
                pd.dismiss();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts to mHandler, which writes "CALREDS" and reveals the submit button. It expects
     * mBluetoothSocket to be connected.
     */
    private void sendUnlock() {
        mHandler.sendEmptyMessage(0);
    }


    //request calculator data for the selected centre
    private void downloadCalculatorData(String centre_id) {
        // The request goes out 3000 ms after selection on the main looper. The centre_id parameter
        // is captured by the runnable, so a later selection starts its own separate delayed
        // request.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // LinkedHashMap keeps insertion order, so the JSON body lists UserName, Accesskey
                // and CentCD in that order.
                LinkedHashMap<String, String> postMap = new LinkedHashMap<String, String>();
                postMap.put("UserName", ETUtils.get_UsernamePreference(mcontext));
                postMap.put("Accesskey", ETUtils.get_AccessKeyPreference(mcontext));
                postMap.put("CentCD", centre_id);
                Log.d("posted_data : ", String.valueOf(postMap.keySet()));
                String data = new Gson().toJson(postMap);
                // setPostData must come before doPostRequest because the body is handed to the
                // base class separately from the URL and request code.
                setPostData(data);
                doPostRequest(Constant.BASE_URL + Constant.GetCalculatorData, RESULT_DOWNLOAD_TABLE_DATA);
                Log.d("url_login", Constant.BASE_URL + Constant.GetCalculatorData);
                // pd is dismissed right after doPostRequest returns, and the parsed result arrives
                // later in onFinishRequest under RESULT_DOWNLOAD_TABLE_DATA.
                pd.dismiss();
            }
        }, 3000);
    }

    /**
     * Same delayed pattern as downloadCalculatorData, but without a centre code. Its response is
     * routed back with RESULT_CENTRE_DATA.
     */
    private void getCentreData() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                LinkedHashMap<String, String> postMap = new LinkedHashMap<String, String>();
                postMap.put("UserName", ETUtils.get_UsernamePreference(mcontext));
                postMap.put("Accesskey", ETUtils.get_AccessKeyPreference(mcontext));
                Log.d("posted_data : ", String.valueOf(postMap.keySet()));
                String data = new Gson().toJson(postMap);
                setPostData(data);
                doPostRequest(Constant.BASE_URL + Constant.GetCenterData, RESULT_CENTRE_DATA);
                Log.d("url_login", Constant.BASE_URL + Constant.GetCenterData);
                pd.dismiss();
            }
        }, 3000);
    }

    @Override
    protected void onFinishRequest(String response, int requestCode, String flag) {
        // The branches below test requestCode independently and act only on flag "1". Only the
        // centre branch reports flag "0" to the user.
        super.onFinishRequest(response, requestCode, flag);
        //get center data
        if (requestCode == RESULT_CENTRE_DATA) {
            if (flag.equals("1")) {
                try {
                    // The four shared centre lists are cleared first, so a repeated response
                    // replaces the old centres instead of appending to them. m_centre_name and
                    // m_center_id stay index-aligned for the spinner lookup.
                    ETHashmapUtils.m_centre_data.clear();
                    ETHashmapUtils.m_centre_name.clear();
                    ETHashmapUtils.m_center_id.clear();
                    ETHashmapUtils.m_all_centre_list.clear();
                    JSONArray data = new JSONArray(response);
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject1 = data.getJSONObject(i);
                        ModelCentreData modelCentreData = new ModelCentreData();
                        modelCentreData.setCode(jsonObject1.optString("CENT_CD"));
                        modelCentreData.setName(jsonObject1.optString("CENT_NAME"));
                        ETHashmapUtils.m_centre_name.add(jsonObject1.optString("CENT_NAME").trim());
                        ETHashmapUtils.m_center_id.add(jsonObject1.optString("CENT_CD").trim());
                        ETHashmapUtils.m_all_centre_list.add(modelCentreData);
                        // Runs inside the loop, so the spinner adapter is rebuilt after each
                        // centre is added. The call after the last centre is the one that leaves
                        // the full list. An empty array never calls it.
                        showCentre();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (flag.equals("0")) {
                ETUtils.showToastShort(mcontext, "Something getting wrong.Please try again ");
            }
        }
        if (requestCode == RESULT_DOWNLOAD_TABLE_DATA) {
            if (flag.equals("1")) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    // Both calculator collections are cleared before parsing, so only the latest
                    // centre's data is shown.
                    ETHashmapUtils.m_calculator.clear();
                    ETHashmapUtils.m_calculator_child1.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ModelCalculator modelCalculator = new ModelCalculator();
                        modelCalculator.setID(jsonObject1.optString("Id"));
                        // The ID and ArrayString preferences are overwritten on every calculator,
                        // so after the loop they hold the values of the last element in the
                        // response.
                        ETUtils.set_Calc_ID_Preference(mcontext, jsonObject1.optString("Id"));
                        modelCalculator.setCent_name(jsonObject1.optString("Cent_Name"));
                        modelCalculator.setCent_code(jsonObject1.optString("Cent_CD"));
                        modelCalculator.setDivision(jsonObject1.optString("DIVN"));
                        modelCalculator.setARRAY_STRING(jsonObject1.optString("ArrayString"));
                        ETUtils.set_ArrayString_Preference(mcontext, jsonObject1.optString("ArrayString"));
                        // getJSONArray throws when "CalculatorString" is missing. The
                        // JSONException is caught below, which stops parsing, skips showData and
                        // keeps whatever was added before the error.
                        JSONArray jsonArray_child = jsonObject1.getJSONArray("CalculatorString");
                        for (int j = 0; j < jsonArray_child.length(); j++) {
                            JSONObject jsonObject2 = jsonArray_child.getJSONObject(j);
                            ModelCalculatorChild modelCalculatorChild = new ModelCalculatorChild();
                            modelCalculatorChild.setS_no(jsonObject2.optString("SNo"));
                            modelCalculatorChild.setText_from(jsonObject2.optString("TextFrom"));
                            modelCalculatorChild.setText_to(jsonObject2.optString("TextTo"));
                            modelCalculatorChild.setPer_kg(jsonObject2.optString("PerKg"));
                            modelCalculatorChild.setSub_add(jsonObject2.optString("SubAdd"));
                            modelCalculatorChild.setValue(jsonObject2.optString("Value"));
                            ETHashmapUtils.m_calculator_child1.add(modelCalculatorChild);
                            // Called once per child right after it is added to the shared list.
                            // Any rows it writes come from that list, since no argument is passed.
                            db.insertCalculatorChild();
                        }
                        // Keyed by the trimmed Id, so two calculators with the same Id leave only
                        // the later one in the map.
                        ETHashmapUtils.m_calculator.put(jsonObject1.optString("Id").trim(), modelCalculator);
                        db.insertCalculator();
                    }
                    showData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showCentre() {
        // The adapter is backed directly by the shared m_centre_name list. Positions in the
        // spinner therefore match indexes in m_center_id.
        centre_list = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ETHashmapUtils.m_centre_name);
        centre_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_centre.setAdapter(centre_list);
        spinner_centre.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen position to the centre code at the same index, shows it, and
                // starts the delayed calculator download for that centre.
                centre_id = ETHashmapUtils.m_center_id.get(position);
                ETUtils.showToastShort(mcontext, centre_id);
                downloadCalculatorData(centre_id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showData() {
        // With no child rows, the list is hidden and the "no data" message is shown instead.
        if (ETHashmapUtils.m_calculator_child1.size() > 0) {
            tv_msg.setVisibility(View.GONE);
            rv_calc_list.setVisibility(View.VISIBLE);
            // A new adapter is built over the shared child list on each call, so the list shows
            // exactly what the latest download put there.
            adapterCalculator = new AdapterCalculator(mcontext, R.layout.listbar_calc_list, ETHashmapUtils.m_calculator_child1, "calc_list");
            rv_calc_list.setAdapter(adapterCalculator);
            adapterCalculator.notifyDataSetChanged();
        } else {
            tv_msg.setVisibility(View.VISIBLE);
            rv_calc_list.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context is what lets the font config set in onCreate apply to this
        // activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    // extract values from adapter callback
    @Override
    public void onMethodCallback(JSONObject obj00, JSONObject obj11, JSONObject obj22, JSONObject obj33) {
        // Stores the four objects passed by AdapterCalculator in fields, replacing the previous
        // set each time.
        this.obj00 = obj00;
        this.obj11 = obj11;
        this.obj22 = obj22;
        this.obj33 = obj33;
        Log.d("valued", this.obj00 + " : " + this.obj11 + " : " + this.obj22 + " : " + this.obj33);
    }

    private void detectBluetooth() {
        // getDefaultAdapter returns null on hardware without Bluetooth, in which case the method
        // stops after the toast.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "Message1", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // When Bluetooth is already on, paired devices are logged and the device list opens
            // directly. Otherwise the system enable prompt is shown, and onActivityResult
            // continues to the same list once it is enabled.
            if (mBluetoothAdapter.isEnabled()) {
                ListPairedDevices();
                Intent connectIntent = new Intent(Main.this,
                        DeviceListActivity.class);
                startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
            } else {
                Intent enableBTintent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBTintent, REQUEST_ENABLE_BT);
            }
        }
    }

    private void ListPairedDevices() {
        Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter
                .getBondedDevices();
        // Only logs the addresses of bonded devices. Device selection itself happens in
        // DeviceListActivity.
        if (mPairedDevices.size() > 0) {
            for (BluetoothDevice mDevice : mPairedDevices) {
                Log.v(TAG, "PairedDevices: " + mDevice.getAddress());
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Closes the socket before finishing so the Bluetooth link is released. A failure to
            // close is logged and does not stop the activity from finishing.
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "Exe ", e);
        }

        this.setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mDataIntent) {
        super.onActivityResult(mRequestCode, mResultCode, mDataIntent);

        switch (mRequestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (mResultCode == Activity.RESULT_OK) {
                    // The picked device comes back in the "DeviceAddress" extra. getRemoteDevice
                    // rejects a malformed address with an IllegalArgumentException.
                    Bundle mExtra = mDataIntent.getExtras();
                    String mDeviceAddress = mExtra.getString("DeviceAddress");
                    Log.v(TAG, "Coming incoming address " + mDeviceAddress);
                    mBluetoothDevice = mBluetoothAdapter
                            .getRemoteDevice(mDeviceAddress);
                    // An indeterminate, non-cancelable dialog stays up until mHandler dismisses it
                    // after a connect, or until the failure path in run() dismisses it.
                    mBluetoothConnectProgressDialog = ProgressDialog.show(this,
                            "Connecting...", mBluetoothDevice.getName() + " : "
                                    + mBluetoothDevice.getAddress(), true, false);
                    // The blocking connect runs on its own thread through this activity's run(),
                    // keeping it off the main thread.
                    mBluetoothConnectThread = new Thread(this);
                    mBluetoothConnectThread.start();
                }
                break;

            case REQUEST_ENABLE_BT:
                // After the user enables Bluetooth, this opens the same device list as
                // detectBluetooth. A refusal only shows a toast.
                if (mResultCode == Activity.RESULT_OK) {
                    ListPairedDevices();
                    Intent connectIntent = new Intent(Main.this,
                            DeviceListActivity.class);
                    startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
                } else {
                    Toast.makeText(this, "Message", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    @Override
    public void run() {
        try {
            // Runs on the connect thread. connect() blocks until the link is made or fails, and
            // success is handed to mHandler on the main thread.
            mBluetoothSocket = mBluetoothDevice
                    .createRfcommSocketToServiceRecord(applicationUUID);
            mBluetoothSocket.connect();
            mHandler.sendEmptyMessage(0);
        } catch (Exception eConnectException) {
            // release the socket, take the connecting dialog down and tell the user
            try {
                if (mBluetoothSocket != null)
                    mBluetoothSocket.close();
            } catch (IOException e) {
                Log.d(TAG, "CouldNotCloseSocket");
            }
            // UI calls must run on the main thread, so dismissing the dialog and showing the toast
            // are posted through runOnUiThread.
            runOnUiThread(new Runnable() {
                public void run() {
                    mBluetoothConnectProgressDialog.dismiss();
                    Toast.makeText(Main.this, "Unable to connect", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

    }

    // close socket!!
    private void closeSocket(BluetoothSocket nOpenSocket) {
        try {
            // Closes the given socket and logs it, then stops the stored connect thread when one
            // exists.
            nOpenSocket.close();
            handler.obtainMessage(4);
            final Bundle bundle = new Bundle();
            bundle.putString("toast", "Unable to connect");
            Log.d(TAG, "SocketClosed");
            if (mBluetoothConnectThread != null) {
                mBluetoothConnectThread.stop();
            }
        } catch (IOException ex) {
            Log.d(TAG, "CouldNotCloseSocket");
        }
    }

    private static String hexToASCII(String hexValue) {
        StringBuilder output = new StringBuilder("");

        // Reads the string two characters at a time as a hex byte and appends it as a char. For
        // example, "4142" becomes "AB". An odd length makes the last substring run past the end
        // and throw.
        for (int i = 0; i < hexValue.length(); i += 2) {
            String str = hexValue.substring(i, i + 2);

            output.append((char) Integer.parseInt(str, 16));
        }

        return output.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase hex digits, so the result is twice as long as the input,
        // and an empty array gives "". Masking with 0xFF turns the signed byte into 0 to 255. For
        // example, byte -91 gives v = 165, which is high nibble 10 ('A') and low nibble 5 ('5'),
        // so "A5".
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    public int receiveData(BluetoothSocket socket) throws IOException {
        byte[] buffer = new byte[256];
        ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
        InputStream in = socket.getInputStream();
        // Reads one chunk of up to 256 bytes from the socket into buffer. bis wraps that same
        // buffer, so the value returned is its first byte as 0 to 255.
        int bytesRead = in.read(buffer);
        return bis.read();
    }

    /**
     * Required by the interface this class implements. Once showCentre installs its own listener,
     * this one is no longer called.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
