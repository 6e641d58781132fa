/*
 * Shows a paged list of account flow entries for one month, with a month picker, pull-to-refresh
 * and tap-to-load-more paging. onCreate wires the views, builds twelve month entries and sends the
 * first request for the current month. Every request goes through the four-argument requestFlow,
 * which sends the token, nextPage as the limit argument, and start and end strings derived from
 * selectedDate. Its success callback either replaces tunbFlowList (first load, refresh, month
 * change) or appends to it (footer load), then notifies itemAdapter. nextPage, lastPage and
 * selectedDate are shared by the month picker, the refresh listener and the footer listener.
 */
package com.dalrario.lanfutun.activity.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.adapter.TunbFlowItemAdapter;
import com.dalrario.lanfutun.bean.TunbFlowBean;
import com.dalrario.lanfutun.bean.TunbFlowPageRequestBean;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.control.RTPullListView;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LFTTunbFlowActivity extends Activity {
	ListView monthListView;
	SimpleAdapter dateAdapter;
	/**
	 * Kept parallel to dateListString by index: entry i holds a Date i months before now under
	 * "key", so a picked list position indexes straight into it.
	 */
	ArrayList<HashMap<String, Date>> dateList;
	ArrayList<HashMap<String, String>> dateListString;
	LoadingDialog progressDialog;

	Date selectedDate;
	RTPullListView pullListView;

	TunbFlowItemAdapter itemAdapter;
	ArrayList<TunbFlowBean> tunbFlowList;

	// 上拉加载更多
	ProgressBar moreProgressBar;
	View footerView;
	private static final int LOAD_NEW_INFO = 5;
	private static final int LOAD_MORE_SUCCESS = 3;

	/**
	 * Page number last requested, sent as the limit argument; reset to 1 on refresh and month
	 * change, and raised by the footer before its request.
	 */
	Integer nextPage = 1;
	/**
	 * Starts equal to nextPage, so no "load more" tap asks for a page before a response has set
	 * the real last page.
	 */
	Integer lastPage = nextPage;

	ImageView imgBack;
	ImageView imgDate;
	TextView tvTitle;
	TextView tvDate;
	Thread backgroundThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tunb_flow);
		tunbFlowList = new ArrayList<>();
		progressDialog = new LoadingDialog(this);
		// Order matters: ViewInit assigns monthListView, CreateMonthsDatasource fills the list
		// that setDateListView wraps, and BuildTunbFlowListView creates itemAdapter and
		// moreProgressBar, which the request callbacks use.
		ViewInit();
		CreateMonthsDatasource();
		setDateListView();
		BuildTunbFlowListView();
		// Must be set before requestFlow(), which derives the month range from it; the refresh and
		// footer listeners also read it.
		selectedDate = new Date();//by default current date
		requestFlow();
	}

	private void ViewInit() {
		imgBack = findViewById(R.id.img_back);
		tvTitle = findViewById(R.id.header_title);
		tvDate = findViewById(R.id.month_textview);
		imgDate = findViewById(R.id.imageView1);
		monthListView = findViewById(R.id.monthList);
		pullListView = findViewById(R.id.tunb_flow_listview);

		tvTitle.setText("收支明细");
		// The month picker starts hidden; the date icon toggles it.
		monthListView.setVisibility(View.GONE);

		imgBack.setOnClickListener(listener);
		imgDate.setOnClickListener(listener);

		tvDate.setText(getCurrentMonthString());
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_back:
				LFTTunbFlowActivity.this.finish();
				break;
			case R.id.imageView1:
				if (monthListView.getVisibility() == View.GONE) {
					monthListView.setVisibility(View.VISIBLE);
				} else {
					monthListView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Uses the same pattern as the picker labels, so the header text matches the label at position
	 * 0.
	 */
	public static String getCurrentMonthString() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月");
		Date curDate = new Date();// 获取当前时间
		formatter.format(curDate);
		return formatter.format(curDate);
	}
	private void CreateMonthsDatasource() {
		dateList = new ArrayList<HashMap<String, Date>>();
		dateListString = new ArrayList<HashMap<String, String>>();

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年M月");
		// Builds twelve entries, newest first: i = 0 is the current month and i = 11 is eleven
		// months back. The calendar is reset to now on each pass, so each offset is taken from
		// today; Calendar.add clamps the day, e.g. from March 31, -1 gives the last day of
		// February, still the intended month.
		for(Integer i=0; i<12; i++){
			calendar.setTime(new Date());
			calendar.add(Calendar.MONTH, -i);

			HashMap<String, Date> dateMap = new HashMap<String, Date>();
			dateMap.put("key", calendar.getTime());
			dateList.add(dateMap);

			HashMap<String, String> labelMap = new HashMap<String, String>();
			labelMap.put("key", i.toString());
			labelMap.put("value", formatter.format(calendar.getTime()));
			dateListString.add(labelMap);
		}
	}
	public void setDateListView() {
		dateAdapter = new SimpleAdapter(this, dateListString,
				R.layout.spinner_item, new String[] { "value" },
				new int[] { R.id.text_industry });
		monthListView.setAdapter(dateAdapter);
		monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position matches dateList because both lists were filled in the same loop order.
				Date date = dateList.get(position).get("key");
				selectedDate = date;
				String start = CommonUtil.firstDayOfMonth(date);
				String end = CommonUtil.firstDayOfNextMonth(date);
				monthListView.setVisibility(View.GONE);

				tvDate.setText(CommonUtil.YearMonthString(date));
				// A new month restarts at page 1 and takes the non-append path, so the old month's
				// rows are cleared when the response arrives.
				nextPage = 1;
				requestFlow(nextPage.toString(), start, end);
			}
		});
	}

	/**
	 * Uses the current nextPage and selectedDate; called once from onCreate.
	 */
	private void requestFlow() {
		String start = CommonUtil.firstDayOfMonth(selectedDate);
		String end = CommonUtil.firstDayOfNextMonth(selectedDate);
		requestFlow(nextPage.toString(), start, end, false);
	}

	private void requestFlow(String limit, String start, String end) {
		requestFlow(limit, start, end, false);
	}
	/**
	 * isLoadMore decides whether a success replaces or extends tunbFlowList; both callbacks end
	 * the refresh indicator and dismiss the dialog whichever path started the call.
	 */
	private void requestFlow(String limit, String start, String end, final Boolean isLoadMore) {
		String token = LFTUserUtils.getInstance().getToken();

		HttpClient.getInstance()
				.getDefault().getTunbFlow(token, limit, start, end)
				.compose(new DefaultTransformer<TunbFlowPageRequestBean>())
				.subscribe(new RxObserver<TunbFlowPageRequestBean>() {
					@Override
					public void onSuccess(TunbFlowPageRequestBean flowPage) {
						progressDialog.dismiss();
						pullListView.onRefreshComplete();
						if (!isLoadMore)
							tunbFlowList.clear();

						// lastPage is updated on every success, which is what lets the footer
						// listener allow further pages.
						lastPage = flowPage.last_page;
						moreProgressBar.setVisibility(View.GONE);
						tunbFlowList.addAll(flowPage.data);
						itemAdapter.notifyDataSetChanged();
						// Only appended pages move the list to its footer.
						if(isLoadMore)
							pullListView.setSelectionfoot();
					}

					@Override
					public void onFail(int code, String msg) {
						progressDialog.dismiss();
						pullListView.onRefreshComplete();
						// A failed footer load hides its progress bar and steps nextPage back, so
						// the next tap asks for the same page.
						moreProgressBar.setVisibility(View.GONE);
						if(isLoadMore)
							nextPage--;
						Toast.makeText(LFTTunbFlowActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
	}
	public void BuildTunbFlowListView() {
		itemAdapter = new TunbFlowItemAdapter(tunbFlowList, this);
		pullListView.setAdapter(itemAdapter);

		// The footer is inflated with no parent; only its list_footview layout is added to the
		// list, and moreProgressBar is looked up inside it.
		footerView = LayoutInflater.from(this).inflate(R.layout.list_footview,
				null);

		RelativeLayout moreLayout = footerView
				.findViewById(R.id.list_footview);
		moreProgressBar = footerView
				.findViewById(R.id.footer_progress);

		pullListView.addFooterView(moreLayout);

		pullListView.setonRefreshListener(new RTPullListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads page 1 of the selected month and replaces the list.
				nextPage = 1;
				String start = CommonUtil.firstDayOfMonth(selectedDate);
				String end = CommonUtil.firstDayOfNextMonth(selectedDate);
				requestFlow(nextPage.toString(), start, end);
			}
		});

		moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once nextPage has reached the server's last page, no request is sent and only a
				// toast is shown.
				if (nextPage >= lastPage) {
					Toast.makeText(LFTTunbFlowActivity.this, "没有更多了", Toast.LENGTH_SHORT)
							.show();//prompt no more, use toast like message box
				} else {
					// nextPage is raised before the request, and onFail steps it back. Example:
					// lastPage 3 and nextPage 1: the first tap asks for page 2, the second for
					// page 3, and the third only shows the toast.
					nextPage ++;

					moreProgressBar.setVisibility(View.VISIBLE);
					progressDialog.show();

					String start = CommonUtil.firstDayOfMonth(selectedDate);
					String end = CommonUtil.firstDayOfNextMonth(selectedDate);
					requestFlow(nextPage.toString(), start, end, true);
				}
			}
		});
	}
}
