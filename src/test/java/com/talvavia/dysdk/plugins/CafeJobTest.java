/*
 * Calls showCafeUI on the game activity and checks that the screen it starts carries the Cafe
 * title that init set up from the server's answer.
 */
package com.talvavia.dysdk.plugins;

import static com.talvavia.dysdk.SdkTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvavia.dysdk.SdkTestSupport;
import com.talvavia.dysdk.ShunbDySdk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInActivity;

/** showCafeUI opens the Naver Cafe that init configured. */
@RunWith(RobolectricTestRunner.class)
public class CafeJobTest {
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    @Test
    public void showCafeUI() {
        ShunbDySdk.getInstance().showCafeUI(sdk.game);
        // "1".hashCode() is 49 and 49 & 0xffff is still 49, so the started screen's title extra
        // must read Naver Cafe 49.
        Activity cafe = startedActivity(sdk.game);
        // The server gives game 1 the Cafe id "1".hashCode() & 0xffff.
        assertEquals("Naver Cafe " + ("1".hashCode() & 0xffff), cafe.getIntent().getStringExtra(StandInActivity.EXTRA_TITLE));
    }
}
