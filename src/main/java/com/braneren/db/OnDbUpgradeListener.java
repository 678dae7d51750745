package com.braneren.db;

/**
 * 
 * @ClassName: OnDbUpgradeListener
 * @Description: 数据库创建更新
 */
public interface OnDbUpgradeListener {
	 /**
	  * Implementations may throw DBException to report a failed upgrade step.
	  */
	 void onUpgrade(DBManager manager) throws DBException;
}
