/*
 * Builds a tab screen from layout resources looked up by name and embeds each tab's page into it.
 * onCreate inflates the layout and finds its four containers; addTabButton adds one ToggleButton
 * per TabButton only once the button container exists, so it should follow onCreate. A click
 * either hands control to another activity through ActivityUtils or starts the page as a child
 * activity and shows its window inside the content container. onPostCreate lets an optional
 * TabFeatureInitializer style the containers and buttons. The btnActive field keeps at most one
 * button checked, and initialTabView picks a tab from code through the same click path.
 */
package com.pelrimex.common.feature;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.components.TabButton;
import com.pelrimex.common.utils.ActivityUtils;
import com.pelrimex.common.utils.AlgorithmicUtils;

/**
 * TAB样式的Feature
 */
public class CommonTabFeature extends Feature
{
    /**
     * TAB初始化接口，实现不同的接口用来初始化不同的TAB样式
     */
    public static abstract class TabFeatureInitializer
    {
        /**
         * 初始化TAB容器
         * @param tabContainer 显示TAB的容器
         */
        public abstract void initTabViewContainer(ViewGroup tabContainer);

        /**
         * 初始化TAB控制按钮的容器
         * @param buttonContainer 存放控制按钮的容器
         */
        public abstract void initTabButtonContainer(ViewGroup buttonContainer);

        /**
         * 初始化TAB控制按钮
         * @param button 控制按钮
         */
        public abstract void initTabButton(Button button);
    }

    /**
     * 通用标签的布局文件ID
     */
    private static final String C_Feature_Layout_Id         = "layout.common_tab";

    /**
     * 用来显示标签内容的容器ID
     */
    private static final String C_TabViewContainer          = "R.id.commontab_TabViewContainer";

    /**
     * TAB控制按钮存放的容器ID
     */
    private static final String C_TabButtonContainer        = "R.id.commontab_TabButtonContainer";

    /**
     * 上面两个元素存放的内部容器ID
     */
    private static final String C_InnerContainer_Id         = "R.id.commontab_innerContainer";

    /**
     * 用来显示标签内容的容器
     */
    private LinearLayout        layoutTabViewContainer      = null;

    /**
     * TAB按钮存放的容器
     */
    private LinearLayout        layoutButtonContainer       = null;

    /**
     * 初始化类
     */
    private TabFeatureInitializer initializer                = null;

    /**
     * Button布局属性
     */
    private LinearLayout.LayoutParams tabButtonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);

    /**
     * 标签按钮点击事件
     */
    private TabButtonClicker    buttonClicker               = null;

    /**
     * 装载标签的容器
     */
    private LinearLayout        outerContainer              = null;

    /**
     * 逻辑控制部分的容器（TabView，TabButton）
     */
    private LinearLayout        innerContainer              = null;

    /**
     * 当前选中的TAB Button
     */
    private CompoundButton      btnActive                   = null;

    /**
     * TAB Button的点击事件
     */
    private class TabButtonClicker implements Button.OnClickListener
    {

        /**
         * Handles only ToggleButton views and reads the tab's data from the view tag; the data's
         * own click callback runs before any page change, so it fires whether or not navigation
         * follows.
         */
        @Override
        public void onClick(View v)
        {
            if (v instanceof ToggleButton)
            {
                ToggleButton btn = (ToggleButton) v;
                // A ToggleButton flips its own checked state before this listener runs, so
                // flipping it back leaves the state unchanged here. Only the embedded-page branch
                // below then sets it, through setActiveButton. initialTabView, which calls onClick
                // directly, flips the button first as a click would.
                btn.setChecked(!btn.isChecked());
                // The tag holds the TabButton that addTabButton stored; a button with no tag is
                // left alone.
                TabButton tabData = (TabButton) btn.getTag();
                if (tabData != null)
                {
                    //点击回调
                    if (tabData.getClickListener() != null)
                    {
                        tabData.getClickListener().onClick(v);
                    }

                    //跳转页面
                    Class<?> nextPage = tabData.getNextPage();
                    // With no next page the click can only finish the host activity, which the
                    // else branch handles.
                    if (nextPage != null)
                    {
                        // A total jump leaves the host through ActivityUtils and never calls
                        // setActiveButton, so the button's checked state stays as it was.
                        if (tabData.isTotalJump())
                        {
                            if (tabData.getBundleData() != null)
                            {
                                // The bundle overload is used only when data exists, so no empty
                                // extras are passed.
                                ActivityUtils.changeActivity(targetActivity,
                                                             nextPage,
                                                             tabData.isCloseAfterJump(),
                                                             tabData.getBundleData());
                            }
                            else
                            {
                                ActivityUtils.changeActivity(targetActivity, nextPage, tabData.isCloseAfterJump());
                            }
                        }
                        else
                        {
                            // Embedded branch: the page runs as a child activity, and CLEAR_TOP
                            // goes on its intent.
                            Intent i = new Intent(targetActivity, nextPage);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (tabData.getBundleData() != null)
                            {
                                i.putExtras(tabData.getBundleData());
                            }

                            // The animation comes from the host's getStartAnimation resource and
                            // plays on the content container as the new page is laid out.
                            LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(targetActivity,
                                                                                                                              targetActivity.getStartAnimation()));
                            layoutTabViewContainer.setLayoutAnimation(controller);
                            layoutTabViewContainer.startLayoutAnimation();

                            // Clearing the container first means this path leaves exactly one page
                            // view in it.
                            layoutTabViewContainer.removeAllViews();
                            // The page class's simple name is the child activity id, and its
                            // window's decor view fills the container in both directions.
                            layoutTabViewContainer.addView(targetActivity.getLocalActivityManager()
                                                                         .startActivity(nextPage.getSimpleName(), i)
                                                                         .getDecorView(), LinearLayout.LayoutParams.MATCH_PARENT,
                                                           LinearLayout.LayoutParams.MATCH_PARENT);

                            // Only this branch changes the selection, so tabs that leave the host
                            // never become the active tab.
                            setActiveButton(btn);

                        }
                    }
                    else
                    {
                        // No page to open: the host closes only when the data asks for both a
                        // total jump and close-after-jump; otherwise the click does nothing more.
                        if (tabData.isTotalJump() && tabData.isCloseAfterJump())
                        {
                            targetActivity.finish();
                        }
                    }
                }

            }
        }

    }

    /**
     * 构造函数
     * @param targetActivity
     */
    public CommonTabFeature(AbstractBaseActivity targetActivity)
    {
        super(targetActivity);

        // Every button shares these params: width 0 with weight 1 splits the row equally, e.g.
        // four buttons in a 400px row get 100px each.
        tabButtonLayoutParams.gravity = Gravity.CENTER;
        tabButtonLayoutParams.weight = 1;
        tabButtonLayoutParams.setMargins(0, 0, 0, 0);

        // Creates the one listener that addTabButton gives to every tab button.
        if (buttonClicker == null)
        {
            buttonClicker = new TabButtonClicker();
        }
    }

    @Override
    public int getFeatureType()
    {
        return 228;
    }

    /**
     * 设置初始化接口类
     * @param initializer
     */
    public void setTabInitializer(TabFeatureInitializer initializer)
    {
        this.initializer = initializer;
    }

    @Override
    public int contentViewSetOrder()
    {
        // The lowest possible int, so no other feature can return a lower order value.
        return Integer.MIN_VALUE;
    }

    @Override
    public FeatureContainer getContentView()
    {
        // Returns null unless findViews got as far as both the outer and the inner container.
        FeatureContainer container = null;
        if (outerContainer != null && innerContainer != null)
        {
            container = new FeatureContainer();
            container.setOuterContainer(outerContainer);
            container.setInnerContainer(innerContainer);
        }
        return container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // initialPossibleComponents uses the button container, so it runs only when findViews
        // found every view.
        if (findViews())
        {
            initialPossibleComponents();
        }

        // The host's content view becomes an empty transparent layout; the inflated tab layout is
        // handed out through getContentView instead.
        LinearLayout dummy = new LinearLayout(targetActivity);
        dummy.setBackgroundColor(Color.TRANSPARENT);
        targetActivity.setContentView(dummy);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        // Runs after onCreate so the containers exist; with no initializer set, nothing is styled.
        if (initializer != null)
        {
            if (layoutTabViewContainer != null)
            {
                initializer.initTabViewContainer(layoutTabViewContainer);
            }
            if (layoutButtonContainer != null)
            {
                initializer.initTabButtonContainer(layoutButtonContainer);

                // Only Button children present at this moment go to initTabButton; buttons added
                // later are not passed to it.
                int count = layoutButtonContainer.getChildCount();
                for (int i = 0; i < count; i++)
                {
                    View btn = layoutButtonContainer.getChildAt(i);
                    if (btn instanceof Button)
                    {
                        initializer.initTabButton((Button) btn);
                    }
                }
            }
        }
    }

    /**
     * 添加标签按钮
     * @param data 标签按钮数据
     */
    public void addTabButton(TabButton data)
    {
        // Null data is ignored and no button is created.
        if (data != null)
        {
            ToggleButton btn = new ToggleButton(targetActivity);
            btn.setText(data.getButtonCaption());
            // The same caption is set for the on and off states, so toggling never changes the
            // visible text.
            btn.setTextOn(data.getButtonCaption());
            btn.setTextOff(data.getButtonCaption());
            btn.setTag(data);
            btn.setOnClickListener(buttonClicker);
            // If onCreate did not find the button container, the button is built but never shown.
            if (layoutButtonContainer != null)
            {
                layoutButtonContainer.addView(btn, tabButtonLayoutParams);
            }
        }
    }

    /**
     * 根据索引获得标签按钮
     * @param index 按钮所在的索引
     * @return 标签按钮
     */
    public Button getTabButton(int index)
    {
        Button btn = null;

        // A negative or too large index, or a missing container, gives null; every child is cast
        // to Button.
        if (layoutButtonContainer != null && index < layoutButtonContainer.getChildCount() && index >= 0)
        {
            btn = (Button) layoutButtonContainer.getChildAt(index);
        }

        return btn;
    }

    /**
     * 根据跳转页面获得对应的标签按钮
     * @param pageClass 跳转页面
     * @return 标签按钮
     */
    public Button getTabButton(Class<?> pageClass)
    {
        // Returns the first button whose data targets pageClass; pageClass must not be null
        // because equals is called on it.
        Button btn = null;

        if (layoutButtonContainer != null)
        {
            int count = layoutButtonContainer.getChildCount();

            for (int i = 0; i < count; i++)
            {
                btn = (Button) layoutButtonContainer.getChildAt(i);
                if (btn.getTag() != null)
                {
                    TabButton data = (TabButton) btn.getTag();
                    if (data != null && pageClass.equals(data.getNextPage()))
                    {
                        return btn;
                    }
                }
            }

            // Reset so a search with no match returns null, not the last button checked.
            btn = null;
        }

        return btn;
    }

    /**
     * 根据按钮的名称获得对应的标签按钮
     * @param buttonName 按钮名称
     * @return 标签按钮
     */
    public Button getTabButton(String buttonName)
    {
        Button btn = null;

        // An empty name returns null without searching.
        if (!AlgorithmicUtils.isEmpty(buttonName))
        {
            int count = layoutButtonContainer.getChildCount();
            for (int i = 0; i < count; i++)
            {
                btn = (Button) layoutButtonContainer.getChildAt(i);
                if (btn.getTag() != null)
                {
                    TabButton data = (TabButton) btn.getTag();
                    if (data != null && buttonName.equals(data.getButtonName()))
                    {
                        return btn;
                    }
                }
            }

            btn = null;
        }

        return btn;
    }

    /**
     * 根据标签按钮数据，获得对应的标签按钮
     * @param data
     * @return
     */
    public Button getTabButton(TabButton data)
    {
        // Matches by the tag's equals against data and returns the first match, or null.
        Button btn = null;

        int count = layoutButtonContainer.getChildCount();
        for (int i = 0; i < count; i++)
        {
            btn = (Button) layoutButtonContainer.getChildAt(i);
            if (btn.getTag() != null && btn.getTag().equals(data))
            {
                return btn;
            }
        }

        // Reset so no match returns null rather than the last child.
        btn = null;

        return btn;
    }

    /**
     * 设置激活标签按钮
     * @param btn
     */
    private void setActiveButton(ToggleButton btn)
    {
        // A null button, e.g. from a lookup that found nothing, leaves the selection unchanged.
        if (btn != null)
        {
            // Unchecking the old button first keeps at most one tab checked; choosing the current
            // button again unchecks it and then checks it again.
            if (btnActive != null)
            {
                btnActive.setChecked(false);
            }

            btn.setChecked(true);
            btnActive = btn;
        }
    }

    /**
     * 设置激活标签按钮
     * @param index
     */
    public void setActiveButton(int index)
    {
        // Index lookup: out-of-range values give null and change nothing.
        setActiveButton((ToggleButton) getTabButton(index));
    }

    /**
     * 设置激活标签按钮
     * @param buttonName
     */
    public void setActiveButton(String buttonName)
    {
        // Lookup by the data's button name; an empty or unknown name changes nothing.
        setActiveButton((ToggleButton) getTabButton(buttonName));
    }

    /**
     * 设置激活标签按钮
     * @param data
     */
    public void setActiveButton(TabButton data)
    {
        // Lookup by tag equality with the given data.
        setActiveButton((ToggleButton) getTabButton(data));
    }

    /**
     * 在标签视图中初始化一个页面
     * @param jumpTo 标签按钮的索引、名称、数据或当前视图指向的页面
     * @param p_bldTabArguments Activity的参数
     */
    public void initialTabView(Object jumpTo, Bundle... p_bldTabArguments)
    {
        // Does nothing when AlgorithmicUtils.isEmpty reports jumpTo as empty; the argument's
        // runtime type picks which lookup finds the button.
        if (!AlgorithmicUtils.isEmpty(jumpTo))
        {
            ToggleButton button = null;

            if (jumpTo instanceof Integer)
            {
                button = (ToggleButton) getTabButton(((Integer) jumpTo).intValue());
            }
            if (jumpTo instanceof String)
            {
                button = (ToggleButton) getTabButton((String) jumpTo);
            }
            if (jumpTo instanceof TabButton)
            {
                button = (ToggleButton) getTabButton((TabButton) jumpTo);
            }
            if (jumpTo instanceof Class)
            {
                button = (ToggleButton) getTabButton((Class<?>) jumpTo);
            }

            // A found button goes through the full click path, including callback and navigation;
            // the bundle arguments are not used on this path.
            if (button != null)
            {
                if (buttonClicker != null)
                {
                    // Flips the state as a real click would before calling the shared listener.
                    button.setChecked(!button.isChecked());
                    buttonClicker.onClick(button);
                }
            }
            else
            {
                // With no button bound to the page class, the page is embedded directly: no
                // animation plays and the active button stays the same.
                if (jumpTo instanceof Class)
                {
                    Class<?> nextPage = (Class<?>) jumpTo;

                    Intent i = new Intent(targetActivity, nextPage);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Only the first bundle is used; any further arguments are ignored.
                    if (p_bldTabArguments != null && p_bldTabArguments.length > 0)
                    {
                        i.putExtras(p_bldTabArguments[0]);
                    }
                    layoutTabViewContainer.removeAllViews();
                    layoutTabViewContainer.addView(targetActivity.getLocalActivityManager()
                                                                 .startActivity(nextPage.getSimpleName(), i)
                                                                 .getDecorView(), LinearLayout.LayoutParams.MATCH_PARENT,
                                                   LinearLayout.LayoutParams.MATCH_PARENT);
                }
            }
        }
    }

    /**
     * 查找布局文件中的Views
     */
    private boolean findViews()
    {
        // Each lookup depends on the one before it, and success turns true only when all four
        // views are found; -1 is the value treated as an id that was not found.
        boolean success = false;

        int layoutId = targetActivity.findResourceId(C_Feature_Layout_Id);
        if (layoutId != -1)
        {
            // The layout's root view is cast to LinearLayout.
            outerContainer = (LinearLayout) targetActivity.inflateView(layoutId);

            if (outerContainer != null)
            {
                int innerContainerId = targetActivity.findResourceId(C_InnerContainer_Id);
                if (innerContainerId != -1)
                {
                    // The inner container and both later containers are searched inside the
                    // inflated layout, not in the host's content view.
                    innerContainer = (LinearLayout) outerContainer.findViewById(innerContainerId);

                    if (innerContainer != null)
                    {
                        int tabViewContainerId = targetActivity.findResourceId(C_TabViewContainer);
                        if (tabViewContainerId != -1)
                        {
                            layoutTabViewContainer = (LinearLayout) outerContainer.findViewById(tabViewContainerId);

                            if (layoutTabViewContainer != null)
                            {
                                int buttonContainerId = targetActivity.findResourceId(C_TabButtonContainer);
                                if (buttonContainerId != -1)
                                {
                                    // The button container is the last view needed; finding it
                                    // completes the setup.
                                    layoutButtonContainer = (LinearLayout) outerContainer.findViewById(buttonContainerId);

                                    if (layoutButtonContainer != null)
                                    {
                                        success = true;
                                    }
                                    else
                                    {
                                        String message = this.getClass()
                                                       .getSimpleName() + " : 无法根据通用Tab按钮容器ID找到对应的控件：(" + C_TabButtonContainer + ")";
                                    }
                                }
                                else
                                {
                                    String message = this.getClass()
                                                   .getSimpleName() + " : 无法找到通用Tab按钮的容器ID：(" + C_TabButtonContainer + ")。";
                                }
                            }
                            else
                            {
                                String message = this.getClass()
                                               .getSimpleName() + " : 无法根据通用Tab显示内容容器ID找到对应的控件：(" + C_TabViewContainer + ")";
                            }
                        }
                        else
                        {
                            String message = this.getClass()
                                           .getSimpleName() + " : 无法找到通用Tab显示内容的容器ID：(" + C_TabViewContainer + ")。";
                        }
                    }
                    else
                    {
                        String message = this.getClass()
                                       .getSimpleName() + " : 无法根据通用标签的内部容器ID找到对应的控件：(" + C_InnerContainer_Id + ")";
                    }
                }
                else
                {
                    String message = this.getClass()
                                   .getSimpleName() + " : 无法找到通用标签的内部容器ID：(" + C_InnerContainer_Id + ")。";
                }
            }
            else
            {
                String message = this.getClass()
                               .getSimpleName() + " : 无法根据布局文件创建通用标签的容器：(" + C_Feature_Layout_Id + ")";
            }
        }
        else
        {
            String message = this.getClass()
                           .getSimpleName() + " : 无法找到通用标签的布局文件ID：(" + C_Feature_Layout_Id + ")，不能初始化可能存在的组件。";
        }

        return success;
    }

    /**
     * 初始化可能存在的组件
     */
    private void initialPossibleComponents()
    {
        // Horizontal orientation makes the zero-width, weight-1 button params split the row's
        // width.
        layoutButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
    }
}
