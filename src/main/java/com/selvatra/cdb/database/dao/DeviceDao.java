/*
 * ORMLite DAO for Device rows keyed by String ids. It takes BaseDaoImpl's generic queries and
 * exposes them through DeviceDaoImpl.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.upass.model.Device;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class DeviceDao extends BaseDaoImpl<Device, String> implements DeviceDaoImpl {
    public DeviceDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Device.class);
    }
}
