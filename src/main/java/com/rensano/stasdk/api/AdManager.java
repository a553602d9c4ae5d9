package com.rensano.stasdk.api;

import android.content.Context;

import com.rensano.stasdk.constants.StaSdkConstants;
import com.rensano.stasdk.lib.http.async.HttpCallBack;
import com.rensano.stasdk.resource.utils.StringManagerUtils;
import com.rensano.stasdk.service.StaService;

/**
 * Static facade over one shared AdApi instance; every call is delegated to it, so all callers
 * share that instance.
 */
public class AdManager {
	private static AdApi api = new AdApiImpl();

	public static void getGameUpdate(Context context,HttpCallBack callback){
		api.getGameUpdate(context,callback);
	}

	public static void getAdConfig(Context context,HttpCallBack callback){
		api.getAdConfig(context,callback);
	}

	public static void getAdInfo(Context context,HttpCallBack callback){
		// A null ad type is replaced with an empty string so the equals checks below never throw;
		// the empty value matches neither type.
		if (StaService.adType == null){
			StaService.adType = "";
		}
		// Ad info is fetched only for the dbgj and toutiao ad types; for any other type the
		// callback is never invoked.
		if (StaService.adType.equals(StaSdkConstants.AD_TYPE_DBGJ) ||
				StaService.adType.equals(StaSdkConstants.AD_TYPE_TOUTIAO)){
			api.getAdInfo(context, callback);
		}
	}

	public static void putAdInfo(Context context,String id, String adType, HttpCallBack callback){
		api.putAdInfo(context,id, adType, callback);
	}

	public static void putAdInfo(Context context,String id, String adType,String adShow, HttpCallBack callback){
		api.putAdInfo(context,id, adType, adShow,callback);
	}

	public static void putThirdAdClick(Context context, String url, HttpCallBack callback) {
		api.putThirdAdClick(context, url, callback);
	}

	public static void putThirdAdShow(String adType, Context context, String url, HttpCallBack callback) {
		// A null or empty adType returns without a request, and the switch below never sees it.
		if (StringManagerUtils.isNull(adType)) {
			return;
		}
		switch (adType) {
			// adType is the ad's type: only a third-party ad ("2", the same value as AD_OPT_CLICK)
			// has a show URL to hit; any other type is ignored.
			case StaSdkConstants.AD_OPT_CLICK:
				api.putThirdAdShow(context, url, callback);

				break;
		}
	}

	public static void getStaVideoConf(Context context,HttpCallBack callback){
        api.getStaVideoConf(context, callback);
    }
}
