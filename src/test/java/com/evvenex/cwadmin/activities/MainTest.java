/*
 * Robolectric tests of Main's centre and calculator screen and of the pieces it uses. These are
 * the centre spinner filled from GetCenterData, the table list filled from GetCalculatorData, rows
 * and calculators saved through OurDatabaseHandler, AdapterCalculator's binding, CommonActivity's
 * failure callback and the date field. Most tests log in through TestSupport.openMain, so Main
 * starts with a session issued by the server. The centres, their order and their tables come from
 * the server's data file.
 */
package com.evvenex.cwadmin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.evvenex.cwadmin.R;
import com.evvenex.cwadmin.dbHelper.ETHashmapUtils;
import com.evvenex.cwadmin.dbHelper.OurDatabaseHandler;
import com.evvenex.cwadmin.helper.CommonActivity;
import com.evvenex.cwadmin.helper.Constant;
import com.evvenex.cwadmin.helper.ETUtils;
import com.evvenex.cwadmin.model.AdapterCalculator;
import com.evvenex.cwadmin.model.ModelCalculator;
import com.evvenex.cwadmin.model.ModelCalculatorChild;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The second centre's table, five rows split by ';'; the saved rows show that the six fields
     * map in order to serial, from, to, per-kg flag, sign and value.
     */
    private static final String SOUTH_ARRAY_STRING = "1,0,80,K,+,4;2,80,160,K,+,6;3,160,240,%,-,2;4,240,320,%,+,1;5,320,400,K,-,2";

    @BeforeClass
    public static void cms() throws Exception {
        TestSupport.startCms();
    }

    @Test
    public void mainOpensWithoutAccessOrNetwork() {
        // Without a login Main has no session and toasts a no-access message; offline it toasts
        // the network message instead.
        Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("You haven't acceess", ShadowToast.getTextOfLatestToast());

        TestSupport.disconnectNetwork();
        Main offline = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(offline.getString(R.string.internet_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void superAdminGetsTheCentreList() {
        Main main = TestSupport.openMain("admin", "admin@123");
        // The adapter appears only after the asynchronous reply, with the three centres in the
        // order of the server's data.
        TestSupport.waitUntil(() -> main.spinner_centre.getAdapter() != null && main.spinner_centre.getAdapter().getCount() == 3);

        SpinnerAdapter centres = main.spinner_centre.getAdapter();
        assertEquals("North Centre", centres.getItem(0));
        assertEquals("South Centre", centres.getItem(1));
        assertEquals("East Centre", centres.getItem(2));
    }

    @Test
    public void otherRolesAndStaleKeysGetNoCentres() {
        // A user whose role is not SuperAdmin gets the no-access toast.
        Main operator = TestSupport.openMain("operator", "oper@123");
        assertEquals("You haven't acceess", ShadowToast.getTextOfLatestToast());

        // A SuperAdmin role with a key the server never issued: the server refuses, Main toasts
        // its own message and leaves the spinner without an adapter.
        ETUtils.set_AccessKeyPreference(operator, "stale-key");
        ETUtils.set_RolePreference(operator, "SuperAdmin");
        Main stale = Robolectric.buildActivity(Main.class).setup().get();
        TestSupport.waitUntil(() -> "Something getting wrong.Please try again ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, stale.spinner_centre.getAdapter());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures real text widths; legacy graphics gives one pixel per character
    public void choosingACentreDownloadsItsTable() {
        Main main = TestSupport.openMain("admin", "admin@123");
        // the first centre is chosen as soon as the list fills
        TestSupport.waitUntil(() -> main.rv_calc_list.getAdapter() != null && main.rv_calc_list.getAdapter().getItemCount() == 4);

        // Choosing the second centre replaces the list with its five rows.
        main.spinner_centre.setSelection(1);
        TestSupport.waitUntil(() -> main.rv_calc_list.getAdapter().getItemCount() == 5 && main.rv_calc_list.getChildCount() > 0);

        View shown = main.rv_calc_list.getChildAt(0);
        // The first row shown is row 1 of SOUTH_ARRAY_STRING, whose to value is 80.
        assertEquals("80", ((TextView) shown.findViewById(R.id.tv_txt_to)).getText().toString());
        // every bound value is readable in full on the default 320-wide screen
        for (int id : new int[] {R.id.tv_serial_no, R.id.tv_txt_from, R.id.tv_txt_to, R.id.tv_kg, R.id.tv_addsub, R.id.tv_value}) {
            TextView value = shown.findViewById(id);
            float textWidth = value.getPaint().measureText(value.getText().toString());
            // The content width is the view width less the padding on both sides, and it must hold
            // the measured text; an empty text also fails because its width is 0.
            assertTrue(textWidth > 0 && value.getWidth() - value.getTotalPaddingLeft() - value.getTotalPaddingRight() >= textWidth);
        }
        // The chosen table is kept in preferences with calculator ID 9; obj00 carries the first
        // row's SNo, 1, and obj33 carries TextTo 320, which is the fourth row's to value.
        assertEquals(SOUTH_ARRAY_STRING, ETUtils.get_ArrayString_Preference(main));
        assertEquals("9", ETUtils.get_Calc_ID_Preference(main));
        assertEquals("1", main.obj00.optString("SNo"));
        assertEquals("320", main.obj33.optString("TextTo"));
        // tv_msg stays hidden for a centre that has rows.
        assertEquals(View.GONE, main.tv_msg.getVisibility());

        // The download is also written to the database: calculator 9 with its table, and row 5
        // formatted as serial:from-to followed by per-kg, sign and value, giving 5:320-400K-2.
        OurDatabaseHandler db = new OurDatabaseHandler(main);
        List<String> saved = new ArrayList<>();
        for (ModelCalculator calculator : db.getCalculator_Data()) {
            saved.add(calculator.getID() + "=" + calculator.getARRAY_STRING());
        }
        assertTrue(saved.contains("9=" + SOUTH_ARRAY_STRING));
        List<String> rows = new ArrayList<>();
        for (ModelCalculatorChild row : db.getCalculatorChild_Data()) {
            rows.add(row.getS_no() + ":" + row.getText_from() + "-" + row.getText_to() + row.getPer_kg() + row.getSub_add() + row.getValue());
        }
        assertTrue(rows.contains("5:320-400K-2"));
    }

    /** A screen on CommonActivity that notes which request failed. */
    public static class FailureProbe extends CommonActivity {
        int failed;

        /**
         * Posts to the centre list endpoint with a return code chosen by the caller.
         */
        void askForCentres(int returnCode) {
            doPostRequest(Constant.BASE_URL + Constant.GetCenterData, returnCode);
        }

        @Override
        protected void onFailedRequest(String alert, int returnCode) {
            // Records the code that CommonActivity passes to onFailedRequest, so the test can
            // match it to the request.
            failed = returnCode;
        }
    }

    @Test
    public void aRequestWithoutAnAnswerIsReportedAsFailed() throws Exception {
        FailureProbe probe = Robolectric.buildActivity(FailureProbe.class).setup().get();
        // With the server down the post gets no answer, and CommonActivity must call
        // onFailedRequest with the same return code, 500 here.
        TestSupport.whileCmsIsDown(() -> {
            probe.askForCentres(500);
            TestSupport.waitUntil(() -> probe.failed == 500);
        });
    }

    /**
     * Builds a row fixed at from 0, to 50, per-kg K and sign +; only the serial and the value
     * vary.
     */
    private static ModelCalculatorChild row(String serialNumber, String value) {
        ModelCalculatorChild row = new ModelCalculatorChild();
        row.setS_no(serialNumber);
        row.setText_from("0");
        row.setText_to("50");
        row.setPer_kg("K");
        row.setSub_add("+");
        row.setValue(value);
        return row;
    }

    @Test
    public void aRowWithoutASerialNumberStillShowsItsValues() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // A null serial must not stop the binding from setting the value view.
        AdapterCalculator adapter = new AdapterCalculator(main, R.layout.listbar_calc_list, List.of(row(null, "3")), "calc_list");
        AdapterCalculator.VHItem holder = adapter.onCreateViewHolder(main.rv_calc_list, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("3", ((TextView) holder.itemView.findViewById(R.id.tv_value)).getText().toString());
    }

    @Test
    public void updatesWriteEachItemToItsOwnRow() {
        OurDatabaseHandler db = new OurDatabaseHandler(RuntimeEnvironment.getApplication());
        // The insert reads the static m_calculator_child1 list and the update reads the static
        // m_calculator_child map keyed by serial; both are cleared first so that entries left by
        // other tests cannot leak in.
        ETHashmapUtils.m_calculator_child1.clear();
        ETHashmapUtils.m_calculator_child1.addAll(List.of(row("1", "2"), row("2", "4")));
        db.insertCalculatorChild();
        ETHashmapUtils.m_calculator_child.clear();
        ETHashmapUtils.m_calculator_child.put("1", row("1", "5"));
        ETHashmapUtils.m_calculator_child.put("2", row("2", "6"));
        // Each row must get the value of its own map entry: row 1 becomes 5 and row 2 becomes 6.
        db.UpdateCalculatorChild_Data(RuntimeEnvironment.getApplication(), null);
        List<String> rows = new ArrayList<>();
        for (ModelCalculatorChild saved : db.getCalculatorChild_Data()) {
            rows.add(saved.getS_no() + "=" + saved.getValue());
        }
        assertEquals(List.of("1=5", "2=6"), rows);

        ETHashmapUtils.m_calculator.clear();
        for (String id : new String[] {"7", "9"}) {
            ModelCalculator calculator = new ModelCalculator();
            calculator.setID(id);
            calculator.setARRAY_STRING("old");
            ETHashmapUtils.m_calculator.put(id, calculator);
        }
        // Calculators keyed by ID are inserted with the table old, changed in the map, then
        // updated; each must end with its own new table.
        db.insertCalculator();
        ETHashmapUtils.m_calculator.get("7").setARRAY_STRING("a");
        ETHashmapUtils.m_calculator.get("9").setARRAY_STRING("b");
        db.UpdateCalculatorData(RuntimeEnvironment.getApplication(), null);
        List<String> calculators = new ArrayList<>();
        for (ModelCalculator saved : db.getCalculator_Data()) {
            calculators.add(saved.getID() + "=" + saved.getARRAY_STRING());
        }
        assertEquals(List.of("7=a", "9=b"), calculators);
    }

    @Test
    public void aCentreWithoutRowsShowsTheMessageUntilAnotherIsChosen() {
        Main main = TestSupport.openMain("admin", "admin@123");
        TestSupport.waitUntil(() -> main.rv_calc_list.getAdapter() != null);

        // The third centre has no rows, so Main shows tv_msg and hides the list.
        main.spinner_centre.setSelection(2);
        TestSupport.waitUntil(() -> main.tv_msg.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.rv_calc_list.getVisibility());

        // a centre with rows shows them again
        main.spinner_centre.setSelection(1);
        TestSupport.waitUntil(() -> main.tv_msg.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, main.rv_calc_list.getVisibility());
        assertEquals(5, main.rv_calc_list.getAdapter().getItemCount());
    }

    @Test
    public void pickingADateFillsTheField() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Tapping the date field opens a DatePickerDialog whose latest allowed date is now, give
        // or take a minute.
        main.et_date.performClick();

        DatePickerDialog dialog = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        long now = System.currentTimeMillis();
        assertTrue(Math.abs(now - dialog.getDatePicker().getMaxDate()) < 60_000);

        ShadowDatePickerDialog shadow = shadowOf(dialog);
        // DatePicker months count from 0, so month 2 is March; the field shows day-month-year with
        // a two-digit day and month.
        shadow.getOnDateSetListenerCallback().onDateSet(dialog.getDatePicker(), 2026, 2, 5);
        assertEquals("05-03-2026", ((EditText) main.findViewById(R.id.et_date)).getText().toString());
    }
}
