/*
 * Queues database work on a pool of one thread, so tasks run one after another in submission
 * order. Once shutdown is called, later submissions are rejected.
 */
package com.Cloud.Mall.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DataBaseExecutor {

	private static ExecutorService executorService = Executors
			.newFixedThreadPool(1);
	
	public static void addTask(Runnable task){
		executorService.submit(task);
	}
	public static void addTask(DataBaseTask task){
		executorService.submit(task);
	}
	public static void shutdown(){
		executorService.shutdown();
	}
}
