/*
 * Draws a booking grid: each row is a title followed by one circle per hour, counted up from
 * startTime, and a legend line closes the grid. Each hour's status code picks its shape: a filled
 * circle, a left half, a right half or an outline. setData stores the table, row count and start
 * hour and asks for a new layout. onMeasure widens the gaps to fill any spare width and writes
 * them into the distance fields, which onDraw then reads. Sizes are turned from dp to px once in
 * the constructor. dataPaint is shared, and its text size is switched between hour size and title
 * size around each measurement.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.MyHelp;

/**
 * 预约时间的View
 */
public class SchedulingTimeView extends View {
	/**
	 * 服务器端的加工标示符
	 */
	public final static String SERVER_TYPE_NO="00";// 不可用时间
	public final static String SERVER_TYPE_PRE="10";// 前1小时可用时间
	public final static String SERVER_TYPE_NEXT="01";// 后1小时可用时间
	public final static String SERVER_TYPE_ALL="11";// 前1小时,后1小时可用时间
	
	/**
	 * 客户端的加工标示符
	 */
	public final static String TYPE_ALL="0";// 可被预约的正整数小时
	/**
	 * onDraw compares each hour cell with these four codes using equals; a cell holding any other
	 * string gets no shape but still shows its hour number.
	 */
	public final static String TYPE_PRE="1";// 半小时可接单,先半小时
	public final static String TYPE_NEXT="2";// 半小时可接单,后半小时
	public final static String TYPE_NO="3";// 不可接单
	
	public final static int MSG_HANDLE_GET_SCHEDULING=1;//接收到预约数据
	public final static int MSG_HANDLE_GET_AVAILABLE=2; //接收到可预约数据
	/**
	 * 时间文字大小,同时作为圆形的半径
	 */
	private float DEAFUAL_TEXT_SIZ=9;
	/**
	 * 标题文字大小
	 */
	private float DEAFUAL_WENZI_SIZE=9;
	
	/**
	 * 标题距离时间的距离
	 */
	private float DEAFUAL_TITLE_TIME_DISTANCE=9;
	/**
	 * 时间与时间之间的距离
	 */
	private float DEAFUAL_TIME_TIME_DISTANCE=2.7f;

	/**
	 * 上下时间高度之间的距离
	 */
	private float DEAFUAL_TIME_TIME_HEIGHT=4.5f;
	
	private Context mContext;
	
	/**
	 * 开始时间
	 */
	private int startTime=8;
	
	/**
	 * Entries per row including the title; it is 13 until setData gets a non-empty table, and the
	 * width formulas count deafual_col-1 hour circles.
	 */
	private int deafual_col;
	/**
	 * Rows to draw, clamped by setData to the table length; zero rows or a null table make
	 * onMeasure use the View default and onDraw draw nothing.
	 */
	private int deafual_line;
	/**
	 * 数据显示画笔
	 */
	private TextPaint dataPaint;
	
	/**
	 * 圆形图形画笔
	 */
	private Paint cyclePaint;
	/**
	 * 数据,第一列是标题后面是时间内存对照表
	 */
	private String[][] mData;
	/**
	 * 是否显示所有时间
	 */
	private boolean isShowAll;
	
	public SchedulingTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		isShowAll=false;
		deafual_line=0;
		//转换dp->px
		adjustPx();
		//文字画笔
		dataPaint=new TextPaint();
		// adjustPx has already run, so the paint gets the hour size in pixels rather than dp.
		dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
		dataPaint.setColor(Color.WHITE);
		dataPaint.setAntiAlias(true);
		
		//图形画笔
		cyclePaint=new Paint();
		cyclePaint.setAntiAlias(true);
		
		deafual_col=13;
		// This first call leaves the table null and sets startTime to 0; since neither the line
		// count nor the table changes, it requests no layout.
		setData(null, 0,0);
	}
	
	
	/**
	 * Changes only the title size; hour labels and the circle radius keep DEAFUAL_TEXT_SIZ, and no
	 * layout or redraw is requested here.
	 */
	public void setTextSize(float zizeSize){
		this.DEAFUAL_WENZI_SIZE=MyHelp.dip2px(mContext, zizeSize);
		dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
	}

	/**
	 * 数据为空不显示任何东西
	 * @param data 数据,每行第一列是标题,后面为各小时的状态(TYPE_ALL,TYPE_PRE,TYPE_NEXT,TYPE_NO)
	 * @param start startTime开始时间
	 * @param showLine 显示的行数
	 */
	public void setData(String[][] data, int start,int showLine){
		// The table is compared by reference, so passing the same array again after editing it in
		// place is not a change, and a new start hour alone triggers no relayout or redraw.
		int chang=0;
		if(showLine!=deafual_line || mData!=data) chang=1;
		deafual_line=showLine;
		mData=data;
		if(mData != null){
			// Example: 3 rows with showLine 5 gives 3 drawn rows; deafual_col then becomes the
			// first row's length, and that length is used for sizing every row.
			deafual_line=Math.min(data.length, deafual_line);
			if(deafual_line>0){
				deafual_col=mData[0].length;
			}
		}
		startTime=start;
		if(chang==1){
			requestLayout();
			invalidate();
		}
	}
	
	
	/**
	 * 转化到android像素
	 */
	private void adjustPx(){
		//时间文字大小及圆形的半径
		DEAFUAL_TEXT_SIZ=MyHelp.dip2px(mContext, DEAFUAL_TEXT_SIZ);
		//标题文字大小
		DEAFUAL_WENZI_SIZE=MyHelp.dip2px(mContext, DEAFUAL_WENZI_SIZE);
		//预约圆与时间圆的距离
		DEAFUAL_TIME_TIME_DISTANCE=MyHelp.dip2px(mContext, DEAFUAL_TIME_TIME_DISTANCE);
		//预约圆行与行之间的距离
		DEAFUAL_TIME_TIME_HEIGHT=MyHelp.dip2px(mContext, DEAFUAL_TIME_TIME_HEIGHT);
		//标题与预约圆的距离
		DEAFUAL_TITLE_TIME_DISTANCE=MyHelp.dip2px(mContext, DEAFUAL_TITLE_TIME_DISTANCE);
	}
	
	/**
	 * 获取期望宽度
	 * @return int
	 */
	private int computeDesireWidth(){
		//整列宽度
		dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
		// The title column is four widths of the digit 0 at hour size. Example: radius 18px, 0 is
		// 10px wide, 13 columns, title gap 18, hour gap 5 gives 40+18+(36+5)*12-5 = 545, since the
		// last circle has no gap after it.
		float Amark=(float) Math.ceil(Layout.getDesiredWidth("0", dataPaint));
		dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
		float compWidth= Amark*4+ DEAFUAL_TITLE_TIME_DISTANCE+ (DEAFUAL_TEXT_SIZ*2+DEAFUAL_TIME_TIME_DISTANCE) * (deafual_col-1);
		return (int) (compWidth-DEAFUAL_TIME_TIME_DISTANCE);
	}
	/**
	 * 获取期望宽度
	 * @return int
	 */
	private int computeDesireWidthNoSpace(){
		//整列宽度
		dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
		float Amark=(float) Math.ceil(Layout.getDesiredWidth("0", dataPaint));
		dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
		// Same layout with both gaps at zero, the least width the content needs; with the numbers
		// above, 40+36*12 = 472.
		float compWidth= Amark*4+ 0+ (DEAFUAL_TEXT_SIZ*2+0) * (deafual_col-1);
		return (int) (compWidth);
	}
	/**
	 * 获取期望高度
	 * @return int
	 */
	private int computeDesireHeight(){
		//每行高度
		float perHeight=DEAFUAL_TEXT_SIZ*2+DEAFUAL_TIME_TIME_HEIGHT;
		//总共高度(每小时的最后一行底部没有预留距离)
		float dehe=perHeight*deafual_line+(DEAFUAL_TEXT_SIZ*3)/2;
		return (int) dehe;
	}
	
	
	/**
	 * 根据自身和周期的大小计算自身测量大小
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Custom sizing applies only with a table and at least one row; otherwise the View default
		// is used.
		if(mData!=null && deafual_line>0){
			int widhtMode=MeasureSpec.getMode(widthMeasureSpec);
			int heightMode=MeasureSpec.getMode(heightMeasureSpec);
			int selfWidht=MeasureSpec.getSize(widthMeasureSpec);
			int selfHeight=MeasureSpec.getSize(heightMeasureSpec);
			
			int zizeWidth=computeDesireWidthNoSpace();
			//如果期望宽度小于测量的宽度则调整标题与时间距离,以及时间和时间之间的距离
			if(selfWidht > zizeWidth){
				// The spare width is split so that the title gap plus (deafual_col-2) hour gaps,
				// each 0.4 of the title gap, add up to it. Example: 100px spare and 13 columns
				// give 100/5.4 ≈ 18.5 for the title gap and ≈ 7.4 per hour gap. The fields keep
				// these values, so a later narrower measure and onDraw reuse them.
				int Amark=(int) Math.ceil(selfWidht-zizeWidth);
				DEAFUAL_TITLE_TIME_DISTANCE=Amark/(1+(deafual_col-2)*0.4f);
				DEAFUAL_TIME_TIME_DISTANCE=DEAFUAL_TITLE_TIME_DISTANCE*0.4f;
			}
			
			/**
			 * 长度上最大为测量长度
			 */
			int expectWidth=selfWidht;
			// Width is the spec size in every mode; height is the spec size when exact, the
			// desired height when unspecified, and the smaller of the two otherwise.
			int expectHeight;
			if(heightMode==MeasureSpec.EXACTLY) expectHeight=selfHeight;
			else if(heightMode==MeasureSpec.UNSPECIFIED) expectHeight=computeDesireHeight();
			else 
				expectHeight=Math.min(selfHeight, computeDesireHeight());
			
			setMeasuredDimension(expectWidth, expectHeight);
		}else{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	/**
	 * 绘制所有行列数据,先绘制行,再绘制列
	 */
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if(mData!=null && deafual_line>0){
			float selfWidth=getMeasuredWidth();
			//每行高度
			float perHeight=DEAFUAL_TEXT_SIZ*2+DEAFUAL_TIME_TIME_HEIGHT;
			//整列宽度
			int zizeWidth=computeDesireWidth();
			dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
			float Amark=(float) Math.ceil(Layout.getDesiredWidth("0", dataPaint));
			dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
			
			float beginDrawHeight=0;
			for(int i=0;i<deafual_line;i++){
				float onstartDrawWidth=0;
				// Once onMeasure has widened the gaps, computeDesireWidth matches the measured
				// width up to rounding, so this offset is about zero; it only centres the grid
				// when the gaps were not widened.
				if(selfWidth > zizeWidth){
					onstartDrawWidth=(selfWidth-zizeWidth)/2;
				}
				String[] perDataArr=mData[i];
				// A null or empty row ends the row loop, and the legend is then drawn right under
				// the last row drawn.
				if(perDataArr==null || perDataArr.length<=0) break;
				/**
				 * 绘制期望标题居中信息
				 * 1.获取居中宽度长度
				 */
				float allTitleWidht=Amark*4;
				// The title width is measured at title size, the size the title is drawn at.
				dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
				float titleWidth=Layout.getDesiredWidth(perDataArr[0], dataPaint);
				dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
				dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
				float titleDrawWidth=onstartDrawWidth;
				// A title wider than the four-digit column starts at the column's left edge and
				// can run into the gap.
				if(allTitleWidht > titleWidth){
					titleDrawWidth+=(allTitleWidht-titleWidth)/2;
				}
				canvas.drawText(perDataArr[0],titleDrawWidth,beginDrawHeight+(3*DEAFUAL_TEXT_SIZ)/2,dataPaint);//设置标题
				onstartDrawWidth+=(Amark*4+DEAFUAL_TITLE_TIME_DISTANCE);
				
				
				// Column j shows hour startTime+j-1; with start 8 and 13 columns the labels run
				// from 8 to 20.
				int perTime=startTime-1;
				for(int j=1;j<perDataArr.length;j++){
					perTime++;
					// The hour label is white on a filled circle and in the service colour for the
					// other known codes; an unknown code keeps whatever colour the paint last had.
					if(TYPE_ALL.equals(perDataArr[j])){
						dataPaint.setColor(Color.WHITE);
						cyclePaint.setStyle(Style.FILL);
						cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
						canvas.drawCircle(onstartDrawWidth+DEAFUAL_TEXT_SIZ, beginDrawHeight+DEAFUAL_TEXT_SIZ, DEAFUAL_TEXT_SIZ, cyclePaint);
					}else if(TYPE_PRE.equals(perDataArr[j])){ //前半小时被预约
						dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
						
						cyclePaint.setStyle(Style.FILL);
						cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
						RectF oval = new RectF(onstartDrawWidth, beginDrawHeight, onstartDrawWidth+2*DEAFUAL_TEXT_SIZ, beginDrawHeight+2*DEAFUAL_TEXT_SIZ);
						// Android measures arc angles clockwise from 3 o'clock, so starting at 90
						// with a sweep of 180 fills the left half of the circle.
						canvas.drawArc(oval, 90, 180, true, cyclePaint);
					}else if(TYPE_NEXT.equals(perDataArr[j])){ //后半小时被预约
						dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
						cyclePaint.setStyle(Style.FILL);
						cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
						RectF oval = new RectF(onstartDrawWidth, beginDrawHeight, onstartDrawWidth+2*DEAFUAL_TEXT_SIZ, beginDrawHeight+2*DEAFUAL_TEXT_SIZ);
						// Starting at 270 with a sweep of 180 passes through 0 and fills the right
						// half.
						canvas.drawArc(oval, 270, 180, true, cyclePaint);
					}else if(TYPE_NO.equals(perDataArr[j])){ //不可预约时间
						dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
						
						//灰色线边界
						cyclePaint.setStyle(Style.STROKE);
						cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_stroken_bg));
						cyclePaint.setStrokeWidth(1);
						canvas.drawCircle(onstartDrawWidth+DEAFUAL_TEXT_SIZ, beginDrawHeight+DEAFUAL_TEXT_SIZ, DEAFUAL_TEXT_SIZ, cyclePaint);
					}
					dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
					float TimeWidth=Layout.getDesiredWidth(""+perTime, dataPaint);
					// Turns the label width into a left offset that centres the label across the
					// diameter; the baseline, 4/3 radius below the top, sits a little below the
					// circle's centre.
					TimeWidth=(2*DEAFUAL_TEXT_SIZ-TimeWidth)/2;
					canvas.drawText(""+perTime, onstartDrawWidth+TimeWidth, beginDrawHeight+(4*DEAFUAL_TEXT_SIZ)/3, dataPaint);//设置时间
					// Puts the title size back before the next cell or row.
					dataPaint.setTextSize(DEAFUAL_WENZI_SIZE);
					onstartDrawWidth+=2*DEAFUAL_TEXT_SIZ+DEAFUAL_TIME_TIME_DISTANCE;
				}
				beginDrawHeight += perHeight;
			}
			//绘制注释
			dataPaint.setTextSize(DEAFUAL_TEXT_SIZ);
			// Legend width is a 1.5-radius slot for the small disc plus the first label, then a
			// 2-radius slot plus the second label; it is centred on the measured width, not
			// shifted by the grid offset.
			float enTipWidth=(3*DEAFUAL_TEXT_SIZ)/2+Layout.getDesiredWidth("整小时被预约", dataPaint)
					+2*DEAFUAL_TEXT_SIZ+Layout.getDesiredWidth("半小时被预约", dataPaint);
			float startOnly=(getMeasuredWidth()-enTipWidth)/2;
			cyclePaint.setStyle(Style.FILL);
			cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
			// The legend disc has half the hour radius and sits in the 1.5-radius strip that
			// computeDesireHeight reserves below the rows.
			canvas.drawCircle(startOnly+DEAFUAL_TEXT_SIZ/2, beginDrawHeight+DEAFUAL_TEXT_SIZ/2, DEAFUAL_TEXT_SIZ/2, cyclePaint);
			dataPaint.setColor(mContext.getResources().getColor(R.color.service_color));
			
			canvas.drawText("整小时被预约", startOnly+(3*DEAFUAL_TEXT_SIZ)/2, beginDrawHeight+DEAFUAL_TEXT_SIZ, dataPaint);
			
			// Moves to the end of the first label; the half-disc then spans half a radius to 1.5
			// radii past that point, and the second label starts just after it.
			startOnly=startOnly+DEAFUAL_TEXT_SIZ+Layout.getDesiredWidth("整小时被预约", dataPaint)+DEAFUAL_TEXT_SIZ/2;
			cyclePaint.setStyle(Style.FILL);
			cyclePaint.setColor(mContext.getResources().getColor(R.color.oval_time_bg));
			RectF oval = new RectF(startOnly+DEAFUAL_TEXT_SIZ/2, beginDrawHeight, startOnly+(3*DEAFUAL_TEXT_SIZ)/2, beginDrawHeight+DEAFUAL_TEXT_SIZ);
			canvas.drawArc(oval, 90, 180, true, cyclePaint);
			startOnly=startOnly+DEAFUAL_TEXT_SIZ;
			canvas.drawText("半小时被预约", startOnly+DEAFUAL_TEXT_SIZ/2, beginDrawHeight+DEAFUAL_TEXT_SIZ, dataPaint);
		}
	}
	

}
