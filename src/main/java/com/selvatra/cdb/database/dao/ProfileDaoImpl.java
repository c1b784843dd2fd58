/*
 * Package-private ORMLite Dao contract for Profile rows with String ids, implemented by
 * ProfileDao.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.upass.model.Profile;
import com.j256.ormlite.dao.Dao;

interface ProfileDaoImpl extends Dao<Profile, String> { }
