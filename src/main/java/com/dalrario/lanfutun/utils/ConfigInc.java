/*
 * Holds the server address strings and checks whether a newer app version exists. The service
 * address and database name come from string resources. checkVersion compares the server's Android
 * version from AppApi with the installed version name, also from AppApi.
 */
package com.dalrario.lanfutun.utils;

import android.content.Context;
import android.util.Log;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.api.AppApi;

import java.net.MalformedURLException;
import java.net.URL;

import net.tsz.afinal.FinalDb;

public class ConfigInc {
	public static String ServerUrl = "https://www.appserver.example/";
	/**
	 * Built once from ServerUrl when the class loads, so changing ServerUrl later does not change
	 * APIUrl.
	 */
	public static String APIUrl = ServerUrl + "api/";
	
	//获取后台接口地址
	public static String getServiceAdress(Context context)
	{
		return context.getResources().getString(R.string.service_url);
	}
	
	public static String getWebURL(Context context)
	{
		URL url = null;
		try {
			url = new URL(ConfigInc.APIUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// If the URL is malformed url stays null and this throws.
		return url.getHost();// 返回主机名
	}
	
	public static FinalDb getCreateDB(Context context)
	{
		// The database name comes from resources, so every call opens the same named FinalDb.
		String dbname=context.getResources().getString(R.string.db_name);
		return FinalDb.create(context, dbname);
	}
	//返回服务器版本
	public static String getServiceVersion(Context context)
	{
		return AppApi.getAndroidVersion(context);
	}

	public static String getVersionDownloadUrl(Context context)
	{
		return AppApi.getVersionUrl(context);
	}
	
	//检测版本
	public static boolean checkVersion(Context context){
	  String serviceVersion= getServiceVersion(context);
	  String clientVersion= getVersion(context);
	  Log.e(	"serviceVersion", String.valueOf(serviceVersion));
	  Log.e(	"clientVersion", clientVersion);
	  // No server version, whether null or empty, counts as up to date. Putting the "" literal
	  // first keeps equals from throwing on null.
	  if("".equals(serviceVersion)||serviceVersion==null) return false;
      // Any string difference means an update, even when the server's version is older; no
      // ordering is applied.
      return !clientVersion.equals(serviceVersion);//返回false 为最新版本
	}
	
	//返回当前客户端版本
	public static String getVersion(Context context)
	{
		return AppApi.getAppVersionName(context);
	}
}
