/*
 * Holds one position row (ID, name, order, note, city ID) and writes it to the POSITION table by
 * insert, update or delete, each on its own connection from ConnectionManager that is closed
 * before returning. insertIntoDb and saveToDb pass the name and note through GBtoUnicode before
 * binding them, unless the encoding property is "false". Two transient fields remember the last
 * converted strings by reference, so that the same strings are not converted again. equals and
 * compareTo look at positionID alone, which lets PositionManager look up a cached position with a
 * bare ID-only instance.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.Globals;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Position implements Comparable, Serializable {

	/**
	 * Stays 0 until the ID constructor, setPositionID or insertIntoDb sets it; equality and
	 * ordering use nothing else.
	 */
	private int positionID = 0;
	private String positionName = "";
	/**
	 * Order among positions of the same city; PositionManager shifts the other rows' orders in SQL
	 * before this row is written.
	 */
	private int positionOrder = 0;
	private String note = "";
	/**
	 * Only insertIntoDb writes this to GDCITY_ID; the update statement has no city column, so a
	 * saved row keeps its stored city.
	 */
	private int cityID = 0;
	
	// The name and note strings that GBtoUnicode last produced, so they are not converted again.
	private transient String convertedName = null;
	private transient String convertedNote = null;
	
	/**
	 * The five placeholders match the setInt/setString indices 1 to 5 in insertIntoDb, in this
	 * column order.
	 */
	private final String INSERT_POSITION =
		"INSERT INTO POSITION(POS_ID, POS_NAME,POS_ORDER,NOTE,GDCITY_ID) VALUES(?,?,?,?,?)";
	/**
	 * POS_ID is the last placeholder (index 4), and the update changes only name, order and note.
	 */
	private final String SAVE_POSITION =
		"UPDATE POSITION SET POS_NAME =?,POS_ORDER = ?,NOTE =? WHERE POS_ID =?";
	private final String DELETE_POSITION =
		"DELETE FROM POSITION WHERE POS_ID = ?";

	public Position() {
	}

	/**
	 * Creates a position with the given position ID.
	 * 
	 * @param positionID the position ID.
	 */
	public Position(int positionID) {
		// PositionManager builds instances this way as lookup keys, since equals and compareTo
		// read only the ID.
		this.positionID = positionID;
	}
	
	/**
	 * Retrieve the value of note
	 */
	public String getNote() {
		return this.note;
	}
	
	/**
	 * Set the value of note
	 */
	public void setNote(String note) {
		this.note = note;
	}


	/**
	 * Retrieve the value of positionID
	 */
	public int getPositionID() {
		return positionID;
	}


	/**
	 * Retrieve the value of positionName
	 */
	public String getPositionName() {
		return positionName;
	}

	/**
	 * Set the value of positionID
	 */
	public void setPositionID(int positionID) {
		this.positionID = positionID;
	}


	/**
	 * Set the value of positionName
	 */
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}


	public int getPositionOrder() {
		return positionOrder;
	}

	public void setPositionOrder(int positionOrder) {
		this.positionOrder = positionOrder;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}



	/**
	 * Deletes this position from the database.
	 */
	public void deleteFromDb() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(DELETE_POSITION);
			// The int ID is widened to long for the bind.
			pstmt.setLong(1, this.positionID);
			pstmt.executeUpdate();
		}
		catch (SQLException e) {
			e.printStackTrace();
			// Only the exception text is carried into ApplicationException; the finally block
			// still closes the statement and then the connection, printing and swallowing any
			// close failure so it cannot replace this exception.
			throw new ApplicationException(e.toString());
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
		}
	}

	/**
	 * Skips conversion only when the property is exactly "false", since equals is case-sensitive;
	 * any other value or a missing property lets it run. The checks use != on references: after a
	 * conversion the cached field is the very object held in the field, so a second save skips it,
	 * but setting a new String, even with equal text, converts again. A null name always passes
	 * the check.
	 */
	private void GBtoUnicode(){
		if ("false".equals(Globals.getProperty("encoding")))
			return;
		
		if (positionName == null || positionName != convertedName) {
			this.setPositionName(StrUtil.GBtoUnicode(positionName));
			// Storing the converted reference is what makes the identity check on the next call
			// treat the name as done.
			convertedName = positionName;
		}
		if (note == null || note != convertedNote) {
			// Unlike the name, the note goes through StrUtil.toString before conversion.
			this.setNote(StrUtil.GBtoUnicode(StrUtil.toString(note)));
			convertedNote = note;
		}
	}
	
	/**
	 * Inserts this position into the database.
	 */
	public void insertIntoDb() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(INSERT_POSITION);
      // next ID from city sequence 9
      positionID = (int) com.torbedex.CitySequenceManager.nextID(Constants.POSITION, cityID);
			
			// Conversion runs after the sequence has set positionID and before any binding, so the
			// converted strings are what the INSERT stores. The ID comes from CitySequenceManager
			// keyed by cityID, so cityID must be set before calling, and any earlier positionID is
			// overwritten.
			GBtoUnicode();
			
			// The caller's object keeps the sequence-assigned ID after return; createPosition
			// reads it from here for its log entry.
			pstmt.setInt(1, positionID);
			pstmt.setString(2, positionName);
			pstmt.setInt(3, positionOrder);
			pstmt.setString(4, note);
			pstmt.setInt(5, cityID);
			pstmt.executeUpdate();
		}
		catch (SQLException e) {
			e.printStackTrace();
			throw new ApplicationException(e.toString());
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
		}
	}

	/**
	 * Updates the row matched by positionID; if no row matches, executeUpdate changes nothing and
	 * no error is raised.
	 */
	public void saveToDb() throws ApplicationException {
		Connection con = null;
		PreparedStatement pstmt = null;
		try {
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(SAVE_POSITION);
			
			GBtoUnicode();

			pstmt.setString(1, positionName);
			pstmt.setInt(2, positionOrder);
			pstmt.setString(3, note);
			pstmt.setInt(4, positionID);

			pstmt.executeUpdate();
			// The same statement is closed again in finally; JDBC treats closing an already closed
			// statement as having no effect.
			pstmt.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
			throw new ApplicationException(e.toString());
		}
		finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				}
				catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
			if (con != null) {
				try {
					con.close();
				}
				catch (SQLException sqlExcep) {
					sqlExcep.printStackTrace();
				}
			}
		}
	}

	/**
	 * Orders positions by ID. Null or non-Position objects compare as greater.
	 *
	 * @param object the Object to compare with.
	 */
	public int compareTo(Object object) {
		// Example: ID 3 against ID 7 gives -1, 7 against 3 gives 1, and equal IDs give 0, so
		// sorted lists run by ascending ID.
		if (this == object)
			return 0;

		if (object == null || !(object instanceof Position))
			return -1;

		if (this.positionID > ((Position) object).getPositionID())
			return 1;
		else if (this.positionID == ((Position) object).getPositionID())
			return 0;
		else
			return -1;
	}

	/**
	 * Positions are equal if they are the same instance or have the same ID.
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;

		if (object == null || !(object instanceof Position))
			return false;

		// Two instances with the same ID but different names or cities are equal;
		// PositionManager's removals and lookups depend on this.
		return (this.positionID == ((Position) object).getPositionID());
	}


	public String toString(){
		// Returns the name as stored, which is null if setPositionName was given null.
		return this.positionName;
	}
}
