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

    public ThreadInfo() {
    }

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
    public void setId(int id) {
        this.id = id;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public int getStart() {
        return start;
    }
    public void setStart(int start) {
        this.start = start;
    }
    public int getEnd() {
        return end;
    }
    public void setEnd(int end) {
        this.end = end;
    }
    public int getFinished() {
        return finished;
    }
    public void setFinished(int finished) {
        this.finished = finished;
    }

    @Override
    public String toString() {
        return "ThreadInfo [id=" + id + ", url=" + url + ", start=" + start + ", end=" + end
                + ", finished=" + finished + "]";
    }
}
