/*
 * Lists the user's orders page by page in a pull-to-refresh list. The "stutas" extra (default
 * true) chooses between orders the user bought, read through getMyOrders, and services the user
 * sold, read through getMySales. The "statusStr" extra picks the title and a comma-separated
 * status filter. onResume asks for page 0 each time the screen comes back, and the first
 * successful answer builds the adapter, footer and listeners once. Later pages load on footer taps
 * until the number of loaded items reaches the server's total.
 */
package com.dalrario.lanfutun.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.adapter.ServiceAndGoodAdapter;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.control.RTPullListView;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.SaleGoodsBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.tools.StatusBarUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.util.ArrayList;
import java.util.List;

public class LFTEmployOrderList extends Activity{

	RTPullListView pullListView;
	/**
	 * Holds the items shown by the adapter; it stays null until the first successful answer, which
	 * is how onSuccess tells that setTaskListView still has to run.
	 */
	private ArrayList<SaleGoodsBean.DataEntity> orderlist;
	LoadingDialog progressDialog;
	ServiceAndGoodAdapter listItemAdapter;
	ImageView imgBack;
	ProgressBar moreProgressBar;
	View footerView;
	Intent intent;
	/**
	 * Holds every item received since the last page-0 request; its size is compared with total to
	 * decide whether the footer may load more.
	 */
	private ArrayList<SaleGoodsBean.DataEntity> mCountOrderList = new ArrayList<>();
	/**
	 * Holds the item count the server last reported for this filter.
	 */
	private int total = 0;
	/**
	 * Holds the zero-based page last requested.
	 */
	private int page = 0;
	private boolean isHire = true;
	TextView tvTitle;
	private String statusStr = "待受理";
	private String requestType = "";

 	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_draft);
		StatusBarUtil.setStatusBarLightMode(getWindow());
		// A missing "stutas" extra means the buyer's view; statusStr is null when its extra is
		// absent, and initView then takes its last branch.
		isHire = getIntent().getBooleanExtra("stutas", true);
		statusStr = getIntent().getStringExtra("statusStr");
		initView();
		progressDialog = new LoadingDialog(this);
		// The dialog stays up until the first request, started in onResume, answers, and the back
		// key cannot dismiss it meanwhile.
		progressDialog.show();
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 0;
		// Also runs right after onCreate, so it makes the first load, and it reloads from page 0
		// whenever the screen returns, e.g. from the detail screen.
		requestGoods(0);
	}

 	private void initView()
 	{
 		imgBack = findViewById(R.id.img_back);
		tvTitle = findViewById(R.id.header_title);
 		pullListView = findViewById(R.id.pullListView);
		// Maps the incoming status to a title and a filter: "待受理" gives "0", "工作中" gives "1,2",
		// "交易完成" gives "3,4", and any other text, null included, stays as the title and asks for
		// "5,6,7,8,9". Both roles get the same filter.
		if ("待受理".equals(statusStr)) {
			tvTitle.setText("待处理");
			if (isHire) {
				requestType = "0";
			}else{
				requestType = "0";
			}
		}else if ("工作中".equals(statusStr)) {
			tvTitle.setText("工作中");
			if (isHire) {
				requestType = "1,2";
			}else{
				requestType = "1,2";
			}
		}else if ("交易完成".equals(statusStr)) {
			tvTitle.setText("已完成");
			if (isHire) {
				requestType = "3,4";
			}else{
				requestType = "3,4";
			}
		}else{
			tvTitle.setText(statusStr);
			requestType = "5,6,7,8,9";
		}
 		imgBack.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				finish();
 			}
 		});
 	}

	/**
	 * Each callback captures pageToLoad, so an answer is treated as a refresh or as a next page
	 * according to the request that made it, not the current value of page.
	 */
	private void requestGoods(int pageToLoad) {
		String token = LFTUserUtils.getInstance().getToken();
		if (isHire) {//我为雇主，查询已购买的服务
			// Clearing the counted items before a refresh restarts the "more" check from zero.
			if (pageToLoad == 0) {
				mCountOrderList.clear();//刷新时清空所有列表
			}
			HttpClient.getInstance().getDefault()
					.getMyOrders(token, "2", pageToLoad + "", requestType)
					.compose(new DefaultTransformer<>())
					.subscribe(new RxObserver<SaleGoodsBean>() {

						@Override
						public void onFail(int code, String message) {
							progressDialog.dismiss();
							// A failed refresh ends its pull; a failed next page hides the footer
							// spinner and steps the page back, so the next tap asks for it again.
							if (pageToLoad == 0) {
								pullListView.onRefreshComplete();
							} else {
								page--;
								moreProgressBar.setVisibility(View.GONE);
							}
							Toast.makeText(LFTEmployOrderList.this, message, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(SaleGoodsBean orderPage) {
							progressDialog.dismiss();
							// Worked example: with total 25 and two answers of 10 items each,
							// mCountOrderList holds 20, so a footer tap still asks for page 2;
							// once it holds 25, the tap shows "暂无更多".
							total = orderPage.total;
							mCountOrderList.addAll(orderPage.data);
							// filterGoods returns the list it is given, so every received item is
							// shown.
							List<SaleGoodsBean.DataEntity> myorderLists = filterGoods(orderPage.data);
							// The first success builds the adapter and footer; later answers reuse
							// them.
							if (orderlist == null) {
								orderlist = new ArrayList<>();
								orderlist.clear();
								orderlist.addAll(myorderLists);
								setTaskListView();
							} else {
								// A refresh replaces the shown items and ends the pull; a later
								// page is appended, hides the footer spinner and moves the list to
								// the footer.
								if (pageToLoad==0) {
									orderlist.clear();
									orderlist.addAll(myorderLists);
									listItemAdapter.notifyDataSetChanged();
									pullListView.onRefreshComplete();
								}else{
									orderlist.addAll(myorderLists);
									moreProgressBar.setVisibility(View.GONE);
									listItemAdapter.notifyDataSetChanged();
									pullListView.setSelectionfoot();
								}
							}
						}
					});
		} else {//我为雇佣，查询接下的服务
			// This branch handles answers exactly like the buyer branch above; only the request
			// differs, using getMySales.
			if (pageToLoad == 0) {
				mCountOrderList.clear();//刷新时清空所有列表
			}
			HttpClient.getInstance().getDefault()
					.getMySales(token, "2", pageToLoad + "", requestType)
					.compose(new DefaultTransformer<>())
					.subscribe(new RxObserver<SaleGoodsBean>() {

						@Override
						public void onFail(int code, String message) {
							progressDialog.dismiss();
							if (pageToLoad == 0) {
								pullListView.onRefreshComplete();
							} else {
								page--;
								moreProgressBar.setVisibility(View.GONE);
							}
							Toast.makeText(LFTEmployOrderList.this, message, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(SaleGoodsBean orderPage) {
							progressDialog.dismiss();
							total = orderPage.total;
							mCountOrderList.addAll(orderPage.data);
							List<SaleGoodsBean.DataEntity> myorderLists = filterGoods(orderPage.data);
							if (orderlist == null) {
								orderlist = new ArrayList<>();
								orderlist.clear();
								orderlist.addAll(myorderLists);
								setTaskListView();
							} else {
								if (pageToLoad==0) {
									orderlist.clear();
									orderlist.addAll(myorderLists);
									listItemAdapter.notifyDataSetChanged();
									pullListView.onRefreshComplete();
								}else{
									orderlist.addAll(myorderLists);
									moreProgressBar.setVisibility(View.GONE);
									listItemAdapter.notifyDataSetChanged();
									pullListView.setSelectionfoot();
								}
							}
						}
					});
		}
	}

	private ArrayList<SaleGoodsBean.DataEntity> filterGoods(ArrayList<SaleGoodsBean.DataEntity> array) {
		return array;
	}

	public void setTaskListView()
 	{
 		listItemAdapter = new ServiceAndGoodAdapter(this, orderlist, "2");
 		pullListView.setAdapter(listItemAdapter);
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footview,null);
		RelativeLayout footview=footerView.findViewById(R.id.list_footview);
		moreProgressBar = footerView.findViewById(R.id.footer_progress);
		pullListView.addFooterView(footview);

 		//item的点击事件
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			@Override
 			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
 				// The clicked order's id and the current role go to the detail screen, the role
 				// under the same "stutas" key this screen reads.
 				SaleGoodsBean.DataEntity orderItem = (SaleGoodsBean.DataEntity) parent.getItemAtPosition(position);
				Intent intent = new Intent(LFTEmployOrderList.this, LFTEmployOrderDetailActivity.class);
				intent.putExtra("orderid", orderItem.id);
				intent.putExtra("stutas", isHire);
				startActivity(intent);
			}
		});

		pullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling restarts from page 0, which also clears the counted items in
				// requestGoods.
				page = 0;
				requestGoods(page);
			}
		});

		footview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCountOrderList.size() >= total) {
					Toast.makeText(LFTEmployOrderList.this, "暂无更多", Toast.LENGTH_SHORT).show();
					return;
				} else {
					moreProgressBar.setVisibility(View.VISIBLE);//底部加载动画
					// The page is increased before the request, and a failed request rolls it
					// back.
					page++;
					requestGoods(page);
				}
			}

		});
 	}

}
