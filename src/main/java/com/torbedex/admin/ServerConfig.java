/*
 * Holds one SERVER_CONFIG row (server type, domain name, IP address, server id and city id) and
 * inserts, updates or deletes that row over a connection from ConnectionManager. Insert takes a
 * fresh server id from CitySequenceManager for the object's city and keeps it in the object, so
 * later update and delete calls reach the same row. Before binding, insert and update both pass
 * the server type through GBtoUnicode, unless the encoding property is "false". Ordering, equality
 * and hash code all use the server id alone. SQL failures surface as ApplicationException, and
 * statements and connections are closed in finally blocks.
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

/**
 * Service Object for Server Info Data
 */
public class ServerConfig implements Comparable, Serializable
{
    private String serverType = "";
    private String ipAddress = "";
    private String domName = "";
    /**
     * Stays 0 until setServerID or insertIntoDb assigns it; updateIntoDb and deleteFromDb build
     * their WHERE clause on it.
     */
    private int serverID = 0;
    /**
     * Picks the id sequence in insertIntoDb and fills GDCITY_ID there; UPDATE_SQL leaves the city
     * column alone, so changing this after the insert does not reach the stored row.
     */
    private int cityID = 0;
    // The serverType string that GBtoUnicode last produced, so it is not converted again.
    private transient String convertedType = null;

    /**
     * Placeholders bind in the order type, domain, IP, id, and the indexes in updateIntoDb must
     * keep that order.
     */
    private String UPDATE_SQL = "UPDATE SERVER_CONFIG SET SERVER_TYPE=?,DOM_NAME=?,IP_ADDRESS=? WHERE ID=?";
    /**
     * Five placeholders, which insertIntoDb binds as id, city, type, domain, IP.
     */
    private String INSERT_SQL = "INSERT INTO SERVER_CONFIG (ID,GDCITY_ID,SERVER_TYPE,DOM_NAME,IP_ADDRESS) VALUES(?,?,?,?,?)";
    private String DELETE_SQL = "DELETE FROM SERVER_CONFIG WHERE ID=?";


    /**
     * Constructor
     */
    public ServerConfig()
    {
    }

    /**
     * Get 域名
     */
    public String getDomName()
    {
        return domName;
    }

    /**
     * Get IP地址
     */
    public String getIpAddress()
    {
        return ipAddress;
    }

    /**
     * Get 服务器类型
     */
    public String getServerType()
    {
        return serverType;
    }

    /**
     * Set 域名
     */
    public void setDomName(String domName)
    {
        this.domName = domName;
    }

    /**
     * Set IP地址
     */
    public void setIpAddress(String ipAddress)
    {
        this.ipAddress = ipAddress;
    }

    /**
     * Set 服务器类型
     */
    public void setServerType(String serverType)
    {
        this.serverType = serverType;
    }

    /**
     * toString
     */
    public String toString()
    {
        // A null server type gives an empty string rather than a partial description; the &nbsp;
        // separators suit text placed into HTML.
        if( serverType == null ){
            return "";
        }

        return " 类型："+ serverType + " &nbsp;域名："+ StrUtil.toString(domName) +
                " &nbsp;IP："+ StrUtil.toString( ipAddress);
    }

    /**
     * Get ServerId
     */
    public int getServerID()
    {
        return serverID;
    }

    /**
     * Set ServerId
     */
    public void setServerID(int serverID)
    {
        this.serverID = serverID;
    }


    /**
     * 将字符串从GB编码变换到Unicode
     */
    public void GBtoUnicode()
    {
        // Conversion is skipped only when the property is exactly the string "false"; any other
        // value, including null, lets it run.
        if( "false".equals( Globals.getProperty("encoding") ) )
            return;

        // The test compares references, not text: after a conversion, convertedType holds the very
        // string now in serverType, so a repeat call skips; setServerType with a new string
        // object, even one of equal text, makes the next call convert again.
        if( serverType == null || serverType != convertedType ){
            setServerType( StrUtil.GBtoUnicode(this.serverType) );
            convertedType = serverType;
        }
    }

    /**
     * 将记录插入到数据库。
     */
    public void insertIntoDb() throws ApplicationException
    {
        Connection con = null;
        PreparedStatement pstmt = null;
        try
        {
            con  = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(INSERT_SQL);

            // Overwrites any id set earlier, so afterwards the object carries the new key and a
            // later updateIntoDb or deleteFromDb targets the inserted row.
            serverID = (int)com.torbedex.CitySequenceManager.nextID(Constants.SERVER_CONFIG,cityID);

            // Runs before binding so that the column receives the converted server type.
            this.GBtoUnicode();

            pstmt.setInt(    1, serverID );
            pstmt.setInt(    2, cityID );
            pstmt.setString( 3, serverType );
            pstmt.setString( 4, domName );
            pstmt.setString( 5, ipAddress );
            pstmt.executeUpdate();
            // The finally block closes it again; under JDBC, closing an already closed statement
            // has no effect.
            pstmt.close();
        }
        catch (SQLException e)
        {   //If an error occured, print out the error message
            e.printStackTrace();
            System.out.println(e);
            // Only the message text of the SQL error is carried into the ApplicationException.
            throw new ApplicationException(e.toString());
        }
        finally
        {
            // Close failures are printed and swallowed, so they cannot replace an exception thrown
            // from the try block.
            if( pstmt != null )
            {
                try{
                    pstmt.close();
                }
                catch(SQLException sqlExcep)
                {
                    sqlExcep.printStackTrace();
                }
            }

            if( con != null )
            {
                try{
                    con.close();
                }
                catch(SQLException sqlExcep)
                {
                    sqlExcep.printStackTrace();
                }
            }
        }
    }


    /**
     * 将记录更新到数据库。
     */
    public void updateIntoDb() throws ApplicationException
    {
        Connection con = null;
        PreparedStatement pstmt = null;
        try
        {
            con  = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(UPDATE_SQL);
            // Converted before binding for the same reason as in insertIntoDb.
            this.GBtoUnicode();

            pstmt.setString( 1, serverType );
            pstmt.setString( 2, domName );
            pstmt.setString( 3, ipAddress );
            pstmt.setInt(    4, serverID );

            // Returns normally whether or not any row matched the id.
            pstmt.executeUpdate();
            pstmt.close();
        }
        catch (SQLException e)
        {   //If an error occured, print out the error message
            e.printStackTrace();
            throw new ApplicationException(e.toString());
        }
        finally
        {
            if( pstmt != null )
            {
                try{
                    pstmt.close();
                }
                catch(SQLException sqlExcep)
                {
                    sqlExcep.printStackTrace();
                }
            }

            if( con != null )
            {
                try{
                    con.close();
                }
                catch(SQLException sqlExcep)
                {
                    sqlExcep.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据服务器编号从数据库中删除记录
     */
    public void deleteFromDb() throws ApplicationException
    {
        Connection con = null;
        PreparedStatement pstmt = null;
        try
        {
            con  = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(DELETE_SQL);
            // Only the id is bound here, so no encoding conversion is needed.
            pstmt.setInt(1, serverID);

            pstmt.executeUpdate();
            pstmt.close();
        }
        catch (SQLException e)
        {   //If an error occured, print out the error message
            e.printStackTrace();
            throw new ApplicationException(e.toString());
        }
        finally
        {
            if( pstmt != null )
            {
                try{
                    pstmt.close();
                }
                catch(SQLException sqlExcep)
                {
                    sqlExcep.printStackTrace();
                }
            }

            if( con != null )
            {
                try{
                    con.close();
                }
                catch(SQLException sqlExcep)
                {
                    sqlExcep.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取地市编号
     */
    public int getCityID()
    {
        return cityID;
    }

    /**
     * 设置地市编号
     */
    public void setCityID(int cityID)
    {
        this.cityID = cityID;
    }

    /**
     * Orders ascending by server id: ids 5 and 3 give 1 and equal ids give 0, while null or any
     * non-ServerConfig argument gives -1.
     */
    public int compareTo(Object object)
    {
        if(this ==object)
            return 0;
        else if(object!= null && object instanceof ServerConfig )
        {
            if(this.serverID > ((ServerConfig)object).getServerID())
                return 1;
            else if(this.serverID == ((ServerConfig)object).getServerID())
                return 0;
            else
                return -1;
        }
        else
            return -1;
    }

    public boolean equals(Object object)
    {
        if(this ==object)
            return true;
        else if(object!= null && object instanceof ServerConfig)
        {
            // Writes one line to standard output on every comparison between two distinct
            // ServerConfig objects.
            System.out.println("check serverID(" + this.serverID + ") equals object serverID("+
                ((ServerConfig)object).getServerID() + ")" );
            if( this.serverID == ((ServerConfig)object).getServerID() )
                return true;
            else 
                return false;
        }
        else
            return false;

    }

    /**
     * Hash code consistent with equals, based on serverID.
     */
    public int hashCode()
    {
        // Two objects with id 7 but different addresses are equal and both hash to 7.
        return serverID;
    }
}
