package com.ixleren.theseoulawards.Charge;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Purchase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.UUID;

/**
 * A paying store, for the tests alone (robolectric.properties installs it): the billing stand-in
 * in stubs/ always answers unpaid, as this one does too unless a test sets paid; then the purchase
 * flow ends paid, with a new order id and purchase token, as the store would hand them back.
 */
@Implements(IabHelper.class)
public class ShadowIabHelper {

	static boolean paid;

	@RealObject
	private IabHelper realHelper;

	@Implementation
	protected void launchPurchaseFlow(String sku, final IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
		if (!paid) {
			reflector(IabHelperReflector.class, realHelper).launchPurchaseFlow(sku, listener, extraData);
			return;
		}
		final Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), sku, UUID.randomUUID().toString(), extraData);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			}
		});
	}

	@ForType(IabHelper.class)
	interface IabHelperReflector {
		@Direct
		void launchPurchaseFlow(String sku, IabHelper.OnIabPurchaseFinishedListener listener, String extraData);
	}
}
