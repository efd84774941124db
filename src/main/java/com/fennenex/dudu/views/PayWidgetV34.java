/*
 * Builds the checkout payment chooser: an optional member-balance row with its card list, and a
 * radio group of other payment methods. configView takes the method list, moves a leading entry of
 * pay type 5 into the member row, and sorts the rest by their sort value into the radio group.
 * setCardInfo then fills or hides the card list. The amount setters store their values and call
 * updatePayDetail, which shows the other-payment row when stillNeedPay is positive. Card taps and
 * method checks are passed on to an OnPayMethodChangedListener.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.PayMethodAdapter;
import com.fennenex.dudu.adapter.UseableCardAdapter;
import com.fennenex.dudu.bean.CardInfo;
import com.fennenex.dudu.bean.PayMethodBean;
import com.fennenex.dudu.manager.PageJumpClass;
import com.fennenex.dudu.utils.UserUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWidgetV34 extends LinearLayout implements
		View.OnClickListener, CustomRadioGroup.OnItemCheckListener,
		UseableCardAdapter.ItemClickListener {

	private RelativeLayout layoutMember, layoutOtherPay;
	private JZTextView txtMember, txtSmallMember, tvMemberFavor;
	private JZTextView tvRecharge;
	private JZCheckBox checkMember;
	private CustomRadioGroup layoutOtherPayMethod;
	private CustomLinearLayout layoutCards;
	private View line;
	private FrameLayout layoutLine;
	private JZTextView tvOtherPay;
	/**
	 * Set by setCardInfo. showCardsLayout(true) reveals the cards only while this is true.
	 */
	public boolean hasCard;
	private float memberMoney;
	private float couponMoney;
	private float payMoney;
	private float memberPay;
	/**
	 * Set only through setStillNeedPay. A positive value shows the other-payment row, and a value
	 * of 0 lets a method check clear the member box.
	 */
	private float stillNeedPay;
	private OnPayMethodChangedListener onChangeListener;
	private UseableCardAdapter cardAdapter;

	public PayWidgetV34(Context context) {
		super(context);
		init();
	}

	public PayWidgetV34(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.layout_pay_widget, this);
		findViews();
	}

	private void findViews() {
		layoutMember = (RelativeLayout) findViewById(R.id.layout_user_info);
		txtMember = (JZTextView) findViewById(R.id.txt_member);
		txtSmallMember = (JZTextView) findViewById(R.id.txt_small_member);
		tvMemberFavor = (JZTextView) findViewById(R.id.tv_member_favor);
		checkMember = (JZCheckBox) findViewById(R.id.check_member);
		tvRecharge = (JZTextView) findViewById(R.id.tv_recharge);
		layoutCards = (CustomLinearLayout) findViewById(R.id.layout_less_member);
		line = findViewById(R.id.line);
		layoutLine = (FrameLayout) findViewById(R.id.layout_line);
		layoutOtherPay = (RelativeLayout) findViewById(R.id.layout_other_pay);
		tvOtherPay = (JZTextView) findViewById(R.id.tv_other_pay);
		layoutOtherPayMethod = (CustomRadioGroup) findViewById(R.id.layout_other_pay_method);
	}

	/**
	 * The amount text is refreshed only while the member box is checked. With stillNeedPay 12.5,
	 * the value is formatted into other_pay_money, rendered as HTML, and the thin line is swapped
	 * for layoutLine. A value of 0 or below hides the row.
	 */
	private void updatePayDetail() {
		if (stillNeedPay > 0) {
			layoutLine.setVisibility(View.VISIBLE);
			layoutOtherPay.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
			if (checkMember.isChecked()){
				tvOtherPay.setText(Html.fromHtml(String.format(
						getContext().getString(R.string.other_pay_money),
						stillNeedPay)));
			}
		} else {
			layoutLine.setVisibility(View.GONE);
			layoutOtherPay.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * data.get(0) needs at least one entry. The list is changed in place: the member entry is
	 * removed and the rest are sorted, so the caller's list changes too.
	 */
	public void configView(List<PayMethodBean> data) {
		if (data.get(0).getPayType() != 5) {
			layoutMember.setVisibility(GONE);
			layoutCards.setVisibility(GONE);
			line.setVisibility(GONE);
			layoutLine.setVisibility(GONE);
			layoutOtherPay.setVisibility(GONE);
		} else {
			line.setVisibility(VISIBLE);
			// Removing the member entry keeps it out of the radio group built below.
			PayMethodBean memberData = data.remove(0);
			layoutMember.setVisibility(VISIBLE);
			txtMember.setText(memberData.getPayName());
			txtSmallMember.setTextColor(Color.parseColor(memberData
					.getWordColor()));
			txtSmallMember.setText(memberData.getPayDesc());
			// Shown only when corner text exists. Otherwise its visibility is left as it was.
			if (!TextUtils.isEmpty(memberData.getCornerDesc())) {
				tvMemberFavor.setVisibility(VISIBLE);
				tvMemberFavor.setText(memberData.getCornerDesc());
			}

			if (memberData.getSelected() == 1) {
				checkMember.setChecked(true);
			} else {
				checkMember.setChecked(false);
				// When the member row is not preselected, the card list and the other-payment row
				// collapse.
				showCardsLayout(false);
			}
		}
		Collections.sort(data, new Comparator<PayMethodBean>() {
			@Override
			public int compare(PayMethodBean arg0, PayMethodBean arg1) {
				// Ascending by getSort, so sorts 3, 1, 2 become 1, 2, 3.
				return arg0.getSort() - arg1.getSort();
			}
		});
		PayMethodAdapter adapter = new PayMethodAdapter(data);
		layoutOtherPayMethod.setAdapter(adapter);
		layoutOtherPayMethod.setListener(this);
	}

	public void setCardInfo(List<CardInfo> data) {
		// Null or empty replaces the checkbox with the recharge link. onClick checks that link to
		// decide whether to open card purchase.
		if (data == null || data.isEmpty()) {
			checkMember.setVisibility(GONE);
			tvRecharge.setVisibility(VISIBLE);
			line.setVisibility(VISIBLE);
			layoutCards.setVisibility(GONE);
			layoutOtherPay.setVisibility(GONE);
			layoutLine.setVisibility(GONE);
			hasCard = false;
		} else {
			tvRecharge.setVisibility(GONE);
			checkMember.setVisibility(VISIBLE);
			// The first card's flag decides for the whole list. A value of 1 disables the member
			// box, which also blocks setMemberCheck and cardItemClick.
			if (data.get(0).getCanNotChangeCard() == 1) {
				checkMember.setEnabled(false);
			} else {
				checkMember.setEnabled(true);
			}

			// The adapter receives the box's enabled state, so this must come after the setEnabled
			// calls above.
			cardAdapter = new UseableCardAdapter(data,
					checkMember.isEnabled());
			layoutCards.setVisibility(VISIBLE);
			layoutCards.setAdapter(cardAdapter);
			if (cardAdapter.getListener() == null) {
				cardAdapter.setListener(this);
			}
			hasCard = true;
			updatePayDetail();
		}
	}

	public float getCouponMoney() {
		return couponMoney;
	}

	/**
	 * Only stillNeedPay is read by updatePayDetail, so this call just reapplies the current
	 * layout.
	 */
	public void setCouponMoney(float couponMoney) {
		this.couponMoney = couponMoney;
		updatePayDetail();
	}

	public float getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(float payMoney) {
		this.payMoney = payMoney;
		updatePayDetail();
	}

	public float getMemberMoney() {
		return memberMoney;
	}

	public void setMemberMoney(float memberMoney) {
		this.memberMoney = memberMoney;
		updatePayDetail();
	}

	public void setOnChangeListener(OnPayMethodChangedListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	public float getStillNeedPay() {
		return stillNeedPay;
	}

	public void setStillNeedPay(float stillNeedPay) {
		this.stillNeedPay = stillNeedPay;
		updatePayDetail();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_user_info:
			// A visible recharge link means setCardInfo found no cards, so the tap opens card
			// purchase with isUsed set to true. Otherwise the tap checks the member box.
			if (tvRecharge.getVisibility() == View.VISIBLE) {
				Map<String, Object> nativeData = new HashMap<String, Object>();
				nativeData.put("isUsed", true);
				PageJumpClass.getInstance().jumpPageBuyCardCatalog(
						getContext(), UserUtils.getInstance().getUserPhone(),
						UserUtils.getInstance().getCurrentCityID(), nativeData);
			} else {
				checkMember.setChecked(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Showing requires hasCard. Hiding always collapses the cards and the other-payment row and
	 * restores the thin line.
	 */
	public void showCardsLayout(boolean show) {
		if (show) {
			if (hasCard) {
				line.setVisibility(View.VISIBLE);
				layoutCards.setVisibility(View.VISIBLE);
				if (stillNeedPay > 0) {
					layoutLine.setVisibility(View.VISIBLE);
					layoutOtherPay.setVisibility(View.VISIBLE);
					line.setVisibility(View.GONE);
				}
			}
		} else {
			layoutCards.setVisibility(View.GONE);
			layoutOtherPay.setVisibility(View.GONE);
			layoutLine.setVisibility(View.GONE);
			line.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void cardItemClick(int position) {
		// Ignored while no listener is set or the member box is disabled.
		if (onChangeListener != null && checkMember.isEnabled()) {
			onChangeListener.onCardClick(cardAdapter.getmData(),
					cardAdapter.getItem(position));
		}
	}

	@Override
	public void onItemChecked() {
		// A method check when nothing remains to pay unchecks the member box. The listener always
		// receives position 0.
		if (stillNeedPay == 0) {
			checkMember.setChecked(false);
		}
		if (onChangeListener != null) {
			onChangeListener.otherMethodClicked(0);
		}
	}

	public boolean isMemberChecked() {
		// Counts as checked only while the box is visible, so a hidden box reads false even when
		// its checked state is true.
		return checkMember.isChecked() && (checkMember.getVisibility() == VISIBLE);
	}

	public void setMemberCheck(boolean check) {
		if (checkMember.isEnabled()) {
			checkMember.setChecked(check);
		}
	}

	public PayMethodBean getCheckedMethod() {
		return (PayMethodBean) layoutOtherPayMethod.getCheckedMethod();
	}

	public void setMemberClickListener(OnClickListener memberClickListener) {
		layoutMember.setOnClickListener(memberClickListener);
	}

	public void clearOtherChecked() {
		layoutOtherPayMethod.clearCheck();
	}

	public void setOnMemberCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedListener) {
		checkMember.setOnCheckedChangeListener(onCheckedListener);
	}

	/**
	 * When getCashMethodIndex returns -1, nothing changes. Hiding the entry also unchecks it, so a
	 * hidden method cannot stay selected.
	 */
	public void showCashMethod(boolean show) {
		if (layoutOtherPayMethod.getCashMethodIndex() != -1){
			layoutOtherPayMethod.getChildAt(layoutOtherPayMethod.getCashMethodIndex()).setVisibility(show ? VISIBLE : GONE);
			if (!show){
				layoutOtherPayMethod.checkIndex(layoutOtherPayMethod.getCashMethodIndex(), false);
			}
		}
	}

	/**
	 * The caller implements this: card taps get the full card list and the tapped card, and
	 * other-method checks get a position.
	 */
	public interface OnPayMethodChangedListener {
		void onCardClick(List<CardInfo> data, CardInfo info);

		void otherMethodClicked(int position);
	}
}
