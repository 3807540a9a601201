/*
 * Stand-in for the AdWords conversion tracking library: it reports nothing and only logs the
 * conversion.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public class AdWordsConversionReporter {

	public static void reportWithConversionId(Context context, String conversionId,
			String label, String value, boolean isRepeatable) {
		Log.i("AdWordsConversionReporter", "conversion " + conversionId + "/" + label
				+ " value " + value + (isRepeatable ? " (repeatable)" : ""));
	}
}
