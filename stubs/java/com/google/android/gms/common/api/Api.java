// Stand-in for Google Play services: the descriptor type of an API (ActivityRecognition.API).
package com.google.android.gms.common.api;

public final class Api<O> {
	final String name;

	public Api(String name) {
		this.name = name;
	}
}
