/*
 * Holds one NODE_ROUTE row, with start and arrive node ids, handler keys, display texts,
 * processing users and a formula, and persists it. insertIntoDb draws a new routeID from
 * CitySequenceManager for the route's cityID. saveToDb updates the row matched by routeID, and
 * deleteFromDb removes it. Each of these three opens and closes its own connection and rethrows
 * SQL errors as ApplicationException. Before an insert or save, GBtoUnicode converts four text
 * fields in place and remembers the converted strings in transient fields. Equality, ordering and
 * hashing all rest on routeID alone.
 */
package com.torbedex.admin;

import com.torbedex.Constants;
import com.torbedex.ApplicationException;
import com.torbedex.CitySequenceManager;
import com.torbedex.Globals;
import com.torbedex.database.ConnectionManager;
import com.util.StrUtil;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class NodeRoute implements Comparable, Serializable, Cloneable {
    // The stream id that RMI clients already hold for this class.
    private static final long serialVersionUID = 2611193131024005509L;
    private int arriveNode = 0;
    private int handleID = 0;
    private String handleKey = "";
    private int isDefaultNode = 0;
    private String keyShow = "";
    private String note = "";
    private int routeID = 0;
    private int routeType = 0;
    private String domainName = "";
    private String operator = "";
    private String result = "";

    private int isSM = 0;
    private String subForm = "";
    private int firstSel = 0;
    private String proGroup = "";
    private String proUser = "";

    private int handleID2 = 0;
    private String keyShow2 = "";
    private String handleKey2 = "";
    private int affixItem = 0;//附件
    private String defProUser = "";
    private String userKeyShow = "";
    private String muxRouteKey = "";
    private String keyShow3 = "";
    private String dominoFormula = "";
    /**
     * cityID is not a NODE_ROUTE column; it only selects the sequence that supplies routeID when
     * the route is inserted.
     */
    private int cityID = 0;
    // The strings that GBtoUnicode last produced, so they are not converted again.
    private transient String convertedNote = null;
    private transient String convertedHandleKey = null;
    private transient String convertedKeyShow = null;
    private transient String convertedSubForm = null;

    /**
     * Twenty-six columns and twenty-six placeholders, with ROUTE_ID first here but last in
     * SAVE_ROUTE, where it fills the WHERE clause.
     */
    private final String INSERT_ROUTE = "INSERT INTO NODE_ROUTE(ROUTE_ID,START_NODE, ROUTE_TYPE, ARRIVE_NODE, " +
            "ISDEFAULT_NODE, HANDLE_ID,HANDLE_KEY,KEY_SHOW,DOMAIN_NAME,OPERATOR,RESULT, NOTE,ISSM,SUB_FORM," +
            "FIRST_SEL, PRO_GROUP, PRO_USER,HANDLE_ID2,HANDLE_KEY2,KEY_SHOW2,AFFIX_ITEM, DEF_PRO_USER,USER_KEY_SHOW," +
            "MUX_ROUTE_KEY,KEY_SHOW3,DOMINO_FORMULA)" +
            "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * The SET columns must keep the same relative order as the set calls in saveToDb. ROUTE_ID is
     * left out of SET, so a save never changes the key.
     */
    private final String SAVE_ROUTE =  "UPDATE NODE_ROUTE SET START_NODE = ?,ROUTE_TYPE = ?,ARRIVE_NODE = ?," +
            "ISDEFAULT_NODE = ?,HANDLE_ID = ?, HANDLE_KEY=?,KEY_SHOW=?,DOMAIN_NAME=?,OPERATOR=?,RESULT=?," +
            "NOTE = ?,ISSM = ?,SUB_FORM = ?,FIRST_SEL = ?, PRO_GROUP = ?, PRO_USER = ?,HANDLE_ID2 = ?, " +
            "HANDLE_KEY2 = ?, KEY_SHOW2 = ?, AFFIX_ITEM = ?, DEF_PRO_USER = ?,USER_KEY_SHOW=?,MUX_ROUTE_KEY=?," +
            "KEY_SHOW3=?,DOMINO_FORMULA=?  WHERE ROUTE_ID=?";

    private final String DELETE_ROUTE = "DELETE FROM NODE_ROUTE WHERE ROUTE_ID = ?";

    private int startNode = 0;


    public NodeRoute() {
    }

    /**
     * Carries only the id, which is all that deleteFromDb, equals, hashCode and compareTo read;
     * every other field keeps its default.
     */
    public NodeRoute(int routeID) {
        this.routeID = routeID;
    }

    public int getArriveNode() {
        return arriveNode;
    }

    public int getHandleID() {
        return handleID;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public int getIsDefaultNode() {
        return isDefaultNode;
    }

    public String getKeyShow() {
        return keyShow;
    }

    public String getNote() {
        return note;
    }

    public int getRouteID() {
        return routeID;
    }

    public int getRouteType() {
        return routeType;
    }

    public int getStartNode() {
        return startNode;
    }

    public void setArriveNode(int arriveNode) {
        this.arriveNode = arriveNode;
    }

    public void setHandleID(int handleID) {
        this.handleID = handleID;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public void setIsDefaultNode(int isDefaultNode) {
        this.isDefaultNode = isDefaultNode;
    }

    public void setKeyShow(String keyShow) {
        this.keyShow = keyShow;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRouteID(int routeID) {
        this.routeID = routeID;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setStartNode(int startNode) {
        this.startNode = startNode;
    }

    public String getOperator() {
        return operator;
    }

    /**
     * Returns the UPDATE statement text itself, not any stored route value.
     */
    public String getSAVE_ROUTE() {
        return SAVE_ROUTE;
    }

    public String getResult() {
        return result;
    }


    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getKeyShow3() {
        return keyShow3;
    }

    public void setKeyShow3(String keyShow3) {
        this.keyShow3 = keyShow3;
    }

    public String getMuxRouteKey() {
        return muxRouteKey;
    }

    public void setMuxRouteKey(String muxRouteKey) {
        this.muxRouteKey = muxRouteKey;
    }

    public String getDominoFormula() {
        return dominoFormula;
    }

    public void setDominoFormula(String dominoFormula) {
        this.dominoFormula = dominoFormula;
    }

    /**
     * Skipped entirely when the "encoding" property is "false". Only note, handleKey, keyShow and
     * subForm are converted, and the converted text replaces the field itself. A value this object
     * has already converted is not converted again by a later insert or save.
     */
    public void GBtoUnicode() {
        // Compares with the literal "false", so a missing property or any other value keeps
        // conversion on.
        if ("false".equals(Globals.getProperty("encoding")))
            return;
        // The test uses reference identity, so a field is skipped only while it still holds the
        // very String this method produced. Setting an equal but distinct string converts it
        // again, and a null field passes the test on every call. The caches are transient and
        // clone copies them, so a deserialized route converts every field on its first call, while
        // a clone skips fields it shares with its source.
        if (note == null || note != convertedNote) {
            setNote(StrUtil.GBtoUnicode(note));
            // Cached after setNote so it holds the converted value, which is what the next call
            // compares against.
            convertedNote = note;
        }
        if (handleKey == null || handleKey != convertedHandleKey) {
            setHandleKey(StrUtil.GBtoUnicode(handleKey));
            convertedHandleKey = handleKey;
        }
        if (keyShow == null || keyShow != convertedKeyShow) {
            setKeyShow(StrUtil.GBtoUnicode(keyShow));
            convertedKeyShow = keyShow;
        }
        if (subForm == null || subForm != convertedSubForm) {
            setSubForm(StrUtil.GBtoUnicode(subForm));
            convertedSubForm = subForm;
        }
    }

    /**
     * 从数据库中删除记录
     *
     * @throws ApplicationException
     */
    public void deleteFromDb() throws ApplicationException {
        Connection con = null;
        PreparedStatement pstmt = null;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(DELETE_ROUTE);
            // Only routeID is read, so a route built with NodeRoute(int) is enough. The update
            // count is ignored, so deleting an id with no row raises no error.
            pstmt.setInt(1, routeID);
            pstmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
            // The error is printed, then rethrown as an ApplicationException built from
            // e.toString().
            throw new ApplicationException(e.toString());
        } finally {
            // This cleanup still runs after the rethrow, statement first. Close failures are only
            // printed, so they never replace the ApplicationException.
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException sqlExcep) {
                    sqlExcep.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException sqlExcep) {
                    sqlExcep.printStackTrace();
                }
            }
        }
    }

    /**
     * Always draws a fresh routeID, replacing any previous id, and inserts a complete row.
     */
    public void insertIntoDb() throws ApplicationException{
        Connection con = null;
        PreparedStatement pstmt = null;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(INSERT_ROUTE);
            int i = 1;
            // Conversion happens before any string is bound, so the row stores the converted text
            // and this object keeps it afterwards.
            GBtoUnicode();
            // cityID must be set beforehand because it picks the sequence. The new id replaces
            // routeID before binding, and since equals and hashCode read routeID, this object's
            // hash changes at this point.
            routeID = (int)CitySequenceManager.nextID(Constants.NODE_ROUTE, cityID);
            // i runs from 1 to 26 in INSERT_ROUTE column order.
            pstmt.setInt(i++,routeID);
            pstmt.setInt(i++,startNode);
            pstmt.setInt(i++,routeType);
            pstmt.setInt(i++,arriveNode);
            pstmt.setInt(i++,isDefaultNode);
            pstmt.setInt(i++,handleID);
            pstmt.setString(i++,handleKey);
            pstmt.setString(i++,keyShow);
            pstmt.setString(i++,domainName);
            pstmt.setString(i++,operator);
            pstmt.setString(i++,result);
            pstmt.setString(i++,note);
            pstmt.setInt(i++,isSM);
            pstmt.setString(i++,subForm);
            pstmt.setInt(i++,firstSel);
            pstmt.setString(i++,proGroup);
            pstmt.setString(i++,proUser);
            pstmt.setInt(i++,handleID2);
            pstmt.setString(i++,handleKey2);
            pstmt.setString(i++,keyShow2);
            pstmt.setInt(i++,affixItem);
            pstmt.setString(i++,defProUser);
            pstmt.setString(i++,userKeyShow);
            pstmt.setString(i++,muxRouteKey);
            pstmt.setString(i++,keyShow3);
            pstmt.setString(i++,dominoFormula);
            pstmt.executeUpdate();
        }catch (SQLException e){
            e.printStackTrace();
            throw new ApplicationException(e.toString());
        }finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException sqlExcep) {
                    sqlExcep.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException sqlExcep) {
                    sqlExcep.printStackTrace();
                }
            }
        }
    }

    /**
     * Updates the row whose ROUTE_ID equals routeID. When no row matches, nothing is written and
     * no error is raised, because the update count is ignored.
     */
    public void saveToDb() throws ApplicationException{
        Connection con = null;
        PreparedStatement pstmt = null;
        try {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(SAVE_ROUTE);
            // Converts before binding, as insertIntoDb does. A second save with unchanged fields
            // skips reconversion because the cached references still match.
            GBtoUnicode();
            int i = 1;
            pstmt.setInt(i++,startNode);
            pstmt.setInt(i++,routeType);
            pstmt.setInt(i++,arriveNode);
            pstmt.setInt(i++,isDefaultNode);
            pstmt.setInt(i++,handleID);
            pstmt.setString(i++,handleKey);
            pstmt.setString(i++,keyShow);
            pstmt.setString(i++,domainName);
            pstmt.setString(i++,operator);
            pstmt.setString(i++,result);
            pstmt.setString(i++,note);
            pstmt.setInt(i++,isSM);
            pstmt.setString(i++,subForm);
            pstmt.setInt(i++,firstSel);
            pstmt.setString(i++,proGroup);
            pstmt.setString(i++,proUser);
            pstmt.setInt(i++,handleID2);
            pstmt.setString(i++,handleKey2);
            pstmt.setString(i++,keyShow2);
            pstmt.setInt(i++,affixItem);
            pstmt.setString(i++,defProUser);
            pstmt.setString(i++,userKeyShow);
            pstmt.setString(i++,muxRouteKey);
            pstmt.setString(i++, keyShow3);
            pstmt.setString(i++, dominoFormula);
            // routeID is bound last, at index 26, for the WHERE clause.
            pstmt.setInt(i++,routeID);
            pstmt.executeUpdate();
        }catch (SQLException e){
            e.printStackTrace();
            throw new ApplicationException(e.toString());
        }finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException sqlExcep) {
                    sqlExcep.printStackTrace();
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException sqlExcep) {
                    sqlExcep.printStackTrace();
                }
            }
        }
    }

    /**
     * Orders by descending routeID: comparing id 5 with id 3 returns -1, so 5 sorts first. Any
     * non-NodeRoute, including null, also gets -1, and equal ids give 0, in line with equals.
     */
    public int compareTo(Object object) {
        if (this == object) {
            return 0;
        }
        if (object == null || !(object instanceof NodeRoute)) {
            return -1;
        } else if(routeID > ((NodeRoute)object).getRouteID()){
            return -1;
        }else if(routeID == ((NodeRoute)object).getRouteID()){
            return 0;
        }else {
            return 1;
        }
    }

    /**
     * Two routes are equal whenever their routeIDs match, even if every other field differs.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || !(object instanceof NodeRoute)) {
            return false;
        } else {
            return this.routeID == ((NodeRoute)object).getRouteID();
        }
    }

    /**
     * Returns routeID directly, matching equals; the value changes when insertIntoDb assigns a new
     * id.
     */
    public int hashCode() {
        return routeID;
    }

    public int getIsSM() {
        return isSM;
    }

    public void setIsSM(int isSM) {
        this.isSM = isSM;
    }

    public String getSubForm() {
        return subForm;
    }

    public void setSubForm(String subForm) {
        this.subForm = subForm;
    }


    public int getFirstSel() {
        return firstSel;
    }

    public String getProGroup() {
        return proGroup;
    }

    public String getProUser() {
        return proUser;
    }

    public void setFirstSel(int firstSel) {
        this.firstSel = firstSel;
    }

    public void setProGroup(String proGroup) {
        this.proGroup = proGroup;
    }

    public void setProUser(String proUser) {
        this.proUser = proUser;
    }

    public int getHandleID2() {
        return handleID2;
    }

    public String getHandleKey2() {
        return handleKey2;
    }

    public String getKeyShow2() {
        return keyShow2;
    }

    public void setHandleID2(int handleID2) {
        this.handleID2 = handleID2;
    }

    public void setHandleKey2(String handleKey2) {
        this.handleKey2 = handleKey2;
    }

    public void setKeyShow2(String keyShow2) {
        this.keyShow2 = keyShow2;
    }

    public int getAffixItem() {
        return affixItem;
    }

    public void setAffixItem(int affixItem) {
        this.affixItem = affixItem;
    }

    public String getDefProUser() {
        return defProUser;
    }

    public void setDefProUser(String defProUser) {
        this.defProUser = defProUser;
    }

    public String getUserKeyShow() {
        return userKeyShow;
    }

    public void setUserKeyShow(String userKeyShow) {
        this.userKeyShow = userKeyShow;
    }

    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }

    /**
     * The class implements Cloneable, so Object.clone makes a shallow field copy, including
     * routeID and the transient caches. The copy is therefore equal to its source and shares its
     * String references.
     */
    public Object clone() {
    	
    	try  {
    		return super.clone();
    	} catch (CloneNotSupportedException e) {
    		throw new Error("flow clone error!");
    	}
    }
    
}
