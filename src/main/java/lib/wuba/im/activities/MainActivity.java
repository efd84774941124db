/*
 * The start screen inflates activity_main and makes itself the click listener for the toChatBtn
 * button. A click on that button starts ChatActivity. initView must run after setContentView, or
 * the view lookups find nothing.
 */
package lib.wuba.im.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import lib.wuba.im.myapplication.R;

public class MainActivity extends Activity implements View.OnClickListener {
    private Button toChatBtn;
    private RelativeLayout chatContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {
        toChatBtn = (Button)findViewById(R.id.toChatBtn);
        toChatBtn.setOnClickListener(this);
        chatContent = (RelativeLayout)findViewById(R.id.chatContent);
    }

    @Override
    public void onClick(View view) {
        // Compares by identity, so only the button stored in initView starts the chat.
        if (view == toChatBtn) {
            Intent intent = new Intent(this, ChatActivity.class);
            startActivity(intent);
        }
    }
}
