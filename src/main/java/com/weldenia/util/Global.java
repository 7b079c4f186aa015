package com.weldenia.util;

import com.weldenia.self.db.DatabaseHelper;

import java.util.List;
import java.util.Map;

/**
 * 全局数据
 */
public class Global {

	/** 屏幕宽度，启动页设置 */
	public static int displayWidth;

	/** 交给内容界面的文章 */
	public static Map globalDataMap;

	/**
	 * @return 收藏的文章，每项是其map的JSON字符串
	 */
	public static List getDataMapList() {
		// The splash has created the shared helper before any list can be shown.
		return DatabaseHelper.getHelper(null).getFavorites();
	}
}
