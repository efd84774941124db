/*
 * A generic RecyclerView adapter that hands every row to a ViewProcesser chosen by the row's type.
 * getItemViewType reads the type from the AdapterModel at that position. onCreateViewHolder and
 * onBindViewHolder then look up the processor stored for that type by registViewProcesser. So
 * every type that appears in the data must be registered before the list is shown. Binding row 0
 * also notifies the optional OnLoadListener.
 */
package lib.wuba.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter {
    private List<AdapterModel> datas;
    private HashMap<Integer, ViewProcesser> processerHashMap;
    private Context context;

    public BaseAdapter(Context context, List<AdapterModel> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewProcesser processer = processerHashMap.get(viewType);
        return processer.creatView(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        ViewProcesser processer = processerHashMap.get(type);
        processer.bindView(holder, position);

        // This fires every time row 0 is bound, including rebinds after scrolling back to the top,
        // not only on the first display.
        if (position == 0 && loadListener != null) {
            loadListener.onFirstLoad();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getType();
    }

    /**
     * Registering a type that already has a processor replaces it, since the map keeps one entry
     * per type.
     */
    public void registViewProcesser(int type, ViewProcesser processer) {
        if (processerHashMap == null) {
            processerHashMap = new HashMap<Integer, ViewProcesser>();
        }

        processerHashMap.put(type, processer);
    }

    public List<AdapterModel> getDatas() {
        return datas;
    }

    /**
     * Only swaps the list reference; the caller must still notify the adapter for the rows to
     * redraw.
     */
    public void setDatas(List<AdapterModel> datas) {
        this.datas = datas;
    }

    private OnLoadListener loadListener;

    public OnLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface OnLoadListener {
        public void onFirstLoad();
    }

}
