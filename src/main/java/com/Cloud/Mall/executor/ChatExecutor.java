/*
 * Runs chat tasks one at a time on a single background thread, in the order submitted. After
 * shutdown, new submissions are rejected for the rest of the process.
 */
package com.Cloud.Mall.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatExecutor {

	private static ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	
	public static void addTask(Runnable task){
		executorService.submit(task);
	}
	public static void addTask(ChatTask task){
		executorService.submit(task);
	}
	public static void shutdown(){
		executorService.shutdown();
	}
}
