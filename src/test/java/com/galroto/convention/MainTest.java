/*
 * Exercises MainActivity for attendees signed in from the test server. Attendee 10002 has the full
 * drawer of 8 entries, and 10003 a reduced one of 3. Per-attendee flags on the server decide which
 * drawer entries and home tiles open a screen and which only toast. Other tests cover sign-out
 * when the session key changes, and documents downloaded into the MFCONFO folder on external
 * storage. The profile photo crop and upload, and a Bluetooth LE beacon that checks the attendee
 * in, are also tested. The main field is set by each test and read by the view and intent helpers.
 */
package com.galroto.convention;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galroto.convention.activities.HotelInfoActivity;
import com.galroto.convention.activities.InfoHelpActivity;
import com.galroto.convention.activities.LoginActivity;
import com.galroto.convention.activities.MainActivity;
import com.galroto.convention.activities.NotattendConferenceActivity;
import com.galroto.convention.activities.NotificationActivity;
import com.galroto.convention.fragments.HomeFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its drawer menu and the home tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends ServerTest {

    /**
     * Toast shown when a flag turns a drawer entry or tile off.
     */
    private static final String NOT_AVAILABLE = "Currently this feature is not available";

    private MainActivity main;

    /**
     * Both the menu adapter and the home message come from asynchronous responses, so start waits
     * for both before any assertion runs.
     */
    private MainActivity start(String sapid) throws Exception {
        signedIn(sapid);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.menu_list);
        await(() -> menu.getAdapter() != null && ((TextView) homeView(R.id.tvMessage)).getText().length() > 0);
        return main;
    }

    private HomeFragment home() {
        return (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private View homeView(int id) {
        return home().getView().findViewById(id);
    }

    /**
     * Returns the class name for an explicit intent, the action for an implicit one such as
     * ACTION_VIEW, or null when nothing was started. Each call takes the intent off Robolectric's
     * started-activity queue.
     */
    private String nextStarted() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private void clickMenu(int position) {
        ListView menu = main.findViewById(R.id.menu_list);
        // There is no row view, so the position doubles as the item id.
        menu.performItemClick(null, position, position);
    }

    /**
     * Gives the resource the tile's image was inflated from, which tells the tests which image
     * variant a flag selected.
     */
    private int drawableOf(int id) {
        return shadowOf(((ImageView) homeView(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void mainScreenShowsQrNameAndMenuByInvitation() throws Exception {
        start("10002");
        assertNotNull(((ImageView) main.findViewById(R.id.ivQrcode)).getDrawable());
        assertEquals("Ravi Kumar", ((TextView) main.findViewById(R.id.tvFullName)).getText().toString());
        assertEquals(8, ((ListView) main.findViewById(R.id.menu_list)).getAdapter().getCount());
        // The stored flight URL ends in the document name the server holds for this attendee.
        assertEquals(server.attendee("10002").get("flightdoc"),
                Uri.parse(prefs.get(context(), "flightUrl")).getLastPathSegment());

        start("10003");
        ListView menu = main.findViewById(R.id.menu_list);
        // A limited invitation leaves 3 drawer entries, with Post Questions second. It also swaps
        // tile row ll1 for ll3.
        assertEquals(3, menu.getAdapter().getCount());
        assertEquals("Post Questions", menu.getAdapter().getItem(1));
        assertEquals(View.GONE, homeView(R.id.ll1).getVisibility());
        assertEquals(View.VISIBLE, homeView(R.id.ll3).getVisibility());
    }

    @Test
    public void unknownSessionSignsOut() throws Exception {
        signedIn("10002");
        // Changing the server's session key after sign-in means the stored key no longer matches.
        // MainActivity then clears the saved session and starts LoginActivity.
        server.attendee("10002").put("skey", "a-newer-session");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !prefs.contains(context(), "sapId"));
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void flagsFailureBuildsTheStoredMenu() throws Exception {
        signedIn("10002");
        // With the server down, the drawer is still built from stored flags, giving the same 8
        // entries as online, plus the error toast.
        server.stop();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = main.findViewById(R.id.menu_list);
        await(() -> menu.getAdapter() != null);
        assertEquals(8, menu.getAdapter().getCount());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        // With the Info flag off, drawer entry 3 only toasts. Entry 2 opens the hotel screen,
        // entry 5 the notifications, and entry 1 asks before downloading.
        server.attendee("10002").put("Info", "false");
        start("10002");
        clickMenu(2);
        assertEquals(HotelInfoActivity.class.getName(), nextStarted());
        clickMenu(3);
        assertEquals(NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());
        clickMenu(5);
        assertEquals(NotificationActivity.class.getName(), nextStarted());
        clickMenu(1);
        assertEquals("Do you want download this file?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        clickMenu(7);
        // Entry 7 opens the sign-out dialog; its confirm button clears the session and returns to
        // login.
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtnBox2).performClick();
        assertFalse(prefs.contains(context(), "sapId"));
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void homeTilesFollowTheFlags() throws Exception {
        server.attendee("10002").put("HotelInfo", "false");
        start("10002");
        // The greeting uses only the first word of the stored full name.
        assertEquals("Hey Ravi !", ((TextView) homeView(R.id.tvName)).getText().toString());
        assertEquals(server.attendee("10002").get("message"), ((TextView) homeView(R.id.tvMessage)).getText().toString());
        assertEquals(View.VISIBLE, homeView(R.id.ll1).getVisibility());
        assertEquals(View.GONE, homeView(R.id.ll3).getVisibility());
        // With HotelInfo off, the hotel tile shows bottom_button4 and a tap only toasts, while the
        // other tiles keep their usual images.
        assertEquals(R.drawable.bottom_button2_m, drawableOf(R.id.ivInfoHelp));
        assertEquals(R.drawable.postquest_but_main, drawableOf(R.id.ivAddQuestions));
        assertEquals(R.drawable.bottom_button4, drawableOf(R.id.ivHotelInfo));

        homeView(R.id.ivInfoHelp).performClick();
        assertEquals(InfoHelpActivity.class.getName(), nextStarted());
        homeView(R.id.ivHotelInfo).performClick();
        assertEquals(NOT_AVAILABLE, ShadowToast.getTextOfLatestToast());

        // Revoking attendance is confirmed in a dialog, then opens the not-attending screen and
        // finishes MainActivity.
        homeView(R.id.llRevoke).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submitBtnBox2).performClick();
        assertEquals(NotattendConferenceActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void documentIsDownloadedOnceThenOpened() throws Exception {
        // An empty document name gives the "No link for download" toast before any dialog.
        server.attendee("10002").put("invitationdoc", "");
        start("10002");
        homeView(R.id.ivInvitationLetter).performClick();
        assertEquals("No link for download", ShadowToast.getTextOfLatestToast());

        homeView(R.id.ivFlightInfo).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want download this file?", shadowOf(ask).getMessage().toString());
        // Confirming downloads into MFCONFO and then opens the saved file with ACTION_VIEW. The
        // bytes must match the server's source file.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "MFCONFO/flight-10002.txt");
        await(() -> Intent.ACTION_VIEW.equals(nextStarted()));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/flight-10002.txt")), Files.readAllBytes(saved.toPath()));

        // Once the file exists, a second tap opens it directly; assertSame proves that no new
        // download dialog appeared.
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        homeView(R.id.ivFlightInfo).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(saved.getCanonicalPath(), open.getData().getPath());
        assertSame(latest, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void droppedDownloadLeavesNoFile() throws Exception {
        start("10002");
        File folder = new File(Environment.getExternalStorageDirectory(), "MFCONFO");
        // droppedDownload gives a link whose transfer fails. Both MainActivity's and
        // HomeFragment's download paths must toast the failure and leave no file behind.
        main.clickDownload(droppedDownload("dropped-menu.txt"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Download Failed"));
        assertFalse(new File(folder, "dropped-menu.txt").exists());

        home().clickDownload(droppedDownload("dropped-tile.txt"), "flight");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two toasts in all by now: the earlier failure and this one.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(new File(folder, "dropped-tile.txt").exists());
    }

    @Test
    public void profilePhotoIsCroppedAndUploaded() throws Exception {
        start("10002");
        homeView(R.id.userProfPic).performClick();
        // peek leaves the crop request queued, so crop() can answer it with a result whose file
        // name the upload then stores.
        assertEquals(CropImageActivity.class.getName(),
                shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        String name = new File(crop(main).<Uri>getParcelableExtra("CROP_IMAGE_EXTRA_RESULT").getPath()).getName();
        await(() -> name.equals(prefs.get(context(), "profilePic")));
        // The uploaded name ends up in prefs, in the server's picture store and on the attendee
        // record.
        assertNotNull(server.picture(name));
        assertEquals(name, server.attendee("10002").get("picture"));
    }

    @Test
    public void detectedBeaconChecksIn() throws Exception {
        start("10002");
        // Location mode and an enabled adapter are set so that checkForBluetooth's checks pass.
        // The method is then invoked through reflection with access checks lifted.
        Settings.Secure.putInt(context().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        Method check = HomeFragment.class.getDeclaredMethod("checkForBluetooth");
        check.setAccessible(true);
        check.invoke(home());

        // Feeds a result from the first registered scan callback. Any device at -60 dBm triggers
        // the check-in request.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        ScanResult beacon = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -60, 0);
        scan.onScanResult(0, beacon);
        await(() -> "true".equals(prefs.get(context(), "bluetooth")));
        assertEquals("User successfully Checked in for convention.", ShadowToast.getTextOfLatestToast());

        // The same beacon again gets the server's already-checked-in answer instead of a second
        // check-in.
        scan.onScanResult(0, beacon);
        await(() -> "This person is already checked in for the convention".equals(ShadowToast.getTextOfLatestToast()));
    }
}
