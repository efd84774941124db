/*
 * A compound button that inflates a layout holding a phone label and an icon and places a phone
 * call when tapped. The attribute constructor reads text size, icon, label text and padding from
 * XML, then picks the label from the stored user's phone and membership. A click first checks
 * MyHelp.CheckShowCall400. When that check passes, members, or views flagged through setIsVip, are
 * offered the VIP number and everyone else the regular one; otherwise a dialog is shown instead.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.APPYOUMENG;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.utils.UserUtils;

public class PhoneButton extends LinearLayout implements View.OnClickListener {

    /**
     * Value returned by every attribute lookup below when the XML omits that attribute.
     */
    int defaultsize = 1;
    Context mcontext;
    int phone_textsize ;
    int image ;
    int textcoment ;
    int paddingright ;
    private View mContentView;
    private TypedArray myTypeArray;

    private boolean isVip = false;

    TextView text;

    public PhoneButton(Context context) {
        super(context);
        mcontext = context;
        inflate(context, R.layout.weight_phone_button, this);
        text = (TextView) findViewById(R.id.phone_num);
        setOnClickListener(this);
    }

    public PhoneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mcontext = context;
        inflate(context, R.layout.weight_phone_button, this);
        // Attributes are read by index 0 to 3, which follows the order of the PhoneButton
        // styleable, so reordering that declaration would shift these values.
        myTypeArray = context.obtainStyledAttributes(attrs, R.styleable.PhoneButton);

        phone_textsize = (int) myTypeArray.getDimension(0, defaultsize);
        image = myTypeArray.getResourceId(1, defaultsize);
        textcoment = myTypeArray.getResourceId(2, defaultsize);
        paddingright = (int) myTypeArray.getDimension(3, defaultsize);

        text = (TextView) findViewById(R.id.phone_num);
        if (UserUtils.getInstance().getUserPhone().trim().length() > 0 && UserUtils.getInstance().getIsMember()) {
            // The label resource is resolved and compared with the literal, so a customer-service
            // label stays as it is for members instead of being replaced by the VIP text.
            if (("联系客服").equals(context.getString(textcoment))) {
                text.setText("联系客服");
            } else {
                text.setText(mcontext.getString(R.string.vip_show_phone));
            }
        } else {
            text.setText(textcoment);
        }
        // The array must not be read after recycling, so every attribute is extracted above.
        myTypeArray.recycle();

        // getDimension has already converted the attribute to pixels, hence the PX unit.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, phone_textsize);
        ImageView imageview = (ImageView) findViewById(R.id.image_phone);
        imageview.setBackgroundResource(image);
        // The attribute value is applied as the text's left padding.
        text.setPadding(paddingright, 0, 0, 0);

        if (!MyHelp.CheckShowCall400()) {
            findViewById(R.id.phonebutton).setBackgroundResource(R.drawable.bg_phoneclose);
        }

        setOnClickListener(this);
    }

    public void setbggry(int id){

        findViewById(R.id.phonebutton).setBackgroundResource(id);

    }

    public void settext(String str){
        TextView text = (TextView) findViewById(R.id.phone_num);
        text.setText(str);
    }

    /**
     * Passing true replaces the label with the VIP text; passing false keeps the current label.
     */
    public void setIsVip(boolean isVip){
        this.isVip = isVip;
        if (isVip) {
            settext(mcontext.getString(R.string.vip_show_phone));
        }
    }

    @Override
    public void onClick(View v) {
        if (MyHelp.CheckShowCall400()) {
            APPYOUMENG.eventLog(mcontext, "ordercall400");
            // Either flag set through setIsVip or a non-empty stored phone plus membership selects
            // the VIP number.
            if(isVip || (UserUtils.getInstance().getUserPhone().trim().length() > 0 && UserUtils.getInstance().getIsMember())){
                MyHelp.assureCallPhone(mcontext, "示例公司客服", mcontext.getString(R.string.vip_phone));
            } else {
                MyHelp.assureCallPhone(mcontext, "", mcontext.getString(R.string.phone));
            }
        } else {
            MyHelp.showNoWorkDialog(mcontext);
        }
    }
}
