/*
 * Provides a non-editable, white-text TextView sized through ScreenAdapter, with an optional
 * paragraph mode. In paragraph mode onTextChanged rewrites each new text so it starts with four
 * non-breaking spaces, setting it again under the applyingParagraph guard, and setParagraph(true)
 * runs the current text through that rewrite.
 */
package com.pelrimex.common.components;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrimex.common.utils.ScreenAdapter;

/**
 * 文本输出对象。
 */
public class SentenceTextView extends TextView {

    /**
     * 是否是段落。
     */
    private boolean paragraph = false;

    /**
     * 是否正在写入段落格式的文本。
     */
    private boolean applyingParagraph = false;

    /**
     * 构造函数。
     * 
     * @param context
     */
    public SentenceTextView(Context context) {
	   super(context);

	   initialize();
    }
    
    /** 
     * 构造函数。
     * @param context 
     */
    public SentenceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
	// 设置背景透明
	this.setBackgroundColor(Color.parseColor("#000000ff"));
	setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().computeFontSize(14f).floatValue());
	this.setLineSpacing(ScreenAdapter.getInstance().ComputeHeight(2f).floatValue(), 1.0f);
	setPadding(1, 1, 1, 1);// 防越界
	ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	mp.setMargins(0, 0, 0, 0);
	setLayoutParams(mp);
	
	// paragraph is still false at this point, so this only stores false and leaves the text alone.
	this.setParagraph(paragraph);// 设置段落文字

	// Replaces the size 14 set above, so 19 is the size in effect after construction.
	setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().computeFontSize(19f).floatValue());
	setTextColor(Color.WHITE);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
	// 复写，不创建上下文菜单。
    }

    /**
     * 文本变化动作。
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter){
	// In paragraph mode, the displayed text has its leading spaces stripped and four
	// non-breaking spaces prepended. Empty text is passed on unchanged.
	if(this.paragraph && !applyingParagraph){
	    if(text == null || text.length() == 0) return; 
	    
	    // e.g. "  Hello" loses both spaces and becomes four non-breaking spaces plus Hello; text
	    // made only of spaces ends up as just the four.
	    while(text.charAt(0) == ' '){
		text = text.subSequence(1, text.length());
		if(text == null || text.length() == 0) break; 
	    }
	    // Html.fromHtml also parses the remaining text as HTML, so tags and entities in it are
	    // interpreted.
	    text = Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + text);
	    // setText triggers onTextChanged again; with the flag set, that nested call goes to super,
	    // so the rewrite happens only once.
	    applyingParagraph = true;
	    try {
		setText(text);
	    } finally {
		applyingParagraph = false;
	    }
	    return;
	}
	super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

	@Override
	public boolean getDefaultEditable() {
        return false;
	}

	/**
	 * 设置是否是段落 <br>
	 * 附加说明：在段落的情况下自动空4格。
	 * 
	 * @param paragraph
	 */
	public void setParagraph(boolean paragraph) {
	    this.paragraph = paragraph;
	    if(this.paragraph){
		this.setText("    " + this.getText());
	    }	
	}
}
