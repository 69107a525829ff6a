package com.Cloud.Mall.executor;

/**
 * 请求并操作数据库的任务
 */
public abstract class RequestDBTask extends BaseTask {
}
