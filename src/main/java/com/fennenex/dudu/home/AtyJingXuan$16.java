package com.fennenex.dudu.home;

import android.view.View;

class AtyJingXuan$16 implements View.OnClickListener {
    final AtyJingXuan activity;

    AtyJingXuan$16(AtyJingXuan activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // the tag holds the index of the page to show
        int index = (Integer) v.getTag();
        // Page and indicator dot take the same index so they stay in step.
        activity.setCurView(index);
        activity.setCurDot(index);
    }
}
