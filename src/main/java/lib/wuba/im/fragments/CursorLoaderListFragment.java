package lib.wuba.im.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.activities.ChatActivity;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.dao.ColEnum;
import lib.wuba.im.dao.DBContact;
import lib.wuba.im.dao.MyCursorLoader;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;
import lib.wuba.im.myapplication.R;

/**
 * Lists the contacts view through a cursor loader and reloads it whenever
 * a new message is announced.
 */
public class CursorLoaderListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, Observer {

    SimpleCursorAdapter mAdapter;

    SearchView mSearchView;

    @Override
    public void onDestroy() {
        // Unregister before teardown so later new-message notices no longer post reloads to this
        // fragment.
        JZIMNotifyManager.getInstance().deleteObserver(this);
        hander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Reloads the list on the main thread and shows the unread message count.
    Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Loader id 0 is the one started in onActivityCreated. forceLoad re-queries the view
            // even when the loader has seen no content change.
            getLoaderManager().getLoader(0).forceLoad();
            Toast.makeText(getActivity(), "未读消息爱总数为:" + JZIMManager.getInstance().getNewMsgNum(), Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with deleteObserver in onDestroy. Every registration here needs that removal.
        JZIMNotifyManager.getInstance().addObserver(this);

        // Give some text to display if there is no data.  In a real
        // application this would come from a resource.
        setEmptyText("No phone numbers");


        // Create an empty adapter we will use to display the loaded data.
        // We pass null for the cursor, then update it in onLoadFinished()
        mAdapter = new SimpleCursorAdapter(getActivity(),
                R.layout.item_contract, null,
                new String[]{ColEnum.COL_USER_NAME.getColName(),
                        ColEnum.COL_MESSAGE_CONTENT.getColName(),
                        ColEnum.COL_V_USER_MESSAGE_COUNT.getColName(),
                        ColEnum.COL_MESSAGE_SENDDATE.getColName()},
                new int[]{R.id.nameTv, R.id.contentTv, R.id.numTv, R.id.timeTv}, 0);
        // The column names and view ids above pair by index. Keep both arrays the same length and
        // order.
        setListAdapter(mAdapter);

        // Start out with a progress indicator.
        setListShown(false);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        // The list position is the cursor row, because the adapter is backed by this cursor. If
        // the row can't be reached, the click is ignored.
        if (cursor.moveToPosition(position)) {
            ContactBean contact = new ContactBean();
            // Columns are looked up by name. The view must also provide user id, appcode and
            // avatar, even though the list does not show them.
            contact.setUname(cursor.getString(cursor.getColumnIndex(ColEnum.COL_USER_NAME.getColName())));
            contact.setUid(cursor.getLong(cursor.getColumnIndex(ColEnum.COL_USER_ID.getColName())));
            contact.setAppcode(cursor.getInt(cursor.getColumnIndex(ColEnum.COL_USER_APPCODE.getColName())));
            contact.setAvatar(cursor.getString(cursor.getColumnIndex(ColEnum.COL_USER_AVATAR.getColName())));
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra(ContactBean.TAG_KEY, contact);
            getActivity().startActivity(intent);
        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.  This
        // fragment only has one Loader with no arguments, so it is simple.

        new DBContact();
        // Loads the V_USER view with every other argument left null.
        return new MyCursorLoader(getActivity(),
                "V_USER",
                null, null, null,
                null, null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);

        // The list should now be shown.
        if (isResumed()) {
            // Animate only when the fragment is visible.
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapter.swapCursor(null);
    }

    @Override
    public void update(Observable observable, Object data) {
        // update may arrive off the main thread, so work is handed to the handler. Only a notice
        // that is the very MESURI object (compared with ==) triggers a reload. Null and other
        // payloads are ignored.
        if (data != null) {
            if (data == JZIMNotifyManager.MESURI) {
                hander.sendEmptyMessage(0);
            }
        }
    }
}
