// Stand-in for Google Play services' Task: the result of an asynchronous call. The stand-ins only hand out
// tasks that are already complete, so listeners are called as they are added.
package com.google.android.gms.tasks;

public class Task<T> {
	final T result;
	final Exception exception;

	public Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		if (exception == null)
			listener.onSuccess(result);
		return this;
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		if (exception != null)
			listener.onFailure(exception);
		return this;
	}
}
