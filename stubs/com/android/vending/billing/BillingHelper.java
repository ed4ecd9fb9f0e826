/* Stand-in for Google Play's in-app billing service, which can't be had here. Set-up answers that billing is
 * there; it answers unpaid: nothing is owned, and no purchase result handed to it is a purchase. */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BillingHelper {
	private static final String TAG = "BillingHelper";

	public interface OnSetupFinishedListener {
		void onSetupFinished(boolean billingAvailable);
	}

	public BillingHelper(Context context, String publicKey) {
	}

	public void startSetup(OnSetupFinishedListener listener) {
		listener.onSetupFinished(true);
	}

	/** Returns whether the result was a purchase: never, here. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "result " + requestCode + ": not a purchase");
		return false;
	}

	public void dispose() {
		Log.i(TAG, "disposed");
	}
}
