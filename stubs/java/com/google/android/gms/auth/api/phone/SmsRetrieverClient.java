// Stand-in for Google Play services' SMS retriever client: without Play services both requests fail at once.
package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

public class SmsRetrieverClient {
	public Task<Void> startSmsRetriever() {
		return new Task<Void>(null, new Exception("Google Play services not available"));
	}

	public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
		return new Task<Void>(null, new Exception("Google Play services not available"));
	}
}
