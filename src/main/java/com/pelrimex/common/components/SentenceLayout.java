/*
 * Lays out a horizontal row of two SentenceTextViews, a bold name on the left and the content
 * beside it, used for name/value lines. initialize() creates both views once from any name and
 * content passed to the constructor, sets their column weights and applies the current alignment.
 * The setters keep the text in fields and push it into the views, and setAlignType maps an
 * Align_Type constant to a gravity for each view.
 */
package com.pelrimex.common.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelrimex.common.utils.ScreenAdapter;

/**
 * 对话行组件。
 */
public class SentenceLayout extends LinearLayout{
    
    /**
     * Codes in order: both columns left, both right, name right with content left, name left with
     * content right, name centred with content left; any other value, including the initial -1,
     * aligns both left.
     */
    public static final int Align_Type_Both_Left = 1;
    public static final int Align_Type_Both_Right = 2;
    public static final int Align_Type_Right_Left = 3;
    public static final int Align_Type_Left_Right = 4;
    public static final int Align_Type_Center_Left = 5;
    
    /** 前部分命名组件的布局属性。*/
    private final LinearLayout.LayoutParams roleFwLp = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
    /** 后部分内容组件的布局属性。*/
    private final LinearLayout.LayoutParams contentFwLp = new LinearLayout.LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.WRAP_CONTENT);
    
    /**命名名称操作项*/
    private SentenceTextView txtRoleName = null;
    /**内容名称操作项*/
    private SentenceTextView txtContent = null;
    /**对齐格式*/
    private int alignType = -1;
    /**角色代名*/
    private CharSequence roleName = null;
    /** 内容*/
    private CharSequence content = null;
    /** 
     * 构造函数。 
     * @param context
     */
    public SentenceLayout(Context context) {
	super(context);
	initialize();
    }

    public  SentenceLayout(Context context, AttributeSet attrs){
	super(context, attrs);
	initialize();
    }
    
    /**
     * 构造函数。 
     * @param context
     */
    public SentenceLayout(Context context, CharSequence aRoleName, CharSequence aContent) {
	super(context);
	this.roleName = aRoleName;
	this.content = aContent;
	initialize();
    }

    /**
     * 修改左右两列视图所占的比例。
     * @param otherWeight
     * @param firstWeight
     */
    public void resize(Number otherWeight, Number firstWeight){
	int count = getChildCount();

	for(int i = 0; i < count; i++){
	    // Each child must carry LinearLayout.LayoutParams for this cast; the first child takes
	    // firstWeight and every later child takes otherWeight.
	    LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
	    if(i == 0) lp.weight = firstWeight.floatValue();
	    else lp.weight = otherWeight.floatValue();
	}
    }
    
    private void initialize(){
	// Guards against building the two child views twice.
	if(txtRoleName != null && txtContent != null) return;
	
	setOrientation(HORIZONTAL);

	txtRoleName = new SentenceTextView(getContext());
	txtRoleName.setTypeface(Typeface.DEFAULT_BOLD);
	txtRoleName.getPaint().setFakeBoldText(true);
	if(this.roleName != null){
	    txtRoleName.setText(this.roleName);
	}
	txtRoleName.setCursorVisible(false);
	txtRoleName.setLayoutParams(roleFwLp);
	addView(txtRoleName);

	txtContent = new SentenceTextView(getContext());
	// The gap between name and content is this left margin on the content params;
	// setSeparatorWidth changes the same object.
	contentFwLp.leftMargin = ScreenAdapter.getInstance().ComputeWidth(10);
	if(this.content != null){
	    txtContent.setText(this.content);
	}
	txtContent.setLayoutParams(contentFwLp);
	txtContent.setCursorVisible(false);
	addView(txtContent);

	// Arguments are (other, first), so the name column gets weight 8 and the content 2. With both
	// widths MATCH_PARENT in an exactly sized row, LinearLayout shares the negative excess by
	// weight, so the name ends up near a fifth of the width and the content near four fifths.
	resize(2, 8);
	
	setAlignType(alignType);
    }
    
    /**
     * 命名与内容的间隔宽度。
     * @param separatorWidth
     */
    public void setSeparatorWidth(int separatorWidth){
	contentFwLp.leftMargin = separatorWidth;
    }
    
    /**
     * 获取命名与内容的间隔宽度。
     * @return
     */
    public int getSeparatorWidth(){
	return contentFwLp.leftMargin;
    }
    
    /**
     * 设置对齐方式。
     * @param type
     */
    public void setAlignType(int type){
        alignType = type;
        int roleGravity = Gravity.LEFT;
        int contentGravity = Gravity.LEFT;;
        switch(alignType){
	case Align_Type_Right_Left:
	    roleGravity = Gravity.RIGHT;
	    break;
	    
	case Align_Type_Both_Right:
	    roleGravity = Gravity.RIGHT;
	    contentGravity = Gravity.RIGHT;
	    break;
	
	case Align_Type_Center_Left:
	    roleGravity = Gravity.CENTER_HORIZONTAL;
	    break;
	case Align_Type_Left_Right:
	    // Falls through to the shared break, leaving the name left-aligned.
	    contentGravity = Gravity.RIGHT;
        case Align_Type_Both_Left:
	default:
	    break;
        }
        txtRoleName.setGravity(roleGravity);
	txtContent.setGravity(contentGravity);
    }
    
    public int getAlignType(){
	return this.alignType;
    }
    
    /**
     * 设置角色名称。
     * @param aRoleName
     */
    public void setRoleName(CharSequence aRoleName){
	this.roleName = aRoleName;
	
	if(this.txtRoleName != null) this.txtRoleName.setText(aRoleName);
    }
    /**
     * 设置内容。
     * @param aContent
     */
    public void setContent(CharSequence aContent){
	this.content = aContent;
	
	if(this.txtContent != null) this.txtContent.setText(aContent);
    }
    /**
     * 设置角色名称。
     * @param resId
     */
    public void setRoleName(int resId){
	// The field keeps the resolved text, while the view resolves the same id itself.
	this.roleName = getResources().getText(resId);
	
	if(this.txtRoleName != null) this.txtRoleName.setText(resId);
    }
    /**
     * 设置内容。
     * @param resId
     */
    public void setContent(int resId){
	this.content = getResources().getText(resId);
	
	if(this.txtContent != null) this.txtContent.setText(resId);
    }
    
}
