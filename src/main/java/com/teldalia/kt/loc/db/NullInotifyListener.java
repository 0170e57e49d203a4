/*
 * Empty callback, used as LoveAroundDataBase.nullDBChange when callers need no notification.
 */
package com.teldalia.kt.loc.db;

/**
 * 数据库操作监听器，空实现
 */
class NullInotifyListener implements LoveAroundDataBase.InotifyDBhasChange{

	@Override
	public void onChange(Object... data) {

	}

	@Override
	public void err(int... code) {

	}
}
