/*
 * ORMLite DAO for WalletCreditCard rows keyed by String ids. It takes BaseDaoImpl's generic
 * queries and exposes them through WalletCreditCardDaoImpl, and its constructor can throw
 * SQLException.
 */
package com.selvatra.cdb.database.dao;

import com.selvatra.cdb.model.WalletCreditCard;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class WalletCreditCardDao extends BaseDaoImpl<WalletCreditCard, String> implements WalletCreditCardDaoImpl {
    public WalletCreditCardDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, WalletCreditCard.class);
    }
}
