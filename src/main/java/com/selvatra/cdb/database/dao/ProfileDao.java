/*
 * ORMLite DAO for Profile rows keyed by String ids. It takes BaseDaoImpl's generic queries and
 * exposes them through ProfileDaoImpl.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.upass.model.Profile;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ProfileDao extends BaseDaoImpl<Profile, String> implements ProfileDaoImpl {
    public ProfileDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Profile.class);
    }
}
