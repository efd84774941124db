/*
 * Builds a custom title bar for an AbstractBaseActivity, with a centered title, a back button on
 * the left and an About button on the right. onCreate turns off the platform title and calls
 * findViews. findViews inflates the title layout and looks up its inner container, title text and
 * both buttons in a fixed chain. Only if that chain succeeds does initialPossibleComponents style
 * the views and attach click handlers. getContentView hands the outer and inner containers to the
 * host activity. getComponent looks up single views on demand and caches them in the same fields
 * that findViews fills.
 */
package com.pelrimex.common.feature;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.components.CustomDialog;
import com.pelrimex.common.utils.ScreenAdapter;

//公共的标题栏的特性,包括通用的标题栏
public class CommonTitleFeature extends Feature {

	//资源ID配置
	private static final String C_Feature_Layout_Id = "layout.common_title";
	/**
	 * Each of these strings is passed to targetActivity.findResourceId, and the code treats a
	 * result of -1 as "not found".
	 */
	private static final String C_InnerContainer_Id = "R.id.commontitle_innerContainer";
	private static final String C_TitleContainer_Id = "R.id.commontitle_layoutTitleContainer";
	private static final String C_Text_Title_Id = "R.id.commontitle_txtTitle";
	private static final String C_LeftButtonContainer_Id = "R.id.commontitle_layoutLeftButtonContainer";
	private static final String C_Button_Left_Id = "R.id.commontitle_btnLeftBaseButton";
	private static final String C_RightButtonContainer_Id = "R.id.commontitle_layoutRightButtonContainer";
	private static final String C_Button_Right_Id = "R.id.commontitle_btnRightBaseButton";

	//允许获取的控件的类型
	public static final int C_Component_Type_TitleContainer = 123;
	/**
	 * getComponent switches on these values, and any other int it receives is used directly as a
	 * view id.
	 */
	public static final int C_Component_Type_Title = 223;
	public static final int C_Component_Type_LeftButtonContainer = 323;
	public static final int C_Component_Type_LeftButton = 423;
	public static final int C_Component_Type_RightButtonContainer = 523;
	public static final int C_Component_Type_RightButton = 623;

	//可用组件缓存
	private LinearLayout outerContainer = null;
	/**
	 * findViews fills these during onCreate, and getComponent fills any still-null container field
	 * on first request. outerContainer is the inflated root, and every other view is searched for
	 * inside it.
	 */
	private LinearLayout innerContainer = null;
	private TextView txtCommonTitle = null;
	private LinearLayout layoutTitleContainer = null;
	private Button btnLeftBaseButton = null;
	private LinearLayout layoutLeftButtonContainer = null;
	private Button btnRightBaseButton = null;
	private LinearLayout layoutRightButtonContainer = null;

	/**
	 * 构造函数
	 * 
	 * @param baseActivity
	 */
	public CommonTitleFeature(AbstractBaseActivity baseActivity) {
		super(baseActivity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelrimex.common.feature.Feature#getFeatureType()
	 */
	@Override
	public int getFeatureType() {
		return FeatureType.CommonTitle;
	}

	/**
	 * Wired to the left button; it calls the activity's onBackPressed, so a tap behaves like the
	 * back key.
	 */
	private class BackClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			CommonTitleFeature.this.targetActivity.onBackPressed();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelrimex.common.feature.Feature#contentViewSetOrder
	 * ()
	 */
	@Override
	public int contentViewSetOrder() {
		// This is higher than the -1 that Feature returns by default, so this feature is ordered
		// after default features when content views are set.
		return 100;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelrimex.common.feature.Feature#getContentView()
	 */
	@Override
	public FeatureContainer getContentView() {
		// Returns null until both containers exist, so onCreate must run first. If findViews
		// stopped at a later step, outer and inner are already assigned and a container is still
		// returned.
		FeatureContainer container = null;
		if (outerContainer != null && innerContainer != null) {
			container = new FeatureContainer();
			container.setOuterContainer(outerContainer);
			container.setInnerContainer(innerContainer);
		}
		return container;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelrimex.common.feature.Feature#onCreate(android.os
	 * .Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before content is set, and it throws otherwise. Any
		// exception is swallowed so the custom bar is still built.
		try {
			targetActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
		}

		// Styling runs only after a full success, because initialPossibleComponents dereferences
		// the title and both buttons without null checks.
		if (findViews()) {
			initialPossibleComponents();
		}
	}

	public void setTitle(CharSequence title) {
		// Ignored until the title view has been found; the first text comes from the activity
		// title in initialPossibleComponents.
		if (txtCommonTitle != null) {
			txtCommonTitle.setText(title);
		}
	}

	/**
	 * 根据组件类型取得对应的组件
	 * 
	 * @param componentType
	 *            组件type
	 * @return 组件对象
	 */
	public Object getComponent(int componentType) {
		Object ret = null;
		// Before onCreate, or when inflation failed, outerContainer is null and every type yields
		// null.
		if (outerContainer != null) {
			switch (componentType) {
			case C_Component_Type_TitleContainer:
				// Each case searches the tree only while its field is null and then reuses the
				// stored view, so it returns the same instance findViews found.
				if (layoutTitleContainer == null) {
					layoutTitleContainer = (LinearLayout) outerContainer
							.findViewById(targetActivity.findResourceId(C_TitleContainer_Id));
				}
				ret = layoutTitleContainer;
				break;
			case C_Component_Type_Title:
				if (txtCommonTitle == null) {
					txtCommonTitle = (TextView) outerContainer.findViewById(targetActivity.findResourceId(C_Text_Title_Id));
				}
				ret = txtCommonTitle;
				break;
			case C_Component_Type_LeftButtonContainer:
				if (layoutLeftButtonContainer == null) {
					layoutLeftButtonContainer = (LinearLayout) outerContainer
							.findViewById(targetActivity.findResourceId(C_LeftButtonContainer_Id));
				}
				ret = layoutLeftButtonContainer;
				break;
			case C_Component_Type_LeftButton:
				if (btnLeftBaseButton == null) {
					btnLeftBaseButton = (Button) outerContainer.findViewById(targetActivity.findResourceId(C_Button_Left_Id));
				}
				ret = btnLeftBaseButton;
				break;
			case C_Component_Type_RightButtonContainer:
				if (layoutRightButtonContainer == null) {
					layoutRightButtonContainer = (LinearLayout) outerContainer
							.findViewById(targetActivity.findResourceId(C_RightButtonContainer_Id));
				}
				ret = layoutRightButtonContainer;
				break;
			case C_Component_Type_RightButton:
				if (btnRightBaseButton == null) {
					btnRightBaseButton = (Button) outerContainer.findViewById(targetActivity.findResourceId(C_Button_Right_Id));
				}
				ret = btnRightBaseButton;
				break;
			default:
				// Unrecognized types are treated as a raw view id; the result is that view, or
				// null if the outer tree lacks it.
				ret = outerContainer.findViewById(componentType);
				break;
			}
		}
		return ret;
	}

	/**
	 * 查找组件内所有可能的控件
	 * 
	 * @return 如果查找成功，返回true，否则返回false。
	 */
	private boolean findViews() {
		// Each step needs the one before it: layout id, inflated root, inner container, title,
		// left button, right button. The first failure leaves ret false and skips the remaining
		// steps, but views found earlier stay in their fields.
		boolean ret = false;
		int resId = targetActivity.findResourceId(C_Feature_Layout_Id);
		if (resId == -1) {
			String errorMsg = this.getClass().getSimpleName() + " : 无法找到通用标题的布局文件ID：(" + C_Feature_Layout_Id
					+ ")，不能初始化可能存在的组件。";
			ret = false;
		} else {
			// The cast requires the layout root to be a LinearLayout; any other non-null root
			// throws ClassCastException here.
			outerContainer = (LinearLayout) targetActivity.inflateView(resId);
			if (outerContainer == null) {
				String errorMsg = this.getClass().getSimpleName() + " : 无法根据布局文件创建通用标题的容器：(" + C_Feature_Layout_Id
						+ ")";
				ret = false;
			} else {
				int commonTitle_innerContainer = targetActivity.findResourceId(C_InnerContainer_Id);
				if (commonTitle_innerContainer == -1) {
					String errorMsg = this.getClass().getSimpleName() + " : 无法找到通用标题的内部容器ID：(" + C_InnerContainer_Id
							+ ")。";
					ret = false;
				} else {
					innerContainer = (LinearLayout) outerContainer.findViewById(commonTitle_innerContainer);
					if (innerContainer == null) {
						String errorMsg = this.getClass().getSimpleName() + " : 无法根据通用标题的内部容器ID找到对应的控件：("
								+ C_InnerContainer_Id + ")";
						ret = false;
					} else {
						int commonTitleTitleId = targetActivity.findResourceId(C_Text_Title_Id);
						if (commonTitleTitleId == -1) {
							String errorMsg = this.getClass().getSimpleName() + " : 无法找到通用标题的标题ID：("
									+ C_Text_Title_Id + ")。";
							ret = false;
						} else {
							txtCommonTitle = (TextView) outerContainer.findViewById(commonTitleTitleId);
							if (txtCommonTitle == null) {
								String errorMsg = this.getClass().getSimpleName() + " : 无法根据通用标题的标题ID找到对应的控件：("
										+ C_Text_Title_Id + ")";
								ret = false;
							} else {
								int commonTitleLeftBtnId = targetActivity.findResourceId(C_Button_Left_Id);
								if (commonTitleLeftBtnId == -1) {
									String errorMsg = this.getClass().getSimpleName() + " : 无法找到通用标题的左侧按钮ID：("
											+ C_Button_Left_Id + ")。";
									ret = false;
								} else {
									// 根据ID获取对应的控件。
									btnLeftBaseButton = (Button) outerContainer.findViewById(commonTitleLeftBtnId);
									if (btnLeftBaseButton == null) {
										String errorMsg = this.getClass().getSimpleName() + " : 无法根据通用标题的左侧按钮ID找到对应的控件：("
												+ C_Button_Left_Id + ")";
										ret = false;
									} else {
										int commonTitleRightBtnId = targetActivity.findResourceId(C_Button_Right_Id);
										if (commonTitleRightBtnId == -1) {
											String errorMsg = this.getClass().getSimpleName() + " : 无法找到通用标题的右侧按钮ID：("
													+ C_Button_Right_Id + ")。";
											ret = false;
										} else {
											// 根据ID获取对应的控件。
											btnRightBaseButton = (Button) outerContainer.findViewById(commonTitleRightBtnId);
											if (btnRightBaseButton == null) {
												String errorMsg = this.getClass().getSimpleName()
														+ " : 无法根据通用标题的右侧按钮ID找到对应的控件：(" + C_Button_Right_Id + ")";
												ret = false;
											} else {
												// Reached only when every lookup above succeeded.
												ret = true;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 初始化可用的组件
	 */
	private void initialPossibleComponents() {
		// 对标题进行设置
		int padding = ScreenAdapter.getInstance().ComputeHeight(Float.valueOf(5)).intValue();
		// Padding and sizes go through ScreenAdapter so they scale with the screen. Text size uses
		// COMPLEX_UNIT_PX, so computeFontSize's result is taken as pixels.
		txtCommonTitle.setPadding(padding, padding, padding, padding);
		txtCommonTitle.setTextColor(Color.WHITE);
		txtCommonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ScreenAdapter.getInstance().computeFontSize(Float.valueOf(22)));
		txtCommonTitle.setTypeface(Typeface.DEFAULT_BOLD);
		txtCommonTitle.getPaint().setFakeBoldText(true);

		// Copies the activity title once; later changes arrive through setTitle.
		txtCommonTitle.setText(targetActivity.getTitle());
		txtCommonTitle.setGravity(Gravity.CENTER);

		// 按钮的基本属性
		btnLeftBaseButton.setTypeface(Typeface.DEFAULT_BOLD);
		btnLeftBaseButton.getPaint().setFakeBoldText(true);

		// 设置返回按钮的捕捉事件
		int resId = targetActivity.findResourceId("string.app_back_button_caption");
		// Hard-coded fallback caption, used when string.app_back_button_caption is not found
		// (findResourceId gives -1).
		String btnCaption = "返回";
		if (resId != -1) {
			btnCaption = targetActivity.getResources().getString(resId);
		}
		btnLeftBaseButton.setText(btnCaption);
		btnLeftBaseButton.setOnClickListener(new BackClickListener());

		// 设置右边关于按钮的事件
		btnRightBaseButton.setTypeface(Typeface.DEFAULT_BOLD);
		btnRightBaseButton.getPaint().setFakeBoldText(true);
		btnRightBaseButton.setOnClickListener(new AboutClickListener());

		// 在不同的分辨率下自动改变按钮的大小。
		Button[] btns = new Button[] { btnLeftBaseButton, btnRightBaseButton };
		// Both buttons get white text at the scaled size for 19, after the per-button setup above.
		for (Button btn : btns) {
			btn.setTextColor(Color.WHITE);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ScreenAdapter.getInstance().computeFontSize(Float.valueOf(19)));
		}
	}
	/**
	 * Shows a modal About dialog on the right button and ignores taps that come too close
	 * together.
	 */
	class AboutClickListener implements OnClickListener {

		/**
		 * -1 means no accepted click yet, so the first click's difference from the current time is
		 * far above 500 and always passes.
		 */
		long lastClick = -1l;

		private AboutClickListener() {
		}

		@Override
		public void onClick(View v) {
			long curTime = System.currentTimeMillis();
			//500毫秒内重复点击都会被忽略
			if (curTime-lastClick<500){
				return;
			}
			lastClick = curTime;
			CustomDialog dlg = new CustomDialog(targetActivity);
			dlg.setCenterX(true);
			dlg.setCenterY(true);

			Builder builder = new Builder(targetActivity);
			builder.setIcon(targetActivity.findResourceId("drawable.common_title_btn_about_selector"));
			builder.setTitle("关于");

			LinearLayout layout = null;
			// If inflating layout.common_dialog_content throws or returns null, a layout holding a
			// single TextView is built below instead.
			try {
				layout = (LinearLayout) targetActivity.inflateView(targetActivity.findResourceId("layout.common_dialog_content"));
			} catch (Exception ex) {
				layout = null;
			}

			if (layout == null) {
				layout = new LinearLayout(targetActivity);
				layout.setGravity(Gravity.CENTER);
				TextView tv = new TextView(targetActivity);

				int aboutStrId = targetActivity.findResourceId("string.app_message_about");
				String errorMsg = "无法找到layout.common_dialog_content或者string.app_message_about";
				// The text is parsed with Html.fromHtml, so the resource may contain markup.
				// Without the resource, a fixed notice naming both missing resources is shown.
				if (aboutStrId != -1) {
					errorMsg = targetActivity.getResources().getString(aboutStrId);
				}
				tv.setText(Html.fromHtml(errorMsg));

				tv.setTextColor(Color.WHITE);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().computeFontSize(Float.valueOf(19)));
				
				layout.addView(tv);
			}

			// Padding, orientation, gravity and minimum width apply to either layout, inflated or
			// built; the minimum width is 320 scaled by ScreenAdapter.
			int padding = ScreenAdapter.getInstance().ComputeHeight(5);
			layout.setPadding(padding, padding, padding, padding);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			layout.setMinimumWidth(ScreenAdapter.getInstance().ComputeWidth(320));
			builder.setView(layout);
			builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// Outside-touch cancel is set on the AlertDialog that show() returns, so a tap outside
			// closes the dialog, as the Close button does.
			AlertDialog dialog=builder.show();
			dialog.setCanceledOnTouchOutside(true);
		}
	}
}
