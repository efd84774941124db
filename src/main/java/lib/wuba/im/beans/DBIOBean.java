package lib.wuba.im.beans;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lib.wuba.im.dao.ColEnum;

public class DBIOBean {
    Map<ColEnum, Objects> data;

    public DBIOBean() {
        data = new HashMap<ColEnum, Objects>();
    }

    public Objects getData(ColEnum col) {
        return data.get(col);
    }

    /**
     * Drops values whose class is not exactly the column type; a null value throws.
     */
    public void setStringData(ColEnum col, Objects value) {
        if (value.getClass() == col.getColType()) {
            data.put(col, value);
        }
    }


}
