/*
 * Checks in-app purchases through IAPJNIWrapper against the in-memory billing client c. Each test
 * registers two products, calls init with product ids and runs the main looper so that posted
 * billing answers arrive. It then compares the logged native calls. Prices arrive in micros and
 * are reported in cents: 1990000 becomes 199.
 */
package com.drarevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPJNIWrapperTest {

	@Before
	public void launch() throws Exception {
		NativeCalls.launch();
		c.addProduct(new SkuDetails("gems", "Gems", "$1.99", 1990000L));
		c.addProduct(new SkuDetails("coins", "Coins", "$0.99", 990000L));
	}

	@Test
	public void initReportsPricesAndOwnedPurchases() {
		// The test expects the acknowledged gems purchase to be reported before the prices, and
		// the unacknowledged coins purchase after them.
		c.addOwned(new Purchase("gems", "t1", true));
		c.addOwned(new Purchase("coins", "t2", false));

		IAPJNIWrapper.init(new String[] {"gems", "coins"});
		NativeCalls.idle(0);

		assertEquals(Arrays.asList("purchase gems", "price gems Gems $1.99 199", "price coins Coins $0.99 99", "purchase coins"), NativeCalls.calls);
	}

	@Test
	public void buyIsRefusedBeforeReadyAndForUnknownIdsAndReportsOnlyPaidFlows() {
		c.payNextFlow();
		IAPJNIWrapper.init(new String[] {"gems"});
		// This buy comes before the setup answer has run, so it is refused. "coins" is unknown to
		// init, so it is refused too. Neither buy uses up the paid flow.
		IAPJNIWrapper.buy("gems");
		NativeCalls.idle(0);
		IAPJNIWrapper.buy("coins");
		NativeCalls.idle(0);
		NativeCalls.calls.clear();

		IAPJNIWrapper.buy("gems");
		NativeCalls.idle(0);
		assertEquals(Arrays.asList("purchase gems"), NativeCalls.calls);

		// The paid flag was cleared by the earlier flow, so this flow ends cancelled and logs
		// nothing new.
		IAPJNIWrapper.buy("gems");
		NativeCalls.idle(0);
		assertEquals(Arrays.asList("purchase gems"), NativeCalls.calls);
	}

	@Test
	public void lostConnectionRefusesBuyAndReconnectsAfterTwoSeconds() throws Exception {
		IAPJNIWrapper.init(new String[] {"gems"});
		NativeCalls.idle(0);
		// The disconnect is posted, and idle(0) delivers it before the buy below.
		c.dropConnection();
		NativeCalls.idle(0);
		NativeCalls.calls.clear();

		c.payNextFlow();
		IAPJNIWrapper.buy("gems");
		NativeCalls.idle(0);
		assertEquals(Collections.emptyList(), NativeCalls.calls);

		// The reconnect delay runs in real time. The loop sleeps 100 ms at most 50 times (5 s),
		// running the looper each round, and stops at the first logged call.
		for (int k = 0; k < 50 && NativeCalls.calls.isEmpty(); k++) {
			Thread.sleep(100);
			NativeCalls.idle(0);
		}
		assertEquals(Arrays.asList("price gems Gems $1.99 199"), NativeCalls.calls);
		// The refused buy left the paid flow unused, so this buy after reconnecting pays.
		IAPJNIWrapper.buy("gems");
		NativeCalls.idle(0);
		assertTrue(NativeCalls.calls.contains("purchase gems"));
	}
}
