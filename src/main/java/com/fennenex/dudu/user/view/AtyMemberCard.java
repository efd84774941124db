/*
 * Shows the member card screen and wires each tappable view to a single action. onCreate lets the
 * base activity inflate the layout first, because initView looks up views by id and needs them to
 * exist. No data is loaded and no state is kept beyond the views themselves. Every action either
 * starts another activity or hides the card_more panel.
 */
package com.fennenex.dudu.user.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.base.activity.AtyMyActivity;
import com.fennenex.dudu.base.util.NBConstant;
import com.fennenex.dudu.base.util.StringUtil;

/**
 * Member card screen. It dials the contact number, opens the trade list and the pay password, and
 * hides the card_more panel.
 */
public class AtyMemberCard extends AtyMyActivity{

    /**
     * The base onCreate takes the layout id, so the views exist before initView runs.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle, R.layout.dudu_aty_member_card, false);
        registerBackEvent();
        initView();
    }

    private void initView(){
        findViewById(R.id.card_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dial step is skipped when no contact number is configured. ACTION_DIAL only
                // opens the dialer with the number filled in, so no call is placed and no call
                // permission is needed.
                if(!StringUtil.isEmpty(NBConstant.CONTACT_PHONE)){
                    Uri uri = Uri.parse("tel:"+NBConstant.CONTACT_PHONE);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.card_trade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An application context is used to build the intent, but startActivity is called
                // on the activity, so no new-task flag is required.
                Intent intent = new Intent(getApplicationContext(),AtyTradeList.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.card_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),AtyPayPassword.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the cancel button and a tap on the panel itself hide card_more.
                findViewById(R.id.card_more).setVisibility(View.GONE);
            }
        });

        findViewById(R.id.card_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
    }

}
