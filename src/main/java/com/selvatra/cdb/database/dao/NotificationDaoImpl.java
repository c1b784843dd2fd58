/*
 * ORMLite Dao contract for Notifications rows with String ids, implemented by NotificationDao.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.upass.model.Notifications;
import com.j256.ormlite.dao.Dao;

public interface NotificationDaoImpl extends Dao<Notifications, String> { }
