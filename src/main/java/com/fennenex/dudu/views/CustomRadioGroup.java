/*
 * Lays out one view per adapter item and makes every Checkable found inside those views act as a
 * single-choice group. setAdapter adds each view through addView, which walks the view tree and
 * registers each Checkable in mCheckables. Each registered Checkable gets a listener that unchecks
 * the rest whenever one becomes checked. The position of a Checkable in mCheckables is later used
 * as the adapter position, so the lookup methods expect exactly one Checkable per adapter view.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.fennenex.dudu.bean.PayMethodBean;

import java.util.ArrayList;

public class CustomRadioGroup extends LinearLayout {

    private OnItemCheckListener listener;
    /**
     * Holds the Checkables in the depth-first order in which parseChild finds them.
     */
    private ArrayList<View> mCheckables = new ArrayList<View>();
    private BaseAdapter mAdapter;

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        this.mAdapter = adapter;
        // Old views and registrations are dropped before rebuilding, so calling setAdapter again
        // replaces the list instead of appending to it.
        if (getChildCount() > 0) {
            removeAllViews();
            mCheckables.clear();
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    /**
     * Only this one-argument overload registers children; views added through other addView
     * overloads are not tracked.
     */
    public void addView(View child) {
        super.addView(child);
        parseChild(child);
    }

    public OnItemCheckListener getListener() {
        return listener;
    }



    public void setListener(OnItemCheckListener listener) {
        this.listener = listener;
    }


    private void parseChild(View child) {
        if (child instanceof Checkable) {
            // Each Checkable is cast to CompoundButton so the listener can be attached.
            mCheckables.add(child);
            ((CompoundButton) child)
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            // The listener is notified before the other buttons are unchecked;
                            // unchecking them calls this same callback with isChecked false, which
                            // does nothing.
                            if (isChecked && listener != null) {
                                listener.onItemChecked();
                            }
                            for (View v : mCheckables) {
                                if (isChecked) {
                                    ((Checkable) v).setChecked(buttonView == v);
                                }
                            }
                        }
                    });

        }
        else if (child instanceof ViewGroup) {
            parseChildren((ViewGroup) child);
        }
    }

    private void parseChildren(ViewGroup children) {
        for (int i = 0; i < children.getChildCount(); i++) {
            this.parseChild(children.getChildAt(i));
        }
    }



    public BaseAdapter getmAdapter() {
        return mAdapter;
    }

    public void clearCheck() {
        if (mCheckables.size() > 0) {
            for (View v : mCheckables) {
                ((Checkable) v).setChecked(false);
            }
        }
    }

    public void check(int id) {
        if (mCheckables.size() > 0) {
            for (View v : mCheckables) {
                // Every Checkable with this id is checked, and its listener then unchecks the
                // others.
                if (v.getId() == id) {
                    ((Checkable) v).setChecked(true);
                }
            }
        }
    }

    public void checkIndex(int index, boolean isCheck) {
        if (mCheckables.size() > 0) {
            // An index at or past the end of the list is ignored.
            if (index < mCheckables.size()) {
                ((Checkable) mCheckables.get(index)).setChecked(isCheck);
            }
        }
    }


    public Object getCheckedMethod() {
        Object result = null;
        if (mCheckables.size() != 0) {
            int index = -1;
            // If several are checked, the last one wins; with none checked, the result stays null.
            for (int i = 0; i < mCheckables.size(); i++) {
                Checkable c = (Checkable) mCheckables.get(i);
                if (c.isChecked()) {
                    index = i;
                }
            }
            //执行到此处，index等于被选择的底层数据对应的下标
            if (index != -1) {
                result =  mAdapter.getItem(index);
            }
        }
        return  result;
    }


    //获得现金支付对应的下标
    public int getCashMethodIndex() {
        int index = -1;
        if(mAdapter !=null){
            // Every item is cast to PayMethodBean, and the last item whose payType is 4 wins; -1
            // means there was no match or no adapter.
            for(int i = 0 ; i < mAdapter.getCount() ; i++){
                PayMethodBean bean = (PayMethodBean)mAdapter.getItem(i);

                if(bean.getPayType() == 4){
                   index = i;
                }
            }
        }
        return  index ;
    }


    public interface OnItemCheckListener {
        void onItemChecked();
    }

}
