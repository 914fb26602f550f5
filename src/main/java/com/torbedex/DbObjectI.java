/*
 * Contract for persistent objects that are also comparable, cacheable and serializable. Each
 * database operation has one form that takes a caller's Connection, so several calls can share one
 * connection, and a form without it.
 */
package com.torbedex;

import com.torbedex.cache.Cacheable;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

public interface DbObjectI extends Comparable, Cacheable, Serializable {

    public void deleteFromDb() throws SQLException, ApplicationException;

    public void deleteFromDb(Connection conn) throws SQLException, ApplicationException;

    public void loadFromDb() throws SQLException, ApplicationException;

    public void loadFromDb(Connection conn) throws SQLException, ApplicationException;

    public void saveToDb() throws SQLException, ApplicationException;

    public void saveToDb(Connection conn) throws SQLException, ApplicationException;

    public void insertIntoDb(Connection conn) throws SQLException,
            ApplicationException;

    public void insertIntoDb() throws SQLException, ApplicationException;
}
