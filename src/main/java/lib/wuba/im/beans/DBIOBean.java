/*
 * Collects row values keyed by column. setStringData stores a value only if its runtime class is
 * exactly that column's declared type, so subclasses are silently dropped and a null value throws.
 */
package lib.wuba.im.beans;

import java.util.HashMap;
import java.util.Map;

import lib.wuba.im.dao.ColEnum;

public class DBIOBean {
    Map<ColEnum, Object> data;

    public DBIOBean() {
        data = new HashMap<ColEnum, Object>();
    }

    public Object getData(ColEnum col) {
        return data.get(col);
    }

    public void setStringData(ColEnum col, Object value) {
        if (value.getClass() == col.getColType()) {
            data.put(col, value);
        }
    }


}
