/*
 * Holds one row of the FLOW_NODE table as a mutable bean and writes it back with plain JDBC.
 * Callers fill the fields through the setters and then call one of three methods: insertIntoDb
 * adds a row under a newly drawn id, saveToDb rewrites an existing row by nodeID, and deleteFromDb
 * removes it. Each of these opens its own connection from ConnectionManager and closes it before
 * returning, so no connection is held between calls. Insert and save first run GBtoUnicode, which
 * converts nodeName, note and subForm in place and remembers the results so that repeated saves do
 * not convert twice. Identity for equals, hashCode and compareTo rests on nodeID alone.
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

public class FlowNode implements Comparable, Serializable, Cloneable
{
    // The stream id that RMI clients already hold for this class.
    private static final long serialVersionUID = 3308558299201542027L;
    /**
     * Stays 0 until a caller sets it or insertIntoDb replaces it with the next id from the
     * sequence; saveToDb and deleteFromDb use it as the key of the row they touch.
     */
    private int nodeID = 0;
    private String nodeName = "";
    private int flowID = 0;
    private int nodeOrder = 0;
    private int isSerial = 0;
    private int isCheck = 0;
    private int limWorkDay = 0;
    private int limWorkHour = 0;
    private int limWorkMinute = 0;
    private int isAssist = 0;
    private int isPass = 0;
    private int isSign = 0;
    private int isMod = 0;
    private int isConfCond = 0;
    private int isProcess = 0;
    private String note = "";    
    private int parallelNode = 0;
    private int isMulPro = 0;
    private String subForm = "";
    private String subCon = "";
    private int conVal = 0;
    /**
     * Used only by insertIntoDb to choose the sequence that the new nodeID is drawn from; neither
     * statement writes it to the table.
     */
    private int cityID = 0;
    // The strings that GBtoUnicode last produced, so they are not converted again.
    private transient String convertedNodeName = null;
    private transient String convertedNote = null;
    private transient String convertedSubForm = null;
    
    /**
     * The 21 placeholders follow the column list, and insertIntoDb binds its values in the same
     * order, so adding a column means changing both in step.
     */
    private final String INSERT_NODE = "INSERT INTO FLOW_NODE(NODE_ID,NODE_NAME, FLOW_ID, NODE_OREDER, ISSERIAL, ISCHECK, LIM_WORKDAY, LIM_WORKHOUR, LIM_WORKMINUTE, ISASSIST, ISPASS, ISSIGN, ISMOD,ISCONFCOND,ISPROCESS, PARALLEL_NODE,NOTE,ISMUL_PRO,SUB_FORM,SUB_CON,CON_VAL) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?,?,?)";
    /**
     * The first 19 placeholders are the SET columns in order and the 20th is the NODE_ID of the
     * WHERE clause; FLOW_ID is not in the list, so a save never moves a node to another flow.
     */
    private final String SAVE_NODE = "UPDATE FLOW_NODE SET NODE_NAME = ?,NODE_OREDER = ?,ISSERIAL =?,ISCHECK = ?,LIM_WORKDAY = ?,LIM_WORKHOUR = ?,LIM_WORKMINUTE = ?,ISASSIST = ?,ISPASS = ?,ISSIGN = ?, ISMOD = ?,ISCONFCOND = ?,ISPROCESS = ?, PARALLEL_NODE = ? ,NOTE = ?, ISMUL_PRO = ?,SUB_FORM=?,SUB_CON=?,CON_VAL=?  WHERE NODE_ID=?";
    private final String DELETE_NODE = "DELETE FROM FLOW_NODE WHERE NODE_ID = ?";

    public FlowNode(){}

    public FlowNode(int nodeID)
    {
        this.nodeID = nodeID;
    }

    public int getFlowID()
    {
        return flowID;
    }

    public int getNodeID()
    {
        return nodeID;
    }

    public int getIsAssist()
    {
        return isAssist;
    }

    public int getIsCheck()
    {
        return isCheck;
    }

    public int getIsMod()
    {
        return isMod;
    }

    public int getIsPass()
    {
        return isPass;
    }

    public int getIsSerial()
    {
        return isSerial;
    }

    public int getLimWorkDay()
    {
        return limWorkDay;
    }

    public int getLimWorkHour()
    {
        return limWorkHour;
    }

    public int getLimWorkMinute()
    {
        return limWorkMinute;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public int getNodeOrder()
    {
        return nodeOrder;
    }

    public String getNote()
    {
        return note;
    }

    public void setFlowID(int flowID)
    {
        this.flowID = flowID;
    }

    public void setNodeID(int nodeID)
    {
        this.nodeID = nodeID;
    }

    public void setIsAssist(int isAssist)
    {
        this.isAssist = isAssist;
    }

    public void setIsCheck(int isCheck)
    {
        this.isCheck = isCheck;
    }

    public void setIsMod(int isMod)
    {
        this.isMod = isMod;
    }

    public void setIsPass(int isPass)
    {
        this.isPass = isPass;
    }

    public void setIsSerial(int isSerial)
    {
        this.isSerial = isSerial;
    }

    public void setLimWorkDay(int limWorkDay)
    {
        this.limWorkDay = limWorkDay;
    }

    public void setLimWorkHour(int limWorkHour)
    {
        this.limWorkHour = limWorkHour;
    }

    public void setLimWorkMinute(int limWorkMinute)
    {
        this.limWorkMinute = limWorkMinute;
    }

    /**
     * Giving a new String object makes GBtoUnicode convert it on its next call, since the cached
     * twin no longer matches by identity.
     */
    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public void setNodeOrder(int nodeOrder)
    {
        this.nodeOrder = nodeOrder;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public int getIsSign()
    {
        return isSign;
    }

    public void setIsSign(int isSign)
    {
        this.isSign = isSign;
    }

    public int getIsConfCond()
    {
        return isConfCond;
    }

    public void setIsConfCond(int isConfCond)
    {
        this.isConfCond = isConfCond;
    }

    public int getIsProcess()
    {
        return isProcess;
    }

    public void setIsProcess(int isProcess)
    {
        this.isProcess = isProcess;
    }

    /**
     * Removes the row whose NODE_ID equals nodeID; if no row matches, the update affects nothing
     * and no error is raised. An SQLException from the connection or the statement is printed and
     * rethrown as an ApplicationException carrying its text, while a failure to close is only
     * printed, so it cannot hide the first error.
     */
    public void deleteFromDb() throws ApplicationException
    {
        Connection con = null;
        PreparedStatement pstmt = null;

        try
        {
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(DELETE_NODE);
            pstmt.setInt(1, nodeID);
            pstmt.executeUpdate();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            throw new ApplicationException(e.toString());
        }
        finally
        {
            // The statement is closed before the connection it came from, and each close has its
            // own try, so a failing statement close still lets the connection be closed.
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (SQLException sqlExcep)
                {
                    sqlExcep.printStackTrace();
                }
            }

            if (con != null)
            {
                try
                {
                    con.close();
                }
                catch (SQLException sqlExcep)
                {
                    sqlExcep.printStackTrace();
                }
            }
        }

    }

    /**
     * Converts the three text fields with StrUtil.GBtoUnicode unless the "encoding" property is
     * the string "false". The checks compare references, so a second call finds each field and its
     * twin to be the same object and skips it. A null field is always passed to the converter, and
     * after deserialization the transient twins are null, so every field is converted again.
     */
    public void GBtoUnicode()
    {
        if("false".equals(Globals.getProperty("encoding")))
        {
            return;
        }
        if (nodeName == null || nodeName != convertedNodeName) {
            setNodeName(StrUtil.GBtoUnicode(nodeName));
            // Stores the result object itself, so the identity check above matches on the next
            // call.
            convertedNodeName = nodeName;
        }
        if (note == null || note != convertedNote) {
            setNote(StrUtil.GBtoUnicode(note));
            convertedNote = note;
        }
        if (subForm == null || subForm != convertedSubForm) {
            setSubForm(StrUtil.GBtoUnicode(subForm));
            convertedSubForm = subForm;
        }

    }

    /**
     * Inserts a new row built from all fields and leaves this object holding the new id.
     * Conversion runs before any value is bound, so the stored text is the converted text.
     */
    public void insertIntoDb() throws ApplicationException{
        Connection con = null;
        PreparedStatement pstmt = null;
        try{
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(INSERT_NODE);
            // i is the JDBC parameter index, starting at 1 and advanced after each bind, so the
            // binds must stay in the column order of INSERT_NODE.
            int i = 1;
            GBtoUnicode();
            // The id comes from the FLOW_NODE sequence of cityID and overwrites any earlier
            // nodeID; it stays in the field even if executeUpdate then fails.
            nodeID = (int)CitySequenceManager.nextID(Constants.FLOW_NODE,cityID);
            pstmt.setInt(i++, nodeID);
            pstmt.setString(i++, nodeName);
            pstmt.setInt(i++, flowID);
            pstmt.setInt(i++, nodeOrder);
            pstmt.setInt(i++, isSerial);
            pstmt.setInt(i++, isCheck);
            pstmt.setInt(i++, limWorkDay);
            pstmt.setInt(i++, limWorkHour);
            pstmt.setInt(i++, limWorkMinute);
            pstmt.setInt(i++, isAssist);
            pstmt.setInt(i++, isPass);
            pstmt.setInt(i++, isSign);
            pstmt.setInt(i++, isMod);
            pstmt.setInt(i++, isConfCond);
            pstmt.setInt(i++, isProcess);
            pstmt.setInt(i++, parallelNode);
            pstmt.setString(i++, note);
            pstmt.setInt(i++, isMulPro);
            pstmt.setString(i++, subForm);
            pstmt.setString(i++, subCon);
            pstmt.setInt(i++, conVal);
            pstmt.executeUpdate();
        }catch(SQLException e){
            e.printStackTrace();
            throw new ApplicationException(e.toString());
        }finally{
            if(pstmt!=null){
                try{
                    pstmt.close();
                }catch(SQLException sqlExcep){
                    sqlExcep.printStackTrace();
                }
            }
            if(con!=null){
                try{
                    con.close();
                }catch(SQLException sqlExcep){
                    sqlExcep.printStackTrace();
                }
            }
        }
    }

    /**
     * Rewrites the row keyed by nodeID with the current field values; if no row has that id,
     * nothing is written and no error follows. flowID and cityID are left as stored.
     */
    public void saveToDb() throws ApplicationException{
        Connection con = null;
        PreparedStatement pstmt = null;

        try{
            con = ConnectionManager.getConnection();
            pstmt = con.prepareStatement(SAVE_NODE);
            GBtoUnicode();
            int i = 1;

            pstmt.setString(i++, nodeName);
            pstmt.setInt(i++, nodeOrder);
            pstmt.setInt(i++, isSerial);
            pstmt.setInt(i++, isCheck);
            pstmt.setInt(i++, limWorkDay);
            pstmt.setInt(i++, limWorkHour);
            pstmt.setInt(i++, limWorkMinute);
            pstmt.setInt(i++, isAssist);
            pstmt.setInt(i++, isPass);
            pstmt.setInt(i++, isSign);
            pstmt.setInt(i++, isMod);
            pstmt.setInt(i++, isConfCond);
            pstmt.setInt(i++, isProcess);
            pstmt.setInt(i++, parallelNode);
            pstmt.setString(i++, note);
            pstmt.setInt(i++, isMulPro);
            pstmt.setString(i++, subForm);
            pstmt.setString(i++, subCon);
            pstmt.setInt(i++, conVal);
            // Bound last because NODE_ID sits in the WHERE clause after the 19 SET values.
            pstmt.setInt(i++, nodeID);
            pstmt.executeUpdate();

        }catch(SQLException e){
            e.printStackTrace();
            throw new ApplicationException(e.toString());
        }finally{
            if(pstmt!=null){
                try{
                    pstmt.close();
                }catch(SQLException sqlExcep){
                    sqlExcep.printStackTrace();
                }
            }
            if(con!=null){
                try{
                    con.close();
                }catch(SQLException sqlExcep){
                    sqlExcep.printStackTrace();
                }
            }
        }
    }


    /**Compara两个对象，如果此对象的nodeID大于传永来的对象的nodeID，返回负值，等于0和小于0时，返回0和正值*/
    public int compareTo(Object object)
    {
        if(this==object)
        {
            return 0;
        }
        // Orders by nodeID from high to low: a node with id 9 compared with one with id 4 returns
        // -1, so a sort puts 9 first. Anything that is not a FlowNode, null included, also returns
        // -1.
        if(object!=null && object instanceof FlowNode)
        {
            if(this.nodeID>((FlowNode)object).getNodeID())
            {
                return -1;
            }
            else if(this.nodeID==((FlowNode)object).getNodeID())
            {
                return 0;
            }
            else return 1;
        }
        return -1;
    }

    /**Compara两个对象，如果此对象的nodeID等于传永来的对象的nodeID，返回true，否则返回false*/
    public boolean equals(Object object)
    {
        if(this==object)
        {
            return true;
        }
        if(object!=null && object instanceof FlowNode)
        {
           // Two nodes with the same nodeID are equal whatever their other fields, so two unsaved
           // nodes that both still have id 0 count as equal.
           return this.nodeID==((FlowNode)object).getNodeID();
        }
        else return false;
    }

    /**
     * Returns nodeID, so nodes that equals treats as equal share a hash code.
     */
    public int hashCode()
    {
        return nodeID;
    }

    /**
     * Shows the node by its name; the result is null if nodeName was set to null.
     */
    public String toString()
    {
        return this.nodeName;
    }



    public int getParallelNode() {
        return parallelNode;
    }

    public void setParallelNode(int parallelNode) {
        this.parallelNode = parallelNode;
    }

    public int getIsMulPro() {
        return isMulPro;
    }

    public void setIsMulPro(int isMulPro) {
        this.isMulPro = isMulPro;
    }

    public String getSubForm() {
        return subForm;
    }

    public void setSubForm(String subForm) {
        this.subForm = subForm;
    }

    public int getConVal() {
        return conVal;
    }

    public String getSubCon() {
        return subCon;
    }

    public void setConVal(int conVal) {
        this.conVal = conVal;
    }

    public void setSubCon(String subCon) {
        this.subCon = subCon;
    }
    
    public int getCityID() {
        return cityID;
    }

    public void setCityID(int cityID) {
        this.cityID = cityID;
    }
    
    /**
     * Makes a shallow copy through Object.clone, so the copy shares the same String objects, the
     * cached converted strings included, and GBtoUnicode on the copy skips fields that were
     * already converted. Since the class implements Cloneable, the CloneNotSupportedException
     * cannot arise; catching it only satisfies the checked exception.
     */
    public Object clone()
    {
        try
        {
            return super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new Error("node clone error!");
        }
    }

}
