/*
 * Keeps account records in the accounts table through one process-wide singleton that holds the
 * application context and a DBOpenHelper. getInstance(Context) or initDataBase must run once
 * before the no-argument getInstance is used, since only that first call creates the helper. Every
 * public method is synchronized on the singleton and fetches a database from the helper when it
 * starts. Most readers turn cursor rows into UserInfo objects and close the database before
 * returning. Queries tell rows apart by type 0 or type 1, and lastLoginTime descending decides
 * which row counts as the most recent.
 */
package com.taldatec.sea.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

    private static final String TAG = DBUtil.class.getSimpleName();
    /**
     * Created eagerly when the class loads; its context and helper stay null until
     * getInstance(Context) fills them in.
     */
    private static DBUtil instance = new DBUtil() ;
    private Context mContext;
    /**
     * Created once by getInstance(Context); every method takes its database connection from this
     * helper.
     */
    private DBOpenHelper mHelper;
    // one connection for every thread, opened and closed by each method: they run one at a time
    private SQLiteDatabase db;

    /**
     * Stores the application context rather than the one passed in, so the singleton does not hold
     * on to an activity. Once both fields are set, later calls with another context change
     * nothing.
     */
    public static DBUtil getInstance(Context context){
        if(instance.mContext == null){
            instance.mContext = context.getApplicationContext();
        }
        if(instance.mHelper == null){
            instance.mHelper = new DBOpenHelper(instance.mContext);
        }
        return instance;
    }

    /** opens the database for getInstance(), once the app has a context */
    public static void initDataBase(Context context) {
        // Only sets up the context and helper through getInstance. The helper opens no connection
        // until a method asks it for a readable or writable database.
        getInstance(context);
    }

    /**
     * Returns the shared instance as it stands; if no context was ever supplied, mHelper is still
     * null and the first database call on it throws a NullPointerException.
     */
    public static DBUtil getInstance() {
        return instance;
    }

    /**
     * Private, so the eagerly created instance above is the only one.
     */
    private DBUtil() {
    }

    /**
     * 用来存储服务器传回来的历史账号信息
     * account:passportName
     * password:password
     * type:state
     * bindEmail:若state=0则绑定邮箱，若state=1，则不绑定邮箱
     * lastLoginTime:0
     */
    public synchronized void addAllHistoryUser(List<HistoryPassport.DataBean> userHistorys){
        db = mHelper.getWritableDatabase();
        // The whole batch is one transaction: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of this call before the exception
        // propagates.
        db.beginTransaction();  //开始事务
        try {
            // Records whose state is neither 0 nor 1 are skipped. Nothing checks for an existing
            // row with the same account, and the column has no unique constraint, so passing the
            // same list twice stores each account twice. Because lastLoginTime is 0, these rows
            // sort after any row with a later login time.
            for (HistoryPassport.DataBean userHistory : userHistorys) {
                if (userHistory.getState() == 0){
                    db.execSQL("INSERT INTO accounts(account,password,type,bindEmail,lastLoginTime) VALUES(?, ?, ?, ?, ?)",
                            new Object[]{userHistory.getPassportName(), userHistory.getPassword(),
                                    userHistory.getState(), 1,
                                    0
                            });
                }else if (userHistory.getState() == 1){
                    db.execSQL("INSERT INTO accounts(account,password,type,bindEmail,lastLoginTime) VALUES(?, ?, ?, ?, ?)",
                            new Object[]{userHistory.getPassportName(), userHistory.getPassword(),
                                    userHistory.getState(), 0,
                                    0
                            });
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction(); //结束事务。
        }
        db.close();
    }

    /**
     * 根据account更新用户信息
     * @return 成功返回true，失败返回false
     */
    public synchronized boolean updateUserByName(UserInfo userHistory){
        db = mHelper.getWritableDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("account", userHistory.getAccount());
            cv.put("password", userHistory.getPassword());
            cv.put("type", userHistory.getType());
            cv.put("bindEmail", userHistory.getBindEmail());
            // A zero time leaves the stored lastLoginTime as it is instead of resetting it: a
            // stored 5000 stays 5000 when 0 is passed, but becomes 6000 when 6000 is passed.
            if (userHistory.getLastLoginTime() != 0) {
                cv.put("lastLoginTime", userHistory.getLastLoginTime());
            }
            // Every row with this account is updated. The row count that update returns is
            // ignored, so the method also returns true when no row matched; only an exception
            // gives false.
            db.update("accounts", cv, "account = ?", new String[]{userHistory.getAccount()});
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /** 保存数据：无id时插入，有id时更新
     * @return 成功返回true，失败返回false
     */
    public synchronized boolean saveUser(UserInfo userInfo){
        boolean result;

        db = mHelper.getWritableDatabase();
        // A null userInfo returns false without writing anything.
        if(db != null && userInfo != null){
            String sqlAdd = "insert into accounts (account,password,type,bindEmail,lastLoginTime) values(?,?,?,?,?)";
            String sqlUpdate = "Update accounts set account=?,password=?,type=?,bindEmail=?,lastLoginTime=? where _id=?";
            db.beginTransaction();
            try{
                // An empty or null id is taken to mean the record was never saved, so it is
                // inserted and SQLite assigns a new _id. That _id is not written back into
                // userInfo, so saving the same object again inserts another row. Otherwise the row
                // with that _id is overwritten with all five fields, including a lastLoginTime of
                // 0.
                if(TextUtils.isEmpty(userInfo.getId())){
                    db.execSQL(sqlAdd,new Object[]{
                            userInfo.getAccount(),
                            userInfo.getPassword(),
                            userInfo.getType(),
                            userInfo.getBindEmail(),
                            userInfo.getLastLoginTime()
                    });
                }else{
                    db.execSQL(sqlUpdate,new Object[]{
                            userInfo.getAccount(),
                            userInfo.getPassword(),
                            userInfo.getType(),
                            userInfo.getBindEmail(),
                            userInfo.getLastLoginTime(),
                            userInfo.getId()
                    });
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e){
                // The failure is logged with its stack trace and returned as false. The finally
                // block then ends the transaction, which rolls back because it was never marked
                // successful, and closes the database.
                Log.e(TAG, Log.getStackTraceString(e));
                result = false;
            } finally{
                db.endTransaction();
                db.close();
            }

        } else {
            result = false;
        }
        return result;
    }


    /**
     * 根据账号查询绑定状态
     */
    public synchronized int queryBindStateByAccount(String account) {
        // The default 0 is returned when the account has no row, which is also the value stored
        // for type-0 accounts, so this result alone cannot tell a missing account from a type-0
        // one.
        int type = 0;
        db = mHelper.getReadableDatabase();
        // isExist scans the table first. Then the first row SQLite returns for this account
        // supplies the type, so with duplicate rows only one of them counts.
        if (isExist(account)){
            Cursor cursor = db.rawQuery("SELECT type FROM accounts where account = ?", new String[]{account});
            if(cursor!=null){
                cursor.moveToFirst();
                type = cursor.getInt(cursor.getColumnIndex("type"));
                cursor.close();
            }
        }
        return type;
    }

    /**
     * 查询全部乐客账号
     */
    public synchronized List<UserInfo> queryAllLkUser(){
        // Returns null only when the helper yields no database; otherwise it returns a list, which
        // may be empty.
        List<UserInfo> lkUsers;
        db = mHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        lkUsers = new ArrayList<>();

        // Only type-0 rows, newest lastLoginTime first. Rows written by addAllHistoryUser carry
        // time 0, so they come after any row with a later login.
        Cursor cursor = db.rawQuery("select * from accounts where type = ? order by lastLoginTime desc", new String[]{String.valueOf(0)});

        while (cursor.moveToNext()){
            UserInfo userInfo = new UserInfo();
            userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
            userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
            userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
            lkUsers.add(userInfo);
        }
        cursor.close();
        db.close();
        return lkUsers;
    }


    /**
     * Compares account strings in Java over every row rather than filtering in SQL, stopping at
     * the first match. account must not be null, because equals is called on it. The cursor is
     * closed on both the found and not-found paths.
     */
    public synchronized boolean isExist(String account){
        Cursor c = queryByTimeCursor();
        while(c.moveToNext()){
            if (account.equals(c.getString(c.getColumnIndex("account")))){
                c.close();
                return true;
            }
        }
        c.close();
        return false;
    }


    /**
     * 返回查询信息
     * @return Cursor
     */
    public synchronized Cursor queryByTimeCursor(){
        // Hands back an open cursor over all rows, newest first. The caller owns it and must close
        // it, and the database is not closed here because the cursor still reads from it.
        db = mHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from accounts order by lastLoginTime desc",null);
        return cursor;
    }


    /**
     * 查询最后一次登录的用户，无论乐客帐号还是游客帐号
     */
    public synchronized UserInfo queryLastTimeUser(){
        UserInfo userHistory = null;
        db = mHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        // Only the first row after sorting by lastLoginTime descending is read, and an empty table
        // gives null. Rows with equal times come back in an order SQLite does not fix.
        String sql = "SELECT * FROM accounts order by lastLoginTime desc";
        Cursor cursor = db.rawQuery(sql, new String[]{});

        if(cursor!=null){
            try{

                if(cursor.moveToFirst()){
                    userHistory = new UserInfo();
                    userHistory.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                    userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                }
            } finally{
                // Closing in finally releases the cursor and the database even when reading a
                // column throws.
                cursor.close();
                db.close();
            }
        }
        return userHistory;
    }



    /**
     * 查询最后一次登录的乐客帐号
     */
    public synchronized UserInfo queryLastTimeUserByLK(){
        UserInfo userHistory = null;
        db = mHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        String sql = "SELECT * FROM accounts where type=? order by lastLoginTime desc";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(0)});

        if(cursor!=null){
            try{
                if(cursor.moveToFirst()){
                    userHistory = new UserInfo();
                    userHistory.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                    userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                }
            } finally{
                cursor.close();
                db.close();
            }
        }
        return userHistory;
    }


    /**
     * 查询最后一次登录的用户，乐客帐号，游客帐号都查询
     */
    public synchronized UserInfo queryLastTimeAllUser(){
        UserInfo userHistory = null;
        db = mHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        // Same query as queryLastTimeUser, differing only in passing null instead of an empty
        // argument array, so both return the same row.
        String sql = "SELECT * FROM accounts order by lastLoginTime desc";
        Cursor cursor = db.rawQuery(sql, null);

        if(cursor!=null){
            try{

                if(cursor.moveToFirst()){
                    userHistory = new UserInfo();
                    userHistory.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                    userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                }
            } finally{
                cursor.close();
                db.close();
            }
        }
        return userHistory;
    }
    //=================================游客操作 =======================================


    /**
     * 查询游客信息
     * @return 返回对应的游客账号信息
     */
    public synchronized UserInfo queryTouristUser(){
        UserInfo tourist = null;
        db = mHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        String sql = "SELECT * FROM accounts where type=? order by lastLoginTime desc";
        // Type-1 rows newest first; when several exist, only the most recent one is returned.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(1)});
        if(cursor!=null){
            try{

                if(cursor.moveToFirst()){
                    tourist = new UserInfo();
                    tourist.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    tourist.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    tourist.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    tourist.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    tourist.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                    tourist.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                }
            } finally{
                cursor.close();
                db.close();
            }
        }
        return tourist;
    }

    /**
     * 根据账号查询对应账号信息
     */
    public synchronized UserInfo queryByPassport(String passport){
        UserInfo userInfo = null;
        db = mHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        String sql = "SELECT * FROM accounts where account=?";
        // Matches on account alone; when duplicate rows exist, the first row SQLite returns is
        // used.
        Cursor cursor = db.rawQuery(sql, new String[]{passport});
        if(cursor!=null){
            try{

                if(cursor.moveToFirst()){

                    userInfo = new UserInfo();
                    userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                    userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                }
            } finally{
                cursor.close();
                db.close();
            }
        }
        return userInfo ;
    }

    /**
     * 查询游客账号
     * @return 游客账号信息
     */
    public synchronized UserInfo queryTourist(){
        UserInfo userInfo = null;
        db = mHelper.getReadableDatabase();
        if(db == null){
            return null;
        }
        // Unlike queryTouristUser there is no ORDER BY, so when several type-1 rows exist, which
        // one comes back is not fixed.
        String sql = "SELECT * FROM accounts where type=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(1)});
        if(cursor!=null){
            try{

                if(cursor.moveToFirst()){

                    userInfo = new UserInfo();
                    userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                    userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                    userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                    userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                }
            } finally{
                cursor.close();
                db.close();
            }
        }
        return userInfo ;
    }


    /**
     * 查询乐客帐号
     */
    public synchronized ArrayList<UserInfo> queryAllLKUserHistory(){

        // Same rows and order as queryAllLkUser, but returned as an ArrayList and never null; it
        // is empty when no type-0 row exists.
        db = mHelper.getReadableDatabase();
        ArrayList<UserInfo> userHistories = new ArrayList<>();

        String sql = "select * from accounts where type = ? order by lastLoginTime desc";
        Cursor cursor = db.rawQuery(sql , new String[]{String.valueOf(0)});
        while (cursor.moveToNext()){
            UserInfo userHistory = new UserInfo();
            userHistory.setId(cursor.getString(cursor.getColumnIndex("_id")));
            userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
            userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
            userHistories.add(userHistory);
        }
        cursor.close();
        db.close();
        return userHistories;
    }

    /**
     * 查询全部账号信息
     */
    public synchronized ArrayList<UserInfo> queryAllUser(){

        db = mHelper.getReadableDatabase();
        ArrayList<UserInfo> list = new ArrayList<>();

        // All rows of both types, newest first, in the ArrayList form that HistoryAccountAdapter's
        // constructor takes.
        String sql = "select * from accounts order by lastLoginTime desc";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()){
            UserInfo userHistory = new UserInfo();
            userHistory.setId(cursor.getString(cursor.getColumnIndex("_id")));
            userHistory.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            userHistory.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            userHistory.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userHistory.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
            userHistory.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
            list.add(userHistory);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 删除游客账号
     * @return 若删除成功，则返回true，若失败，则返回false
     */
    public synchronized boolean deleteTourist(){
        boolean result = false;
        // The local variable shadows the db field, so this method leaves the field unchanged.
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        if(db != null){
            String sql = "DELETE FROM accounts WHERE type=?";
            try{
                // Removes every type-1 row in one statement. True means the statement ran, even if
                // it deleted nothing. On an exception the finally block still closes the database
                // before false is returned.
                db.execSQL(sql, new String[]{String.valueOf(1)});
            }catch(Exception e){
                return result;
            } finally {
                db.close();
            }
            result = true;
        }
        return result;
    }

    /**
     * 根据账号删除一条账号信息
     * @param passport 要删除的账号
     * @return 若删除成功，则返回true，若不成功，则返回false
     */
    public synchronized boolean deleteByPassport(String passport){
        boolean result = false;
        final SQLiteDatabase db = mHelper.getWritableDatabase();
        // A null or empty passport returns false without touching the table.
        if(!TextUtils.isEmpty(passport) && db != null){
            String sql = "DELETE FROM accounts WHERE account=?";
            try{
                // Deletes every row with this account, so duplicate rows left by addAllHistoryUser
                // are removed together.
                db.execSQL(sql, new String[]{passport});
            }catch(Exception e){
                return result;
            } finally {
                db.close();
            }
            result = true;
        }
        return result;
    }


}
