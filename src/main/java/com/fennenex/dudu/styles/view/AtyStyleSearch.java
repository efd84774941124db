/*
 * Builds a style search screen where the user picks a category tab, checks property tags within it
 * and submits a query. On creation the enabled style categories are loaded, and one panel of tag
 * rows is built per category and stacked hidden in the conditions container. A HorizontalNavigator
 * switches which panel shows. Each tag keeps its checked state as a "0" or "1" view tag, and the
 * submit control is enabled only while the visible panel has a checked tag. A search collects the
 * checked tag ids of the visible panel into request parameters, hands them to AtyStyleSearchResult
 * and starts it.
 */
package com.fennenex.dudu.styles.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.StringUtil;
import com.fennenex.dudu.home.model.HorizontalNavigator;
import com.fennenex.dudu.home.service.AppConfigService;
import com.fennenex.dudu.model.SimpleModelVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AtyStyleSearch extends AtyMyActivity {
	private ViewGroup conditions_conatiner, style_category_tab;
	HorizontalNavigator hNavigator;
	View v_submit;
	private TextView tv_submit;
	private View v_cancel;
	EditText et_search;
	
    private List<SimpleModelVo> categoryPropertyList;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.dudu_aty_style_search, false);
		initView();
		// The list must be loaded before BindData, since the tab panels and navigator are built
		// from it. initView must run first because BindData uses the views it finds.
		categoryPropertyList = AppConfigService.getStyleCategoryEnabled(AtyStyleSearch.this);
		BindData();
	}
	
	/**
	 * Panels are kept in the same order as categoryPropertyList, so a navigator index is also an
	 * index into this list.
	 */
	List<View> tabs;
	private void addTabView(){
		conditions_conatiner.removeAllViews();
		tabs = new ArrayList<View>(categoryPropertyList.size());
		for(int i=0;i<categoryPropertyList.size();i++){
			View v = getTagsView(i);
			// Every panel starts hidden; only the tab-change listener makes one visible.
			v.setVisibility(View.GONE);
			conditions_conatiner.addView(v);
			tabs.add(v);
		}
		hNavigator = new HorizontalNavigator(AtyStyleSearch.this,categoryPropertyList);
		hNavigator.setOnTabChangeListener(new HorizontalNavigator.OnTabChangeListener() {
			@Override
			public void onTabChanged(int newTabIndex, int oldTabIndex) {
				// Panels are hidden, not rebuilt, so checked tags in other tabs keep their state.
				// They do not count toward the submit state of the new tab.
				tabs.get(oldTabIndex).setVisibility(View.GONE);
				tabs.get(newTabIndex).setVisibility(View.VISIBLE);
				resetSubmitEnableStatus((ViewGroup)tabs.get(newTabIndex));
			}
		});
		hNavigator.init(style_category_tab);
	}
	
	private View getTagsView(int index){
        LinearLayout linearLayout = new LinearLayout(AtyStyleSearch.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // A missing category, or one with no properties, yields an empty panel, which still keeps
        // the tabs list aligned with the category indexes.
        if(categoryPropertyList.get(index)==null || categoryPropertyList.get(index).getItems().size() == 0){
        	return linearLayout;
        }
        // One titled block per property, its tags laid out three per row
        for(SimpleModelVo simpleModelVo : categoryPropertyList.get(index).getItems()){
	        // Each block holds the property title and then its tag grid. resetSubmitEnableStatus
	        // and getConditionParams walk exactly this nesting of panel, block, grid, row and tag.
	        LinearLayout layout = new LinearLayout(AtyStyleSearch.this);
	        layout.setOrientation(LinearLayout.VERTICAL);
	        TextView categoryView = new TextView(AtyStyleSearch.this);
	        categoryView.setText(simpleModelVo.getName());
	        categoryView.setPadding(20, 10, 10, 10);
	        categoryView.setTextColor(getResources().getColor(R.color.black_text1));
	        // The plain view tag holds the property id, which getConditionParams uses as the
	        // parameter key.
	        categoryView.setTag(simpleModelVo.getId());
	        categoryView.setBackgroundColor(getResources().getColor(R.color.aty_bg));
	        LinearLayout.LayoutParams categoryLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        layout.addView(categoryView, categoryLayoutParams);
	        
	        LinearLayout tagGoryLayout = new LinearLayout(AtyStyleSearch.this);
	        tagGoryLayout.setOrientation(LinearLayout.VERTICAL);
	        tagGoryLayout.setBackgroundColor(getResources().getColor(R.color.white));
	        tagGoryLayout.setPadding(10,10,10,10);
	        // A property without items is skipped entirely, so its title block is never added.
	        if(simpleModelVo.getItems() == null || simpleModelVo.getItems().size()==0){
	            continue;
	        }
	        int itemCount = simpleModelVo.getItems().size();
	        // row is the number of items that fill whole rows of three. For itemCount=7, row=6: two
	        // full rows, then a remainder row holding item 6.
	        int row = itemCount/3*3;
	        // One params object is shared by every cell; zero width with weight 1 gives each cell
	        // an equal share of its row.
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
	        param.setMargins(10, 10, 10,10);
	        for(int k=0;k<row;k+=3){
	            LinearLayout childLayout = new LinearLayout(AtyStyleSearch.this);
	            childLayout.setOrientation(LinearLayout.HORIZONTAL);
	            View tagView = getSingleTagView(simpleModelVo.getItems().get(k));
	            childLayout.addView(tagView, param);
	            tagView = getSingleTagView(simpleModelVo.getItems().get(k+1));
	            childLayout.addView(tagView, param);
	            tagView = getSingleTagView(simpleModelVo.getItems().get(k+2));
	            childLayout.addView(tagView, param);
	            
	            tagGoryLayout.addView(childLayout, categoryLayoutParams);
	        }
	        
	        if(row < itemCount){
	            LinearLayout childLayout = new LinearLayout(AtyStyleSearch.this);
	            childLayout.setOrientation(LinearLayout.HORIZONTAL);
	            // A weight sum of 3 keeps remainder cells at one third of the row, as in full
	            // rows. With 5 items, row is 3, and the last row holds items 3 and 4 and leaves a
	            // third empty.
	            childLayout.setWeightSum(3);
	            for(;row<itemCount;row++){
	                View tagView = getSingleTagView(simpleModelVo.getItems().get(row));
	                childLayout.addView(tagView, param);
	            }
	            tagGoryLayout.addView(childLayout, categoryLayoutParams);
	        }
	        
	        layout.addView(tagGoryLayout, categoryLayoutParams);
	        linearLayout.addView(layout);
        }
        return linearLayout;
    }
	
	void search() {
		// Only the visible tab's panel is read, so tags checked in other tabs are ignored.
		HashMap<String, String> param = getConditionParams((ViewGroup)tabs.get(hNavigator.getCurrentListIndex()));
		param.put("q", et_search.getText().toString().trim());
		// The parameters are handed over through a static setter before the result screen starts,
		// so this call must come before startActivity.
		AtyStyleSearchResult.setRequestParams(param);
		startActivity(new Intent(getApplicationContext(), AtyStyleSearchResult.class));
	}
	
    private void BindData() {
    	addTabView();
    	
		v_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		// Submit starts disabled because no tag is checked yet.
		tv_submit.setBackgroundResource(R.drawable.bg_login_off);
		v_submit.setEnabled(false);
		
		v_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

	private View getSingleTagView(SimpleModelVo model) {
        TextView textView = new TextView(AtyStyleSearch.this);
        textView.setPadding(20, 20, 20, 20);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // R.id.checked holds "1" when the tag is selected and "0" otherwise; R.id.tag_info holds
        // the item id sent in the search.
        textView.setTag(R.id.checked, "0");
        textView.setTag(R.id.tag_info, model.getId());
        textView.setText(model.getName());
        textView.setTextColor(getResources().getColor(R.color.black_text));
        textView.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(v instanceof TextView){
                    TextView selectedView =  ((TextView)v);
                    Object oldT = selectedView.getTag(R.id.checked);
                    String oldTag = oldT==null?null:oldT.toString();
                    // Only "1" counts as selected, so a missing or other value makes the click
                    // select the tag.
                    if(!StringUtil.isEmpty(oldTag) && "1".equals(oldTag)){
                        selectedView.setTextColor(getResources().getColor(R.color.black_text));
                        selectedView.setTag(R.id.checked, "0");
                        selectedView.setBackgroundResource(R.drawable.dudu_shape_button_gray_1dp_bg_white_normal);
                    }else{
                        selectedView.setTag(R.id.checked, "1");
                        selectedView.setTextColor(getResources().getColor(R.color.title_bg));
                        selectedView.setBackgroundResource(R.drawable.dudu_shape_button_red_1dp_bg_white_normal);
                    }
                    // After each toggle the whole visible panel is rechecked, because clearing one
                    // tag may leave others checked.
                    resetSubmitEnableStatus((ViewGroup)tabs.get(hNavigator.getCurrentListIndex()));
                }
            }
        });
        return textView;
	}
	
	/**
	 * Walks panel, block, tag grid, row and tag; the title TextView in each block is skipped
	 * because it is not a ViewGroup. Returns whether any checked tag was found and sets the submit
	 * control to match.
	 */
	final boolean resetSubmitEnableStatus(ViewGroup panel){
    	// Submit is enabled only while some tag in this tab is checked
        boolean hasChecked = false;

        for (int i = 0; i < panel.getChildCount(); i++) {
            View blockView = panel.getChildAt(i);
            if(blockView instanceof  ViewGroup){
                ViewGroup block = (ViewGroup) blockView;
                for (int j = 0; j < block.getChildCount(); j++) {
                    View blockChild = block.getChildAt(j);
                    if(blockChild instanceof  ViewGroup){
                        ViewGroup tagGrid = (ViewGroup) blockChild;
                        for (int k = 0; k < tagGrid.getChildCount(); k++) {
                            View rowView = tagGrid.getChildAt(k);
                            if(rowView instanceof  ViewGroup){
                                ViewGroup row = (ViewGroup) rowView;
                                for (int l = 0; l < row.getChildCount(); l++) {
                                    View tag = row.getChildAt(l);
                                    Object checked = tag.getTag(R.id.checked);
                                    if(checked != null && "1".equals(checked)){
                                    	if(tag instanceof TextView){
                                    		hasChecked = true;
                                    		tv_submit.setBackgroundResource(R.drawable.bg_login);
                                    		v_submit.setEnabled(true);
                                    		// The break ends only the scan of this row; other rows
                                    		// are still walked, which repeats the same enabling.
                                    		break;
                                    	}
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // When no row has a checked tag, submit is turned off, and this includes an empty panel.
        if(!hasChecked){
    		tv_submit.setBackgroundResource(R.drawable.bg_login_off);
    		v_submit.setEnabled(false);
        }
        return hasChecked;
    }
	
	 private HashMap<String, String> getConditionParams(ViewGroup panel) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The category id of the current tab is always sent, even when no tag is checked.
        params.put("category", hNavigator.getCurrentId());
        for (int i = 0; i < panel.getChildCount(); i++) {
            View blockView = panel.getChildAt(i);
            if(blockView instanceof  ViewGroup){
                ViewGroup block = (ViewGroup) blockView;
                // The key comes from the block's title TextView, which is reached before the grid
                // because the title is added first.
                String key = "";
                StringBuilder value = new StringBuilder();
                for (int j = 0; j < block.getChildCount(); j++) {
                    View blockChild = block.getChildAt(j);
                    if(blockChild instanceof TextView){
                        Object t = ((TextView) blockChild).getTag();
                        if(t != null){
                            key = t.toString();
                        }
                    }
                    if(blockChild instanceof  ViewGroup){
                        ViewGroup tagGrid = (ViewGroup) blockChild;
                        for (int k = 0; k < tagGrid.getChildCount(); k++) {
                            View rowView = tagGrid.getChildAt(k);
                            if(rowView instanceof  ViewGroup){
                                ViewGroup row = (ViewGroup) rowView;
                                for (int l = 0; l < row.getChildCount(); l++) {
                                    View tag = row.getChildAt(l);
                                    Object checked = tag.getTag(R.id.checked);
                                    if(checked != null && "1".equals(checked)){
                                        if(tag instanceof TextView){
	                                        Object t = tag.getTag(R.id.tag_info);
	                                        // Checked ids are joined with commas, so ids 12 and 15
	                                        // under one property give the value "12,15" once the
	                                        // trailing comma is removed.
	                                        value.append(t);
	                                        value.append(",");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A block with no checked tag leaves the value empty, so that property is left out
                // of the map.
                if(value.toString().endsWith(",")){
                    params.put(key, value.substring(0, value.length()-1));
                }
            }
        }
        return params;
    }
	
	private void initView() {
		conditions_conatiner = (ViewGroup) findViewById(R.id.conditions_conatiner);
		style_category_tab = (ViewGroup) findViewById(R.id.style_category_tab);
		v_submit = findViewById(R.id.submit);
		tv_submit = (TextView) findViewById(R.id.submit_text);
		v_cancel = findViewById(R.id.cancel);
		et_search = (EditText) findViewById(R.id.et_search);
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard can start a search with either the search action or an action id
                // equal to the field's own id.
                if (actionId == R.id.et_search || actionId == EditorInfo.IME_ACTION_SEARCH) {
                	// Typed text alone is enough here, unlike the submit control, which needs a
                	// checked tag.
                	if(v_submit.isEnabled() || et_search.getText().toString().trim().length() > 0){
                		search();
                	}
                    // Returning true marks the action handled even when no search was started.
                    return true;
                }
                return false;
            }
        });
	}
	
}
