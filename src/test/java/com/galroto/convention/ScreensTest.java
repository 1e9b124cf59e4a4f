/*
 * Tests the hotel, info/help, conference and feedback screens against the test server for a
 * signed-in attendee. Each screen loads asynchronously, so the tests wait for a field or adapter
 * before asserting. Checks cover the intents started by taps, including map, call and detail, tab
 * switching, and the error toast when the server is stopped. Feedback also checks that each rating
 * is sent once and that a rating already given is shown but locked. A request listener on the
 * shared Volley queue counts the rating submissions.
 */
package com.galroto.convention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galroto.convention.activities.ConventionInfoActivity;
import com.galroto.convention.activities.FeedbackActivity;
import com.galroto.convention.activities.HotelInfoActivity;
import com.galroto.convention.activities.InfoHelpActivity;
import com.galroto.convention.activities.InfoHelpActivity_Detail;
import com.galroto.convention.constants.IUrls;
import com.galroto.convention.utils.SingletonVolley;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The hotel, info / help, conference and feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends ServerTest {

    /**
     * Package-visible so other tests in the package can read a TextView's text.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void hotelShowsBookingCoordinatorsAndCalls() throws Exception {
        signedIn("10002");
        // CALL_PHONE is granted so that a coordinator tap starts ACTION_CALL directly rather than
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<HotelInfoActivity> opened = Robolectric.buildActivity(HotelInfoActivity.class).setup();
        HotelInfoActivity hotel = opened.get();
        // The hotel name is the first field filled once the response arrives.
        await(() -> text(hotel, R.id.tvHotelName).length() > 0);
        assertEquals("Standard", text(hotel, R.id.tvRoomType));
        assertEquals("118", text(hotel, R.id.tvRoomNo));
        assertEquals("15/04/2019", text(hotel, R.id.tvCheckin));
        assertEquals("17/04/2019", text(hotel, R.id.tvCheckout));
        assertEquals("Kiran Desai", text(hotel, R.id.tvCoordinator1Name));
        assertEquals("Neha Joshi", text(hotel, R.id.tvCoordinator2Name));
        assertNotNull(((ImageView) hotel.findViewById(R.id.ivQrcode)).getDrawable());

        hotel.findViewById(R.id.ivMap).performClick();
        Intent map = shadowOf(hotel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent carries the hotel's coordinates after the "loc:" prefix.
        assertTrue(map.getDataString().contains("loc:15.5494,73.7535"));

        hotel.findViewById(R.id.tvCoordinator1Phone).performClick();
        Intent call = shadowOf(hotel).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9820012345", call.getDataString());

        hotel.findViewById(R.id.tvCoordinator2Phone).performClick();
        // The second coordinator has no phone, so a tap toasts instead of calling.
        assertEquals("Phone number is empty !", ShadowToast.getTextOfLatestToast());

        // After the first screen is torn down and another is opened, the Glide request manager for
        // the application context must not be left paused.
        opened.pause().stop().destroy();
        Robolectric.buildActivity(HotelInfoActivity.class).setup();
        assertFalse(Glide.with(context()).isPaused());
    }

    @Test
    public void hotelAndHelpShowServerFailure() throws Exception {
        signedIn("10002");
        server.stop();
        HotelInfoActivity hotel = Robolectric.buildActivity(HotelInfoActivity.class).setup().get();
        // On failure each screen hides its wheel and shows one toast, which gives 2 toasts in all.
        await(() -> hotel.findViewById(R.id.pwhotel).getVisibility() == View.GONE);
        InfoHelpActivity info = Robolectric.buildActivity(InfoHelpActivity.class).setup().get();
        await(() -> info.findViewById(R.id.pwinfohelp).getVisibility() == View.GONE);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoHelpListsSubjectsAndOpensDetail() throws Exception {
        signedIn("10001");
        InfoHelpActivity info = Robolectric.buildActivity(InfoHelpActivity.class).setup().get();
        RecyclerView list = info.findViewById(R.id.rcvInfohelp);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("How do I reach the venue?", ((TextView) first.findViewById(R.id.tvQuestion)).getText().toString());

        first.findViewById(R.id.llInfo).performClick();
        Intent detail = shadowOf(info).getNextStartedActivity();
        assertEquals(InfoHelpActivity_Detail.class.getName(), detail.getComponent().getClassName());
        // The detail intent passes the description HTML as is, and the detail screen loads that
        // same string into its WebView.
        assertTrue(detail.getStringExtra("Description").contains("<b>Sea Breeze Resort</b>"));
        InfoHelpActivity_Detail shown = Robolectric.buildActivity(InfoHelpActivity_Detail.class, detail).setup().get();
        assertEquals("How do I reach the venue?", text(shown, R.id.tvQuestionDetail));
        WebView description = shown.findViewById(R.id.tvDescriptionDetail);
        assertEquals(detail.getStringExtra("Description"), shadowOf(description).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void conferenceShowsVenueHotelsAndAgenda() throws Exception {
        signedIn("10001");
        ConventionInfoActivity conference = Robolectric.buildActivity(ConventionInfoActivity.class).setup().get();
        // Waits for the venue, the first field filled from the response; the hotel distance list
        // is bound along with it.
        await(() -> text(conference, R.id.tvVenue).length() > 0);
        assertEquals("Goa Convention Centre", text(conference, R.id.tvVenue));
        assertEquals("16/04/2019", text(conference, R.id.tvDate));
        assertEquals("09:00 AM", text(conference, R.id.tvTime));
        assertEquals("A-12", text(conference, R.id.tvSeatid));
        RecyclerView hotels = conference.findViewById(R.id.rcvHotelDistance);
        assertEquals(2, hotels.getAdapter().getItemCount());
        assertEquals("1.2 km", ((TextView) row(hotels, 0).findViewById(R.id.tvDistance)).getText().toString());

        // The agenda tab shows its panel at once, but the agenda list arrives later, hence the
        // wait for its adapter.
        conference.findViewById(R.id.tvA).performClick();
        assertEquals(View.VISIBLE, conference.findViewById(R.id.llAgenda).getVisibility());
        RecyclerView agenda = conference.findViewById(R.id.rcvAgenda);
        await(() -> agenda.getAdapter() != null);
        assertEquals("Keynote address", ((TextView) row(agenda, 1).findViewById(R.id.tvEvent)).getText().toString());

        // Switching back to the venue tab hides the agenda panel.
        conference.findViewById(R.id.tvV).performClick();
        assertEquals(View.GONE, conference.findViewById(R.id.llAgenda).getVisibility());
        assertEquals(View.VISIBLE, conference.findViewById(R.id.llVenue).getVisibility());
    }

    @Test
    public void feedbackRatingsAreKeptOnceAndReasonSent() throws Exception {
        signedIn("10002");
        // Records the URL of each request the shared queue finishes. A thread-safe list is used
        // because the queue's callback fills it while the test reads it.
        List<String> sent = new CopyOnWriteArrayList<>();
        SingletonVolley.getInstance(context()).getRequestQueue().addRequestFinishedListener(request -> sent.add(request.getUrl()));
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RatingBar first = feedback.findViewById(R.id.ratingbar1);
        RatingBar second = feedback.findViewById(R.id.ratingbar2);
        // The first bar is disabled because the server already holds a rating for it, shown as 4.
        // The second bar stays enabled because it is unrated.
        await(() -> !first.isEnabled() && feedback.findViewById(R.id.llPostFeedback).getVisibility() == View.VISIBLE);
        assertEquals("How was the convention overall?", text(feedback, R.id.tvRatingtext6));
        assertEquals(4, (int) first.getRating());
        assertTrue(second.isEnabled());

        // A down and up at the right edge of the second bar gives the full 5 stars. The rating is
        // sent at once and the bar is then locked.
        long now = SystemClock.uptimeMillis();
        float x = second.getWidth() - 1, y = second.getHeight() / 2f;
        second.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        await(() -> !second.isEnabled());
        assertEquals("5", server.ratings("10002").get("2"));
        // The earlier rating of the first bar is left as 4.
        assertEquals("4", server.ratings("10002").get("1"));

        feedback.findViewById(R.id.llPostFeedback).performClick();
        // Empty feedback text is refused locally.
        assertEquals("Please enter feedback", ShadowToast.getTextOfLatestToast());
        EditText reason = feedback.findViewById(R.id.etFeedback);
        reason.setText("More coffee breaks, please.");
        feedback.findViewById(R.id.llPostFeedback).performClick();
        await(() -> "Thankyou for your valueable feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", reason.getText().toString());
        assertEquals("More coffee breaks, please.", server.attendee("10002").get("feedbackreason"));
        assertFalse(server.ratings("10002").containsKey("3"));
        // Only the second bar's rating was submitted, so the rating URL appears exactly once and
        // rating 3 was never sent.
        assertEquals(1, Collections.frequency(sent, IUrls.submitFeedbackRating));
    }
}
