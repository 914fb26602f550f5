package com.torbedex.admin;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Manages the generation of various unique ID numbers per city.
 * Uses the CITY_SEQUENCE database table which should
 * be populated with an id for each object type and city the
 * bpms application uses. The id's are obtained one
 * block at a time.
 */
public class CitySequenceManager {

	/**
	 * Pulls the next ID for a particular type of object and city.
	 *
	 * @param type the ID of the type to pull the next ID for.
	 * @param cityID the city the ID belongs to.
	 * @return the next ID in the database table.
	 */
	public static long nextID(int type, int cityID) {
		if (cityID > cityNum || cityID < 0)
			throw new IllegalArgumentException("Invalid cityID:" + cityID);
		switch (type) {
			case 1:
				return managers[cityID][0].nextUniqueID(cityID);
			case 2:
				return managers[cityID][1].nextUniqueID(cityID);
			case 3:
				return managers[cityID][2].nextUniqueID(cityID);
			case 4:
				return managers[cityID][3].nextUniqueID(cityID);
			case 5:
				return managers[cityID][4].nextUniqueID(cityID);
			case 9:
				return managers[cityID][9].nextUniqueID(cityID);
			case 10:
				return managers[cityID][10].nextUniqueID(cityID);
			case 11:
				return managers[cityID][11].nextUniqueID(cityID);
			case 12:
				return managers[cityID][12].nextUniqueID(cityID);
			case 13:
				return managers[cityID][13].nextUniqueID(cityID);
			case 14:
				return managers[cityID][14].nextUniqueID(cityID);
			default:
				throw new IllegalArgumentException("Invalid type");
		}
	}

	private static int cityNum = 40;
	private static CitySequenceManager[][] managers = new CitySequenceManager[CitySequenceManager.cityNum + 1][20];
	static {
		// types 1-5 are stored at indexes 0-4, types 9-14 at their own index
		for (int i = 0; i <= cityNum; i++) {
			managers[i][0] = new CitySequenceManager(1, 1);
			managers[i][1] = new CitySequenceManager(2, 1);
			managers[i][2] = new CitySequenceManager(3, 1);
			managers[i][3] = new CitySequenceManager(4, 1);
			managers[i][4] = new CitySequenceManager(5, 1);
			managers[i][9] = new CitySequenceManager(9, 1);
			managers[i][10] = new CitySequenceManager(10, 1);
			managers[i][11] = new CitySequenceManager(11, 1);
			managers[i][12] = new CitySequenceManager(12, 1);
			managers[i][13] = new CitySequenceManager(13, 1);
			managers[i][14] = new CitySequenceManager(14, 1);
		}
	}
	// DB query statements
	private static final String LOAD_ID =
			"SELECT id FROM CITY_SEQUENCE WHERE idType=? and cityID = ?";

	private static final String UPDATE_ID =
			"UPDATE CITY_SEQUENCE SET id=? WHERE idType=? AND id=? and cityID = ?";

	private int type;
	private long currentID;
	private long maxID;
	private int blockSize;

	/**
	 * Creates a new SequenceManager responsible for the generation of new
	 * IDs for the specified type of object.
	 *
	 * @param type         the type for which next IDs are generated.
	 * @param blockSize    how many IDs to attempt to reserve at once.
	 */
	public CitySequenceManager(int type, int blockSize) {
		this.type = type;
		this.blockSize = blockSize;
		currentID = 0;
		maxID = 0;
	}

	/**
	 * Based on the type of the object specified when the
	 * SequenceManager was constructed, returns the next
	 * available unique ID.
	 *
	 * @return the next available unique id.
	 */
	public synchronized long nextUniqueID(int cityID) {
		if (currentID >= maxID) {
			getNextBlock(5, cityID);
		}
		long id = currentID;
		currentID++;
		return id;
	}

	private void getNextBlock(int count, int cityID) {
		// Check to make sure we're not in an infinite loop.
		if (count == 0) {
			System.err.println("Failed at last attempt to obtain an ID, aborting...");
			throw new IllegalStateException("Failed to obtain an ID block for type " + type + " and city " + cityID);
		}
		boolean success = false;
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(LOAD_ID);
			pstmt.setInt(1, type);
			pstmt.setInt(2, cityID);
			rs = pstmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("Loading the current ID failed. The " +
						"sequenceID table may not be correctly populated.");
			}
			long currentID = rs.getLong(1);
			pstmt.close();
			long newID = currentID + blockSize;
			// Attempt to set maxID to our new calculated max value. Only
			// increment the value if no other thread got there first.
			pstmt = con.prepareStatement(UPDATE_ID);
			pstmt.setLong(1, newID);
			pstmt.setInt(2, type);
			pstmt.setLong(3, currentID);
			pstmt.setInt(4, cityID);
			success = pstmt.executeUpdate() == 1;
			if (success) {
				this.currentID = currentID;
				this.maxID = newID;
			}
		}
		catch (Exception sqle) {
			sqle.printStackTrace();
		}
		finally {
			if (rs != null) try {
				rs.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (pstmt != null) try {
				pstmt.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (con != null) try {
				con.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!success) {
			System.err.println("WARNING: failed to obtain next ID block due to thread " +
					"contention. Trying again...");
			try {
				Thread.sleep(75);
			}
			catch (InterruptedException ie) {}
			getNextBlock(count - 1, cityID);
		}
	}
}
