/*
 * ORMLite Dao contract for Device rows with String ids, implemented by DeviceDao.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.upass.model.Device;
import com.j256.ormlite.dao.Dao;

public interface DeviceDaoImpl extends Dao<Device, String> { }
