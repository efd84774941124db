/*
 * Shows a one-screen guide built from the instructions.xml asset, or skips straight to a page
 * named by the subclass. onCreate builds the screen only when isDisplayInstruction() is true, and
 * onResume moves on to getNextPageClass() when it is false, so the subclass's stored flag decides
 * both paths. initialComponent parses the asset with Jsoup and appends a title for each
 * instruction and a row for each description to the content container. It then styles those
 * children and wires the skip button, which saves the checkbox state through
 * saveDisplayInstruction before leaving.
 */
package com.pelrimex.common.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelrimex.common.components.SentenceLayout;
import com.pelrimex.common.components.SentenceTextView;
import com.pelrimex.common.utils.ActivityUtils;
import com.pelrimex.common.utils.FileUtils;
import com.pelrimex.common.utils.ScreenAdapter;

import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 引导说明页面。
 */
public abstract class InstructionActivity extends AbstractBaseActivity{
	
    @Override
    protected int[] assignFeatures() {
	return new int[]{225};
    }   
    
    /**{@inheritDoc}*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	if(isDisplayInstruction()) initialComponent();
    }
    
    /**{@inheritDoc}*/
    @Override
    public void onResume() {
	super.onResume();
	
	// Runs on every resume, after onCreate, so a false flag leaves this page without the guide
	// ever being built; true is passed as the third argument here, while the skip button passes
	// the checkbox state instead.
	if(!isDisplayInstruction()) ActivityUtils.changeActivity(this, getNextPageClass(), true, new int[0]);
    }	
	
	/**
	 * 初始化组件。
	 */
	private void initialComponent() {
		int listGroup = findResourceId("R.layout.instruction_model");
		// findResourceId signals a missing resource with -1; without this layout none of the views
		// looked up below exist, so the method stops before touching them.
		if(listGroup == -1) return;
		
		setContentView(listGroup);
		
		LinearLayout parent;
		
		ScrollView scrollView = (ScrollView) findViewById(findResourceId("R.id.instruction_layoutScrollContainer"));
		if(scrollView != null) scrollView.setBackgroundColor(0xf04072e5);

		LinearLayout iContainer = (LinearLayout) findViewById(findResourceId("R.id.instruction_layoutContentContainer"));
		
		String configFileContent = FileUtils.getStreamContent(FileUtils.getAssetsInputStream("instructions.xml"));
		Document document = Jsoup.parse(configFileContent);

		if (document == null)
		    return;
		Element instruction;
		Elements title;
		SentenceTextView txtTitle;
		Elements descriptions;
		for(Iterator<Element> it=document.getElementsByTag("instruction").iterator();it.hasNext();){
		    String titleText;
		    instruction = it.next();
		    title = instruction.getElementsByTag("subtitle");
		    // Jsoup's lenient HTML parser reads the XML tags by name; an instruction without a
		    // subtitle element is skipped together with all of its descriptions.
		    if(title == null || title.isEmpty()) continue;
		    titleText = title.first().text();

		    txtTitle = new SentenceTextView(InstructionActivity.this);
		    txtTitle.setText(titleText);
		    iContainer.addView(txtTitle);

		    descriptions = instruction.getElementsByTag("description");
		    // instruction is reused here for each description; the outer loop takes its next
		    // element from its own iterator, so this reuse does not disturb it.
		    for(Iterator<Element> it2 = descriptions.iterator();it2.hasNext();){
			instruction = it2.next();
			// A description without itemname becomes an indented paragraph: the first itemvalue's
			// text if there is one, otherwise the whole description text, e.g. a description
			// holding only Tap to start shows Tap to start.
			if(instruction.getElementsByTag("itemname").isEmpty()){//段落形式
			    parent = new LinearLayout(InstructionActivity.this);
			    parent.setOrientation(LinearLayout.HORIZONTAL);

			    String content = instruction.getElementsByTag("itemvalue").isEmpty()?
					instruction.text():instruction.getElementsByTag("itemvalue").first().text();

			    SentenceTextView txtContent = new SentenceTextView(InstructionActivity.this);
			    txtContent.setParagraph(true);
			    txtContent.setText(content);
			    parent.addView(txtContent);

			    iContainer.addView(parent);
			}else{//名称与内容涉及的形式
			    // With itemname present, the first itemname and the first itemvalue fill a
			    // name/content row, so such a description is expected to carry an itemvalue as
			    // well.
			    SentenceLayout sentence = new SentenceLayout(InstructionActivity.this);
			    
			    sentence.setRoleName(instruction.getElementsByTag("itemname").first().text());
			    sentence.setContent(instruction.getElementsByTag("itemvalue").first().text());
			    
			    iContainer.addView(sentence);
			}
		    }
		}

		// Used as both the left and right padding of each row below.
		int leftMargin = ScreenAdapter.getInstance().ComputeHeight(5);
		// Only direct children are visited: titles are bare SentenceTextViews, while paragraph
		// wrappers and SentenceLayout rows are both LinearLayouts and get the side padding
		// instead.
		for(int i = iContainer.getChildCount() -1; i >= 0; i--){
			View item = iContainer.getChildAt(i);
			if(item instanceof SentenceTextView){
				SentenceTextView infoTextView = (SentenceTextView) item;
				infoTextView.setBackgroundResource(findResourceId("R.drawable.common_title_middle_layer"));
				infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().computeFontSize(19F).floatValue());
				infoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				infoTextView.setLineSpacing( ScreenAdapter.getInstance().ComputeHeight( 3f ).floatValue(), 1.0f);
			}
			if(item instanceof LinearLayout){
				LinearLayout infoLinearLayout = (LinearLayout) item;
				infoLinearLayout.setPadding(leftMargin, 0, leftMargin, 0);
			}
		}
		final CheckBox box = (CheckBox)findViewById(findResourceId("R.id.instrutction_operation_displayInstruction"));
		box.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().computeFontSize(19F).floatValue());
		box.setSingleLine();
		box.setHeight(ScreenAdapter.getInstance().ComputeHeight(48));
		// The box starts checked each time the guide is built; its state is read only when the
		// skip button is clicked.
		box.setChecked(true);

		Button button = (Button) findViewById(findResourceId("R.id.instruction_operation_skip"));
		// Both sides use ComputeWidth, so the button stays square.
		button.getLayoutParams().width = ScreenAdapter.getInstance().ComputeWidth(48);
		button.getLayoutParams().height = ScreenAdapter.getInstance().ComputeWidth(48);


		button.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	saveDisplayInstruction(box.isChecked());
		    	
		    	ActivityUtils.changeActivity(InstructionActivity.this, getNextPageClass(), box.isChecked(), new int[0]);
		    }
		});
		
		parent = (LinearLayout) findViewById(findResourceId("R.id.instruction_operationContainer"));
		parent.setBackgroundResource(findResourceId("R.drawable.common_title_bottom_layer"));
	}
	
	/**
	 * 获取下一页面。
	 * @return
	 */
	protected abstract Class<?> getNextPageClass();

	/**
	 * 获取子类保存的是否显示引导页的标志位。
	 * @return
	 */
	protected abstract boolean isDisplayInstruction();

	/**
	 * 保存是否显示引导页的标志位。
	 * @param enable
	 */
	protected abstract void saveDisplayInstruction(boolean enable);

}
