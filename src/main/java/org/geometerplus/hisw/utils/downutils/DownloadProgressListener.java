/*
 * Callback for reporting download progress as a size, and download failure.
 */
package org.geometerplus.hisw.utils.downutils;

public interface DownloadProgressListener {
	/*
	 * 下载进度
	 */
	public void onDownloadSize(int size);
	
	/**
	 * 下载失败时调用
	 */
	public void onDownloadError();
}
