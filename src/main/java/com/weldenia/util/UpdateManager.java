/*
 * Asks the server for version_android and, when the answer's versionCode is greater than the
 * installed package's, shows a dialog whose download button opens the given url. Failed requests
 * and unsuccessful answers are silent. The context must still be able to show a dialog when the
 * answer arrives.
 */
package com.weldenia.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.weldenia.util.http.ManagerHttp;

import java.util.Map;

/**
 * 检查新版本：服务器上的versionCode比本应用的大时，提示下载
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo() {
		new ManagerHttp().connectNetwork(mContext, "action=version_android", new ManagerHttp.ManagerHttpCallBack() {

			@Override
			public void getJsonData(Object obj) {
				Map<?, ?> map = (Map<?, ?>) obj;
				if (Boolean.TRUE.equals(map.get("isSuccess"))) {
					// Gson gives numbers as doubles, e.g. "2.0".
					int versionCode = (int) Float.parseFloat(map.get("versionCode").toString());
					try {
						// Strictly greater: equal codes show nothing, while 3 from the server
						// against 2 installed shows the dialog.
						if (versionCode > mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode) {
							showNoticeDialog(map.get("url").toString());
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void getJsonErrorData(Object obj) {
			}
		});
	}

	private void showNoticeDialog(final String url) {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage("有最新的软件包，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Hands the url to whatever activity handles ACTION_VIEW for it; the
						// negative button only closes the dialog.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
