/*
 * Holds one list row: an int type and an untyped data object, each set and read through plain
 * getters and setters.
 */
package lib.wuba.im.adapter;

/**
 * 列表的一行：类型决定用哪个 ViewProcesser，data 为该行的数据
 */
public class AdapterModel {

    private int type;

    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
