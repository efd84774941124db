/*
 * Shows a titled list whose adapter receives one fixed string entry, "111"; the title text is
 * fixed as well.
 */
package com.fennenex.dudu.activity;

import android.widget.ListView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.WorkListAdapter;

import java.util.ArrayList;
import java.util.List;

public class WorkListActivity extends BaseActivity {
    private ListView listView;
    private WorkListAdapter mWorkHourAdapter;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_workhour);
        // Runs after setContentView, since findViewById needs the inflated layout to return the
        // list.
        initView();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("金杯搬家-大屯");
    }

    private void initView() {
        List<String> mList = new ArrayList<>();
        mList.add("111");
        mWorkHourAdapter = new WorkListAdapter(this,mList);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mWorkHourAdapter);
    }

    @Override
    protected void creatLog() {
    }
}
