/*
 * Shared constants for a local notification database: its schema version, database and table
 * names, column names, a mutable unread flag and the table-creation SQL.
 */
package com.selvatra.cdb.utils;

public class Constants {
	/* DATABASE SETTINGS */
    public static final int DB_VERSION = 49;
    
    public static final String PUSH_NOTIFICATION = "pushNotification";

  //database table setting
 	public static final String DB_NAME = "notifDB";
 	public static final String TB_NAME = "noti_DB";
 	public static final String ROW_ID = "id";
 	public static final String TITLE = "title";
 	public static final String DESC = "description";
 	public static final String POSITION = "position";

	/**
	 * Not final, so any code can change this flag, and every reader sees that same value.
	 */
	public static boolean isUnread = true;
 	
 	/**
 	 * Title and description both reject nulls, so every insert must supply both.
 	 */
 	public static final String CREATE_TB ="CREATE TABLE "+
 			TB_NAME+"("+
 			ROW_ID+" integer primary key autoincrement,"+
 			TITLE	+" TEXT NOT NULL,"+
 			DESC	+" TEXT NOT NULL"+
 			");";
	
}
