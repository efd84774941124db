/*
 * Caches the views of one evaluation row so binding code can reach them without repeated lookups.
 * These are three image views start1 to start3, an evaluation text, a tag area, an edit area with
 * an input field and a submit button, and a title. Any id missing from the inflated layout leaves
 * its field null.
 */
package com.fennenex.dudu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;

public class MessageEvaluateHolder extends RecyclerView.ViewHolder {
    /**
     * The three start image views are kept as separate fields, found by the ids start1, start2 and
     * start3.
     */
    public ImageView start1;
    public ImageView start2;
    public ImageView start3;

    public RelativeLayout evaluateRootView;
    public TextView evaluateTv;

    public LinearLayout tagView;

    public RelativeLayout tagRootView;

    public RelativeLayout evaluateEditRootView;
    public EditText evaluateEt;
    public Button submitBtn;
    /**
     * The same view that is passed to the RecyclerView.ViewHolder constructor as itemView.
     */
    public View rootView;

    public TextView titleView;

    public MessageEvaluateHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        start1 = (ImageView) rootView.findViewById(R.id.start1);
        start2 = (ImageView) rootView.findViewById(R.id.start2);
        start3 = (ImageView) rootView.findViewById(R.id.start3);
        evaluateRootView = (RelativeLayout) rootView.findViewById(R.id.evaluateRootView);
        evaluateEditRootView = (RelativeLayout) rootView.findViewById(R.id.evaluateEditRootView);
        evaluateTv = (TextView) rootView.findViewById(R.id.evaluateTv);

        tagView = (LinearLayout) rootView.findViewById(R.id.tagView);

        tagRootView = (RelativeLayout) rootView.findViewById(R.id.tagRootView);
        evaluateEt = (EditText) rootView.findViewById(R.id.evaluateEt);
        submitBtn = (Button) rootView.findViewById(R.id.submitBtn);
        titleView = (TextView) rootView.findViewById(R.id.titleView);
    }
}
