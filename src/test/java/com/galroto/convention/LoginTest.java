/*
 * Drives sign-in end to end through the test server. Each test types a SAP id and phone, taps
 * login, then waits for the OTP panel to appear. The OTP is read back from the server's SMS log
 * for that phone. It is then typed in or delivered through an SMS Retriever broadcast. Checks
 * cover the screen that follows, the session values saved to prefs and the toasts for bad input or
 * a stopped server. AttendingConferenceActivity's yes and no answers are tested as well.
 */
package com.galroto.convention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galroto.convention.activities.AttendingConferenceActivity;
import com.galroto.convention.activities.LoginActivity;
import com.galroto.convention.activities.MainActivity;
import com.galroto.convention.activities.NotattendConferenceActivity;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with SAP id, phone and OTP (typed or from the SMS), then attend or not. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    /**
     * Phone of attendee 10001; attendee 10002 signs in with the second number used below.
     */
    private static final String PHONE = "9876543210";

    /**
     * assertNotNull checks that the package declares a launch intent. The activity is still built
     * from LoginActivity.class with that intent, and setup() takes it through create, start and
     * resume.
     */
    private LoginActivity launch() {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull(launch);
        return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Waits for the OTP panel because it only appears after the server answers the OTP request.
     */
    private LoginActivity requestOtp(String sapid, String phone) throws Exception {
        LoginActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etSapId).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etMobileNo).getVisibility());
        type(activity, R.id.etSapId, sapid);
        type(activity, R.id.etMobileNo, phone);
        activity.findViewById(R.id.tvLogin).performClick();
        await(() -> activity.findViewById(R.id.llOtp).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Removes every non-digit from the last SMS sent to the phone; a message such as "OTP 123456."
     * gives "123456".
     */
    private String otp(String phone) {
        return server.sms(phone).replaceAll("\\D", "");
    }

    @Test
    public void loginShowsOtpFields() throws Exception {
        LoginActivity activity = requestOtp("10001", PHONE);
        // Once the OTP stage is shown, the SAP id and mobile fields are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.llSapMobile).getVisibility());
        assertNotNull(server.sms(PHONE));
    }

    @Test
    public void loginRefusesBadInput() throws Exception {
        LoginActivity activity = launch();
        type(activity, R.id.etSapId, "10001");
        // This is a well-formed 10-digit number that matches no attendee, so only the server can
        // reject it; hence the wait for the toast.
        type(activity, R.id.etMobileNo, "0000000000");
        activity.findViewById(R.id.tvLogin).performClick();
        await(() -> "Invalid Credentials".equals(ShadowToast.getTextOfLatestToast()));

        // A 5-digit number is refused synchronously, with no wait, so the length check runs before
        // any request is made.
        type(activity, R.id.etMobileNo, "98765");
        activity.findViewById(R.id.tvLogin).performClick();
        assertEquals("Please fill in proper details", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etSapId, "");
        type(activity, R.id.etMobileNo, PHONE);
        activity.findViewById(R.id.tvResendOtp).performClick();
        assertEquals("Please fill in proper details", ShadowToast.getTextOfLatestToast());
        // No SMS to the real phone shows that neither refused attempt reached the server's OTP
        // step.
        assertNull(server.sms(PHONE));
    }

    @Test
    public void typedOtpSignsInAndRoutesByAttendance() throws Exception {
        LoginActivity activity = requestOtp("10001", PHONE);
        type(activity, R.id.etOtp, otp(PHONE));
        activity.findViewById(R.id.tvLoginOtp).performClick();
        // A successful OTP login finishes the activity and starts the next screen, chosen by the
        // attendance value saved in prefs.
        await(activity::isFinishing);
        assertEquals(AttendingConferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10001", prefs.get(context(), "sapId"));
        assertEquals("Asha Rao", prefs.get(context(), "fullName"));
        assertEquals(server.attendee("10001").get("skey"), prefs.get(context(), "skey"));
        // For 10001 the server's attendance value arrives as the literal string "null", which
        // routes to the attendance question.
        assertEquals("null", prefs.get(context(), "attendingconference"));

        // Signing in a second attendee overwrites the shared prefs; 10002's "true" leads straight
        // to MainActivity.
        LoginActivity again = requestOtp("10002", "9123456780");
        type(again, R.id.etOtp, otp("9123456780"));
        again.findViewById(R.id.tvLoginOtp).performClick();
        await(again::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("true", prefs.get(context(), "attendingconference"));
    }

    @Test
    public void wrongOrEmptyOtpIsRefused() throws Exception {
        LoginActivity activity = requestOtp("10001", PHONE);
        // An empty OTP is refused locally, with no request and no wait.
        activity.findViewById(R.id.tvLoginOtp).performClick();
        assertEquals("Please enter Otp", ShadowToast.getTextOfLatestToast());
        // Picks a code that is always different from the real one: if the real code is 000000, it
        // types 111111.
        type(activity, R.id.etOtp, "000000".equals(otp(PHONE)) ? "111111" : "000000");
        activity.findViewById(R.id.tvLoginOtp).performClick();
        await(() -> "Invalid Otp".equals(ShadowToast.getTextOfLatestToast()));
        // "" means no session key was ever stored, since prefs get returns "" for a missing key.
        assertEquals("", prefs.get(context(), "skey"));
    }

    /**
     * Builds the SMS Retriever intent the receiver expects, then idles the main looper so the
     * broadcast is delivered before the caller asserts.
     */
    private void sendRetrieverBroadcast(int status, String message) {
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(status));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        context().sendBroadcast(sms);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void smsFromRetrieverFillsOtp() throws Exception {
        LoginActivity activity = requestOtp("10001", PHONE);
        sendRetrieverBroadcast(CommonStatusCodes.SUCCESS, server.sms(PHONE));
        // On SUCCESS the receiver writes the same digits that otp() extracts into the OTP field.
        assertEquals(otp(PHONE), ((EditText) activity.findViewById(R.id.etOtp)).getText().toString());

        // A TIMEOUT status with no message shows the generic error toast.
        sendRetrieverBroadcast(CommonStatusCodes.TIMEOUT, null);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverFailureStopsTheWheelAndIsShown() throws Exception {
        LoginActivity activity = requestOtp("10001", PHONE);
        // Stopping the server after the OTP was sent makes every later request fail.
        server.stop();
        View wheel = activity.findViewById(R.id.pwLogin);
        type(activity, R.id.etOtp, otp(PHONE));
        activity.findViewById(R.id.tvLoginOtp).performClick();
        // On failure the wheel is hidden and one toast is shown per request: the login gives count
        // 1, the resend gives count 2.
        await(() -> wheel.getVisibility() != View.VISIBLE);
        assertEquals(1, ShadowToast.shownToastCount());
        activity.findViewById(R.id.tvResendOtp).performClick();
        await(() -> wheel.getVisibility() != View.VISIBLE);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        // The yes and no answers also fail, one toast each, which brings the count to 4; the
        // attendance screen stays open instead of moving on.
        signedIn("10001");
        AttendingConferenceActivity attend = Robolectric.buildActivity(AttendingConferenceActivity.class).setup().get();
        View attendWheel = attend.findViewById(R.id.pwattend);
        attend.findViewById(R.id.ivYes).performClick();
        await(() -> attendWheel.getVisibility() != View.VISIBLE);
        attend.findViewById(R.id.ivNo).performClick();
        await(() -> attendWheel.getVisibility() != View.VISIBLE);
        assertEquals(4, ShadowToast.shownToastCount());
        assertFalse(attend.isFinishing());
    }

    /**
     * Yes stores "true" in prefs and on the server and opens MainActivity. No stores "false" and
     * opens the not-attending screen. Each answer runs on a freshly built activity with the same
     * session.
     */
    @Test
    public void attendYesOrNo() throws Exception {
        signedIn("10001");
        AttendingConferenceActivity yes = Robolectric.buildActivity(AttendingConferenceActivity.class).setup().get();
        yes.findViewById(R.id.ivYes).performClick();
        await(yes::isFinishing);
        assertEquals("true", prefs.get(context(), "attendingconference"));
        assertEquals("true", server.attendee("10001").get("attending"));
        assertEquals(MainActivity.class.getName(), shadowOf(yes).getNextStartedActivity().getComponent().getClassName());

        AttendingConferenceActivity no = Robolectric.buildActivity(AttendingConferenceActivity.class).setup().get();
        no.findViewById(R.id.ivNo).performClick();
        await(no::isFinishing);
        assertEquals("false", prefs.get(context(), "attendingconference"));
        assertEquals(NotattendConferenceActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
    }
}
