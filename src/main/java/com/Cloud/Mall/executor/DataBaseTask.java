package com.Cloud.Mall.executor;

/**
 * 数据库任务，由DataBaseExecutor在单一线程中按提交顺序执行
 */
public abstract class DataBaseTask implements Runnable {
}
