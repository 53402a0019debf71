// Stand-in for Google Play services' Tasks helper: waits for a (here always complete) task.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;

public final class Tasks {
	public static <T> T await(Task<T> task) throws ExecutionException, InterruptedException {
		if (task.exception != null)
			throw new ExecutionException(task.exception);
		return task.result;
	}
}
