/*
 * Runs download work one at a time on a single pooled thread. After shutdown, no further downloads
 * can be queued.
 */
package com.Cloud.Mall.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestDownLoadExecutor {

	private static ExecutorService executorService = Executors
			.newFixedThreadPool(1);

	public static void addTask(Runnable downLoad) {
		executorService.submit(downLoad);
	}

	public static void shutdown() {
		executorService.shutdown();
	}
}
