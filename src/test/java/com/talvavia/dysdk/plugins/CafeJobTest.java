package com.talvavia.dysdk.plugins;

import static com.talvavia.dysdk.ThirdPartyTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvavia.dysdk.ShunbDySdk;
import com.talvavia.dysdk.ThirdPartyTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInActivity;

/** S13: showCafeUI opens the Naver Cafe that init configured. */
@RunWith(RobolectricTestRunner.class)
public class CafeJobTest {
    private ThirdPartyTestSupport sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new ThirdPartyTestSupport();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    @Test
    public void showCafeUI() throws Exception {
        ShunbDySdk.getInstance().showCafeUI(sdk.game);
        Activity cafe = startedActivity(sdk.game);
        // The server gives game 1 the Cafe id "1".hashCode() & 0xffff.
        assertEquals("Naver Cafe " + ("1".hashCode() & 0xffff), cafe.getIntent().getStringExtra(StandInActivity.EXTRA_TITLE));
    }
}
