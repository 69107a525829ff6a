/*
 * Uses its own pool of five threads, separate from RequestExecutor, so tasks queued here do not
 * wait behind that pool's tasks.
 */
package com.Cloud.Mall.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestOperaExecutor {
	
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
	public static void shutdown(){
		executorService.shutdown();
	}

}
