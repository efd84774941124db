/*
 * EditText whose constructors each apply the typeface from TextCoverManager.getInstance(context)
 * when it is non-null, keeping the platform font otherwise.
 */
package com.fennenex.dudu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fennenex.dudu.manager.TextCoverManager;

public class JZEditText extends EditText {

    public JZEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so a typeface from XML attributes gives way whenever the manager
        // returns one.
        if (TextCoverManager.getInstance(context).getTypeface() != null)
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
    }

    public JZEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextCoverManager.getInstance(context).getTypeface() != null)
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
    }

    public JZEditText(Context context) {
        super(context);
        if (TextCoverManager.getInstance(context).getTypeface() != null)
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
    }
}
