/*
 * ORMLite DAO for ProfileNoIB rows keyed by String ids. It takes BaseDaoImpl's generic queries and
 * exposes them through ProfileNoIBDaoImpl.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.model.ProfileNoIB;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ProfileNoIBDao extends BaseDaoImpl<ProfileNoIB, String> implements ProfileNoIBDaoImpl {
    public ProfileNoIBDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ProfileNoIB.class);
    }
}
