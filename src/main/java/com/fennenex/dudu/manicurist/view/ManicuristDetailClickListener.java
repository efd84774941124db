/*
 * Handles clicks on the review screen's four filter tabs and its booking button, reading and
 * writing the activity's package-private fields directly. A tab click first sets starSort, then
 * highlights its own row in red with white text and resets the other three rows to transparent
 * with dark text. If that filter already has cached reviews, a new adapter over the cached list is
 * attached, and pull-up loading follows the filter's saved page pair. Otherwise a refresh task
 * loads page 1, which depends on starSort having been set first. The booking button saves the
 * order's style ids and opens order confirmation.
 */
package com.fennenex.dudu.manicurist.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.fennenex.dudu.R;
import com.fennenex.dudu.application.MyApplication;
import com.fennenex.dudu.order.view.AtyOrderConfirm;

class ManicuristDetailClickListener implements View.OnClickListener {



  /**
   * Activity whose views and list state this listener changes; initVew must have bound those views
   * before any click arrives.
   */
  final AtyManicuristDetail detail;
  ManicuristDetailClickListener(AtyManicuristDetail detail) {
    this.detail = detail;
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the clicked view's id; ids other than the five handled here are ignored.
    switch (v.getId()) {
      case R.id.manicurist_detail_list_item_header_all_rl:
        // Set before the refresh task below starts, because that task reads starSort both when
        // building its request and when storing the result.
        detail.starSort = 0;
        detail.starAllRl.setBackgroundResource(R.drawable.dudu_shape_button_red_normal);
        detail.starAllTv.setTextColor(detail.getResources().getColor(R.color.white));
        detail.starAllTv0.setTextColor(detail.getResources().getColor(R.color.white));
        detail.starPostitiveRl.setBackgroundResource(R.color.transparent);
        detail.starPostitiveTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starPostitiveTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starModerateRl.setBackgroundResource(R.color.transparent);
        detail.starModerateTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starModerateTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starNegativeRl.setBackgroundResource(R.color.transparent);
        detail.starNegativeTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starNegativeTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        // An empty cached list counts as not loaded, so a filter with no reviews asks the server
        // again on every click.
        if (detail.evaluateAllList != null && detail.evaluateAllList.size() > 0) {
          detail.mAdapter = detail.new MyAdapter(detail, detail.evaluateAllList);
          detail.mListView.setAdapter(detail.mAdapter);
          // With pageNoAll 2 and maxPageAll 2, pull-up is turned off; with 1 of 3, it stays on.
          if (detail.pageNoAll == detail.maxPageAll){
            detail.mListView.setPullLoadEnable(false);
          } else {
            detail.mListView.setPullLoadEnable(true);
          }
        } else {
          detail.new QueryCommentsRefreshTask().execute();
        }
        break;
      case R.id.manicurist_detail_list_item_header_positive_rl:
        // Same steps as the all tab, using filter 1 with the positive list and its page pair.
        detail.starSort = 1;
        detail.starAllRl.setBackgroundResource(R.color.transparent);
        detail.starAllTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starAllTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starPostitiveRl.setBackgroundResource(R.drawable.dudu_shape_button_red_normal);
        detail.starPostitiveTv.setTextColor(detail.getResources().getColor(R.color.white));
        detail.starPostitiveTv0.setTextColor(detail.getResources().getColor(R.color.white));
        detail.starModerateRl.setBackgroundResource(R.color.transparent);
        detail.starModerateTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starModerateTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starNegativeRl.setBackgroundResource(R.color.transparent);
        detail.starNegativeTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starNegativeTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        if (detail.evaluatePositiveList != null && detail.evaluatePositiveList.size() > 0) {
          detail.mAdapter = detail.new MyAdapter(detail, detail.evaluatePositiveList);
          detail.mListView.setAdapter(detail.mAdapter);
          if (detail.pageNoPositive == detail.maxPagePositive){
            detail.mListView.setPullLoadEnable(false);
          } else {
            detail.mListView.setPullLoadEnable(true);
          }
        } else {
          detail.new QueryCommentsRefreshTask().execute();
        }
        break;
      case R.id.manicurist_detail_list_item_header_moderate_rl:
        // Same steps as the all tab, using filter 2 with the moderate list and its page pair.
        detail.starSort = 2;
        detail.starAllRl.setBackgroundResource(R.color.transparent);
        detail.starAllTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starAllTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starPostitiveRl.setBackgroundResource(R.color.transparent);
        detail.starPostitiveTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starPostitiveTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starModerateRl.setBackgroundResource(R.drawable.dudu_shape_button_red_normal);
        detail.starModerateTv.setTextColor(detail.getResources().getColor(R.color.white));
        detail.starModerateTv0.setTextColor(detail.getResources().getColor(R.color.white));
        detail.starNegativeRl.setBackgroundResource(R.color.transparent);
        detail.starNegativeTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starNegativeTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        if (detail.evaluateModerateList != null && detail.evaluateModerateList.size() > 0) {
          detail.mAdapter = detail.new MyAdapter(detail, detail.evaluateModerateList);
          detail.mListView.setAdapter(detail.mAdapter);
          if (detail.pageNoModerate == detail.maxPageModerate){
            detail.mListView.setPullLoadEnable(false);
          } else {
            detail.mListView.setPullLoadEnable(true);
          }
        } else {
          detail.new QueryCommentsRefreshTask().execute();
        }
        break;
      case R.id.manicurist_detail_list_item_header_negative_rl:
        // Same steps as the all tab, using filter 3 with the negative list and its page pair.
        detail.starSort = 3;
        detail.starAllRl.setBackgroundResource(R.color.transparent);
        detail.starAllTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starAllTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starPostitiveRl.setBackgroundResource(R.color.transparent);
        detail.starPostitiveTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starPostitiveTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starModerateRl.setBackgroundResource(R.color.transparent);
        detail.starModerateTv.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starModerateTv0.setTextColor(detail.getResources().getColor(R.color.black_text));
        detail.starNegativeRl.setBackgroundResource(R.drawable.dudu_shape_button_red_normal);
        detail.starNegativeTv.setTextColor(detail.getResources().getColor(R.color.white));
        detail.starNegativeTv0.setTextColor(detail.getResources().getColor(R.color.white));
        if (detail.evaluateNegativeList != null && detail.evaluateNegativeList.size() > 0) {
          detail.mAdapter = detail.new MyAdapter(detail, detail.evaluateNegativeList);
          detail.mListView.setAdapter(detail.mAdapter);
          if (detail.pageNoNegative == detail.maxPageNegative){
            detail.mListView.setPullLoadEnable(false);
          } else {
            detail.mListView.setPullLoadEnable(true);
          }
        } else {
          detail.new QueryCommentsRefreshTask().execute();
        }
        break;
      case R.id.aty_manicurist_detail_btn_ll:
        // The chosen style ids and addition ids from ov are saved in the "user_order" preferences.
        // commit writes them synchronously, before the next screen starts.
        SharedPreferences userInfo = MyApplication.APP_CTX.getSharedPreferences("user_order",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("style_ids", detail.ov.getStyleIds());
        editor.putString("style_addition_ids", detail.ov.getChoosedAdditionIds());
        editor.commit();
        Intent intent = new Intent();
        intent.setClass(detail, AtyOrderConfirm.class);
        // ov is passed under "order", the same key onCreate reads, together with "isInit" set to
        // true.
        intent.putExtra("order", detail.ov);
        intent.putExtra("isInit", true);
        detail.startActivity(intent);
        break;
    }
  }
}
