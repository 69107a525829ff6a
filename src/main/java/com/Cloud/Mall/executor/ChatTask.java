/*
 * Records the thread running it so interrupt() can stop it. Overriding subclasses get this only by
 * calling super.run().
 */
package com.Cloud.Mall.executor;

/**
 * 聊天任务
 * 
 */
public abstract class ChatTask implements Runnable{
	
	protected Thread currentThread;

	@Override
	public void run() {
		currentThread = Thread.currentThread();
	}
	
	public void interrupt(){
		if (currentThread != null) {
			currentThread.interrupt();
		}
	}
	
}
