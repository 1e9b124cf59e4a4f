/*
 * Covers four screens reached after sign-in: not attending, notifications, questions, the document
 * photo and the profile. Each screen is first submitted empty and must refuse with a toast,
 * without changing the server record. A valid submission is then checked on the server record, in
 * prefs and, where the screen finishes, in the activity it starts next. Photos go through crop(),
 * whose result names the file that must appear on the server.
 */
package com.galroto.convention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galroto.convention.activities.AddDocumentNonKYC;
import com.galroto.convention.activities.MainActivity;
import com.galroto.convention.activities.NotattendConferenceActivity;
import com.galroto.convention.activities.NotificationActivity;
import com.galroto.convention.activities.PostQuestions;
import com.galroto.convention.activities.UserProfileActivity_Crop;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Not attending, notifications, questions, a document and the profile. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest extends ServerTest {

    @Test
    public void reasonForNotAttendingIsSent() throws Exception {
        signedIn("10001");
        NotattendConferenceActivity screen = Robolectric.buildActivity(NotattendConferenceActivity.class).setup().get();
        // An empty reason is refused locally; the null reason on the server shows nothing was
        // sent.
        screen.findViewById(R.id.tvSubmit).performClick();
        assertEquals("Please enter the reason", ShadowToast.getTextOfLatestToast());
        assertNull(server.attendee("10001").get("reason"));

        ((EditText) screen.findViewById(R.id.etReason)).setText("Family wedding");
        screen.findViewById(R.id.tvSubmit).performClick();
        // The screen finishes only after the server accepts; the reason also marks the attendee as
        // not attending, both on the server and in prefs.
        await(screen::isFinishing);
        assertEquals("Family wedding", server.attendee("10001").get("reason"));
        assertEquals("false", server.attendee("10001").get("attending"));
        assertEquals("false", prefs.get(context(), "attendingconference"));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsAreListed() throws Exception {
        signedIn("10001");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rcvNotification);
        // The adapter is set only when the list response arrives. row() gives the bound view at a
        // position, here the second notification.
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dinner", ((TextView) row(list, 1).findViewById(R.id.tvNotificationTitle)).getText().toString());
        assertEquals("05:00 PM", ((TextView) row(list, 1).findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void questionIsPosted() throws Exception {
        // Attendee 10003 is used, whose reduced invitation includes Post Questions.
        signedIn("10003");
        PostQuestions screen = Robolectric.buildActivity(PostQuestions.class).setup().get();
        screen.findViewById(R.id.tvPostQuestion).performClick();
        assertEquals("Please enter your question", ShadowToast.getTextOfLatestToast());
        assertTrue(server.questions("10003").isEmpty());

        EditText box = screen.findViewById(R.id.etQuestion);
        box.setText("Will the sessions be recorded?");
        screen.findViewById(R.id.tvPostQuestion).performClick();
        await(() -> "Thank you for your question".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful post the question box is emptied, ready for the next question.
        assertEquals("", box.getText().toString());
        assertEquals("Will the sessions be recorded?", server.questions("10003").get(0));
    }

    @Test
    public void documentPhotoIsSent() throws Exception {
        signedIn("10002");
        AddDocumentNonKYC screen = Robolectric.buildActivity(AddDocumentNonKYC.class).setup().get();
        screen.findViewById(R.id.tvSubmitDocument).performClick();
        // Submitting with no photo is refused before any request.
        assertEquals("Please select a photo", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.ivDocument).performClick();
        String name = new File(crop(screen).<Uri>getParcelableExtra("CROP_IMAGE_EXTRA_RESULT").getPath()).getName();
        screen.findViewById(R.id.tvSubmitDocument).performClick();
        await(screen::isFinishing);
        // A sent document marks KYC done in prefs and on the server, and the server stores the
        // cropped file under this attendee.
        assertEquals("true", prefs.get(context(), "kyc"));
        assertEquals("true", server.attendee("10002").get("kyc"));
        assertEquals(name, server.attendee("10002").get("document"));
        assertNotNull(server.document("10002"));
    }

    @Test
    public void profileSizeAndPhotoAreSaved() throws Exception {
        signedIn("10003");
        UserProfileActivity_Crop first = Robolectric.buildActivity(UserProfileActivity_Crop.class).setup().get();
        first.findViewById(R.id.tvSubmitUserDetails).performClick();
        // Neither a size nor a photo is chosen yet, so the form is refused.
        assertEquals("Please fill in proper details", ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.sizeXL).performClick();
        first.findViewById(R.id.ivProfilePicUserProfile).performClick();
        String name = new File(crop(first).<Uri>getParcelableExtra("CROP_IMAGE_EXTRA_RESULT").getPath()).getName();
        first.findViewById(R.id.tvSubmitUserDetails).performClick();
        await(first::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertEquals("XL", server.attendee("10003").get("tshirt"));
        assertNotNull(server.picture(name));
        assertEquals(name, prefs.get(context(), "profilePic"));

        UserProfileActivity_Crop again = Robolectric.buildActivity(UserProfileActivity_Crop.class).setup().get();
        // A freshly built profile screen preselects the saved size XL and leaves M unchecked.
        assertTrue(((RadioButton) again.findViewById(R.id.sizeXL)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.sizeM)).isChecked());
    }
}
