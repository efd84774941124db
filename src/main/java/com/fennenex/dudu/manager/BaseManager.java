/*
 * Abstract base for managers tied to a view: subclasses bind their widgets in initView, which init
 * calls only after rejecting a null view, and they must also supply order data and a recycle step.
 * KEY_TAG is taken from the runtime subclass's simple name and appears in the missing-view
 * message.
 */
package com.fennenex.dudu.manager;

import android.content.Context;
import android.view.View;

import java.util.Map;

public abstract class BaseManager {
    public Context context;
    public final String KEY_TAG = getClass().getSimpleName();

    public BaseManager() {
    }

    public BaseManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    protected abstract void initView(View v) throws CantFindViewException;

    /**
     * No-op by default; subclasses may override it.
     */
    public void setShow(boolean isShow) {
    }

    public abstract Map getOrderData();//获取订单数据

    protected abstract void recycle();


    /**
     * 必须检查View是否为null
     *
     * @param v
     * @throws CantFindViewException
     */
    public void init(View v) throws CantFindViewException {
        // A null view throws the checked exception before initView runs, so initView
        // implementations can assume a non-null view.
        if (null == v)
            throw new CantFindViewException("you shoud to have a " + KEY_TAG + "view ");
        else {
            initView(v);
        }
    }

    /**
     * check view Exception
     */
    public class CantFindViewException extends Exception {
        private static final long serialVersionUID = 1L;

        public CantFindViewException(String msg) {
            super(msg);
        }
    }

}
