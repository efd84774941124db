/*
 * Defines each table column as a name, Java type, optional default value and optional SQL
 * constraint, and getColDBType maps the Java type to the SQL type text that
 * AbstractSQLManager.createTable writes. The two- and three-argument constructors forward to the
 * four-argument one, passing null for the missing default and constraint. The setters change the
 * single shared enum constant, so a change affects every later table built in the same process.
 */
package lib.wuba.im.dao;

/**
 * 
 * 表中列的定义
 * 
 * 
 */
public enum ColEnum {

    /**
     * Mirrors the _id column that createTable always writes itself, ahead of any listed column.
     */
    COL_ID("_id", Integer.class, "PRIMARY KEY AUTOINCREMENT"),

    //用户表
    COL_USER_ID("UID", Long.class, "NOT NULL"),
    COL_USER_APPCODE("APPCODE", Integer.class, "NOT NULL"),
    COL_USER_NAME("UNAME", String.class),
    COL_USER_AVATAR("AVATAR", String.class),
    COL_USER_MOBILE("MOBILE", String.class),
    COL_USER_REMARKS("REMARKS", String.class),

    //消息表
    COL_MESSAGE_ID("MSGID", Long.class, "NOT NULL"),
    COL_MESSAGE_TO_UID("TO_UID", Long.class, "NOT NULL"),
    COL_MESSAGE_TO_APPCODE("TO_APPCODE", Integer.class, "NOT NULL"),
    COL_MESSAGE_FROM_UID("FROM_UID", Long.class, "NOT NULL"),
    COL_MESSAGE_FROM_APPCODE("FROM_APPCODE", Integer.class, "NOT NULL"),
    COL_MESSAGE_CONTENT("MSGCONTENT", String.class, "NOT NULL"),
    COL_MESSAGE_SENDDATE("SENDDATE", Long.class, "NOT NULL"),
    /**
     * The 0 is stored only as defaultValue; createTable reads the name, type and constraint, so no
     * DEFAULT clause reaches the SQL.
     */
    COL_MESSAGE_RSTATE("RSTATE", Integer.class, 0, "NOT NULL"),
    COL_MESSAGE_SSTATE("SSTATE", Integer.class, 0, "NOT NULL"),
    COL_MESSAGE_TYPE("TYPE", Integer.class, 0, "NOT NULL"),
    COL_MESSAGE_DIRECT("DIRECT", Integer.class, 0, "NOT NULL"),

    // V_USER_MESSAGE_NUM 表
    COL_V_USER_MESSAGE_NUM("NUM", Integer.class, 0, "NOT NULL"),
    COL_V_USER_MESSAGE_COUNT("COUNT", Integer.class, 0, "NOT NULL");


	private String colName;
    private Object defaultValue = null;
    private Class colType;
    private String constraint;

    ColEnum(String colName, Class colType, Object defalut, String constraint) {
        this.colName = colName;
        this.colType = colType;
        this.defaultValue = defalut;
        this.constraint = constraint;
    }

    ColEnum(String colName, Class colType) {
        this(colName, colType, null, null);
    }

    ColEnum(String colName, Class colType, String constraint) {
        this(colName, colType, null, constraint);
    }

	public String getColName() {
		return colName;
	}

    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * Changes the process-wide constant for all of its users.
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getConstraint() {
        return constraint;
    }

    public void setConstraint(String constraint) {
        this.constraint = constraint;
    }

    /**
     * Example: Integer gives INTEGER, Long gives LONG, Boolean gives BOOLEAN, and String or any
     * other class falls through to VARCHAR.
     */
    public String getColDBType() {
        return colType == Integer.class ? "INTEGER" :
                colType == Long.class ? "LONG" :
                        colType == Boolean.class ? "BOOLEAN" : "VARCHAR";
    }

	public void setColName(String colName) {
		this.colName = colName;
	}

	public Class getColType() {
		return colType;
	}

	public void setColType(Class colType) {
		this.colType = colType;
	}



}
