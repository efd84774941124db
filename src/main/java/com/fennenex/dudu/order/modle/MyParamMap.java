/*
 * HashMap that stamps each instance with its creation time in milliseconds as serialNumber. It
 * also overrides toString, equals and hashCode.
 */
package com.fennenex.dudu.order.modle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyParamMap<K, V> extends HashMap<K, V> implements Serializable {

    public static final String KEY_TAG = "MyParamMap";

    /**
     * Set once in the constructor and never changed. Maps built in the same millisecond share the
     * value, and it is serialized along with the entries.
     */
    private long serialNumber;

    public MyParamMap() {
        super();
        serialNumber = System.currentTimeMillis();
    }


    public long getSerialNumber() {
        return this.serialNumber;
    }

    /**
     * Writes each entry as 'key':'value' with no separator between entries, so {a=1, b=2} prints
     * as {'a':'1''b':'2'} in HashMap iteration order.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (Map.Entry<?, ?> e : this.entrySet()) {
            Object key = e.getKey();
            Object value = e.getValue();
            sb
                    .append("'")
                    .append(key)
                    .append("'")
                    .append(":")
                    .append("'")
                    .append(value)
                    .append("'");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * The same reference is equal, while null or a different runtime class is not. Otherwise
     * super.equals must hold. That already means equal keys and values, so each loop check then
     * passes and the result matches HashMap equality; serialNumber is not compared.
     */
    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if ((o != null) && (getClass() == o.getClass())) {
                result = super.equals(o);
                if (result) {
                    MyParamMap<?, ?> that = (MyParamMap<?, ?>) o;
                    if (this.size() == that.size()) {
                        Iterator<Map.Entry<K, V>> iterator = this.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<?, ?> e = iterator.next();
                            Object key = e.getKey();
                            if (!that.keySet().contains(key)) {
                                return false;
                            }
                            Object value = e.getValue();
                            if (!that.containsValue(value)) {
                                return false;
                            }
                            Object thatVaule = that.get(key);
                            if (value != null) {
                                return value.equals(thatVaule);
                            }
                            if (thatVaule == null) {
                                continue;
                            }
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Mixes the content hash with serialNumber, folded to 32 bits by XOR of its high and low
     * halves, so the value changes whenever entries change.
     */
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (int) (this.serialNumber ^ this.serialNumber >>> 32);
        return result;
    }
}
