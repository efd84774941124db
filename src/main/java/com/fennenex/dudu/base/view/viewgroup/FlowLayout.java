/*
 * A ViewGroup that places visible children left to right and starts a new row when the next child,
 * margins included, would pass its width. onMeasure walks the children and sizes the group from
 * the widest row and the sum of row heights. onLayout splits the children into rows again from
 * their measured sizes, stores them in lineViews and lineHeights, then positions each child. Both
 * passes cast every child's params to MarginLayoutParams, which the layout-param overrides
 * provide. The singleLine flag stops measurement at the first wrap.
 */
package com.fennenex.dudu.base.view.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * draw view in  a  flow view 
 * 适用于动态控制 view的展示
 */
public class FlowLayout extends ViewGroup {

    private List<List<View>> lineViews = new ArrayList<List<View>>();//按行存储所有的View
    private List<Integer> lineHeights = new ArrayList<Integer>();//每一行行高

    //　是否只显示一行
    boolean singleLine = false;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewGroup passes params that fail checkLayoutParams through this method, so wrapping them
     * here keeps the MarginLayoutParams casts in onMeasure and onLayout from failing.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params get zero margins and MATCH_PARENT in both directions.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 获取宽度
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        // 获取高度
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // 宽和高的的记录值
        int width = 0;
        int height = 0;
        // 每一行的宽度和高度,每次onMeasure都必须初始化为0，否则高度会一直增加导致测量出现问题
        int lineWidth = 0;
        int lineHeight = 0;
        // 子view的个数
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // A GONE child takes no space. If it is the last child, the open row must still be
            // closed here, because continue skips the close step at the end of the loop.
            if (child.getVisibility() == View.GONE) {
                if (i == count - 1) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }
            // 测量当前的子view
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child
                    .getLayoutParams();
            //获取子View的宽度和长度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // 考虑是否换行
            if (lineWidth + childWidth > selfWidth) {
                width = Math.max(width, Math.max(lineWidth, childWidth));// 取较大值
                height += lineHeight;
                lineWidth = childWidth; // 重新开启新行
                lineHeight = childHeight; // 重新开启新行
                // In single-line mode the loop ends at the first wrap, so the measured height is
                // the first row's height alone.
                if (singleLine)
                    break;
            } else {
                //　否则这是一行
                lineWidth = lineWidth + childWidth;// 叠加当前的width
                lineHeight = Math.max(lineHeight, childHeight);// 获得最大的高度
            }

            if (i == count - 1) {
                // 如果是最后一行
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        //　最终的宽和高
        int wresult = (widthMode == MeasureSpec.EXACTLY) ? selfWidth : width;
        int hresult = (heightMode == MeasureSpec.EXACTLY) ? selfHeight : height;
        setMeasuredDimension(wresult, hresult);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        lineViews.clear();
        lineHeights.clear();
        // Rows are split against the laid-out width, using margin-inclusive child widths.
        int selfWidth = getWidth();

        List<View> subLineViews = new ArrayList<View>();
        int subLineHeight = 0;
        int subLineWidth = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child
                    .getLayoutParams();

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // A child wider than the whole width still wraps when the row is empty, which leaves
            // an empty row of height 0 before it. onMeasure adds a 0 height for the same case.
            if (cWidth + lp.leftMargin + lp.rightMargin + subLineWidth > selfWidth) {
                lineHeights.add(subLineHeight);// 记录当前行的高度
                lineViews.add(subLineViews);// 记录当前行的views
                subLineWidth = 0;// lineWidth重新计算
                subLineHeight = 0;// lineHeight重新计算
                subLineViews = new ArrayList<View>();// 重新开启新行
            }
            subLineWidth = cWidth + lp.leftMargin + lp.rightMargin + subLineWidth;
            subLineHeight = Math.max(subLineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            subLineViews.add(child);
        }

        // The last row is added after the loop even when it is empty, so lineViews always holds at
        // least one row.
        lineHeights.add(subLineHeight);// 记录当前行的高度
        lineViews.add(subLineViews);// 记录当前行的views

        int left = 0;
        int top = 0;
        //　获得当前所有行数
        int lineNums = lineViews.size();
        for (int i = 0; i < lineNums; i++) {
            //　依次遍历每行的VIew
            subLineViews = lineViews.get(i);
            subLineHeight = lineHeights.get(i);

            int Lcount = subLineViews.size();

            for (int j = 0; j < Lcount; j++) {
                View child = subLineViews.get(j);
                // GONE children are skipped when placing, as they were when rows
                // were split.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child
                        .getLayoutParams();
                // Each child is offset by its own left and top margins within its row. Rows start
                // at 0,0, and top advances by each row's full height.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            //　单个Line 的布局完成之后需要更新left和top
            left = 0;
            top += subLineHeight;
        }
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        // requestLayout applies the new flag through a fresh measure and layout.
        requestLayout();
    }
}
