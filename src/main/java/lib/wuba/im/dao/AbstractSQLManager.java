/*
 * Base class for the data-access layer that lazily opens one SQLite database through an inner
 * SQLiteOpenHelper and shares one handle among callers by reference counting. Each
 * getWritableDatabase or getReadableDatabase call bumps a counter and opens only on the first,
 * while closeDatabase decrements it and closes at zero, so every get must be paired with one
 * close. The helper's constructor fills table_col and table_constraint for TB_USER and TB_MESSAGE
 * from a DBContact, and createTables turns those maps into CREATE TABLE statements. reOpen
 * switches to another database name, clear drops and recreates the registered tables, and
 * dbChanged forwards an object to JZIMNotifyManager.
 */
package lib.wuba.im.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import lib.wuba.im.managers.JZIMNotifyManager;

/**
 * 所有数据库访问层的父类
 *
 */

abstract class AbstractSQLManager {

    private final String TAG = AbstractSQLManager.class.getName();
    public static final int VERSION = 1;  // 数据库版本号
    private Context context;  // 上下文
    private String dbName;  // 数据库名称

    /**
     * Volatile so the unlocked first null check in getDatabaseHelper sees a helper built by
     * another thread.
     */
    private volatile DatabaseHelper databaseHelper;

    /**
     * Counts outstanding gets: mDatabase is opened when this goes from 0 to 1 and closed when it
     * returns to 0.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    SQLiteDatabase mDatabase;

    // 表名，列名
    public Map<String, ColEnum[]> table_col = new HashMap<>();
    /**
     * Keyed by the same table names as table_col; the value is appended after the columns as a
     * table-level constraint, and a missing key gives null, so nothing is added.
     */
    public Map<String, String> table_constraint = new HashMap<>();
    /**
     * Each entry is executed verbatim, in list order, after the tables are created in onCreate.
     */
    public List<String> view_table = new ArrayList<>();


    public AbstractSQLManager(Context context, String name) {
        this.context = context;
        this.dbName = name;
        databaseHelper = null;
        mDatabase = null;
        mOpenCounter = new AtomicInteger();
    }

    /**
     * Releases one reference on the current handle, closes the old helper and its handle, then
     * resets the counter so the next get opens a database under the new name.
     */
    public synchronized void reOpen(Context context, String name) {
        closeDatabase();
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        this.context = context;
        this.dbName = name;
        databaseHelper = null;
        mDatabase = null;
        mOpenCounter = new AtomicInteger();
    }

    //延迟初始化数据库连接
    private DatabaseHelper getDatabaseHelper() {
        // Double-checked locking on DatabaseHelper.class, a lock shared by every instance of this
        // class.
        if (databaseHelper == null) {
            synchronized (DatabaseHelper.class) {
                if (databaseHelper  == null) {
                    databaseHelper  = new DatabaseHelper(context, VERSION, dbName);
                }
            }

        }
        return databaseHelper ;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        // Example: the first caller moves the counter 0→1 and opens the handle; a second caller
        // moves it to 2 and receives the same mDatabase.
        if(mOpenCounter.incrementAndGet() == 1) {
            mDatabase = getDatabaseHelper().getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        // Reads also open through the helper's writable database, so both getters share one handle
        // and one counter.
        if(mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            mDatabase = getDatabaseHelper().getWritableDatabase();
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Example: after two gets, the first close leaves 1 and keeps the handle open; the second
        // reaches 0 and closes it.
        if(mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }

    /** 获取可写的数据库 */
    protected SQLiteDatabase getWriteDB() {
        return getWritableDatabase();
    }

    protected SQLiteDatabase getReadDB() {
        return getReadableDatabase();
    }

    protected void clear() {
        // Works on whatever mDatabase the last first-get opened, so a get should be outstanding
        // while this runs.
        getDatabaseHelper().clearTablesData(mDatabase);
    }

    /*实体类操作后触发监听通知*/
    public void dbChanged(Object obj) {
        JZIMNotifyManager.getInstance().postNotify(obj);
    }

    private void createTable(SQLiteDatabase db, String tableName, ColEnum columns[], String constraint) {
        StringBuffer stringBuffer = new StringBuffer();
        // The _id autoincrement key is always the first column; each ColEnum then adds ",NAME
        // TYPE[ constraint]", e.g. COL_USER_ID adds ",UID LONG NOT NULL".
        stringBuffer.append("CREATE TABLE IF NOT EXISTS "+ tableName + "( _id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 0, length = columns.length; i < length; i++) {
            stringBuffer.append(
                    "," +  columns[i].getColName() + " "
                            + columns[i].getColDBType()
                            + (columns[i].getConstraint() == null ? "" : " " + columns[i].getConstraint()));
        }

        if (constraint != null) {
            stringBuffer.append("," +constraint);
        }

        stringBuffer.append(")");
        db.execSQL(stringBuffer.toString());
    }


    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context ctx, int version, String name) {
            // Delegates with no cursor factory, then fills the outer maps; SQLiteOpenHelper runs
            // onCreate or onUpgrade only when a database is first opened, so the maps are filled
            // before tables are built.
            this(ctx, name, null, version);

            DBContact dbContact = new DBContact();

            table_col.put("TB_USER", dbContact.COL_USER);
            table_col.put("TB_MESSAGE", dbContact.COL_MESSAGE);

            table_constraint.put("TB_USER", dbContact.TB_USER_CONSTRAINT);
            table_constraint.put("TB_MESSAGE", dbContact.TB_MESSAGE_CONSTRAINT);
        }

        public DatabaseHelper(Context ctx, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(ctx, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
            initView(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == newVersion)
                return;
            // Versions below 1 go to updateTables; any other old version reruns CREATE TABLE IF
            // NOT EXISTS, which keeps existing tables and their rows.
            if (oldVersion < 1) {
                updateTables(oldVersion, newVersion, db);
            } else {
                createTables(db);
            }

        }

        /**
         * Drops every table registered in table_col and recreates it empty; statements in
         * view_table are not rerun here.
         */
        public void clearTablesData(SQLiteDatabase db) {
            dropTables(db);
            createTables(db);
        }

        private void updateTables(int oldVersion, int newVersion,
                SQLiteDatabase db) {
            switch (oldVersion) {
                default:
                    break;
            }
        }

        void createTables(SQLiteDatabase db) {
            try {
                // HashMap key order is unspecified, so tables are created in no fixed order.
                for ( String tableName : table_col.keySet()) {
                    createTable(db, tableName, table_col.get(tableName), table_constraint.get(tableName));
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.toString());
            }
        }

        void dropTables(SQLiteDatabase db) {
            dropTableByTableName(db, table_col.keySet());
        }

        void dropTableByTableName(SQLiteDatabase db, Set<String> tableNames) {
            StringBuffer sql = new StringBuffer("DROP TABLE IF EXISTS ");
            // len marks the end of the prefix; the finally block cuts back to it, so each name is
            // appended to the bare prefix even when execSQL throws.
            int len = sql.length();
            for (String name : tableNames) {
                try {
                    sql.append(name);
                    Log.v(TAG, sql.toString());
                    db.execSQL(sql.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sql.delete(len, sql.length());
                }
            }
        }

        private void initView(SQLiteDatabase db) {
            // A failing statement throws out of onCreate.
            for (String viewSql:view_table) {
                db.execSQL(viewSql);
            }
        }


    }

}
