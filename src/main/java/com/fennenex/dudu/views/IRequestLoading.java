/*
 * Abstract contract for a request-loading indicator. It switches between normal, loading and error
 * states and exposes its current status and a string tag. It also takes a retry listener, while
 * the ok and cancel listener methods do nothing unless overridden.
 */
package com.fennenex.dudu.views;

import android.view.View;

/**
 * 
 * 请求加载抽象类
 * 
 */
public abstract class IRequestLoading {

    public abstract void statuesToNormal();

    public abstract void setAgainListener(View.OnClickListener listener);

    public void setOkListener(View.OnClickListener listener) {
    }

    public void setCancelListener(View.OnClickListener listener) {
    }

    public abstract void statuesToError(String err);

    public abstract void statuesToError();

    public abstract void statuesToInLoading(String loadingText);

    public abstract void statuesToInLoading();

    public abstract int getStatus();

    public abstract String getTag();

    public abstract void setTag(String tag);

}
