/*
 * Generic RecyclerView adapter that hands view creation and binding to a ViewProcesser chosen by
 * each AdapterModel's getType. A processer must be registered through registViewProcesser for
 * every type the list holds before the list is laid out, since the map is created only on the
 * first registration. Binding position 0 also fires the optional OnLoadListener.
 */
package com.fennenex.dudu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

/**
 * Generic  BaseAdapter for RecyclerView.
 */
public class BaseAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<AdapterModel> datas;
    private OnLoadListener loadListener;
    private HashMap<Integer/*Type*/, ViewProcesser> processerHashMap;

    public BaseAdapter(Context context, List<AdapterModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type with no registered processer yields null here, so registration must cover every
        // model type.
        ViewProcesser processer = processerHashMap.get(viewType);
        return processer.creatView(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        ViewProcesser processer = processerHashMap.get(type);
        processer.bindView(holder, position);

        // Fires every time row 0 is bound, which can happen more than once as it scrolls back into
        // view or is rebound.
        if (position == 0 && loadListener != null) {
            loadListener.onFirstLoad();
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        AdapterModel model = datas.get(position);
        return model.getType();
    }

    /**
     * 按type注册对应的ViewProcesser，同一type后注册的会覆盖先注册的
     *
     * @param type
     * @param processer
     */
    public void registViewProcesser(int type, ViewProcesser processer) {
        if (processerHashMap == null) {
            processerHashMap = new HashMap<>();
        }
        processerHashMap.put(type, processer);
    }

    public List<AdapterModel> getDatas() {
        return datas;
    }

    public void setDatas(List<AdapterModel> datas) {
        // Replaces the list without notifying RecyclerView; the caller must call a notify method
        // afterwards.
        this.datas = datas;
    }

    public OnLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface OnLoadListener {
        void onFirstLoad();
    }
}
