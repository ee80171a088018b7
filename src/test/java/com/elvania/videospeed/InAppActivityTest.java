/*
 * Drives HomeActivity under Robolectric after a chosen number of viewer openings and checks which
 * offer it raises. After two openings it shows a rating dialog: the rate button opens the store
 * listing and resets Rating_InappCounter to "0", and after the cancel button no later openings
 * bring up a new prompt. After five openings it starts InAppActivity. There, Done fails with the
 * stub billing client and succeeds once the test puts its own client in by reflection. Within a
 * test, each step builds on the preferences and the latest-dialog record that earlier steps left
 * behind.
 */
package com.elvania.videospeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.elvania.Network.AdFlags;
import com.elvania.Network.AdRequestLocal;
import com.elvania.videospeed.Activity.HomeActivity;
import com.elvania.videospeed.Activity.ViewVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The viewer's openings lead the home screen to the rating prompt or the remove-ads purchase. */
@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the viewer `openings` times, each only up to onCreate and each with a path extra. It
     * then sets up a fresh home screen and returns it, so what that home screen shows or starts
     * reflects the openings counted so far.
     */
    private HomeActivity homeAfterViewerOpenings(int openings) {
        for (int i = 0; i < openings; i++) {
            Robolectric.buildActivity(ViewVideoActivity.class,
                    new Intent(app, ViewVideoActivity.class).putExtra("path", "/sdcard/none.mp4")).create();
        }
        // setup() runs the home screen through create, start, resume and visible, so anything it
        // decides on when it starts has already happened by the time it is returned.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void secondViewerOpeningPromptsToRateUntilToldNeverAgain() {
        HomeActivity home = homeAfterViewerOpenings(2);
        // getLatestDialog is the last dialog Robolectric saw shown in this test. The cast assumes
        // HomeActivity builds an androidx AlertDialog.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_rate).performClick();
        assertFalse(prompt.isShowing());
        // The rate button has to start a view of the store URI for the app's own package.
        // getNextStartedActivity also consumes that intent from the queue.
        assertEquals("market://details?id=com.elvania.videospeed", shadowOf(home).getNextStartedActivity().getDataString());
        // Rating resets the counter in the "firstactivity" preferences to "0". That is why the
        // next step needs two fresh openings to prompt again.
        assertEquals("0", AdRequestLocal.getPreferencesCustom(app, AdFlags.Rating_InappCounter, "firstactivity"));

        homeAfterViewerOpenings(2);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reference inequality shows a new dialog was built, not the first one reshown.
        assertTrue(again != prompt && again.isShowing());
        again.findViewById(R.id.btn_cancel).performClick();
        assertFalse(again.isShowing());
        homeAfterViewerOpenings(2);
        // The cancel button acts as "never again": two more openings show no new dialog, so the
        // latest dialog is still the cancelled one.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fifthViewerOpeningOffersPurchaseThatOnlyATestCanComplete() throws Exception {
        HomeActivity home = homeAfterViewerOpenings(5);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(InAppActivity.class.getName(), started.getComponent().getClassName());
        // Starting the offer resets Inapp_counter to "0" in the same preferences file as the
        // rating counter.
        assertEquals("0", AdRequestLocal.getPreferencesCustom(app, AdFlags.Inapp_counter, "firstactivity"));

        // Builds the offer screen from the very intent HomeActivity started, so any extras it set
        // are delivered.
        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.inapp_msg), ((TextView) inApp.findViewById(R.id.textView1)).getText().toString());
        TextView message = inApp.findViewById(R.id.tv_error);
        // The stub BillingClient's purchase always returns false, so this click has to take the
        // failure path: an error text and purchaseFlag stored as "false".
        inApp.findViewById(R.id.DoneButton).performClick();
        assertEquals(app.getString(R.string.error_purchage_text), message.getText().toString());
        assertEquals("false", AdRequestLocal.getPreferencesCustom(app, AdFlags.purchaseFlag, "InApp"));

        // Reaches the private field by name. Renaming billingClient in InAppActivity makes this
        // throw NoSuchFieldException.
        Field billing = InAppActivity.class.getDeclaredField("billingClient");
        billing.setAccessible(true);
        // An anonymous subclass whose purchase always reports success, so the same Done button now
        // takes the success path.
        billing.set(inApp, new BillingClient() {
            @Override
            public boolean purchase(Activity activity, String productId) {
                return true;
            }
        });
        inApp.findViewById(R.id.DoneButton).performClick();
        assertEquals(app.getString(R.string.successfully_purchage_text), message.getText().toString());
        assertEquals("true", AdRequestLocal.getPreferencesCustom(app, AdFlags.purchaseFlag, "InApp"));

        // Bought: enough openings no longer lead to the offer.
        AdRequestLocal.setPreferencesCustom(app, AdFlags.Inapp_counter, "5", "firstactivity");
        // Calls the plan directly on the earlier home screen with the counter forced to "5". The
        // intent started at the five-opening step was already consumed, so null means nothing new
        // was started once purchaseFlag is "true".
        AdRequestLocal.setRateInappPlan(home);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
