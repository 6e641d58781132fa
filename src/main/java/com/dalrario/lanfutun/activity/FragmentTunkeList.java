/*
 * Shows a list of users fetched from the server, filtered by a search keyword and the stored
 * target location, with a horizontal row of hot keywords above it. onCreateView builds the views,
 * then starts the hot-key request and the first list request. The search box, the keyword row,
 * pull-to-refresh and a return from the map picker all change the shared page and strKey fields
 * and call requestUserList again. Each successful response replaces userList and also writes each
 * user's display name and avatar to the local database. Tapping the location area opens the map
 * picker only once every needed permission is granted.
 */
package com.dalrario.lanfutun.activity;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTFlutterActivity;
import com.dalrario.lanfutun.activity.common.LFTFragment;
import com.dalrario.lanfutun.activity.common.LFTMapPickerActivity;
import com.dalrario.lanfutun.adapter.CateAdapter;
import com.dalrario.lanfutun.adapter.LFTAdapter;
import com.dalrario.lanfutun.adapter.LFTUserBlockInfoAdapter;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.bean.LFTBaseUserBean;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.PageUserBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTLocalDB;
import com.dalrario.lanfutun.utils.LFTPermissionUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.dalrario.lanfutun.viewholder.LFTViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentTunkeList extends LFTFragment implements View.OnClickListener {
	ListView gridView;
	ListView listView;

	CateAdapter listAdapter;
	ProgressBar moreProgressBar;
	LFTUserBlockInfoAdapter<LFTBaseUserBean> userinfoAdapter;
	ArrayList<LFTBaseUserBean> userList = new ArrayList<>();
	private int total = 0;
	/**
	 * Page number sent to the server. Every new search, keyword tap or pull-to-refresh resets it
	 * to 1 before requesting.
	 */
	int page = 1;
	/**
	 * Keyword sent with every list request; empty means no filter. The search box's search action
	 * and the keyword row both set it.
	 */
	String strKey = "";
	boolean reachLastPage = false;
	LoadingDialog progressDialog;
	RecyclerView tunkeListView;
	RelativeLayout emptyLayout;

	private EditText searchEditText;
	private LinearLayout headerRL;

	private LFTAdapter<String> hotkeyAdapter;
	private ArrayList<String> hotkeyList = new ArrayList<>();

	/**
	 * Map picker request code, matched in onActivityResult. Because it is an Integer, the ==
	 * comparison there unboxes it to compare values.
	 */
	Integer locationRequestCode = CommonUtil.createRequestCode();
	View.OnClickListener locationViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openMapActivity();
		}
	};
	/**
	 * The map picker starts only when none of these is denied. The first check, the check after
	 * the permission dialog and the check after the settings page all use this same array.
	 */
	String[] needLocationPermissions = new String[]{
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
	};
	int LOCATION_PERMISSION_REQUEST_CODE = CommonUtil.createRequestCode();

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg_tunke_list, container, false);
		initViewsAndEvents();
		// The two requests are independent, so the list does not wait for the hot keys to arrive.
		getHotKeys();
		requestUserList();
		return view;
	}

	@Override
	protected void initViewsAndEvents() {
		super.initViewsAndEvents();
		initView();

		ImageView locationImageView = view.findViewById(R.id.location_imageview);
		locationImageView.setImageResource(R.drawable.ic_home_location);
		setClickListener(R.id.location_layout, locationViewClickListener);

		// 热词
		hotkeyAdapter = new LFTAdapter(getActivity(), R.layout.item_hotkeys, hotkeyList) {
			@Override
			public void convert(LFTViewHolder helper, Object item) {
				helper.setText(R.id.service_title_textview, item.toString());
			}
		};
		RecyclerView hotkeyView = view.findViewById(R.id.recy_keys);
		hotkeyView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		hotkeyView.setAdapter(hotkeyAdapter);
		// 事件监听
		hotkeyAdapter.setOnItemClickListener(new LFTAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position, LFTViewHolder viewHolder) {
				String key = hotkeyList.get(position);
				// The fixed first entry added in getHotKeys clears both the box and the filter
				// instead of searching for that word.
				if (key.equals("全部")) {
					searchEditText.setText("");
					strKey = "";
				} else {
					searchEditText.setText(key);
					strKey = key;
				}
				page = 1;
				requestUserList();
			}
		});
	}

	private void initView() {
		headerRL = view.findViewById(R.id.fg_header);
		tunkeListView = view.findViewById(R.id.tunke_list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		tunkeListView.setLayoutManager(layoutManager);
		userinfoAdapter = new LFTUserBlockInfoAdapter<LFTBaseUserBean>(getActivity(), R.layout.item_fragment_user, userList);
		userinfoAdapter.setOnItemClickListener(new LFTAdapter.OnItemClickListener() {
			@Override
			public void onClick(int position, LFTViewHolder viewHolder) {
				LFTBaseUserBean bean = userList.get(position);
				HashMap<String, Object> param = new HashMap<>();
				param.put("route", "user/services");
				param.put("uid", bean.uid);
				LFTIntent intent = LFTFlutterActivity.createLftIntent(getActivity(), param);
				// The intent is cached before the login check, so the same target opens either way
				// through startCachedIntent: now, or from onEvent once the login event comes.
				cacheIntent(intent);
				if (!isLoggedIn()) {
					Login();
					return;
				}
				startCachedIntent();
			}
		});
		tunkeListView.setAdapter(userinfoAdapter);
		searchEditText = view.findViewById(R.id.tunke_search_edt);
		initSearchListener();
		initRefreshListener();
		emptyLayout = view.findViewById(R.id.empty_layout);
	}

	protected void openMapActivity() {
		// A null result is taken to mean all permissions are granted. Otherwise only the denied
		// ones are requested, and the picker opens later from onRequestPermissionsResult.
		String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(getActivity(), needLocationPermissions);
		if (deniedPermissions == null) {
			Intent intent = new Intent(getActivity(), LFTMapPickerActivity.class);
			startActivityForResult(intent, locationRequestCode);
		} else {
			LFTPermissionUtil.requestPermissions(this, deniedPermissions, LOCATION_PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permissions are read again from the system rather than from grantResults, so the same
		// test as openMapActivity decides. If any are still missing, a dialog is shown and the
		// picker is not opened.
		if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
			String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(getActivity(), needLocationPermissions);
			if (deniedPermissions == null) {
				openMapActivity();
			} else {
				LFTPermissionUtil.showConfirmDialog(getActivity(), "缺少权限", "蓝伏豚需要位置信息和设备状态读取权限,否则您不能正常使用地图选位置功能");
			}
		}
	}

	private void initSearchListener() {
		searchEditText = view.findViewById(R.id.tunke_search_edt);
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEARCH:
						page = 1;
						strKey = searchEditText.getText().toString();
						requestUserList();
						break;
				}
				// Returning false leaves the action unconsumed, so the default editor handling
				// still runs after the search.
				return false;
			}
		});
	}

	private void initRefreshListener() {
		// These fields are static, so they set the footer text for every ClassicsFooter in the
		// app, not only this one.
		ClassicsFooter.REFRESH_FOOTER_PULLING = "每次最多推荐15位";
		ClassicsFooter.REFRESH_FOOTER_FINISH = "每次最多推荐15位";
		ClassicsFooter.REFRESH_FOOTER_NOTHING = "每次最多推荐15位";

		footer = new ClassicsFooter(getActivity());
		refreshContainer = view.findViewById(R.id.refres_container);
		refreshContainer.setRefreshHeader(new MaterialHeader(getActivity()));
		refreshContainer.setRefreshFooter(footer);
		refreshContainer.setFooterMaxDragRate(5f);
		refreshContainer.setEnableFooterTranslationContent(true);
		// With auto load more off, reaching the list end triggers nothing; only a pull on the
		// footer does.
		refreshContainer.setEnableAutoLoadMore(false);
		refreshContainer.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				page = 1;
				requestUserList();
			}
		});
		refreshContainer.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// Pulling up only shows the footer text and then closes it; no further page is
				// fetched.
				refreshContainer.finishLoadMore();
			}
		});
	}

	public void getHotKeys() {
		HttpClient.getInstance().getDefault().getTunkeKeys()
				.compose(new DefaultTransformer<>())
				.subscribe(new RxObserver<ArrayList<String>>() {
					@Override
					public void onSuccess(ArrayList<String> keys) {
						// The first entry is added ahead of the server's keys, so position 0 in
						// the keyword click handler is always that entry. On failure the old list
						// stays unchanged.
						hotkeyList.clear();
						hotkeyList.add("全部");
						hotkeyList.addAll(keys);
						hotkeyAdapter.notifyDataSetChanged();
					}

					@Override
					public void onFail(int code, String errmsg) {
					}
				});
	}

	private void requestUserList() {
		// Both coordinates stay 9999 unless a target location is stored.
		double latitude = 9999;
		double longitude = 9999;
		Location location = LFTUserUtils.getInstance().getTargetLocation();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		// Every parameter is sent as a string through concatenation: for example page 1 becomes
		// "1" and a default latitude becomes "9999.0".
		HttpClient.getInstance().getDefault()
				.getUserList(page + "", strKey, latitude + "", longitude + "", null, null)
				.compose(new DefaultTransformer<>())
				.subscribe(new RxObserver<PageUserBean>() {
					@Override
					public void onFail(int code, String errmsg) {
						// For example, code 500 with message "x" becomes "[500]x".
						errmsg = "[" + code + "]" + errmsg;
						showMessage(errmsg);
						Log.e("lanfutun", errmsg);
						// Both indicators are closed, so whichever gesture started this request
						// stops spinning.
						refreshContainer.finishLoadMore();
						refreshContainer.finishRefresh();
					}

					@Override
					public void onSuccess(PageUserBean userPage) {
						refreshContainer.finishLoadMore();
						refreshContainer.finishRefresh();
						// The response replaces the list rather than appending to it, so each
						// response shows only that response's users.
						userList.clear();
						if (userPage.data.size() > 0) {
							userList.addAll(userPage.data);
							LFTLocalDB db = new LFTLocalDB(getContext());
							for (int i = 0; i < userPage.data.size(); i++) {
								// 把本地缓存的用户信息更新到最新
								LFTBaseUserBean user = userPage.data.get(i);
								int uid = user.uid;
								// A user with isRealname equal to 2 is stored under realname; any
								// other value stores the nickname.
								String name = user.isRealname == 2 ? user.realname : user.nickname;
								String avatar = user.avatar;
								db.updateUser(uid, name, avatar);
							}
							// INVISIBLE hides the empty layout but keeps its space in the layout.
							emptyLayout.setVisibility(View.INVISIBLE);
						} else {
							emptyLayout.setVisibility(View.VISIBLE);
						}
						userinfoAdapter.notifyDataSetChanged();
					}
				});
	}

	View Lastview;
	private ClassicsFooter footer;
	SmartRefreshLayout refreshContainer;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The label is set again on every resume, so it shows the new place after returning from
		// the map picker.
		setTextViewText(R.id.location_textview, getTargetLocationFullName());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == locationRequestCode) {
			// Steps back one page and clamps at 1 before reloading. For example, page 1 gives 0
			// and is clamped to 1, and page 3 reloads page 2.
			--page;
			if (page < 1) {
				page = 1;
			}
			requestUserList();
		} else if (requestCode == LFTPermissionUtil.PERMISSION_PAGE_REQUEST_CODE) {
			String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(getActivity(), needLocationPermissions);
			if (deniedPermissions == null) {
				openMapActivity();
			}
		}
	}
}
