/*
 * Describes one download job: where the file comes from, its size and progress, its ad type and
 * package name. The constructor derives two file names from the URL, and DownloadService carries
 * instances between components as serializable intent extras. Every setter only stores its value,
 * so setUrl does not recompute either file name.
 */
package com.ixderia.sdk.ads.download.entities;

import java.io.Serializable;

/**
 * 保存文件信息
 */
public class FileInfo implements Serializable{
	/**
	 * Values meant for pluginType. The constructor and setter store any int without checking it
	 * against these.
	 */
	public static final int PLUGIN_INTERS  = 1;
	public static final int PLUGIN_NATIVE  = 2;
	public static final int PLUGIN_VEDIOS  = 3;

	/**
	 * Download task id, also used as the notification id. DownloadService sets it when it starts
	 * the task.
	 */
	private int id;             // 下载任务id
    private String url ;        // 下载URl
    /**
     * Text after the last slash of the URL, or the whole URL if it has no slash. It is empty when
     * the URL ends with a slash.
     */
    private String readFileName;     //可读的文件名 
    /**
     * The whole URL made into a flat name, plus the original extension, so that distinct URLs map
     * to distinct names in one folder.
     */
    private String localFileName;   //本地文件名 
    private int length;         // 文件长度
    private int finished;       // 已完成度
    private int pluginType;   //广告类型
    private String packageName;  //包名
	
	
	public FileInfo(int id, String url, int length,int finished, int plType, String pkName) {
		super();
		this.id = id;
		this.url = url;
		// A null url throws NullPointerException here.
		if(url.contains("/")){
     	   int nIndex = url.lastIndexOf("/");
     	   readFileName = url.substring(nIndex+1);
        }else{
     	   readFileName = url;
        }
		// The suffix keeps its dot, and it is empty when the readable name has no dot. For
		// example, "app.apk" gives ".apk".
		String fileSuffix = readFileName.contains(".") ? readFileName.substring(readFileName.lastIndexOf(".")) : "";
		localFileName = this.url.replace(":", "_").replace("/", "_").replace(".", "_") + fileSuffix;
		this.length = length;
		this.finished = finished;
		this.pluginType = plType;
		this.packageName = pkName;
	}
	public int getId() {
		return this.id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUrl() {
		return this.url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getReadFileName() {
		return this.readFileName;
	}
	public void setReadFileName(String filename) {
		this.readFileName = filename;
	}
	
	public String getLocalFileName() {
		return this.localFileName;
	}
	public void setLocalFileName(String fileName) {
		this.localFileName = fileName;
	}
	
	public int getLength() {
		return this.length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	
	public int getFinished() {
		return this.finished;
	}
	public void setFinished(int finished) {
		this.finished = finished;
	}
	public int getPluginType() {
		return pluginType;
	}
	public void setPluginType(int pluginType) {
		this.pluginType = pluginType;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	@Override
	public String toString() {
		return "FileInfo [id=" + id + ", url=" + url + ", readFileName=" + readFileName + ", localFileName="
				+ localFileName + ", length=" + length + ", finished=" + finished + ", pluginType=" + pluginType
				+ ", packageName=" + packageName + "]";
	}

	

}
