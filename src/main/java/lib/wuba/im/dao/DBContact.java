package lib.wuba.im.dao;

/**
 * 表结构：列的顺序即查询结果中列的下标（_id 为 0）
 */
public class DBContact {

    /** 联系人表 TB_USER */
    public final ColEnum[] COL_USER = {
            ColEnum.COL_USER_ID,
            ColEnum.COL_USER_APPCODE,
            ColEnum.COL_USER_NAME,
            ColEnum.COL_USER_AVATAR,
            ColEnum.COL_USER_MOBILE,
            ColEnum.COL_USER_REMARKS
    };

    /** 消息表 TB_MESSAGE */
    public final ColEnum[] COL_MESSAGE = {
            ColEnum.COL_MESSAGE_ID,
            ColEnum.COL_MESSAGE_TYPE,
            ColEnum.COL_MESSAGE_DIRECT,
            ColEnum.COL_MESSAGE_TO_UID,
            ColEnum.COL_MESSAGE_TO_APPCODE,
            ColEnum.COL_MESSAGE_FROM_UID,
            ColEnum.COL_MESSAGE_FROM_APPCODE,
            ColEnum.COL_MESSAGE_SENDDATE,
            ColEnum.COL_MESSAGE_CONTENT,
            ColEnum.COL_MESSAGE_RSTATE,
            ColEnum.COL_MESSAGE_SSTATE
    };

    /** 一个联系人由 UID+APPCODE 确定，保存时替换旧记录 */
    public final String TB_USER_CONSTRAINT = "UNIQUE (UID, APPCODE)";

    /** 一条消息由 FROM_UID+FROM_APPCODE+MSGID 确定 */
    public final String TB_MESSAGE_CONSTRAINT = "UNIQUE (FROM_UID, FROM_APPCODE, MSGID)";
}
