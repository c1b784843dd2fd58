/*
 * Maps the app's device record to the DEVICE table through ORMLite annotations, with DeviceDao as
 * its data access class. The library fills and saves the fields itself, while other code reads
 * only the device ID through the getter.
 */
package com.selvatra.cdb.upass.model;

import com.selvatra.cdb.database.dao.DeviceDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The app's own device record, a single row updated in place under one fixed ID.
 */
@DatabaseTable(tableName = "DEVICE", daoClass = DeviceDao.class)
public class Device {
    /**
     * The primary key, so no two stored devices can share an id.
     */
    @DatabaseField(columnName = "ID", id = true)
    private long id;

    @DatabaseField(columnName = "DEVICE_ID")
    private String deviceID;

    @DatabaseField(columnName = "PHONE")
    private String phone;

    @DatabaseField(columnName = "DEVICE_TYPE")
    private String deviceType;

    @DatabaseField(columnName = "UPDATED")
    private Date updated;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows it reads.
     */
    public Device() {
    }

    public Device(long id, String deviceID, String phone, String deviceType, Date updated) {
        this.id = id;
        this.deviceID = deviceID;
        this.phone = phone;
        this.deviceType = deviceType;
        this.updated = updated;
    }

    public String getDeviceID() {
        return deviceID;
    }
}
