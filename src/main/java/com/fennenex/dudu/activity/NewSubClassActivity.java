/*
 * Shows one level of a category menu. The title comes from the intent's "title" extra. The request
 * to "api/guest/v21/getsubclass" uses the intent's "pid" extra and returns a JSON array. The first
 * element becomes a non-selectable header view, and every later element is parsed into a MenuBean
 * for the grid. onCreate runs initTitle, initView, creatLog and then loadData; loadData depends on
 * loadView and gridView, which initView creates. The RequestLoadingWeb view moves between loading,
 * normal and error states, and its retry tap re-runs loadData.
 */
package com.fennenex.dudu.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennenex.dudu.R;
import com.fennenex.dudu.adapter.NewSubClassAdapter;
import com.fennenex.dudu.asytask.CommanNewTask;
import com.fennenex.dudu.asytask.CommanTask;
import com.fennenex.dudu.bean.CommonBean;
import com.fennenex.dudu.bean.MenuBean;
import com.fennenex.dudu.utils.ForwardHelper;
import com.fennenex.dudu.utils.MyHelp;
import com.fennenex.dudu.views.HeaderGridView;
import com.fennenex.dudu.views.JZTextView;
import com.fennenex.dudu.views.RequestLoadingWeb;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewSubClassActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private HeaderGridView gridView;
    private RequestLoadingWeb loadView;
    private String titleStr;
    private NewSubClassAdapter adapter;
    private CommanNewTask task;
    /**
     * Grid entries only, without the header element; a new list is built on each successful
     * response.
     */
    private List<MenuBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sub_class);
        initTitle();
        initView();
        creatLog();
        // Must stay after initView, because loadData calls loadView and the callback fills
        // gridView.
        loadData();
    }

    private void initView() {
        gridView=(HeaderGridView) findViewById(R.id.list_class);
        loadView=new RequestLoadingWeb(this.getWindow());
        View view=findViewById(R.id.loading_view);
        // The included loading layout gets a transparent background so the screen behind it stays
        // visible.
        view=view.findViewById(R.id.public_request_loading_view);
        view.setBackgroundResource(android.R.color.transparent);
        loadView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry acts only in the error state, so taps while loading or showing data start
                // no second request.
                if(loadView.getStatus()==RequestLoadingWeb.STATUS_ERROR){
                    loadData();
                }
            }
        });
    }

    protected void creatLog() {

    }

    protected void initTitle() {
        titleStr=getIntent().getStringExtra("title");
        View layout_title=findViewById(R.id.login_title_layout);
        TextView mTitleTextView=(TextView) layout_title.findViewById(R.id.tv_title);
        ImageButton mImgBtnBack=(ImageButton) layout_title.findViewById(R.id.btn_back);
        mImgBtnBack.setOnClickListener(onClick);
        mTitleTextView.setText(titleStr);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Back-button handler: closes the screen through ForwardHelper.finishSubActivity rather than
     * calling finish directly.
     */
    View.OnClickListener onClick=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ForwardHelper.finishSubActivity(NewSubClassActivity.this);
        }
    };

    private void loadData(){
        loadView.statuesToInLoading();
        Map<Object,Object> map=new HashMap<>();
        map.put("pid",getIntent().getStringExtra("pid"));
        // "ck" is sent as the integer 0, while "pid" is sent as the raw extra, which may be null.
        map.put("ck", 0);
        task=new CommanNewTask(this, map, "api/guest/v21/getsubclass", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean commanBean) {
                try {
                    // Code 0 means success; a null bean or any other code shows the error state.
                    if(commanBean!=null&&commanBean.getCode()==0){
                        list=new ArrayList<>();
                        // If the data is not a JSON array, the cast throws and the catch below
                        // shows the error state. An empty array makes getJSONObject(0) in
                        // setHeader throw in the same way.
                        JSONArray jsonArray=(JSONArray)commanBean.getData().nextValue();
                        adapter=new NewSubClassAdapter(NewSubClassActivity.this,list);
                        // the first entry is shown as the header, the rest in the grid
                        setHeader(jsonArray.getJSONObject(0));
                        // Starts at 1 to skip the header element; for example, a 5-element array
                        // gives a header plus 4 grid items.
                        for(int i=1;i<jsonArray.length();i++){
                            JSONObject json=jsonArray.getJSONObject(i);
                            MenuBean bean=new MenuBean();
                            bean.parseJson(json);
                            list.add(bean);
                        }
                        adapter.setData(list);
                        gridView.setAdapter(adapter);
                        loadView.statuesToNormal();
                    }else{
                        loadView.statuesToError();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    loadView.statuesToError();
                }
            }
        });
        task.execute();
    }

    private void setHeader(JSONObject jsonObject){
        MenuBean bean=new MenuBean();
        bean.parseJson(jsonObject);
        // Inflated against gridView without attaching, so the layout params fit the grid;
        // addHeaderView attaches it later.
        View view = LayoutInflater.from(this).inflate(R.layout.item_new_sub_class, gridView, false);
        SimpleDraweeView iv = (SimpleDraweeView) view.findViewById(R.id.img_class);
        JZTextView tvName = (JZTextView) view.findViewById(R.id.tv_class_name);
        JZTextView tvInfo = (JZTextView) view.findViewById(R.id.tv_class_info);
        iv.setAspectRatio(1);
        // Without an icon URL, a bundled resource is chosen by jump type, and it is enabled only
        // when state is 1.
        if (TextUtils.isEmpty(bean.getIcon())) {
            boolean enabled = false;
            if (bean.getState() == 1) {
                enabled = true;
            }
            iv.setImageURI(Uri.parse("res:/" + MyHelp.getIconByType(bean.getJumpType(), enabled)));
        } else {
            iv.setImageURI(Uri.parse(bean.getIcon()));
        }
        tvName.setText(bean.getName());
        tvInfo.setText(bean.getInfo());
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The null data and false flag make the header not selectable, so it produces no item
        // clicks.
        gridView.addHeaderView(view,null,false);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position includes the header rows, so it is shifted by two to index the adapter;
        // position 2 maps to list entry 0.
        MenuBean bean=adapter.getItem(position-2);
        // Entries whose state is not 1 disable the tapped view; state 1 entries get no other
        // action here.
        if(bean.getState()!=1){
            view.setEnabled(false);
        }
    }
}
