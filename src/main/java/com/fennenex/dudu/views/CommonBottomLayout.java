/*
 * Shows a pay button with a price summary that switches between a one-line layout and a two-line
 * layout. Callers set memberPay and finalPay, and each setter re-runs updateLayout. updateLayout
 * picks the layout, fills its text and records the choice in payType. load() hides both layouts
 * for 500 ms and then uses payType to bring back the right one.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fennenex.dudu.R;

/**
 * 底部支付控件
 */
public class CommonBottomLayout extends RelativeLayout {

    /**
     * Values for payType; payType starts at 0, which matches none of them, until a setter runs.
     */
    private static final int TYPE_MEMBER = 1;
    private static final int TYPE_OTHER = 2;
    private static final int TYPE_COMBAIN = 3;

    private RelativeLayout layoutTwoLine, layoutOneLine;
    private JZTextView tvTop, tvBottom, tvRight;
    private JZButton btnPay;
    private JZTextView tvMoney, tvLabel, tvLoading;
    private OnClickListener listener;
    private int payType;

    private float memberPay;

    private float finalPay;


    public CommonBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonBottomLayout(Context context) {
        super(context);
        init();
    }


    private void init() {
        inflate(getContext(), R.layout.layout_common_pay_button, this);
        findViews();
    }

    private void findViews() {
        layoutTwoLine=(RelativeLayout) findViewById(R.id.layout_two_line);
        tvTop=(JZTextView) findViewById(R.id.tv_top);
        tvBottom=(JZTextView) findViewById(R.id.tv_bottom);
        tvRight=(JZTextView) findViewById(R.id.tv_right);
        layoutOneLine=(RelativeLayout) findViewById(R.id.layout_one_line);
        tvLabel=(JZTextView) findViewById(R.id.tv_label);
        tvMoney=(JZTextView) findViewById(R.id.tv_money);
        tvLoading=(JZTextView)findViewById(R.id.tv_loading);
        btnPay = (JZButton) findViewById(R.id.btn_pay);;
        // Both layouts start hidden, so nothing shows until setMemberPay or setFinalPay runs.
        layoutTwoLine.setVisibility(GONE);
        layoutOneLine.setVisibility(GONE);
    }

    public float getFinalPay() {
        return finalPay;
    }

    public void setFinalPay(float finalPay) {
        this.finalPay = finalPay;
        // Each setter recomputes the layout at once, so setting memberPay 5 and then finalPay 3
        // briefly selects the member-only layout before the second call switches to the combined
        // one.
        updateLayout();
    }

    public float getMemberPay() {
        return memberPay;
    }

    public void setMemberPay(float memberPay) {
        this.memberPay = memberPay;
        updateLayout();
    }

    private void updateLayout() {
        // The cases are decided by exact zero comparisons: memberPay 12.5 with finalPay 0 shows a
        // single line reading 12.50. Any other mix, including both zero or both positive, falls to
        // the two-line layout.
        if (memberPay > 0 && finalPay == 0) {
            layoutTwoLine.setVisibility(GONE);
            tvLoading.setVisibility(GONE);
            layoutOneLine.setVisibility(VISIBLE);
            tvLabel.setText("余额支付:");
            // %.2f rounds to two decimals, so 3.456 becomes 3.46.
            tvMoney.setText(String.format("%.2f", memberPay));
            payType = TYPE_MEMBER;
        } else if (memberPay == 0 && finalPay > 0) {
            layoutTwoLine.setVisibility(GONE);
            tvLoading.setVisibility(GONE);
            layoutOneLine.setVisibility(VISIBLE);
            tvLabel.setText("还需支付:");
            tvMoney.setText(String.format("%.2f", finalPay));
            payType = TYPE_OTHER;
        } else {
            layoutOneLine.setVisibility(GONE);
            layoutTwoLine.setVisibility(VISIBLE);
            tvLoading.setVisibility(GONE);
            tvTop.setText(String.format("余额支付%.2f元", memberPay));
            tvBottom.setText("还需支付:");
            tvRight.setText(String.format("%.2f", finalPay));
            payType = TYPE_COMBAIN;
        }
    }

    /**
     * A setter called inside the 500 ms window shows a layout again and hides the loading text at
     * once, but the button stays disabled until the delayed runnable runs.
     */
    public void load() {
        tvLoading.setVisibility(VISIBLE);
        layoutTwoLine.setVisibility(GONE);
        layoutOneLine.setVisibility(GONE);
        btnPay.setEnabled(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tvLoading.setVisibility(GONE);
                btnPay.setEnabled(true);
                // payType is read when the runnable runs, not when load() is called; if payType is
                // still 0, neither layout is shown again.
                switch (payType) {
                    case TYPE_MEMBER:
                    case TYPE_OTHER:
                        layoutOneLine.setVisibility(VISIBLE);
                        break;
                    case TYPE_COMBAIN:
                        layoutTwoLine.setVisibility(VISIBLE);
                        break;
                }
            }
        }, 500);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
        btnPay.setOnClickListener(listener);
    }

    public void setBtnEnabled(boolean flag) {
        btnPay.setEnabled(flag);
    }
}
