/*
 * Wraps an AlertDialog whose gravity, offset, size, dim level, back-key and outside-touch
 * behaviour and content view come from fields collected before first display. Most setters only
 * store values read by initialize(); setSize, setLocation and setWindowAnimation also apply to a
 * dialog that already exists. show() builds the dialog lazily through initialize() on its first
 * call, then shows the same instance each time, and getDialog() returns null until then. Content
 * comes from totalContainer, filled through setLayoutId, setLayoutContainer or getDialogContainer,
 * and is attached once in initialize(), so replacing it afterwards does not change what the dialog
 * displays.
 */
package com.pelrimex.common.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.utils.ScreenAdapter;

/**
 * 对话框。<br>
 * 为了设置样式需要调用：
 * <ul>
 * 	<li>{@linkplain #setSize(Point)}
 * 	<li>{@linkplain #setLocation(Point)}
 * 	<li>{@linkplain #setCenterX(boolean)}
 * 	<li>{@linkplain #setCenterY(boolean)}
 * </ul>
 */
public class CustomDialog {
    
    /**默认的对话框布局的ID*/
    private int iLayoutId = -1;
    /**对话框的大小*/
    private Point size = null;
    /**窗口取消时的回调函数*/
    private DialogInterface.OnCancelListener onCancelListener = null;
    /**对话框的位置*/
    private Point location = null;
    /**对话框是否水平居中*/
    private boolean centerX = false;
    /**对话框是否垂直居中*/
    private boolean centerY = false;
    /**对话框的遮蔽层透明度*/
    private float maskalpha = 0.4f;
    /**自定义对话框的样式*/
    private String customWindowStyleId = "R.style.CustomDialog";
    /**是否用使用自定义对话框的样式*/
    private boolean customWindowStyle = false;
    //////////  组件  /////////////
    /**对话框本体*/
    private AlertDialog dialog = null;
    /**对话框所在的容器*/
    protected AbstractBaseActivity activity = null;
    /**屏幕空间*/
    private Point screen = null;
    /**内容容器*/
    private ViewGroup totalContainer = null;
    /**
     * Set at the end of initialize(); show() uses it to build the dialog only once, and
     * getDialog() withholds the dialog until it is true.
     */
    private boolean initialized = false;
    /**是否禁用后退键*/
    boolean disableBackKey = false;
    /**是否在弹出窗口区域点击其他区域取消窗口*/
    private boolean cancelOnTouchOut = true;
    /** 弹出动画*/
    private int windowAnimation = -1;
    
    /**
     * 构造函数。
     * @param activity
     */
    public CustomDialog(AbstractBaseActivity aActivity){
	this.activity = aActivity;
	screen = new Point();
	screen.x = ScreenAdapter.getInstance().getDeviceWidth();
	screen.y = ScreenAdapter.getInstance().getDeviceHeight();
        
        if(size == null) size = new Point(-2, -2);//WRAP_CONTENT
    }
    
    private boolean checkParams(){
	//TODO 检测各参数是否有非法空值。
        return true;
    }
    
    /**
     * 对话框初始化。
     */
    public void initialize(){
    	AlertDialog.Builder builder = null;
    	// When the custom style is requested and found, the builder uses a themed context; an
    	// unknown style name (-1) falls back to the default builder below.
    	if(customWindowStyle){//自定义样式
    		int id = activity.findResourceId(customWindowStyleId);
    		
    		if(id != -1){
    			builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, id));
    		}else{
    			String message = "无法获取对话框样式：" + customWindowStyleId + "，请确保工程的文件夹：res/values/下有styles.xml文件，且其中包含了对话框样式的描述。";
    		}
    	}
    	
    	if(builder == null){
    		builder = new AlertDialog.Builder(activity);
    	}
	
	builder.setMessage("");//设置默认说明信息
	builder.setCustomTitle(null);//不显示标题栏

	dialog = builder.create();

	dialog.setOwnerActivity(this.activity);
	
	if(windowAnimation != -1) {
	    dialog.getWindow().setWindowAnimations(windowAnimation);
	}
	
	// The dialog is shown once and hidden immediately, so it stays invisible until show() is
	// called after initialize() finishes.
	dialog.show();
	dialog.hide();
	
	// Read only here, so setCancelOnTouchOutside after initialization does not change this dialog.
	dialog.setCanceledOnTouchOutside(this.cancelOnTouchOut);
	dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

	    @Override
	    public boolean onKey(DialogInterface dialog, int keyCode,
		    KeyEvent event) {
		// disableBackKey is read on every key event, so setDisableBackKey works before and after
		// initialization; returning true consumes the back key, so the dialog is not cancelled by
		// it.
		return disableBackKey && keyCode == KeyEvent.KEYCODE_BACK;
	    }
	});
	//需要设置背景颜色，透明设为0.0f，黑色设为1.0f
	WindowManager.LayoutParams lpa = dialog.getWindow().getAttributes();
	if (lpa != null) {
	    // maskalpha, 0.4 unless changed, is copied into the window only here; setMaskalpha after
	    // initialization is not applied.
	    lpa.dimAmount = maskalpha;
	    dialog.getWindow().setAttributes(lpa);
	}
	//允许对话框中弹出输入法
	dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	
	//对话框背景变暗
	dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
		WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	// Installed only during initialize(); a listener set later stays in the field but is never
	// attached.
	if(onCancelListener != null){
	    dialog.setOnCancelListener(onCancelListener);
	}

	// With no layout set, an empty LinearLayout becomes the content, the same as setLayoutId(-1).
	if(totalContainer == null){
	    totalContainer = new LinearLayout(activity);
	}

	ViewGroup.LayoutParams vglp = new ViewGroup.LayoutParams(
	                                    ViewGroup.LayoutParams.MATCH_PARENT,
	                                    ViewGroup.LayoutParams.MATCH_PARENT
	                                );

	dialog.setContentView(totalContainer, vglp);
	// Location and size stored before initialization are applied here, because their setters skip
	// the window while dialog is still null.
	setupLocation();
	setupSize();
	initialized = true;
    }
    
    /**
     * 设置对话框的出现动画。
     * @param windowAnimation
     */
    public void setWindowAnimation(int windowAnimation) {
        this.windowAnimation = windowAnimation;
        if(this.windowAnimation != -1 && dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(this.windowAnimation);
        }
    }

    /**
     * 显示对话框。
     */
    public void show(){
	if(checkParams()){//检测成功继续
	    if(!initialized){
            initialize();
	    }
	    if(dialog != null){
		dialog.show();
	    }
	}
    }

    /**
     * 设置对话框的位置。
     */
    private void setupLocation(){
	// Gravity picks the anchor edge and x/y are offsets from it; e.g. location (30, 50) with
	// centerX true and centerY false gives CENTER_HORIZONTAL|TOP with x 0 and y 50.
	if(dialog != null && dialog.getWindow().getAttributes() != null){
	    if(this.location == null) this.location = new Point(0, 0);

	    Point p = location;
	    int gravity = 0;
	    if(this.centerX){
		// p is the stored location object itself, the same Point passed to setLocation, so
		// centring writes 0 into that caller's Point.
		p.x = 0;
		gravity |= Gravity.CENTER_HORIZONTAL;//水平居中
	    }else{
		gravity |= Gravity.LEFT;
	    }
	    if(this.centerY){
		p.y = 0;
		gravity |= Gravity.CENTER_VERTICAL;//垂直居中
	    }else{
		gravity |= Gravity.TOP;
	    }


	    dialog.getWindow().setGravity(gravity);
	    dialog.getWindow().getAttributes().x = p.x;//绝对位置：点对话框左上角为基准点的系统坐标系统里的坐标来算
	    dialog.getWindow().getAttributes().y = p.y;
	    dialog.getWindow().setAttributes(dialog.getWindow().getAttributes());
	}
    }

    /**
     * 设置对话框大小。
     */
    private final void setupSize(){
	if(dialog != null && dialog.getWindow().getAttributes() != null && size != null){
	    // The default (-2, -2) means WRAP_CONTENT in both directions; other values are passed to
	    // the window as pixel sizes or layout constants.
	    dialog.getWindow().setLayout(size.x,size.y);
	}
    }

    /**
     * 设置对话框布局ID。
     * @param id
     */
    public final void setLayoutId(String sId){
        // Resolves the name through the activity's findResourceId and delegates; an unknown name
        // yields -1 and so an empty container.
        if(activity != null) {
            setLayoutId(activity.findResourceId(sId));
        }
    }
    public final void setLayoutId(int iId){
	this.iLayoutId = iId;
	if(this.iLayoutId != -1){//有新的布局
	    // Replaces any earlier container, dropping the views added to it; the cast needs
	    // inflateView to return a ViewGroup.
	    totalContainer = (ViewGroup) activity.inflateView(this.iLayoutId);//加载布局
	}else{
	    //完全自定义：将全部内容置空，等待用户自己设定要显示的内容。
	    totalContainer = new LinearLayout(activity);
	}
    }

    /**
     * 对话框外的容器。<br>
     * 已有容器时将该视图加入容器，否则以该视图作为容器。<br>
     * @param layout
     */
    public final void setLayoutContainer(ViewGroup layout){
	// Null is ignored; with no container yet, the given layout becomes the container itself,
	// otherwise it is nested inside at full size.
	if(layout != null){
	    if(totalContainer != null){
	    	totalContainer.addView(layout,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    }else{
	    	totalContainer = layout;
	    }
	}
    }

    /**
     * 设置对话框大小。
     * @param size
     */
    public final void setSize(Point size){
	this.size = size;
	// Applies at once if the dialog exists; otherwise initialize() applies the stored size.
	setupSize();
    }

    /**
     * 设置对话框位置。
     * @param location
     */
    public final void setLocation(Point location){
	this.location = location;
	setupLocation();
    }

    /**
     * 设置对话框取消时的回调函数。
     * @param ocl
     */
    public final void setOnCancelListener(DialogInterface.OnCancelListener ocl){
	this.onCancelListener = ocl;
    }

    /**
     * 对话框是否在屏幕X坐标上居中。
     * @param bCenterX
     */
    public final void setCenterX(boolean bCenterX){
	// Read only by setupLocation, so after initialization a change takes effect only at the next
	// setLocation call.
	this.centerX = bCenterX;
    }

    /**
     * 对话框是否在屏幕Y坐标上居中。
     * @param bCenterY
     */
    public final void setCenterY(boolean bCenterY){
	this.centerY = bCenterY;
    }

    /**
     * 获取总的对话框。
     * @return
     */
    public final Dialog getDialog(){
        return initialized ? dialog : null;
    }
    
    /**
     * 获取内容显示区的容器。
     * @return
     */
    public final ViewGroup getDialogContainer(){
	// Creating the container here lets callers add views before show(); initialize() then attaches
	// this same object.
	if(this.totalContainer == null){
	    this.totalContainer =new LinearLayout(this.activity);
	}

	return this.totalContainer;
    }
    
    /**
     * 获取对话框所在的Activity。
     * @return
     */
    public final Context getContext(){
        return this.activity;
    }

    /**
     * 遮蔽层软件透明度。
     * @param maskalpha
     */
    public final void setMaskalpha(float maskalpha) {
        this.maskalpha = maskalpha;
    }

    /**
     * 对话框样式的名称。
     * @param customWindowStyleId
     */
    public final void setCustomWindowStyleId(String customWindowStyleId) {
        this.customWindowStyleId = customWindowStyleId;
    }
    /**
     * 是否使用预定义的对话框样式。
     * @param customWindowStyle
     */
    public final void setCustomWindowStyle(boolean customWindowStyle) {
        this.customWindowStyle = customWindowStyle;
    }
    
    /**
     * 设置是否禁用后退键。
     * @param disableBackKey
     */
    public void setDisableBackKey(boolean disableBackKey){
        this.disableBackKey = disableBackKey;
    }

    public void setCancelOnTouchOutside(boolean aCancelOnTouchOut){
        this.cancelOnTouchOut = aCancelOnTouchOut;
    }
    
}
