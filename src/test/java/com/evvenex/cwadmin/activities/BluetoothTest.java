/*
 * Robolectric tests of Main's Bluetooth use: picking a paired device through DeviceListActivity,
 * connecting, and what Main writes to and reads from the socket. pickDevice drives the device list
 * and hands its result back to Main. connect builds on pickDevice, waits for the connection and
 * keeps the socket's write sink in device. Each test that talks to the device calls connect first.
 * TestSupport.written empties the sink each time it reads, so each assert sees only the bytes
 * written since the previous one.
 */
package com.evvenex.cwadmin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evvenex.cwadmin.R;
import com.evvenex.cwadmin.helper.ETUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * A stored table of two rows split by ';', each with six comma-separated fields; submit and
     * lock are expected to send it between a fixed prefix and CALOFF.
     */
    private static final String ARRAY_STRING = "1,0,50,K,+,2;2,50,100,K,-,1";

    private Main main;
    /**
     * Bytes Main writes to the connected socket; set by connect and read through
     * TestSupport.written.
     */
    private InputStream device;

    /** Opens Main with two paired devices and picks the second one that DeviceListActivity lists. */
    private Intent pickDevice() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must be enabled, or tapping the indicator asks to enable Bluetooth instead
        // of opening the device list.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice first = adapter.getRemoteDevice("00:11:22:33:44:01");
        BluetoothDevice second = adapter.getRemoteDevice("00:11:22:33:44:02");
        // A LinkedHashSet keeps insertion order, so list position 1 is the second device.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<>(List.of(first, second)));

        main.findViewById(R.id.tv_indicator).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), request.intent.getComponent().getClassName());
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
        ListView devices = list.findViewById(R.id.paired_devices);
        assertEquals(2, devices.getAdapter().getCount());
        // Tapping item 1 must finish the list with RESULT_OK and the picked address, which the
        // shown item text ends with.
        shadowOf(devices).performItemClick(1);
        assertTrue(list.isFinishing());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertTrue(devices.getAdapter().getItem(1).toString().endsWith(picked.getStringExtra("DeviceAddress")));

        // Main reacts only once the result is delivered back to it; the connection it starts is
        // not awaited here.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, picked);
        return picked;
    }

    /** Connects the picked device and reads its "CALREDS". */
    private void connect() throws Exception {
        Intent picked = pickDevice();
        // tv_submit turning visible marks a finished connection, after which the first bytes sent
        // must be CALREDS.
        TestSupport.waitUntil(() -> main.tv_submit.getVisibility() == View.VISIBLE);
        assertEquals(picked.getStringExtra("DeviceAddress"), main.mBluetoothDevice.getAddress());
        assertTrue(main.mBluetoothSocket.isConnected());
        device = shadowOf(main.mBluetoothSocket).getOutputStreamSink();
        assertEquals("CALREDS", TestSupport.written(device));
    }

    @Test
    public void connectsThePickedDevice() throws Exception {
        connect();
        assertEquals("DeviceConnected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedConnectionIsReported() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:02");
        // Sets the socket for the second device and this service UUID to throw on connect; the
        // test relies on Main connecting through the same device and UUID, so its attempt is
        // refused.
        BluetoothSocket refusing = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(refusing).setConnectException(new IOException("refused"));
        refusing.close();

        pickDevice();
        TestSupport.waitUntil(() -> "Unable to connect".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the progress dialog must be closed and submit must stay hidden.
        assertFalse(main.mBluetoothConnectProgressDialog.isShowing());
        assertEquals(View.GONE, main.tv_submit.getVisibility());
    }

    @Test
    public void deviceActionsWaitForAConnection() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Unlock with no connection toasts at once; lock shows the same toast only after the main
        // looper runs, and leaves no progress dialog showing.
        main.findViewById(R.id.tv_unlock).performClick();
        assertEquals("Connect the device first", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        main.findViewById(R.id.tv_lock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connect the device first", ShadowToast.getTextOfLatestToast());
        assertFalse(main.pd.isShowing());
    }

    @Test
    public void asksToEnableBluetoothOrToastsWithoutAnAdapter() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // A disabled adapter makes the indicator ask the system to enable Bluetooth; with
        // Bluetooth unsupported there is no default adapter, and the tap only toasts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        main.findViewById(R.id.tv_indicator).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        main.findViewById(R.id.tv_indicator).performClick();
        assertEquals("Message1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlockReadsTheDevice() throws Exception {
        connect();
        // Bytes written to this feeder are what Main reads from the socket; the thread answers OK
        // only after 2 s.
        OutputStream answer = shadowOf(main.mBluetoothSocket).getInputStreamFeeder();
        Thread slowDevice = new Thread(() -> {
            try {
                Thread.sleep(2000);
                answer.write("OK".getBytes());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        slowDevice.start();

        // The 1.5 s bound is below the 2 s delay, so a read done on the main thread would fail it.
        long asked = System.nanoTime();
        main.findViewById(R.id.tv_unlock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the screen does not wait for the device's answer
        assertTrue(System.nanoTime() - asked < 1_500_000_000L);
        // Unlock writes CALREDSaaa, sending CALREDS again after the one connect already consumed.
        assertEquals("CALREDSaaa", TestSupport.written(device));
        // Main logs the reply as hex under recvd_hex: 'O' and 'K' are 0x4F and 0x4B.
        TestSupport.waitUntil(() -> ShadowLog.getLogsForTag("recvd_hex").stream().anyMatch(log -> log.msg.equals("4F4B")));
    }

    @Test
    public void submitAndLockSendTheTable() throws Exception {
        connect();
        // Submit and lock send whatever table is stored in preferences.
        ETUtils.set_ArrayString_Preference(main, ARRAY_STRING);
        // The frame expected from both buttons: a fixed prefix, the stored table, then CALOFF.
        String table = "dela1dela2dela3dela4auto:02000ms" + ARRAY_STRING + "CALOFF";

        main.findViewById(R.id.tv_submit).performClick();
        // The progress dialog closing marks that the send has finished.
        TestSupport.waitUntil(() -> !main.pd.isShowing());
        assertEquals(table, TestSupport.written(device));
        assertEquals("Data submitted :" + ARRAY_STRING, ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.tv_lock).performClick();
        TestSupport.waitUntil(() -> !main.pd.isShowing());
        assertEquals(table, TestSupport.written(device));

        // Lock checks the network first: offline it only toasts and writes nothing, as the empty
        // read shows.
        TestSupport.disconnectNetwork();
        main.findViewById(R.id.tv_lock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.internet_msg), ShadowToast.getTextOfLatestToast());
        assertEquals("", TestSupport.written(device));
    }

    @Test
    public void backClosesTheSocketAndFinishes() throws Exception {
        connect();
        // Going back must disconnect the socket and finish Main.
        main.onBackPressed();
        assertFalse(main.mBluetoothSocket.isConnected());
        assertTrue(main.isFinishing());
    }
}
