/*
 * Package-private ORMLite Dao contract for WalletCreditCard rows with String ids, implemented by
 * WalletCreditCardDao.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.model.WalletCreditCard;
import com.j256.ormlite.dao.Dao;

interface WalletCreditCardDaoImpl extends Dao<WalletCreditCard, String> { }
