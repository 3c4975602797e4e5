/*
 * Checks the rows kept for unfinished Google Play and ONE Store purchases. Saving the same Google
 * purchase twice leaves one row, and each row stays until its entity is passed back to the delete
 * call. Two stores from the factory play the pay screen and the next start. The second store sees
 * the first one's rows, so both rest on the same database.
 */
package com.talvavia.dysdk.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.talvavia.dysdk.data.entity.PayResultGoogleEntity;
import com.talvavia.dysdk.data.entity.PayResultOneStoreEntity;
import com.talvavia.dysdk.data.store.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * An unfinished purchase is one row, keyed by its content (md5_id), kept until the entity read back deletes it,
 * so a purchase the restore finds again is not uploaded twice. The pay jobs around it: PayJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedPurchasesTest {

    @Test
    public void samePurchaseSavedAgainIsOneRowKeptUntilDeleted() {
        Context app = RuntimeEnvironment.getApplication();
        // Saved by the pay screens before the upload (PayLoadingActivity, OneStorePayModel).
        DataStore payScreen = DataStoreFactory.getDataStore(app);
        payScreen.insertGoogleResult(new PayResultGoogleEntity("{\"orderId\":\"GPA.1\"}", "sig-1", "SDK1-a"));
        payScreen.insertGoogleResult(new PayResultGoogleEntity("{\"orderId\":\"GPA.2\"}", "sig-2", "SDK2-b"));
        payScreen.insertOneStoreResult(new PayResultOneStoreEntity("{\"orderId\":\"ONE.1\"}", "sig-3"));
        // The restore at the next start finds the first purchase again and saves it once more.
        DataStore nextStart = DataStoreFactory.getDataStore(app);
        // This has the same purchase data, signature and payload as the first insert, so its
        // md5_id key matches and no row is added; the count below stays 2.
        nextStart.insertGoogleResult(new PayResultGoogleEntity("{\"orderId\":\"GPA.1\"}", "sig-1", "SDK1-a"));

        List<PayResultGoogleEntity> pending = nextStart.getGoogleResults();
        assertEquals(2, pending.size());
        // GooglePurchaser uploads the head of the list; on the server's OK PayOrderUploader deletes it.
        PayResultGoogleEntity accepted = pending.remove(0);
        nextStart.deleteGoogleResult(accepted);

        List<PayResultGoogleEntity> left = nextStart.getGoogleResults();
        assertEquals(1, left.size());
        // Comparing the survivor's toInappMap with the entry still in the list shows the delete
        // removed exactly the accepted purchase and nothing else.
        assertEquals(pending.get(0).toInappMap(), left.get(0).toInappMap());
        PayResultOneStoreEntity oneStore = nextStart.getOneStoreResults().get(0);
        assertEquals("sig-3", oneStore.toPurchaseMap().get("purchaseSignature"));
        nextStart.deleteOneStoreResult(oneStore);
        assertEquals(0, nextStart.getOneStoreResults().size());
    }
}
