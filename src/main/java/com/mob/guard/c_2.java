package com.mob.guard;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.mob.MobSDK;
import com.mob.commons.MOBGUARD;
import com.mob.commons.authorize.DeviceAuthorizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class c_2 extends MobGuardService.a_2 {

	private static volatile boolean started = false;
	private Context context;

	public c_2(MobGuardService service) {
		try {
			context = service.getApplicationContext();
		} catch (Throwable e) {
			b.b().d(e);
		}
	}

	/** 获取设备授权码 */
	@Override
	public String a() {
		return DeviceAuthorizer.authorize(new MOBGUARD());
	}

	public synchronized void a(Intent intent, int flags, int startId) {
		if (!started) {
			started = true;

			// 被其他应用唤起时带有SERVICE_REWORK标记
			boolean isRework = false;
			if (intent != null) {
				isRework = intent.getBooleanExtra("SERVICE_REWORK", false);
			}

			b.b().d("liveService onStartCommand:" + context.getPackageName() + ", isRework: " + isRework);
			if (!isRework) {
				// 异步执行
				new Thread() {
					public void run() {
						// 初始化SDK
						MobSDK.init(context);
						// 将关联的guard拉活
						d();
					}
				}.start();
			}
		}
	}

	public void b() {
		b.b().d("onDestroy");
	}

	public void b(Intent intent) {
		b.b().d("onTaskRemoved");
	}

	public boolean c(Intent intent) {
		b.b().d("onUnbind");
		return true;
	}

	public void d(Intent intent) {
		b.b().d("onRebind");
	}

	public void a(Configuration newConfig) {
		b.b().d("onConfigurationChanged");
	}

	public void c() {
		b.b().d("onLowMemory");
	}

	public void a(int level) {
		b.b().d("onTrimMemory level = " + level);
	}

	public IBinder a(Intent intent) {
		return this;
	}

	/** 唤醒其他应用中的MobGuardService */
	private void d() {
		// 确定本设备是否开启拉活，默认开启
		// 若要关闭，则在manifest中添加meta_data：disable_mob_a_guard=true
		String disable_open_service = null;
		try {
			PackageManager pm = context.getPackageManager();
			String pkgName = context.getPackageName();
			PackageInfo pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
			ApplicationInfo ai = pkgInfo.applicationInfo;
			Bundle metaData = ai.metaData;
			if (metaData != null && !metaData.isEmpty()) {
				Object obj = metaData.get("disable_mob_a_guard");
				if (obj != null) {
					disable_open_service = String.valueOf(obj);
				}
			}
		} catch (Throwable e) {
			try {
				b.b().e(e);
			} catch (Throwable t) {
				t.printStackTrace();
				return;
			}
		}

		try {
			// 注意：无论何种情况下，都不拉活本应用自身
			b.b().d("liveService--disable_open_service: " + disable_open_service);
			if ("true".equals(disable_open_service)) {
				return;
			} else {
				// 向packmanager请求，需要唤醒的service列表
				Intent intent = new Intent("com.mob.intent.MOB_GUARD_SERVICE");
				PackageManager pm = context.getPackageManager();
				List<ResolveInfo> list = pm.queryIntentServices(intent, 0);
				if (list != null) {
					b.b().d("liveService--list:" + list);
					List<String> pkgList = new ArrayList<String>();
					// 遍历得到所有的packageName和类名
					String mainPkg = context.getPackageName();
					for (ResolveInfo ri : list) {
						// 拿到包名
						String pkgName = ri.serviceInfo.packageName;
						// 拿到类名
						String className = ri.serviceInfo.name;
						// service可被外部访问、类名符合约定且不属于本应用时，加入列表
						if(ri.serviceInfo.exported && MobGuardService.class.getName().equals(className)) {
							if (!mainPkg.equals(pkgName)) {
								pkgList.add(pkgName);
							}
						}
					}

					if(pkgList.size() == 0){
						b.b().d("liveService--pkgList size 0");
						return;
					}
					
					// 请求guardList
					HashMap postLiveHm = (HashMap) com.mob.guard.a_2.a(pkgList);
					List<String> guardList = (List<String>) postLiveHm.get("guardList");
					if (guardList != null && guardList.size() > 0) {

						a_2 serviceWaker = new a_2(context, guardList);
						serviceWaker.c();

						// 等待所有唤起结果，最多等待10秒
						final int timeout = 10000;
						int count = timeout;
						while (serviceWaker.a() && count > 0) {
							int waitMills = 50;
							count -= waitMills;
							Thread.sleep(waitMills);
						}

						// 提交bindList以及failList
						List<String> bindList = new ArrayList<String>();
						bindList.addAll(serviceWaker.b());
						List<String> failList = new ArrayList<String>();
						if (bindList.size() < guardList.size()) {
							failList.addAll(guardList);
							failList.removeAll(bindList);
						}
						b.b().d(
								"liveService-postLiveList-bindList:" + bindList.toString() + " ,failList:" + failList.toString());
						com.mob.guard.a_2.a(bindList, failList);
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	private static class a_2 {
		private List<String> a;
		private List<String> c = new ArrayList<String>();
		private volatile int d = 0;
		private Context context;

		public a_2(Context appContext, List<String> pkgList) {
			this.context = appContext;
			this.a = pkgList;
		}

		private synchronized boolean a() {
			return d < a.size();
		}

		private synchronized List<String> b() {
			return c;
		}

		private synchronized void a(String pkg, boolean success, int code) {
			d++;
			if (success) {
				c.add(pkg);
			}
		}

		private void c() {
			try {
				b.b().d("liveService--wakeup:" + a.toString());

				String className = MobGuardService.class.getName();
				for (String pkg : a) {
					Intent intent = new Intent("com.mob.intent.MOB_GUARD_SERVICE");
					intent.putExtra("SERVICE_REWORK", true);
					intent.setClassName(pkg, className);

					a(pkg, intent);
				}
			} catch (Throwable e) {
				b.b().e(e);
			}
		}

		private void a(final String pkg, Intent intent) {
			int code = 0;

			// 优先尝试bind
			try {
				boolean bindResult = context.bindService(intent, new ServiceConnection() {
					private ServiceConnection c;

					@Override
					public void onServiceDisconnected(ComponentName name) {
					}

					@Override
					public void onServiceConnected(ComponentName name, final IBinder binder) {
						try {
							c = this;

							b.b().d("liveService--onServiceConnected:" + pkg);
							a(pkg, true, 0);

							new Thread() {
								public void run() {
									try {
										// 与对方服务通信，回传信息仅记录日志
										String did = a(binder, "com.mob.guard.MobGuardBinder", 1);
										b.b().d("liveService--onServiceConnected did:" + did);
									} catch (Throwable t) {
										b.b().d(t);
									} finally {
										try {
											if (c != null) {
												context.unbindService(c);
											}
										} catch (Throwable t) {
											b.b().d(t);
										}
									}
								}
							}.start();
						} catch (Throwable t) {
							b.b().e(t);
						}
					}
				}, Context.BIND_AUTO_CREATE);

				if (!bindResult) {
					code = 1;
				}
				b.b().d("liveService--bind:" + pkg + ",code--" + code);
			} catch (SecurityException se) {
				code = 2;
				b.b().d(se);
			}

			// 如果bind失败，则尝试start
			if (code != 0) {
				try {
					ComponentName cn = context.startService(intent);
					b.b().d("liveService--startService:" + pkg);

					if (cn != null) {
						a(pkg, true, 0);
					} else {
						a(pkg, false, code);
					}
				} catch (Throwable t) {
					b.b().d("liveService--pkg:" + pkg + "--error:" + t.getMessage());
					a(pkg, false, code);
				}
			}
		}

		private String a(IBinder binder, String descriptor, int code, String... datas) {
			Parcel dest = null;
			Parcel source = null;
			String result = null;
			try {
				dest = Parcel.obtain();
				source = Parcel.obtain();
				dest.writeInterfaceToken(descriptor);
				if (datas != null && datas.length > 0) {
					for (String data : datas) {
						dest.writeString(data);
					}
				}
				binder.transact(code, dest, source, 0);
				source.readException();
				result = source.readString();
			} catch (Throwable t) {
				b.b().d(t);
			} finally {
				try {
					if (source != null) {
						source.recycle();
					}
				} catch (Throwable t) {
				}
				try {
					if (dest != null) {
						dest.recycle();
					}
				} catch (Throwable t) {
				}
			}
			return result;
		}
	}

}
