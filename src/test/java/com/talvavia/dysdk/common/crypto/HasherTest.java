/*
 * Checks that Hasher with HashAlgorithm turns a known text into its expected hash, keeping the
 * leading zero.
 */
package com.talvavia.dysdk.common.crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request signatures, the user-agent token and the purchase keys are this hash: MD5 as 32 lower-case hex digits. */
@RunWith(RobolectricTestRunner.class)
public class HasherTest {

    @Test
    public void hashIsTheMd5HexOfTheTextWithItsLeadingZeros() {
        // The expected value begins with 0, so a hex conversion that dropped leading zeros would
        // give 31 digits and fail.
        assertEquals("02982036f5eb3da483aa8500cbbb5f88", new Hasher(new HashAlgorithm()).hash("a=5&b=2"));
    }
}
