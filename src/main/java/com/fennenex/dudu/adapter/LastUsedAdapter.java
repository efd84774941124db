/*
 * Shows recently used entries as bordered pills with an icon and a coloured label. Each entry is a
 * JSONObject read by the keys color, key, value and smallicourl. A tap passes the entry's JSON to
 * the registered ItemOnClickListener. getView inflates a fresh row on every call instead of
 * reusing convertView, and builds the background and colours for each row. When no colour or icon
 * is given, MyHelp supplies one from the entry's integer key.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennenex.android.lib.commons.StringUtils;
import com.fennenex.dudu.R;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.JZTextView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.json.JSONObject;

public class LastUsedAdapter extends android.widget.BaseAdapter {
    private Context mContext;
    private List<JSONObject> data;
    private ItemOnClickListener listener;
    private LayoutInflater inflater;
    /**
     * Scratch value rewritten on each getView call and read only within that call.
     */
    private String color;

    public LastUsedAdapter(Context mContext, List<JSONObject> data) {
        this.mContext = mContext;
        this.data = data;
        inflater = LayoutInflater.from(mContext);
    }

    public void setItemOnClickListener(ItemOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every bind inflates a new row.
        View newView = inflater.inflate(R.layout.item_last_used, parent, false);
        SimpleDraweeView img = (SimpleDraweeView) newView.findViewById(R.id.img);
        JZTextView tv = (JZTextView) newView.findViewById(R.id.tv);

        final JSONObject json = data.get(position);
        img.setAspectRatio(1);
        // Any JSON lookup or colour parse failure lands in the catch below, and the row is
        // returned with whatever was set before the error.
        try {
            StateListDrawable sd = new StateListDrawable();
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setColor(Color.parseColor("#ffffff"));
            // Colour order: the JSON "color" hex with '#' added, then the colour MyHelp gives for
            // "key", then black. An absent "color" falls through to the next.
            if(StringUtils.isEmptyNull(json.optString("color"))) {
                if(TextUtils.isEmpty(MyHelp.getColorByType(json.getInt("key")))) {
                    color = "#000000";
                } else {
                    color = MyHelp.getColorByType(json.getInt("key"));
                }
            } else {
                color = "#" + json.getString("color");
            }
            // The border is 1px wide with a 50px corner radius in the chosen colour. The pressed
            // drawable repeats both values.
            gd.setStroke(1, Color.parseColor(color));
            gd.setCornerRadius(50);
            GradientDrawable gnd = new GradientDrawable();
            gnd.setShape(GradientDrawable.RECTANGLE);
            gnd.setStroke(1,Color.parseColor(color));
            gnd.setCornerRadius(50);
            // The pressed fill #ccffffff is white at alpha 0xcc, slightly see-through.
            gnd.setColor(Color.parseColor("#ccffffff"));
            // Pressed is added before WILD_CARD because StateListDrawable uses the first matching
            // entry. In the reverse order the pressed look would never show.
            sd.addState(new int[]{android.R.attr.state_pressed},gnd);
            sd.addState(StateSet.WILD_CARD, gd);
            tv.setTextColor(Color.parseColor(color));
            tv.setText(json.getString("value"));
            // getString throws when smallicourl is absent, unlike the optString used for color. A
            // value StringUtils.isEmptyNull accepts falls back to a res:/ icon from
            // MyHelp.getImageByType.
            if(StringUtils.isEmptyNull(json.getString("smallicourl"))) {
                img.setImageURI(Uri.parse("res:/" + MyHelp.getImageByType(json.getInt("key"))));
            } else {
                img.setImageURI(Uri.parse(json.getString("smallicourl")));
            }
            newView.setBackgroundDrawable(sd);
            newView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it may be set after rows are built.
                    if(listener != null) {
                        listener.onItemClick(json);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newView;
    }

    public interface ItemOnClickListener {
        void onItemClick(JSONObject json);
    }
}
