package com.elvania.videospeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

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

import java.lang.reflect.Field;

/** Job 17: the viewer's openings lead the home screen to the remove-ads purchase. */
@RunWith(RobolectricTestRunner.class)
public class InAppActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void fifthViewerOpeningOffersPurchaseThatOnlyATestCanComplete() throws Exception {
        for (int i = 0; i < 5; i++) {
            Robolectric.buildActivity(ViewVideoActivity.class,
                    new Intent(app, ViewVideoActivity.class).putExtra("path", "/sdcard/none.mp4")).create();
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(InAppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("0", AdRequestLocal.getPreferencesCustom(app, AdFlags.Inapp_counter, "firstactivity"));

        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class, started).setup().get();
        assertEquals(app.getString(R.string.inapp_msg), ((TextView) inApp.findViewById(R.id.textView1)).getText().toString());
        TextView message = inApp.findViewById(R.id.tv_error);
        inApp.findViewById(R.id.DoneButton).performClick();
        assertEquals(app.getString(R.string.error_purchage_text), message.getText().toString());
        assertEquals("false", AdRequestLocal.getPreferencesCustom(app, AdFlags.purchaseFlag, "InApp"));

        Field billing = InAppActivity.class.getDeclaredField("billingClient");
        billing.setAccessible(true);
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
        AdRequestLocal.setRateInappPlan(home);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
