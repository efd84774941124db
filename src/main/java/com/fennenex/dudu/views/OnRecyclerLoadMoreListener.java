package com.fennenex.dudu.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls loadMore when a RecyclerView with a LinearLayoutManager is scrolled down to its last item.
 */
public abstract class OnRecyclerLoadMoreListener extends RecyclerView.OnScrollListener {

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
		if (manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
			loadMore();
		}
	}

	public abstract void loadMore();
}
