/*
 * Shows a news icon with a dot badge that starts hidden. checkData asks the server whether news
 * exists beyond the id stored under last_id in the "news" preferences, sending the current user id
 * too, and shows the dot only when the reply's data field is 1. Tapping the widget opens
 * NewsActivity and hides the dot again. The caller picks the icon and badge images with setIcon
 * and setDotImage after construction.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennenex.dudu.R;
import com.fennenex.dudu.activity.NewsActivity;
import com.fennenex.dudu.asytask.NetworkProxy;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.listener.OnSuccessListener;
import com.fennenex.dudu.utils.UserUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsWidget extends RelativeLayout implements View.OnClickListener{

    private ImageView dot,icon;

    private SharedPreferences pf;


    public NewsWidget(Context context) {
        super(context);
        init();
    }

    public NewsWidget(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }


    public void setIcon(int stateDrawable){
        icon.setImageResource(stateDrawable);
    }

    public void setDotImage(int stateDrawable){
        dot.setImageResource(stateDrawable);
    }

    /**
     * Both constructors call this. The layout must be inflated into this view before findViewById
     * can return dot and icon, so setIcon and setDotImage work only after construction.
     */
    private void init(){
        pf=getContext().getSharedPreferences("news", Context.MODE_PRIVATE);
        inflate(getContext(), R.layout.layout_news,this);
        dot= (ImageView) findViewById(R.id.dot);
        icon= (ImageView) findViewById(R.id.icon);

        dot.setVisibility(View.GONE);
        setOnClickListener(this);
    }



    public void checkData(){
        HashMap<String, String> params = new HashMap<>();
        // With no stored id, the empty string is sent as lastid.
        params.put("lastid", pf.getString("last_id", ""));
        params.put("uid", UserUtils.getInstance().getUserid());
        NetworkProxy.getInstance().getProxy(getContext(), params, "api/guest/activity/hasnew", null, new OnSuccessListener() {
            @Override
            public void onSuccess(CommonBean bean) {
                // A null bean or a non-zero code leaves the dot as it is. Parse errors are printed
                // and also leave it unchanged.
                if (bean != null && bean.getCode() == 0) {
                    try {
                        JSONObject object = new JSONObject(bean.getsHttpResult());
                        int code = object.getInt("data");
                        // Any other data value, for example 0, hides the dot.
                        if (code == 1) {
                            dot.setVisibility(View.VISIBLE);
                        } else {
                            dot.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        Intent i=new Intent();
        i.setClass(getContext(), NewsActivity.class);
        getContext().startActivity(i);
        // The dot is hidden locally once the news screen opens. The next checkData reply decides
        // its state again.
        dot.setVisibility(GONE);
    }
}
