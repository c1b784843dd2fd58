/*
 * ORMLite DAO for Notifications rows keyed by String ids. It takes BaseDaoImpl's generic queries
 * and exposes them through NotificationDaoImpl.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.upass.model.Notifications;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class NotificationDao extends BaseDaoImpl<Notifications, String> implements NotificationDaoImpl {
    public NotificationDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Notifications.class);
    }
}
