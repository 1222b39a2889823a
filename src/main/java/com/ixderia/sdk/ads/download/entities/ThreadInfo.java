package com.ixderia.sdk.ads.download.entities;

import java.io.Serializable;

/**
 * 下载线程信息：下载区间[start, end]及已完成的字节数
 */
public class ThreadInfo implements Serializable {
    private int id;          // 线程id
    private String url;      // 下载URL
    private int start;       // 起始位置
    private int end;         // 结束位置
    private int finished;    // 已完成字节数（相对start）

    public ThreadInfo(int id, String url, int start, int end, int finished) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }
    public String getUrl() {
        return url;
    }
    public int getStart() {
        return start;
    }
    public int getEnd() {
        return end;
    }
    public int getFinished() {
        return finished;
    }
}
