/*
 * Wraps an Activity's content in an ad template layout: getContentView inflates the template by
 * resource name and returns its outer view and inner content container as a FeatureContainer.
 * setupAds shows or collapses the top or bottom ad slot, based on the caller's flag and
 * AppContext.isAdsEnabled. On destroy, two ad views are looked up and, when their runtime class
 * name matches a known ad library class, that library's cleanup method is called through
 * reflection. Resource IDs are resolved from strings through targetActivity.findResourceId, where
 * -1 means not found.
 */
package com.pelrimex.common.feature;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.context.AppContext;
import com.pelrimex.common.utils.AlgorithmicUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 广告模块
 * 
 * 
 */
public class AdvertiseFeature extends Feature {
    /** 广告模板布局ID */
    private static final String Mc_Str_Adv_Layout_Id = "layout.adv_model";

    /** 内容容器 ID */
    private static final String Mc_Str_Content_Container_Id = "id.model_layoutContentContainer";
    /** 头部广告容器 ID */
    private static final String Mc_Str_Top_AdContainer_Id = "id.model_layoutAdTopContainer";
    /** 底部广告容器 ID */
    private static final String Mc_Str_Bottom_AdContainer_Id = "id.model_layoutAdBottomContainer";

    /** 广告模板组件实例 */
    private ViewGroup totalContainer = null;
    /** 内容容器 */
    private LinearLayout contentContainer = null;

    /**
     * 构造函数
     * 
     * @param targetActivity
     */
    public AdvertiseFeature(AbstractBaseActivity targetActivity) {
        super(targetActivity);
    }

    /**
     * @see com.pelrimex.common.feature.Feature#getFeatureType()
     */
    @Override
    public int getFeatureType() {
        return 225;
    }

    /**
     * 销毁该实例
     */
    @Override
    public void onDestroy() {
        // All cleanup is delegated to finalizePossibleComponents, which ignores any errors.
        this.finalizePossibleComponents();
    }

    /**
     * 广告模板必须列在最底层
     * 
     * @see com.pelrimex.common.feature.Feature#contentViewSetOrder()
     */
    @Override
    public int contentViewSetOrder() {
        // Integer.MAX_VALUE ensures that no other feature's order value can be greater than this
        // one.
        return Integer.MAX_VALUE;
    }

    /**
     * @see com.pelrimex.common.feature.Feature#getContentView()
     */
    @Override
    public FeatureContainer getContentView() {
        // Views are looked up only when AlgorithmicUtils.hasEmpty reports that a container is
        // missing. If findViews fails, null is returned; once both containers are found, later
        // calls reuse them and each call wraps them in a new FeatureContainer.
        if (AlgorithmicUtils.hasEmpty(totalContainer, contentContainer)
                && !this.findViews())
            return null;

        FeatureContainer featureContainer = new FeatureContainer();
        featureContainer.setOuterContainer(totalContainer);
        featureContainer.setInnerContainer(contentContainer);
        return featureContainer;
    }

    /**
     * 布局该模板的现状相关信息（获取所有组件）
     * 
     * @return 如果所有组件全部获取成功，则返回True
     */
    private boolean findViews() {
        // Four lookups run in order, and the first failure returns false.
        int int_LayoutId = targetActivity.findResourceId(Mc_Str_Adv_Layout_Id);
        if (int_LayoutId == -1) {
            String str_Error_Message = this.getClass().getName()
                    + " : 无法找到广告通用配置ID：(" + Mc_Str_Adv_Layout_Id + ")，广告创建失败！";
            return false;
        }

        // The inflated root is cast to LinearLayout, so a template with any other root type would
        // throw ClassCastException.
        totalContainer = (LinearLayout) targetActivity
                .inflateView(int_LayoutId);
        // totalContainer keeps its value even if a later step fails, but a retry inflates it again
        // because contentContainer is still missing.
        if (null == totalContainer) {
            String str_Error_Message = this.getClass().getName()
                    + " : 无法根据广告通用配置ID找到对应控件：(" + Mc_Str_Adv_Layout_Id
                    + ")，广告创建失败！";
            return false;
        }

        int int_Container_Id = targetActivity
                .findResourceId(Mc_Str_Content_Container_Id);
        if (int_Container_Id == -1) {
            String str_Error_Message = this.getClass().getName()
                    + " : 无法找到缩小后的内容容器ID：(" + Mc_Str_Content_Container_Id
                    + ")，广告创建失败！";
            return false;
        }

        // The search runs within the inflated template rather than the Activity, because the
        // template is not yet attached to the window.
        contentContainer = (LinearLayout) totalContainer
                .findViewById(int_Container_Id);
        if (null == contentContainer) {
            String str_Error_Message = this.getClass().getName()
                    + " : 无法根据容器ID找到对应控件：(" + Mc_Str_Content_Container_Id
                    + ")，广告创建失败！";
            return false;
        }

        return true;
    }

    /**
     * 取得广告容器，并根据情况关闭广告栏
     * 
     * @param position
     *            广告位置 0：头部 | 其他：底部
     * @param isAdvVisibility
     *            广告栏是否显示
     */
    public void setupAds(int position, boolean isAdvVisibility) {
        View adView = null;
        // Position 0 selects the top slot; any other value, for example 1 or -1, selects the
        // bottom slot.
        if (0 == position)
            adView = targetActivity.findViewById(targetActivity
                    .findResourceId(Mc_Str_Top_AdContainer_Id));
        else
            adView = targetActivity.findViewById(targetActivity
                    .findResourceId(Mc_Str_Bottom_AdContainer_Id));

        // A missing slot is ignored. Otherwise the height is written into the existing
        // LayoutParams: WRAP_CONTENT only when both the caller and the global flag allow ads, and
        // 0 otherwise, which collapses the slot while keeping it in the hierarchy.
        if (null == adView)
            return;

        // 控制是否显示广告
        if (isAdvVisibility && AppContext.isAdsEnabled())
            adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        else
            adView.getLayoutParams().height = 0;
    }

    /**
     * 处理可能出现的组件，释放资源
     */
    private void finalizePossibleComponents() {
        // Either lookup can give a null view; nulls are added to the list and skipped in the loop.
        List<View> list_AdvComponent = new ArrayList<View>();

        int int_Adv_Top_Id = targetActivity
                .findResourceId("R.id.model_adViewTop");
        int int_Adv_Bottom_Id = targetActivity
                .findResourceId("R.id.model_adViewBottom");

        View adView = targetActivity.findViewById(int_Adv_Top_Id);
        list_AdvComponent.add(adView);

        adView = targetActivity.findViewById(int_Adv_Bottom_Id);
        list_AdvComponent.add(adView);

        // Any reflection failure is swallowed so that destroying the Activity can continue.
        try {
            for (View viewComponent : list_AdvComponent) {
                if (null != viewComponent) {
                    // Class names are compared exactly, so subclasses do not match. The first
                    // library is handled by calling finalize on the view itself; the other two
                    // call a method named on a separate manager class, the second passing this
                    // feature and the third passing no arguments.
                    if (viewComponent.getClass().getName()
                            .equals("com.adwo.adsdk.AdwoAdView"))
                        AlgorithmicUtils.invokeMethod(viewComponent,
                                "finalize", null, null);

                    if (viewComponent.getClass().getName()
                            .equals("com.guohead.sdk.GuoheAdLayout"))
                        AlgorithmicUtils.invokeMethod(
                                "com.guohead.sdk.GuoheAdManager",
                                "finish",
                                new Object[] { this },
                                null);

                    if (viewComponent.getClass().getName()
                            .equals("com.admogo.AdMogoLayout"))
                        AlgorithmicUtils.invokeMethod(
                                "com.admogo.AdMogoManager",
                                "clear",
                                new Object[] {},
                                null);
                }
            }
        } catch (Exception e) {
        }
    }
}
