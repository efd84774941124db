/*
 * RelativeLayout that drops any Animation passed to setAnimation, since the override does not call
 * the superclass; setAnimatible takes a flag and has no effect.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class SwitchAnimateLayout extends RelativeLayout {

    public SwitchAnimateLayout(Context context){
        super(context);
    }
    public SwitchAnimateLayout(Context context, AttributeSet att){
        super(context, att);
    }
    public void setAnimatible(boolean animatible){

    }
    @Override
    public void setAnimation(Animation animation) {

    }
}
