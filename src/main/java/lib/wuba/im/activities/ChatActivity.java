/*
 * Hosts the chat screen for one contact in a ChatFragment and keeps it in step with the
 * conversation that JZIMManager has open. The contact comes in as a ContactBean intent extra, both
 * on first launch and on later launches delivered through onNewIntent. A later launch either
 * reuses the current conversation or switches to a new one, and tells the fragment through its
 * handler. The activity listens to the JZIMNotifyManager singleton from onCreate to onDestroy. It
 * closes itself when that singleton posts JUMP2NEWCHAT.
 */
package lib.wuba.im.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.fragments.ChatFragment;
import lib.wuba.im.managers.JZIMConversation;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;
import lib.wuba.im.myapplication.R;

public class ChatActivity extends FragmentActivity implements Observer {
    ChatFragment chatFragment;
    ContactBean contactBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so a JUMP2NEWCHAT notice sent while the screen is being built still
        // reaches update; onDestroy removes it so the singleton stops holding this activity.
        JZIMNotifyManager.getInstance().addObserver(this);
        contactBean = (ContactBean) getIntent().getSerializableExtra(ContactBean.TAG_KEY);
        // The conversation is opened before the fragment is created or restored below.
        JZIMManager.getInstance().openConversation(contactBean);
        setContentView(R.layout.activity_chat);
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so returning here avoids adding a second copy.
        chatFragment = (ChatFragment) getSupportFragmentManager().findFragmentByTag("客服聊天");
        if (chatFragment != null) {
            return;
        }
        chatFragment = new ChatFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.chatContent, chatFragment, "客服聊天");
        fragmentTransaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        contactBean = (ContactBean) intent.getSerializableExtra(ContactBean.TAG_KEY);
        // With no fragment yet, this mirrors onCreate: open the conversation, then add the
        // fragment under the same tag.
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            JZIMManager.getInstance().openConversation(contactBean);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.chatContent, chatFragment, "客服聊天");
            fragmentTransaction.commit();
        } else {
            JZIMConversation mConversation = JZIMManager.getInstance().getmConversation();
            // Reopen and send MSG_CHANGE_COVERSATION when nothing is open or the open conversation has another uid.
            // Send MSG_SHOW_END without reopening when the uid matches.
            if(mConversation == null) {
                JZIMManager.getInstance().openConversation(contactBean);
                chatFragment.handler.sendEmptyMessage(chatFragment.MSG_CHANGE_COVERSATION);
            } else if (mConversation.getmUserId() != contactBean.getUid()) {
                JZIMManager.getInstance().openConversation(contactBean);
                chatFragment.handler.sendEmptyMessage(chatFragment.MSG_CHANGE_COVERSATION);
            } else {
                chatFragment.handler.sendEmptyMessage(chatFragment.MSG_SHOW_END);
            }
        }
    }

    @Override
    protected void onDestroy() {
        JZIMNotifyManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Matches by reference against the JUMP2NEWCHAT constant; any other notification argument,
        // including null, is ignored.
        if (o != null && o == JZIMNotifyManager.JUMP2NEWCHAT) {
            finish();
        }
    }
}
