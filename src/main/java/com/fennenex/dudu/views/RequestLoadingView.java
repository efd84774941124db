/*
 * A full-size overlay in a dialog-style layout that reports a request's progress and result
 * through four states. stateToNormal hides it. stateToLoading shows progress text with no buttons.
 * stateToError and stateToSuccess show a message, an optional hint, and one or two buttons. Each
 * transition runs only when the state actually changes, so repeating a call in the same state
 * keeps the earlier text. Button taps are passed with the current state to OnButClickListener.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;

public class RequestLoadingView extends FrameLayout implements View.OnClickListener {
    /**
     * Normal is the starting value of mState and the state in which the view is hidden.
     */
    public enum State {
        Normal, Loading, Error, Success
    }
    private State mState = State.Normal;

    /**
     * Field initializers run after the superclass constructor, so getContext is already usable
     * here.
     */
    private final String REQUESTLOADING_LOADING = getContext().getResources().getString(R.string.request_loading_info);

    View mContentWrap;
    View mLoadingPanel;
    TextView mLoadingText;
    View mMessageLayout;
    TextView mMessage;
    TextView mMessageHint;
    View mButtonPanel;
    Button mAgain;
    Button mCancel;
    View mLeftSpacer;
    View mRightSpacer;

    public State getState() {
        return mState;
    }

    /**
     * May be null; in that case the right button just hides the view.
     */
    private OnButClickListener mButClickListener;

    /**
     * onLeft is reported for the positive button and onRight for the negative one, each with the
     * state at the moment of the tap.
     */
    public interface OnButClickListener{
        void onLeft(State type);
        void onRight(State type);
    }

    public void setOnButClickListener(OnButClickListener listenter){
        mButClickListener=listenter;
    }

    public RequestLoadingView(Context context) {
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RequestLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setBackgroundColor(context.getResources().getColor(R.color.request_loading));

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.request_dialog, this, true);
        ((TextView) findViewById(R.id.title)).setText("提示");
        LinearLayout contentPanel = (LinearLayout) findViewById(R.id.contentPanel);
        // The progress layout is inflated without attaching and then added explicitly into the
        // content panel.
        contentPanel
                .addView(inflater.inflate(R.layout.request_dialog_progress, contentPanel, false));
        mContentWrap = findViewById(R.id.content_wrap);
        mLoadingPanel = findViewById(R.id.loading_dialog_content_layout);
        mLoadingText = (TextView) findViewById(R.id.RequestLoadingText);
        mMessageLayout = findViewById(R.id.message_layout);
        mMessage = (TextView) findViewById(R.id.message);
        mMessageHint = (TextView) findViewById(R.id.message_hint);
        mButtonPanel = findViewById(R.id.buttonPanel);
        mAgain = (Button) findViewById(R.id.positiveButton);
        mAgain.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.negativeButton);
        mCancel.setOnClickListener(this);
        mLeftSpacer = findViewById(R.id.leftSpacer);
        mRightSpacer = findViewById(R.id.rightSpacer);

    }

    @Override
    public void onClick(View v) {
            if (v.getId()==R.id.positiveButton) {
                if(mButClickListener!=null){
                    mButClickListener.onLeft(mState);
                }
            } else if(v.getId()==R.id.negativeButton) {
                if(mButClickListener!=null){
                    mButClickListener.onRight(mState);
                }else{
                    // Hiding here leaves mState unchanged.
                    setVisibility(View.GONE);
                }
            }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so views underneath the overlay receive none.
        return true;
    }

    public void stateToNormal(){
        // Only a real change hides the view; calling this while already Normal does nothing.
        if(mState!=State.Normal){
            mState = State.Normal;
            setVisibility(View.GONE);
        }
    }

    public void stateToLoading() {
        // Uses the loading text taken from resources when the view was created.
        stateToLoading(REQUESTLOADING_LOADING);
    }

    public void stateToLoading(String loadingText) {
        if(mState!=State.Loading){
            mState = State.Loading;

            // No buttons are offered while a request is in flight.
            mButtonPanel.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);

            mLoadingPanel.setVisibility(View.VISIBLE);
            mLoadingText.setText(loadingText);
            mMessageLayout.setVisibility(View.GONE);
        }

    }

    public void stateToError(String errorInfo) {
        // Supplies both the retry and the cancel labels from resources, so this variant always
        // shows two buttons.
        stateToError(errorInfo,getResources().getString(R.string.requestloading_retry),getResources().getString(R.string.requestloading_cancel));
    }

    public void stateToError(String errorInfo, String againName) {
        // A null cancel label yields a single retry button.
        stateToError(errorInfo, againName, null);
    }

    public void stateToError(String errorInfo, String againName, String cancelName) {
        if(mState!=State.Error){
            mState = State.Error;
            setVisibility(View.VISIBLE);

            mLoadingPanel.setVisibility(View.GONE);
            mMessageLayout.setVisibility(View.VISIBLE);
            // Errors never show the hint line, even if a previous success set one.
            mMessageHint.setVisibility(View.GONE);
            mMessage.setText(errorInfo);
            mButtonPanel.setVisibility(View.VISIBLE);
            mAgain.setText(againName);
            // With no cancel label the lone button is centred by showing both spacers. With a
            // cancel label the spacers are removed so the two buttons share the row.
            if(StringUtils.isEmpty(cancelName)){
                mCancel.setVisibility(View.GONE);
                mLeftSpacer.setVisibility(View.VISIBLE);
                mRightSpacer.setVisibility(View.VISIBLE);
            }else{
                mCancel.setVisibility(View.VISIBLE);
                mLeftSpacer.setVisibility(View.GONE);
                mRightSpacer.setVisibility(View.GONE);
                mCancel.setText(cancelName);
            }
        }
    }

    /**
     * The hint line appears only when successInfoHint is non-empty; the button layout follows the
     * same cancel-label rule as the error state.
     */
    public void stateToSuccess(String successInfo,String successInfoHint,String againName, String cancelName) {
        if(mState!=State.Success){
            mState = State.Success;
            setVisibility(View.VISIBLE);

            mLoadingPanel.setVisibility(View.GONE);
            mMessageLayout.setVisibility(View.VISIBLE);
            mMessage.setText(successInfo);
            if(StringUtils.isEmpty(successInfoHint)){
                mMessageHint.setVisibility(View.GONE);
            }else{
                mMessageHint.setVisibility(View.VISIBLE);
                mMessageHint.setText(successInfoHint);
            }
            mButtonPanel.setVisibility(View.VISIBLE);
            mAgain.setText(againName);
            if(StringUtils.isEmpty(cancelName)){
                mCancel.setVisibility(View.GONE);
                mLeftSpacer.setVisibility(View.VISIBLE);
                mRightSpacer.setVisibility(View.VISIBLE);
            }else{
                mCancel.setVisibility(View.VISIBLE);
                mLeftSpacer.setVisibility(View.GONE);
                mRightSpacer.setVisibility(View.GONE);
                mCancel.setText(cancelName);
            }
        }
    }

    public void stateToSuccess(String successInfo,String againName, String cancelName) {
        // Success without a hint, with an optional second button.
        stateToSuccess(successInfo,null, againName, cancelName);
    }

    public void stateToSuccess(String successInfo,String againName) {
        // Success without a hint and with only one button.
        stateToSuccess(successInfo,null, againName, null);
    }

}
