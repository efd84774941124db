/*
 * Loads a Cursor off the main thread from the current user's IM database, using the SQLiteManager
 * held by JZIMManager, and manages that cursor's lifetime across the Loader states. The query
 * arguments are fixed at construction. loadInBackground runs the query, and deliverResult swaps in
 * the new cursor and closes the one it replaces. onStartLoading redelivers a cached cursor and
 * reloads only on a content change or when nothing is cached.
 */
package lib.wuba.im.dao;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import lib.wuba.im.managers.JZIMManager;

/**
 * 在当前用户的 IM 数据库上查询表或视图的 Loader，参数同 SQLiteDatabase.query
 */
public class MyCursorLoader extends AsyncTaskLoader<Cursor> {

    private final String tableName;
    private final String[] columns;
    private final String selection;
    private final String[] selectionArgs;
    private final String groupBy;
    private final String having;
    private final String orderBy;

    private Cursor mCursor;

    public MyCursorLoader(Context context, String tableName, String[] columns, String selection,
                          String[] selectionArgs, String groupBy, String having, String orderBy) {
        super(context);
        this.tableName = tableName;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.groupBy = groupBy;
        this.having = having;
        this.orderBy = orderBy;
    }

    @Override
    public Cursor loadInBackground() {
        SQLiteManager manager = JZIMManager.getInstance().getSQLiteManager();
        if (manager == null) {
            // Before JZIMManager.init there is no database manager, so the loader delivers null
            // rather than a cursor.
            return null;
        }
        Cursor cursor = manager.getCursor(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
        // 在后台线程把数据读入窗口
        cursor.getCount();
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        // A result that arrives after reset has no receiver, so its cursor is closed here instead
        // of being kept.
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor old = mCursor;
        mCursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // The old cursor is closed only after the new one has been handed over, so a client never
        // holds a closed cursor. The identity check keeps a cached cursor open when onStartLoading
        // redelivers it.
        if (old != null && old != cursor && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
