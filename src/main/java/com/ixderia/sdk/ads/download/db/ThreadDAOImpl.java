package com.ixderia.sdk.ads.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixderia.sdk.ads.download.entities.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 线程信息数据访问实现（SQLite）
 */
public class ThreadDAOImpl implements ThreadDAO {
    private static final String WHERE = "url = ? and thread_id = ?";
    private DBHelper mHelper;

    public ThreadDAOImpl(Context context) {
        mHelper = DBHelper.getInstance(context);
    }

    @Override
    public synchronized void insertThread(ThreadInfo threadInfo) {
        ContentValues values = new ContentValues();
        values.put("thread_id", threadInfo.getId());
        values.put("url", threadInfo.getUrl());
        values.put("start", threadInfo.getStart());
        values.put("end", threadInfo.getEnd());
        values.put("finished", threadInfo.getFinished());
        mHelper.getWritableDatabase().insert(DBHelper.TABLE, null, values);
    }

    @Override
    public synchronized void deleteThread(String url, int thread_id) {
        mHelper.getWritableDatabase().delete(DBHelper.TABLE, WHERE, new String[]{url, String.valueOf(thread_id)});
    }

    @Override
    public synchronized void updateThread(String url, int thread_id, int finished, int filelength) {
        ContentValues values = new ContentValues();
        values.put("finished", finished);
        values.put("end", filelength);
        mHelper.getWritableDatabase().update(DBHelper.TABLE, values, WHERE, new String[]{url, String.valueOf(thread_id)});
    }

    @Override
    public synchronized boolean isExists(String url, int thread_id) {
        Cursor cursor = mHelper.getReadableDatabase().query(DBHelper.TABLE, null, WHERE,
                new String[]{url, String.valueOf(thread_id)}, null, null, null);
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    @Override
    public synchronized List<ThreadInfo> getThreads(String url) {
        List<ThreadInfo> list = new ArrayList<ThreadInfo>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE, null, "url = ?", new String[]{url}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(new ThreadInfo(cursor.getInt(cursor.getColumnIndex("thread_id")),
                        cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getInt(cursor.getColumnIndex("start")),
                        cursor.getInt(cursor.getColumnIndex("end")),
                        cursor.getInt(cursor.getColumnIndex("finished"))));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
