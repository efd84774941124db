package lib.wuba.im.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.managers.JZIMNotifyManager;

public final class SQLiteManager extends AbstractSQLManager {
    public final String LOGTAG = "SQLiteManager";

    private int appcode;
    private long uid;
    Gson gson = new Gson();
    public static final String dbName = "DB_JZIM_UID.db";
    private static String getDbName(int appcode, long uid){
        return dbName.replace("UID",appcode+"_"+uid);
    }
    public int getAppcode() {
        return appcode;
    }

    public void setAppcode(int appcode) {
        this.appcode = appcode;
    }

    public long getUid() {
        return uid;
    }


    private SQLiteManager(Context context, int appcode, long uid) {
        super(context, getDbName(appcode,uid));
        this.uid = uid;
        this.appcode = appcode;
        createConstractView();
    }
    public void reOpen(Context context, int appcode, long uid){
        super.reOpen(context,getDbName(appcode,uid));
    }

    private static volatile SQLiteManager instance = null;

    public static SQLiteManager getInstance(Context context, int appcode, long uid) {
        if (instance == null) {
            synchronized (SQLiteManager.class) {
                if (instance == null) {
                    instance = new SQLiteManager(context, appcode, uid);
                }
            }
        }
        return instance;
    }

    public synchronized long saveUserData(String tb_name, ContactBean bean) {
        this.getWriteDB().beginTransaction();
        long retRowID = saveSingleUserData(tb_name, bean);
        this.getWriteDB().setTransactionSuccessful();
        this.getWriteDB().endTransaction();
        dbChanged(bean);
        return retRowID;
    }


    private long saveSingleUserData(String tb_name, ContactBean bean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ColEnum.COL_USER_ID.getColName(), bean.getUid());
        contentValues.put(ColEnum.COL_USER_APPCODE.getColName(), bean.getAppcode());
        contentValues.put(ColEnum.COL_USER_AVATAR.getColName(), bean.getAvatar());
        contentValues.put(ColEnum.COL_USER_MOBILE.getColName(), bean.getMobile());
        contentValues.put(ColEnum.COL_USER_NAME.getColName(), bean.getUname());
        contentValues.put(ColEnum.COL_USER_REMARKS.getColName(), bean.getRemarks());
        return this.getWriteDB().replaceOrThrow(tb_name, null, contentValues);
    }

    public synchronized void saveMsgData(MessageBean bean) {
        saveMsgData(bean, true);
    }

    /**
     * @param bean
     * @param update 是否刷新界面 主要想用于批量导入数据时 最后再统一刷新界面
     */
    public synchronized boolean saveMsgData(MessageBean bean, boolean update) {
        boolean newR = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put(ColEnum.COL_MESSAGE_ID.getColName(), bean.getMsgid());
        contentValues.put(ColEnum.COL_MESSAGE_TYPE.getColName(), bean.getType().getType());
        contentValues.put(ColEnum.COL_MESSAGE_DIRECT.getColName(), bean.getDirect().getDirect());
        contentValues.put(ColEnum.COL_MESSAGE_FROM_UID.getColName(), bean.getFrom_uid());
        contentValues.put(ColEnum.COL_MESSAGE_SENDDATE.getColName(), bean.getSenddate());
        contentValues.put(ColEnum.COL_MESSAGE_FROM_APPCODE.getColName(), bean.getFrom_appcode());
        contentValues.put(ColEnum.COL_MESSAGE_TO_UID.getColName(), bean.getTo_uid());
        contentValues.put(ColEnum.COL_MESSAGE_TO_APPCODE.getColName(), bean.getTo_appcode());
        if(bean.getDirect() == MessageBean.Direct.RECEIVE){
            contentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), bean.getRstate());
            contentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), MessageBean.Status.NORMAL.getStatus());
            contentValues.put(ColEnum.COL_MESSAGE_CONTENT.getColName(), bean.getBody().getAllString());
            newR = true;
        }else{
            contentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), MessageBean.RSTATE_READED);
            contentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), bean.getStatus().getStatus());
            if(bean.getType() == MessageBean.Type.TXT){
                contentValues.put(ColEnum.COL_MESSAGE_CONTENT.getColName(), bean.getBody().toString());
            }else {
                contentValues.put(ColEnum.COL_MESSAGE_CONTENT.getColName(), bean.getBody().getAllString());
            }
        }
        long retRowID = this.getWriteDB().replaceOrThrow("TB_MESSAGE", null, contentValues);
        if(update&&retRowID!=-1){
            dbChanged(JZIMNotifyManager.MESURI);
            if(newR){
                dbChanged(JZIMNotifyManager.NEWMESURI);
            }
        }
        return newR;
    }

    /**
     *
     * @param id FROM_UID+FROM_APPCODE+msgid 为确认唯一键
     */
    public synchronized void updateMsgData(long id, MessageBean bean) {
        StringBuilder where = new StringBuilder();
        where.append("FROM_APPCODE=");
        where.append(bean.getFrom_appcode());
        where.append(" and FROM_UID=");
        where.append(bean.getFrom_uid());
        where.append(" and ");
        where.append(ColEnum.COL_MESSAGE_ID.getColName()).append(" = ").append(id);

        ContentValues contentValues = new ContentValues();
        contentValues.put(ColEnum.COL_MESSAGE_SENDDATE.getColName(), bean.getSenddate());
        if(bean.getDirect() == MessageBean.Direct.RECEIVE){
            contentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), bean.getRstate());
            contentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), MessageBean.Status.NORMAL.getStatus());
        }else{
            contentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), MessageBean.RSTATE_READED);
            contentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), bean.getStatus().getStatus());
        }
        this.getWriteDB().update("TB_MESSAGE", contentValues, where.toString(), null);
    }

    // 删除好友及其发来的消息
    public synchronized boolean deleteContact(ContactBean bean){
        StringBuilder where = new StringBuilder();
        where.append(ColEnum.COL_USER_APPCODE.getColName()).append("=").append(bean.getAppcode());
        where.append(" and ");
        where.append(ColEnum.COL_USER_ID.getColName()).append(" = ").append(bean.getUid());

        int i= this.getWriteDB().delete("TB_USER",where.toString(),null);

        StringBuilder where_msg = new StringBuilder();
        where_msg.append("FROM_APPCODE=");
        where_msg.append(bean.getAppcode());
        where_msg.append(" and FROM_UID=");
        where_msg.append(bean.getUid());

        this.getWriteDB().delete("TB_MESSAGE",where_msg.toString(),null);

        if(i!=-1){
            dbChanged(JZIMNotifyManager.MESURI);
            return true;
        }
        return false;
    }

    public synchronized long saveUserList(String tb_name, List<ContactBean> list) {
        long retRowID = -1L;
        if (null != list) {

            this.getWriteDB().beginTransaction();

            for (int i = 0; i < list.size(); i++) {

                ContactBean bean = list.get(i);

                retRowID = saveSingleUserData(tb_name, bean);
            }

            this.getWriteDB().setTransactionSuccessful();
            this.getWriteDB().endTransaction();

        }
        return retRowID;
    }

    public synchronized long saveMsgList(List<MessageBean> list) {
        long retRowID = -1L;
        if (null != list) {
            boolean newR = false;
            this.getWriteDB().beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                boolean single = saveMsgData(list.get(i),false);
                if(!newR){
                    newR = single;
                }
            }
            this.getWriteDB().setTransactionSuccessful();
            this.getWriteDB().endTransaction();
            dbChanged(JZIMNotifyManager.MESURI);
            if(newR){
                dbChanged(JZIMNotifyManager.NEWMESURI);
            }
        }
        return retRowID;
    }

    public synchronized void deleteMessage(int id){
        this.getWriteDB().delete("TB_MESSAGE", ColEnum.COL_ID.getColName() + "=" + id, null);
        dbChanged(JZIMNotifyManager.MESURI);
    }
    private MessageBean getMessageBean(Cursor c) {
        MessageBean.Type type = MessageBean.Type.getType(c.getInt(2));
        String json = c.getString(9);
        MessageBean bean;
        if(type == MessageBean.Type.TXT){
            bean = new MessageBean<TextMessageBody>();
            bean.addBody(gson.fromJson(json, TextMessageBody.class));
        }else{
            bean = new MessageBean<ImageMessageBody>();
            bean.addBody(gson.fromJson(json, ImageMessageBody.class));
        }
        bean.setChatType(MessageBean.ChatType.Chat);
        bean.set_id(c.getInt(0));
        bean.setMsgid(c.getLong(1));
        bean.setType(type);
        bean.setDirect(MessageBean.Direct.getDirect(c.getInt(3)));
        bean.setTo_uid(c.getLong(4));
        bean.setTo_appcode(c.getInt(5));
        bean.setFrom_uid(c.getLong(6));
        bean.setFrom_appcode(c.getInt(7));
        bean.setStatus(MessageBean.Status.getStatus(c.getInt(11)));
        bean.setSenddate(c.getLong(8));
        return bean;
    }
    private ContactBean getContactBean2(Cursor c){
        ContactBean bean = new ContactBean();
        bean.setUname(c.getString(3));
        bean.setUid(c.getLong(1));
        bean.setAppcode(c.getInt(2));
        bean.setAvatar(c.getString(4));
        String content = c.getString(8);
        if(content!=null && !content.equals("")){
            bean.setLastContent(content);
        }
        bean.setLastSendTime(c.getLong(9));
        String count = c.getString(7);
        if(count!=null && !count.equals("") && !count.equals("null")&& !count.equals("NULL")){
            bean.setCount(Integer.valueOf(count));
        }else{
            bean.setCount(0);
        }
        return bean;
    }
    private ContactBean getContactBean(Cursor c) {
        ContactBean bean = new ContactBean();
        bean.set_id(c.getInt(0));
        bean.setUname(c.getString(3));
        bean.setUid(c.getLong(1));
        bean.setAppcode(c.getInt(2));
        bean.setAvatar(c.getString(4));
        bean.setLastContent(c.getString(6));
        bean.setLastSendTime(c.getLong(7));
        bean.setCount(c.getInt(5));
        return bean;
    }

    public synchronized void updateRstate(long uid,int appcode, int rstate){
        ContentValues contentValues = new ContentValues();
        contentValues.put(ColEnum.COL_MESSAGE_RSTATE.getColName(), MessageBean.RSTATE_READED);
        String where ="FROM_APPCODE="+appcode+" and FROM_UID="+uid;
        this.getWriteDB().update("TB_MESSAGE", contentValues, where, null);
        dbChanged(JZIMNotifyManager.MESURI);
    }

    public synchronized void updateSstate(long uid,int appcode, long msgid, int state){
        String where = ColEnum.COL_MESSAGE_ID.getColName() + "=" + msgid;

        ContentValues contentValues = new ContentValues();
        contentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), state);
        this.getWriteDB().update("TB_MESSAGE", contentValues, where, null);
        dbChanged(JZIMNotifyManager.MESSAGESTATECHANGEURI);
    }

    public synchronized void updateP2F() {
        String where = ColEnum.COL_MESSAGE_SSTATE.getColName()+"="+MessageBean.Status.INPROGRESS.getStatus();

        ContentValues contentValues = new ContentValues();
        contentValues.put(ColEnum.COL_MESSAGE_SSTATE.getColName(), MessageBean.Status.FAIL.getStatus());
        this.getWriteDB().update("TB_MESSAGE", contentValues, where, null);
    }
    public synchronized void replaceMsg(MessageBean bean){
        if(bean.getStatus() == MessageBean.Status.NORMAL) {
            StringBuilder where = new StringBuilder();
            where.append("FROM_APPCODE=");
            where.append(bean.getFrom_appcode());
            where.append(" and FROM_UID=");
            where.append(bean.getFrom_uid());
            where.append(" and ");
            where.append(ColEnum.COL_MESSAGE_ID.getColName()).append(" = ").append(bean.getMsgid());
            this.getWriteDB().delete("TB_MESSAGE", where.toString(), null);
            dbChanged(JZIMNotifyManager.MESSAGESTATECHANGEURI);
            saveMsgData(bean);
        }else{
            updateMsgData(bean.getMsgid(),bean);
            dbChanged(JZIMNotifyManager.MESSAGESTATECHANGEURI);
        }
    }
    public synchronized void deleteMsg(MessageBean bean){
        StringBuilder where = new StringBuilder();
        where.append("FROM_APPCODE=");
        where.append(bean.getFrom_appcode());
        where.append(" and FROM_UID=");
        where.append(bean.getFrom_uid());
        where.append(" and ");
        where.append(ColEnum.COL_MESSAGE_ID.getColName()).append(" = ").append(bean.getMsgid());
        this.getWriteDB().delete("TB_MESSAGE", where.toString(), null);
        dbChanged(JZIMNotifyManager.MESSAGESTATECHANGEURI);
        saveMsgData(bean);
    }
    /**
     * 获取总未读信息数目
     */
    public int getAllUnreadNum() {
        int count = 0;
        Cursor cursor = getReadDB().rawQuery("select count(" + ColEnum.COL_ID.getColName() + ") from TB_MESSAGE where " + ColEnum.COL_MESSAGE_RSTATE.getColName()
                + " <> 1 ", null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }
    public int getAllMessageNum(){
        int count =0;
        Cursor cursor = getReadDB().rawQuery("select count(" + ColEnum.COL_ID.getColName() + ") from TB_MESSAGE", null);
        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }
    public Cursor getCursor(String tableName, String[] columns, String whereClause, String[] whereArgs, String groupBy, String having,
                            String orderBy) {
        return getReadDB().query(tableName, columns, whereClause, whereArgs, groupBy, having, orderBy);
    }

    public synchronized void createView(String viewName, int appcode, long uid) {
        String COL_MESSAGE_FROM_APPCODE = ColEnum.COL_MESSAGE_FROM_APPCODE.getColName();
        String COL_MESSAGE_FROM_UID = ColEnum.COL_MESSAGE_FROM_UID.getColName();
        String COL_MESSAGE_TO_APPCODE = ColEnum.COL_MESSAGE_TO_APPCODE.getColName();
        String COL_MESSAGE_TO_UID = ColEnum.COL_MESSAGE_TO_UID.getColName();
        String _ID = ColEnum.COL_ID.getColName();
        this.getWriteDB().execSQL(" create TEMP view  IF NOT EXISTS " +
                viewName +
                "  as select * from TB_MESSAGE" +
                " where (" + COL_MESSAGE_FROM_APPCODE + "=" + appcode + " and " + COL_MESSAGE_FROM_UID + "=" + uid + ") or (" +
                COL_MESSAGE_TO_APPCODE + "=" + appcode + " and " + COL_MESSAGE_TO_UID + "=" + uid + ") order by " + _ID);
        closeDatabase();
    }

    public synchronized void dropView(String viewName) {
        this.getWriteDB().execSQL(" DROP VIEW " + viewName);
    }

    /**
     * 联系人视图 V_USER：每个联系人一行，带未读数和最后一条消息，建库时创建
     */
    public synchronized void createConstractView() {
        view_table.add("create view IF NOT EXISTS V_USER as " + getContractSql());
    }

    public synchronized List<ContactBean> getContractList() {
        List<ContactBean> list = new ArrayList<ContactBean>();
        Cursor c = getReadDB().rawQuery(getContractSql(), null);

        while (c.moveToNext()) {
           list.add(getContactBean(c));
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    private String getContractSql() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(
        "select tx._id,tq.uid,tq.appcode,tq.uname,tq.avatar,tq.count,tx.MSGCONTENT,tx.senddate from ");
        stringBuilder.append("(");
        stringBuilder.append("SELECT  tu.UID,tu.APPCODE,tu.UNAME,tu.AVATAR,IFNULL(SUM(CASE WHEN (tm.RSTATE<>1) then 1 ELSE 0 end),0) as COUNT,max(tm.SENDDATE) as maxtime ");
        stringBuilder.append(" FROM ");
        stringBuilder.append("TB_USER");
        stringBuilder.append(" tu LEFT JOIN ");
        stringBuilder.append("TB_MESSAGE");
        stringBuilder.append(" tm ON (tu.UID=tm.FROM_UID and tu.APPCODE=tm.FROM_APPCODE)");
        stringBuilder.append(" or (tu.UID=tm.TO_UID and tu.APPCODE=tm.TO_APPCODE) GROUP BY tu.UID,tu.APPCODE");
        stringBuilder.append(") tq left join TB_MESSAGE tx on tx.senddate=tq.maxtime group by tq.uid,tq.appcode ");
        stringBuilder.append(" ORDER BY ").append(" tx._id DESC");
        return stringBuilder.toString();
    }

    public List<MessageBean> getMsgListFromView(String viewName, int pagesize, int index) {
        List<MessageBean> list = new ArrayList<MessageBean>();
        Cursor c = null;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("select * from ");
        stringBuilder.append(viewName);
        stringBuilder.append(" limit ");
        stringBuilder.append(pagesize);
        stringBuilder.append(" offset ");
        stringBuilder.append(index);
        try {
            c = getReadDB().rawQuery(stringBuilder.toString(), null);
            while (c.moveToNext()) {
                list.add(getMessageBean(c));
            }
        }
        catch (Exception e)
        {
            return null;
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    public int getMsgViewCount(String viewName) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("select count(*) from ");
        stringBuilder.append(viewName);
        int count = 0;
        Cursor c = null;
        try {
            c = getReadDB().rawQuery(stringBuilder.toString(), null);
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
            return count;
        }
        catch (Exception e)
        {
            return count;
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

   public Long getMaxMsgIdCount() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("select max(");
        stringBuilder.append(ColEnum.COL_MESSAGE_ID.getColName());
        stringBuilder.append(") from ");
        stringBuilder.append("TB_MESSAGE");

        Long maxMsgId = 0l;
        Cursor c = null;
        try {
            c = getReadDB().rawQuery(stringBuilder.toString(), null);
            if (c.moveToNext()) {
                maxMsgId = c.getLong(0);
            }
            return maxMsgId;
        }
        catch (Exception e)
        {
            return maxMsgId;
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * 获得本地保存的消息的最大时间
     */
    public Long getMaxSendTime() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("select max(");
        stringBuilder.append(ColEnum.COL_MESSAGE_SENDDATE.getColName());
        stringBuilder.append(") from ");
        stringBuilder.append("TB_MESSAGE");

        Long maxSendTime = 0l;
        Cursor c = null;
        try {
            c = getReadDB().rawQuery(stringBuilder.toString(), null);
            if (c.moveToNext()) {
                maxSendTime = c.getLong(0);
            }
            return maxSendTime;
        }
        catch (Exception e)
        {
            return maxSendTime;
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }
    public void clearData(){
        this.getReadDB().delete("TB_USER",null,null);
        this.getReadDB().delete("TB_MESSAGE", null, null);
        dbChanged(JZIMNotifyManager.MESURI);
    }
}
