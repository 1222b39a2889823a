package com.ixderia.sdk.ads.download.db;

import com.ixderia.sdk.ads.download.entities.ThreadInfo;

import java.util.List;

/**
 * 线程信息数据访问接口
 */
public interface ThreadDAO {
    /**
     * 插入线程
     * @param threadInfo
     */
	public void insertThread(ThreadInfo threadInfo);
	/**
	 *  删除线程
	 * @param url
	 * @param thread_id
	 */
	public void deleteThread(String url, int thread_id);
	/**
	 * 更新线程
	 * @param url
	 * @param thread_id
	 * @param finished
	 * @param filelength
	 */
	public void updateThread(String url, int thread_id, int finished, int filelength);
	/**
	 * 根据url和线程id判断线程是否存在
	 * @param url
	 * @param thread_id
	 */
	public boolean isExists(String url, int thread_id);
	/**
	 * 根据url查询线程
	 * @param url
	 */
	public List<ThreadInfo> getThreads(String url);


}
