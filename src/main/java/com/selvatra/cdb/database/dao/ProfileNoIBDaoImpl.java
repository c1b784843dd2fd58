/*
 * Package-private ORMLite Dao contract for ProfileNoIB rows with String ids, implemented by
 * ProfileNoIBDao.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.model.ProfileNoIB;
import com.j256.ormlite.dao.Dao;

interface ProfileNoIBDaoImpl extends Dao<ProfileNoIB, String> { }
