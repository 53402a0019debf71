// Stand-in for Firebase Instance ID (Google Play services are not available here): there is no
// messaging service to register with, so token requests fail as they do on a device without it.
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {
	static final FirebaseInstanceId instance = new FirebaseInstanceId();

	public static FirebaseInstanceId getInstance() {
		return instance;
	}

	public String getToken(String authorizedEntity, String scope) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}

	public void deleteInstanceId() throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}
