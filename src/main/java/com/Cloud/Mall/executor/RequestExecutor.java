/*
 * Shares one pool of five threads among all request tasks, so up to five run at once and the rest
 * wait in the queue. Every overload just submits. After shutdown, later submissions are rejected.
 */
package com.Cloud.Mall.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestExecutor {
	
	private static ExecutorService executorService = Executors.newFixedThreadPool(5);
	
	public static void addTask(RequestTask task){
		executorService.submit(task);
	}
	public static void addTask(RequestDBTask task){
		executorService.submit(task);
	}
	public static void addTask(BaseTask task){
		executorService.submit(task);
	}
	public static void addTask(Runnable task){
	    executorService.submit(task);
	}
	public static void shutdown(){
		executorService.shutdown();
	}

}
