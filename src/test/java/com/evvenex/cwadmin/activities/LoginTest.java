/*
 * Robolectric tests of Login against the CMS API server that TestSupport starts once per JVM on
 * the loopback address. Each test fills the form through TestSupport.login and checks the outcome.
 * On success that is the saved session and the start of Main. On refusal or no answer it is the
 * toast shown. When fields are empty or the network is off, it is that nothing is posted.
 */
package com.evvenex.cwadmin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.evvenex.cwadmin.R;
import com.evvenex.cwadmin.helper.ETUtils;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void cms() throws Exception {
        // startCms does nothing when a server already runs, so this class and MainTest share one
        // server.
        TestSupport.startCms();
    }

    @Test
    public void loginSavesTheSessionAndOpensMain() {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent checks that Login is the app's entry screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo start = app.getPackageManager().resolveActivity(launcher, 0);
        assertEquals(Login.class.getName(), start.activityInfo.name);

        Login login = TestSupport.login("admin", "admin@123", "192.168.1.20");
        // The request runs asynchronously; waitUntil steps the looper until the start of Main is
        // recorded.
        TestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        // The session comes from the server's login answer: a fresh random access key on each
        // login, the role and centre code that the server's data holds for this user, and the
        // address typed into the form.
        assertTrue(ETUtils.getLoginVerifyPreferences(app));
        assertEquals("admin", ETUtils.get_UsernamePreference(app));
        assertFalse(ETUtils.get_AccessKeyPreference(app).isEmpty());
        assertEquals("192.168.1.20", ETUtils.get_IpAddressPreference(app));
        assertEquals("SuperAdmin", ETUtils.get_RolePreference(app));
        assertEquals("101", ETUtils.get_centreCodePreference(app));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login login = TestSupport.login("admin", "wrong", "192.168.1.20");
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);

        // The same text shows when the server refuses and, in the next test, when it does not
        // answer at all.
        assertEquals("EmployeeId and password mismatched. Try again ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(ETUtils.getLoginVerifyPreferences(login));
    }

    @Test
    public void aServerThatIsDownIsReported() throws Exception {
        // Stops the server for the duration of the block and restarts it on the same port
        // afterwards.
        TestSupport.whileCmsIsDown(() -> {
            Login login = TestSupport.login("admin", "admin@123", "192.168.1.20");
            TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > 0);

            assertEquals("EmployeeId and password mismatched. Try again ", ShadowToast.getTextOfLatestToast());
            // The progress dialog must be dismissed after a failed request.
            assertFalse(login.pd.isShowing());
            assertNull(shadowOf(login).getNextStartedActivity());
        });
    }

    @Test
    public void emptyFieldsPostNothing() {
        Login noUser = TestSupport.login("", "admin@123", "192.168.1.20");
        // Validation errors are set on the fields themselves.
        assertEquals("Enter user name", ((EditText) noUser.findViewById(R.id.et_username)).getError().toString());

        Login noAddress = TestSupport.login("admin", "admin@123", "");
        assertEquals("Enter valid IP addres", ((EditText) noAddress.findViewById(R.id.et_ip_address)).getError().toString());

        // Moving the clock on 5 s lets any posted request run; no progress dialog and no toast
        // mean none was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(noUser.pd.isShowing() || noAddress.pd.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void noNetworkPostsNothing() {
        // disconnectNetwork clears the active network, so ConnectionDetector reports no
        // connection; Login toasts at once and shows no progress.
        TestSupport.disconnectNetwork();
        Login login = TestSupport.login("admin", "admin@123", "192.168.1.20");

        assertEquals(login.getString(R.string.internet_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(login.pd.isShowing());
    }
}
