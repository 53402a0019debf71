// Stand-in for Google Play services: the status a Play services broadcast carries (SMS retriever).
package com.google.android.gms.common.api;

public final class Status {
	final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
