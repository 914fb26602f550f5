/*
 * Builds HTML fragments and paged slices for flow-administration JSP pages. It reads flows, nodes,
 * routes, modules, positions, users and groups from their manager classes, and in two toHtmlString
 * overloads from SQL queries run through DatabaseUtils. Each markup builder appends into a fresh
 * StringBuffer and returns the string, and display names pass through escapeHtml before they land
 * in element text or quoted attributes. The checkbox trees pair a header row per flow with node
 * rows whose checkbox values pack both IDs, as in "flowID_nodeID", "flowID1_nodeID" or
 * "flowID2_nodeID". Paging methods share PAGE_SIZE and map a 1-based page to a clamped [start,
 * end) slice; getModuleName also writes the static TOTAL_PAGE, so read that field only after
 * calling it.
 */
package com.torbedex.admin;

import com.torbedex.BinarySearchList;
import com.torbedex.cache.IntegerList;
import com.torbedex.database.DatabaseUtils;

import java.util.Iterator;

import sun.jdbc.rowset.CachedRowSet;

public class FlowConfigJSP {

  /**
   * Rows per page for every paging method and for each page-count formula below; slice bounds and
   * page counts both derive from it, so they stay consistent if it changes.
   */
  private static final int PAGE_SIZE = 20;
  /**
   * Static and public, so one value is shared by every caller; only getModuleName assigns it,
   * storing the page count of its latest keyword search.
   */
  public static int TOTAL_PAGE = 0;

  /**
   * All members are static; instances carry no state.
   */
  public FlowConfigJSP() {
  }

  /**
   * Lists every flow that has nodes: a bold flow-name row, then a row per node with an idCheck
   * checkbox valued by node ID and a hidden valueHidden input holding the escaped node name. A
   * node is pre-checked when its ID appears in selNodeID; a null or empty selNodeID leaves every
   * box unchecked because inArray returns false for both.
   */
  public static String flowNodeTree(int selNodeID[]) {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator flowIter = FlowConfigManager.getAll();
    Iterator nodeIter = null;
    FlowConfig flow = null;
    FlowNode node = null;

    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      nodeIter = FlowNodeManager.getByFlowID(flow.getFlowID());
      // Flows without nodes are skipped before any markup is written, so no header row ever
      // appears without at least one node row under it.
      if (!nodeIter.hasNext()) {
        continue;
      }
      sbuf.append("<tr>");
      sbuf.append("<td height='18'><font size=2 >").append("<strong>").append(escapeHtml(flow.getFlowName())).append("</strong>").append("</font></td>");
      sbuf.append("<td height='18'>").append("</td>");
      sbuf.append(
        "</tr>");
      while (nodeIter.hasNext()) {
        node = (FlowNode) nodeIter.next();
        sbuf.append("<tr>");
        sbuf.append("<td height='18'><font size=2 >&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
        // The node ID is numeric and goes into the value attribute as is; only the node name,
        // which can hold quotes or angle brackets, needs escapeHtml in both the label and the
        // hidden input.
        sbuf.append("<td height='18'>").append("<input name='idCheck'").append(inArray(node.getNodeID(), selNodeID) ? "checked" : "").append(" type='checkbox' value='").append(node.getNodeID()).append("'>").append("<input type='hidden' id='valueHidden' name='valueHidden' value='").append(escapeHtml(node.getNodeName())).append("' style='display:none'>").append("</td>");
        sbuf.append(
          "</tr>");
      }

    }
    // Always appended, even when no flow row was written: a hidden idCheck checkbox with value -1
    // and an empty valueHidden, so both names exist in the markup on every call.
    sbuf.append("  <input type='checkbox'  id='idCheck' name='idCheck' value='-1' style='display:none'> <input type='hidden' id='valueHidden' name='valueHidden' value='' style='display:none'>");
    sbuf.append("</table>");
    return sbuf.toString();
  }

  /**
   * Same layout for the single flow with flowID. An unknown ID, for which getFlowConfig returns
   * null, yields only the table shell and the trailing hidden inputs; a known flow with no nodes
   * still gets its header row, unlike the all-flows overload.
   */
  public static String flowNodeTree(int flowID, int selNodeID[]) {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    FlowConfig flow = FlowConfigManager.getFlowConfig(flowID);
    Iterator nodeIter = null;
    FlowNode node = null;
    if (flow != null) {
      nodeIter = FlowNodeManager.getByFlowID(flow.getFlowID());
      sbuf.append("<tr>");
      sbuf.append("<td height='18'><font size=2 >").append("<strong>").append(escapeHtml(flow.getFlowName())).append("</strong>").append("</font></td>");
      sbuf.append("<td height='18'></td>");
      sbuf.append(
        "</tr>");
      while (nodeIter.hasNext()) {
        node = (FlowNode) nodeIter.next();
        sbuf.append("<tr>");
        sbuf.append("<td height='18'><font size=2 >&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
        sbuf.append("<td height='18'>").append("<input name='idCheck'").append(inArray(node.getNodeID(), selNodeID) ? "checked" : "").append(" type='checkbox' value='").append(node.getNodeID()).append("'>").append("<input type='hidden' id='valueHidden' name='valueHidden' value='").append(escapeHtml(node.getNodeName())).append("' style='display:none'>").append("</td>");
        sbuf.append(
          "</tr>");
      }
    }
    sbuf.append("  <input type='checkbox'  id='idCheck' name='idCheck' value='-1' style='display:none'> <input type='hidden' id='valueHidden' name='valueHidden' value='' style='display:none'>");
    sbuf.append("</table>");
    return sbuf.toString();
  }


  /**
   * Lists the routes leaving nodeID, one row per route and no flow header. The label and the
   * hidden valueHidden show the name of the route's arrive node, while the checkbox value and the
   * selRouteID match both use the route ID, not a node ID.
   */
  public static String nodeRouteTree(int nodeID, int selRouteID[]) {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator routeIter = null;
    FlowNode node = null;
    NodeRoute route = null;
    routeIter = NodeRouteManager.getByNodeID(nodeID);
    while (routeIter.hasNext()) {
      route = (NodeRoute) routeIter.next();
      // Each row's label comes from a FlowNodeManager lookup of the route's arrive node ID, one
      // lookup per route.
      node = FlowNodeManager.getFlowNode(route.getArriveNode());

      sbuf.append("<tr>");
      sbuf.append("<td height='18'><font size=2 >&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
      sbuf.append("<td height='18'>").append("<input name='idCheck'").append(inArray(route.getRouteID(), selRouteID) ? "checked" : "").append(" type='checkbox' value='").append(route.getRouteID()).append("'>").append("<input type='hidden' id='valueHidden' name='valueHidden' value='").append(escapeHtml(node.getNodeName())).append("' style='display:none'>").append("</td>");
      sbuf.append(
        "</tr>");
    }

    sbuf.append("  <input type='checkbox'  id='idCheck' name='idCheck' value='-1' style='display:none'> <input type='hidden' id='valueHidden' name='valueHidden' value='' style='display:none'>");
    sbuf.append("</table>");
    return sbuf.toString();
  }


  /**
   * Returns bare rows with no enclosing table, so the caller must wrap them. For each flow that
   * has nodes and a positive assigned count for the user, it writes a grey header row with a
   * selectedFlowID checkbox wired to selNodeSubmit, then one row per node the user's UserNode
   * reports assigned. Node checkboxes are named selectedNodeID and valued flowID + "_" + nodeID,
   * so flow 5 with node 31 gives "5_31".
   */
  public static String flowNodeTree(int userID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator flowIter = FlowConfigManager.getAll();
    UserNode userNode = UserNodeManager.getUserNode(userID);
    IntegerList smsNodes = null;
    BinarySearchList nodeList = null;
    FlowConfig flow = null;
    FlowNode node = null;
    int assignNum = 0;
    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      assignNum = UserNodeManager.getAssingCount(userID, flow.getFlowID());
      nodeList = FlowNodeManager.getMemoryByFlowID(flow.getFlowID());
      // Both tests must pass for a header to be written: a flow with nodes but a zero assigned
      // count, or with an empty node list, produces nothing.
      if ( (nodeList.size() <= 0) || (assignNum <= 0)) {
        continue;
      }
      sbuf.append(" <tr bgcolor='#EEEEEE'> ").append(" <td height='25' nowrap bgcolor='#EEEEEE'><span class='style9'>&nbsp;&nbsp;").append(escapeHtml(flow.getFlowName())).append(" </span>       ").append(" </td> ").append("<td nowrap>&nbsp;").append("<input name='selectedFlowID' type='checkbox' value='").append(flow.getFlowID()).append("' onclick='selNodeSubmit(this)' ></td> ").append("</tr>");
      // Fetched once per flow; this list, not isAssign, decides which node boxes start checked.
      smsNodes = userNode.getSmsNodes();
      for (int i = 0; i < nodeList.size(); i++) {
        node = (FlowNode) nodeList.get(i);
        // Rows appear only for assigned nodes, so the rows under a header follow the user's
        // assignments rather than the flow's full node list.
        if ( (userNode != null) && (userNode.isAssign(node.getNodeID()))) {
          sbuf.append("<tr bgcolor='#FFFFFF'>");
          sbuf.append("<td height='25' nowrap>").append("<span class='style9'>&nbsp;&nbsp;&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</span>").append("</td>");
          // Pre-checked when the getSmsNodes list includes this node ID; an assigned node that is
          // not in that list is shown unchecked.
          sbuf.append("<td height='25' nowrap>").append("<input name='selectedNodeID' type='checkbox' value='").append(flow.getFlowID()).append("_").append(node.getNodeID()).append("' ").append(smsNodes.include(node.getNodeID()) ? "checked" : "").append(" ").append("></td>");
          sbuf.append("</tr>");
        }
      }

    }
    return sbuf.toString();
  }


  /**
   * Builds a collapsible tree of the flows and nodes assigned to the user. Each flow header links
   * to ShowOrHide('flow2_<flowID>') and shows the name with the assigned count, e.g. three
   * assignments give "Name(3)"; the next row, with id flow2_<flowID> and display:block, holds a
   * nested table of the assigned nodes. Flows with no nodes or a zero count are skipped entirely.
   */
  public static String flowTreeAssigned(int userID) {
    StringBuffer sbuf = new StringBuffer();
    UserNode userNode = UserNodeManager.getUserNode(userID);
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator flowIter = FlowConfigManager.getAll();
    BinarySearchList nodeList = null;
    FlowConfig flow = null;
    FlowNode node = null;
    int assignNum = 0;
    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      assignNum = UserNodeManager.getAssingCount(userID, flow.getFlowID());
      nodeList = FlowNodeManager.getMemoryByFlowID(flow.getFlowID());
      if ( (nodeList.size() <= 0) || (assignNum <= 0)) {
        continue;
      }
      sbuf.append("<tr>");
      // The anchor name is the literal text 'name+' followed by the flow ID, e.g. name+5; the
      // count in parentheses comes from getAssingCount, not from the rows written below.
      sbuf.append("<td height='18'  width='180'>").append("<font size=2>").append("<a name='name+").append(flow.getFlowID()).append("'").append(" href=\"").append("javascript:ShowOrHide('flow2_").append(flow.getFlowID()).append("')\" >").append(escapeHtml(flow.getFlowName())).append("(").append(assignNum).append(")</a>").append("</font></td>");
      // The header checkbox carries the bare flow ID and calls unSelNodeSubmit(this) when clicked.
      sbuf.append("<td height='18'>").append("<input name='assFlowID' ").append(" type='checkbox' value='").append(flow.getFlowID()).append("' onclick='unSelNodeSubmit(this)'>").append("</td>");
      sbuf.append(
        "</tr>");
      // The flow2_ prefix keeps these row ids distinct from the flow1_ rows of the unassigned tree
      // when both appear on one page, and display:block makes the node list start expanded.
      sbuf.append("<tr id='flow2_" + flow.getFlowID() + "' style='display:block'>");
      sbuf.append("<td colspan=2>");
      sbuf.append("<table width='199' border='0' align='center' cellpadding='0' cellspacing='0' >");
      for (int i = 0; i < nodeList.size(); i++) {
        node = (FlowNode) nodeList.get(i);
        // A null userNode fails this test for every node, so a flow with a positive count still
        // gets a header followed by an empty nested table.
        if ( (userNode != null) && (userNode.isAssign(node.getNodeID()))) {
          sbuf.append("<tr>");
          sbuf.append("<td height='18'  width='180'>").append("<font size=2>&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
          // The value joins the flow ID, the literal "2_" and the node ID: flow 5 with node 31
          // gives "52_31". The unassigned trees use "1_" instead, giving "51_31" for the same
          // pair.
          sbuf.append("<td height='18'>").append("<input name='assNodeID'").append(" type='checkbox' value='").append(flow.getFlowID()).append("2_").append(node.getNodeID()).append("'>").append("</td>");
          sbuf.append(
            "</tr>");
        }
      }
      sbuf.append("</table>");
      sbuf.append("</td></tr>");
    }
    sbuf.append("</table>");
    return sbuf.toString();
  }


  /**
   * Same tree as flowTreeAssigned(int), but the flows come from FlowConfigManager.getAll(cityID,
   * typeID) instead of the full list; counts and node rows are computed the same way.
   */
  public static String flowTreeAssigned(int userID, int cityID, int typeID) {
    StringBuffer sbuf = new StringBuffer();
    UserNode userNode = UserNodeManager.getUserNode(userID);
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator flowIter = FlowConfigManager.getAll(cityID, typeID);
    BinarySearchList nodeList = null;
    FlowConfig flow = null;
    FlowNode node = null;
    int assignNum = 0;
    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      assignNum = UserNodeManager.getAssingCount(userID, flow.getFlowID());
      nodeList = FlowNodeManager.getMemoryByFlowID(flow.getFlowID());
      if ( (nodeList.size() <= 0) || (assignNum <= 0)) {
        continue;
      }
      sbuf.append("<tr>");
      sbuf.append("<td height='18'  width='180'>").append("<font size=2>").append("<a name='name+").append(flow.getFlowID()).append("'").append(" href=\"").append("javascript:ShowOrHide('flow2_").append(flow.getFlowID()).append("')\" >").append(escapeHtml(flow.getFlowName())).append("(").append(assignNum).append(")</a>").append("</font></td>");
      sbuf.append("<td height='18'>").append("<input name='assFlowID' ").append(" type='checkbox' value='").append(flow.getFlowID()).append("' onclick='unSelNodeSubmit(this)'>").append("</td>");
      sbuf.append(
        "</tr>");
      sbuf.append("<tr id='flow2_" + flow.getFlowID() + "' style='display:block'>");
      sbuf.append("<td colspan=2>");
      sbuf.append("<table width='199' border='0' align='center' cellpadding='0' cellspacing='0' >");
      for (int i = 0; i < nodeList.size(); i++) {
        node = (FlowNode) nodeList.get(i);
        if ( (userNode != null) && (userNode.isAssign(node.getNodeID()))) {
          sbuf.append("<tr>");
          sbuf.append("<td height='18'  width='180'>").append("<font size=2>&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
          sbuf.append("<td height='18'>").append("<input name='assNodeID'").append(" type='checkbox' value='").append(flow.getFlowID()).append("2_").append(node.getNodeID()).append("'>").append("</td>");
          sbuf.append(
            "</tr>");
        }
      }
      sbuf.append("</table>");
      sbuf.append("</td></tr>");
    }
    sbuf.append("</table>");
    return sbuf.toString();
  }


  /**
   * Position counterpart of flowTreeAssigned: assignments and counts come from PosNodeManager for
   * posID, while the element names, row ids, onclick handler and "2_" value format are identical
   * to the user version.
   */
  public static String flowTreeAssigned2(int posID) {
    StringBuffer sbuf = new StringBuffer();
    PosNode posNode = PosNodeManager.getPosNode(posID);
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator flowIter = FlowConfigManager.getAll();
    BinarySearchList nodeList = null;
    FlowConfig flow = null;
    FlowNode node = null;
    int assignNum = 0;
    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      assignNum = PosNodeManager.getAssingCount(posID, flow.getFlowID());
      nodeList = FlowNodeManager.getMemoryByFlowID(flow.getFlowID());
      if ( (nodeList.size() <= 0) || (assignNum <= 0)) {
        continue;
      }
      sbuf.append("<tr>");
      sbuf.append("<td height='18'  width='180'>").append("<font size=2>").append("<a name='name+").append(flow.getFlowID()).append("'").append(" href=\"").append("javascript:ShowOrHide('flow2_").append(flow.getFlowID()).append("')\" >").append(escapeHtml(flow.getFlowName())).append("(").append(assignNum).append(")</a>").append("</font></td>");
      sbuf.append("<td height='18'>").append("<input name='assFlowID' ").append(" type='checkbox' value='").append(flow.getFlowID()).append("' onclick='unSelNodeSubmit(this)'>").append("</td>");
      sbuf.append(
        "</tr>");
      sbuf.append("<tr id='flow2_" + flow.getFlowID() + "' style='display:block'>");
      sbuf.append("<td colspan=2>");
      sbuf.append("<table width='199' border='0' align='center' cellpadding='0' cellspacing='0' >");
      for (int i = 0; i < nodeList.size(); i++) {
        node = (FlowNode) nodeList.get(i);
        // A null posNode fails this test for every node, leaving an empty nested table under each
        // header that passed the count test.
        if ( (posNode != null) && (posNode.isAssign(node.getNodeID()))) {
          sbuf.append("<tr>");
          sbuf.append("<td height='18'  width='180'>").append("<font size=2>&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
          sbuf.append("<td height='18'>").append("<input name='assNodeID'").append(" type='checkbox' value='").append(flow.getFlowID()).append("2_").append(node.getNodeID()).append("'>").append("</td>");
          sbuf.append(
            "</tr>");
        }
      }
      sbuf.append("</table>");
      sbuf.append("</td></tr>");
    }
    sbuf.append("</table>");
    return sbuf.toString();
  }

  /**
   * Position tree limited to the flows from getAll(cityID, typeID); otherwise identical to
   * flowTreeAssigned2(int).
   */
  public static String flowTreeAssigned2(int posID, int cityID, int typeID) {
    StringBuffer sbuf = new StringBuffer();
    PosNode posNode = PosNodeManager.getPosNode(posID);
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator flowIter = FlowConfigManager.getAll(cityID, typeID);
    BinarySearchList nodeList = null;
    FlowConfig flow = null;
    FlowNode node = null;
    int assignNum = 0;
    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      assignNum = PosNodeManager.getAssingCount(posID, flow.getFlowID());
      nodeList = FlowNodeManager.getMemoryByFlowID(flow.getFlowID());
      if ( (nodeList.size() <= 0) || (assignNum <= 0)) {
        continue;
      }
      sbuf.append("<tr>");
      sbuf.append("<td height='18'  width='180'>").append("<font size=2>").append("<a name='name+").append(flow.getFlowID()).append("'").append(" href=\"").append("javascript:ShowOrHide('flow2_").append(flow.getFlowID()).append("')\" >").append(escapeHtml(flow.getFlowName())).append("(").append(assignNum).append(")</a>").append("</font></td>");
      sbuf.append("<td height='18'>").append("<input name='assFlowID' ").append(" type='checkbox' value='").append(flow.getFlowID()).append("' onclick='unSelNodeSubmit(this)'>").append("</td>");
      sbuf.append(
        "</tr>");
      sbuf.append("<tr id='flow2_" + flow.getFlowID() + "' style='display:block'>");
      sbuf.append("<td colspan=2>");
      sbuf.append("<table width='199' border='0' align='center' cellpadding='0' cellspacing='0' >");
      for (int i = 0; i < nodeList.size(); i++) {
        node = (FlowNode) nodeList.get(i);
        if ( (posNode != null) && (posNode.isAssign(node.getNodeID()))) {
          sbuf.append("<tr>");
          sbuf.append("<td height='18'  width='180'>").append("<font size=2>&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
          sbuf.append("<td height='18'>").append("<input name='assNodeID'").append(" type='checkbox' value='").append(flow.getFlowID()).append("2_").append(node.getNodeID()).append("'>").append("</td>");
          sbuf.append(
            "</tr>");
        }
      }
      sbuf.append("</table>");
      sbuf.append("</td></tr>");
    }
    sbuf.append("</table>");
    return sbuf.toString();
  }

  /**
   * Builds the complementary tree of nodes not assigned to the user. Every flow with nodes gets a
   * header, even with nothing assigned, and the count shown is nodeList.size() minus
   * getAssingCount, e.g. 8 nodes with 3 assigned shows "(5)". The nested row has id flow1_<flowID>
   * and starts hidden through display:none, and each unassigned node gets an unAssNodeID checkbox.
   */
  public static String flowTreeNoAssigned(int userID) {
    StringBuffer sbuf = new StringBuffer();
    UserNode userNode = UserNodeManager.getUserNode(userID);
    // Only logs to stdout; the method carries on, and the node test below then lists every node as
    // unassigned.
    if (userNode == null) {
      System.out.println(userID + ":get userNode is null!");
    }
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator flowIter = FlowConfigManager.getAll();
    BinarySearchList nodeList = null;
    FlowConfig flow = null;
    FlowNode node = null;
    int assignNum = 0;
    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      assignNum = UserNodeManager.getAssingCount(userID, flow.getFlowID());
      nodeList = FlowNodeManager.getMemoryByFlowID(flow.getFlowID());
      // Only empty flows are skipped here; a zero assigned count keeps the flow, since then all of
      // its nodes are unassigned.
      if (nodeList.size() <= 0) {
        continue;
      }
      sbuf.append("<tr>");
      // The count is computed, not counted from the rows below, so it equals the number of listed
      // rows only when getAssingCount counts exactly the nodes that isAssign accepts.
      sbuf.append("<td height='18' width='180' >").append("<font size=2>").append("<a name='name+").append(flow.getFlowID()).append("'").append(" href=\"").append("javascript:ShowOrHide('flow1_").append(flow.getFlowID()).append("')\" >").append(escapeHtml(flow.getFlowName())).append("(").append(nodeList.size() - assignNum).append(")</a>").append("</font></td>");
      // Clicking the header box calls selNodeSubmit(this), the same handler the flow headers of
      // flowNodeTree(int userID) use.
      sbuf.append("<td height='18'>").append("<input name='unAssFlowID' ").append(" type='checkbox' value='").append(flow.getFlowID()).append("' onclick='selNodeSubmit(this)'>").append("</td>");
      sbuf.append(
        "</tr>");
      sbuf.append("<tr id='flow1_" + flow.getFlowID() + "' style='display:none'>");
      sbuf.append("<td colspan=2>");
      sbuf.append("<table width='199' border='0' align='center' cellpadding='0' cellspacing='0' >");
      for (int i = 0; i < nodeList.size(); i++) {
        node = (FlowNode) nodeList.get(i);
        // Written as null-or-not-assigned, so the null check short-circuits before isAssign could
        // be called on a null reference.
        if ( (userNode == null) || (userNode.isAssign(node.getNodeID())) == false) {
          sbuf.append("<tr>");
          sbuf.append("<td height='18' width='180'>").append("<font size=2>&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
          // The value is flowID + "1_" + nodeID: flow 5 with node 31 gives "51_31".
          sbuf.append("<td height='18'>").append("<input name='unAssNodeID'").append(" type='checkbox' value='").append(flow.getFlowID()).append("1_").append(node.getNodeID()).append("'>").append("</td>");
          sbuf.append(
            "</tr>");
        }
      }
      sbuf.append("</table>");
      sbuf.append("</td></tr>");
    }
    sbuf.append("</table>");
    return sbuf.toString();
  }


  /**
   * Unassigned tree restricted to the flows from getAll(cityID, typeID); otherwise it behaves like
   * flowTreeNoAssigned(int).
   */
  public static String flowTreeNoAssigned(int userID,int cityID, int typeID) {
    StringBuffer sbuf = new StringBuffer();
    UserNode userNode = UserNodeManager.getUserNode(userID);
    if (userNode == null) {
      System.out.println(userID + ":get userNode is null!");
    }
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator flowIter = FlowConfigManager.getAll(cityID,typeID);
    BinarySearchList nodeList = null;
    FlowConfig flow = null;
    FlowNode node = null;
    int assignNum = 0;
    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      assignNum = UserNodeManager.getAssingCount(userID, flow.getFlowID());
      nodeList = FlowNodeManager.getMemoryByFlowID(flow.getFlowID());
      if (nodeList.size() <= 0) {
        continue;
      }
      sbuf.append("<tr>");
      sbuf.append("<td height='18' width='180' >").append("<font size=2>").append("<a name='name+").append(flow.getFlowID()).append("'").append(" href=\"").append("javascript:ShowOrHide('flow1_").append(flow.getFlowID()).append("')\" >").append(escapeHtml(flow.getFlowName())).append("(").append(nodeList.size() - assignNum).append(")</a>").append("</font></td>");
      sbuf.append("<td height='18'>").append("<input name='unAssFlowID' ").append(" type='checkbox' value='").append(flow.getFlowID()).append("' onclick='selNodeSubmit(this)'>").append("</td>");
      sbuf.append(
        "</tr>");
      sbuf.append("<tr id='flow1_" + flow.getFlowID() + "' style='display:none'>");
      sbuf.append("<td colspan=2>");
      sbuf.append("<table width='199' border='0' align='center' cellpadding='0' cellspacing='0' >");
      for (int i = 0; i < nodeList.size(); i++) {
        node = (FlowNode) nodeList.get(i);
        if ( (userNode == null) || (userNode.isAssign(node.getNodeID())) == false) {
          sbuf.append("<tr>");
          sbuf.append("<td height='18' width='180'>").append("<font size=2>&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
          sbuf.append("<td height='18'>").append("<input name='unAssNodeID'").append(" type='checkbox' value='").append(flow.getFlowID()).append("1_").append(node.getNodeID()).append("'>").append("</td>");
          sbuf.append(
            "</tr>");
        }
      }
      sbuf.append("</table>");
      sbuf.append("</td></tr>");
    }
    sbuf.append("</table>");
    return sbuf.toString();
  }


  /**
   * Position counterpart of flowTreeNoAssigned: assignment and counts come from PosNode and
   * PosNodeManager, the markup is the same as the user version, and a missing posNode lists every
   * node as unassigned.
   */
  public static String flowTreeNoAssigned2(int posID) {
    StringBuffer sbuf = new StringBuffer();
    PosNode posNode = PosNodeManager.getPosNode(posID);
    if (posNode == null) {
      // Logs the position ID and continues; the message text is the same one the user version
      // prints.
      System.out.println(posID + ":get userNode is null!");
    }
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator flowIter = FlowConfigManager.getAll();
    BinarySearchList nodeList = null;
    FlowConfig flow = null;
    FlowNode node = null;
    int assignNum = 0;
    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      assignNum = PosNodeManager.getAssingCount(posID, flow.getFlowID());
      nodeList = FlowNodeManager.getMemoryByFlowID(flow.getFlowID());
      if (nodeList.size() <= 0) {
        continue;
      }
      sbuf.append("<tr>");
      sbuf.append("<td height='18' width='180' >").append("<font size=2>").append("<a name='name+").append(flow.getFlowID()).append("'").append(" href=\"").append("javascript:ShowOrHide('flow1_").append(flow.getFlowID()).append("')\" >").append(escapeHtml(flow.getFlowName())).append("(").append(nodeList.size() - assignNum).append(")</a>").append("</font></td>");
      sbuf.append("<td height='18'>").append("<input name='unAssFlowID' ").append(" type='checkbox' value='").append(flow.getFlowID()).append("' onclick='selNodeSubmit(this)'>").append("</td>");
      sbuf.append(
        "</tr>");
      sbuf.append("<tr id='flow1_" + flow.getFlowID() + "' style='display:none'>");
      sbuf.append("<td colspan=2>");
      sbuf.append("<table width='199' border='0' align='center' cellpadding='0' cellspacing='0' >");
      for (int i = 0; i < nodeList.size(); i++) {
        node = (FlowNode) nodeList.get(i);
        if ( (posNode == null) || (posNode.isAssign(node.getNodeID())) == false) {
          sbuf.append("<tr>");
          sbuf.append("<td height='18' width='180'>").append("<font size=2>&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
          sbuf.append("<td height='18'>").append("<input name='unAssNodeID'").append(" type='checkbox' value='").append(flow.getFlowID()).append("1_").append(node.getNodeID()).append("'>").append("</td>");
          sbuf.append(
            "</tr>");
        }
      }
      sbuf.append("</table>");
      sbuf.append("</td></tr>");
    }
    sbuf.append("</table>");
    return sbuf.toString();
  }


  /**
   * Position unassigned tree for the flows from getAll(cityID, typeID); otherwise identical to
   * flowTreeNoAssigned2(int).
   */
  public static String flowTreeNoAssigned2(int posID, int cityID, int typeID) {
    StringBuffer sbuf = new StringBuffer();
    PosNode posNode = PosNodeManager.getPosNode(posID);
    if (posNode == null) {
      System.out.println(posID + ":get userNode is null!");
    }
    sbuf.append(" <table width='199' border='0' align='center' cellpadding='0' cellspacing='2'>");
    Iterator flowIter = FlowConfigManager.getAll(cityID, typeID);
    BinarySearchList nodeList = null;
    FlowConfig flow = null;
    FlowNode node = null;
    int assignNum = 0;
    while (flowIter.hasNext()) {
      flow = (FlowConfig) flowIter.next();
      assignNum = PosNodeManager.getAssingCount(posID, flow.getFlowID());
      nodeList = FlowNodeManager.getMemoryByFlowID(flow.getFlowID());
      if (nodeList.size() <= 0) {
        continue;
      }
      sbuf.append("<tr>");
      sbuf.append("<td height='18' width='180' >").append("<font size=2>").append("<a name='name+").append(flow.getFlowID()).append("'").append(" href=\"").append("javascript:ShowOrHide('flow1_").append(flow.getFlowID()).append("')\" >").append(escapeHtml(flow.getFlowName())).append("(").append(nodeList.size() - assignNum).append(")</a>").append("</font></td>");
      sbuf.append("<td height='18'>").append("<input name='unAssFlowID' ").append(" type='checkbox' value='").append(flow.getFlowID()).append("' onclick='selNodeSubmit(this)'>").append("</td>");
      sbuf.append(
        "</tr>");
      sbuf.append("<tr id='flow1_" + flow.getFlowID() + "' style='display:none'>");
      sbuf.append("<td colspan=2>");
      sbuf.append("<table width='199' border='0' align='center' cellpadding='0' cellspacing='0' >");
      for (int i = 0; i < nodeList.size(); i++) {
        node = (FlowNode) nodeList.get(i);
        if ( (posNode == null) || (posNode.isAssign(node.getNodeID())) == false) {
          sbuf.append("<tr>");
          sbuf.append("<td height='18' width='180'>").append("<font size=2>&nbsp;&nbsp;").append(escapeHtml(node.getNodeName())).append("</font></td>");
          sbuf.append("<td height='18'>").append("<input name='unAssNodeID'").append(" type='checkbox' value='").append(flow.getFlowID()).append("1_").append(node.getNodeID()).append("'>").append("</td>");
          sbuf.append(
            "</tr>");
        }
      }
      sbuf.append("</table>");
      sbuf.append("</td></tr>");
    }
    sbuf.append("</table>");
    return sbuf.toString();
  }

  /**
   * Copies positions start to end-1 of the (cityID, typeID) flow list into a new list and returns
   * its iterator. With 45 flows, start 40 and end 60 give indices 40 to 44, and start 60 gives an
   * empty result. An exception during copying is printed and ends the loop, and whatever was
   * copied so far is returned.
   */
  public static Iterator getFlowConfig(int start, int end, int cityID, int typeID) {
    BinarySearchList memory = FlowConfigManager.getMemory(cityID, typeID);
    BinarySearchList flows = new BinarySearchList();
    int size = memory.size();
    // Both bounds are clamped down to the size; when start is not below end the loop runs zero
    // times, so pages past the end return an empty iterator.
    start = (start > size ? size : start);
    end = (end > size ? size : end);

    FlowConfig flowConfig = null;
    try {
      for (int i = start; i < end; i++) {
        flowConfig = (FlowConfig) memory.get(i);
        flows.add(flowConfig);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return flows.iterator();
  }


  /**
   *cityID城市ID，typeID流程大类ID，busiType流程业务类型
   * @param key String
   * @param busiType String
   * @param cityID int
   * @param typeID int
   * @return Iterator
   */
  public static Iterator getFlowConfig(String key, String busiType, int cityID, int typeID) {
    // Scans the whole (cityID, typeID) list without paging. A flow is kept when its name contains
    // key as a substring (an empty key matches every name, since indexOf("") is 0) and, if
    // busiType is non-empty, its business type equals busiType. A null key throws inside the try
    // on the first flow, so the result is an empty iterator.
    BinarySearchList memory = FlowConfigManager.getMemory(cityID, typeID);
    BinarySearchList flows = new BinarySearchList();
    int size = memory.size();
    FlowConfig flowConfig = null;
    try {
      for (int i = 0; i < memory.size(); i++) {
        flowConfig = (FlowConfig) memory.get(i);
        if (flowConfig.getFlowName().indexOf(key) >= 0) {
          // An empty busiType disables the business-type test, so a flow whose getBusiType is null
          // passes then, but is dropped whenever a type is given.
          if (busiType.equals("") || (flowConfig.getBusiType() != null && flowConfig.getBusiType().equals(busiType))) {
            flows.add(flowConfig);
          }
        }
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return flows.iterator();
  }


  /**
   * Maps a 1-based page to the slice [(page-1)*20, page*20): page 1 covers indices 0 to 19 and
   * page 3 covers 40 to 59, before getFlowConfig clamps them to the list size.
   */
  public static Iterator getFlowConfigByePage(int page, int cityID, int typeID) {
    int start = (page - 1) * PAGE_SIZE;
    int end = page * PAGE_SIZE;
    return getFlowConfig(start, end, cityID, typeID);
  }

  /**
   * Same clamped slicing as getFlowConfig(int, int, int, int), over FlowModuleManager's (cityID,
   * typeID) list.
   */
  public static Iterator getFlowModule(int start, int end, int cityID, int typeID) {
    BinarySearchList memory = FlowModuleManager.getMemory(cityID, typeID);
    BinarySearchList modules = new BinarySearchList();
    int size = memory.size();
    start = (start > size ? size : start);
    end = (end > size ? size : end);

    FlowModule flowModule = null;
    try {
      for (int i = start; i < end; i++) {
        flowModule = (FlowModule) memory.get(i);
        modules.add(flowModule);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return modules.iterator();
  }


  /**
   * Page 2 becomes start 20 and end 40, clamped later by getFlowModule.
   */
  public static Iterator getFlowModuleByePage(int page, int cityID, int typeID) {
    int start = (page - 1) * PAGE_SIZE;
    int end = page * PAGE_SIZE;
    return getFlowModule(start, end, cityID, typeID);
  }


  /**
   * Same clamped slicing over the nodes of one flow, taken from FlowNodeManager's per-flow list.
   */
  public static Iterator getFlowNode(int flowID, int start, int end) {
    BinarySearchList memory = FlowNodeManager.getMemoryByFlowID(flowID);
    BinarySearchList nodes = new BinarySearchList();
    int size = memory.size();
    start = (start > size ? size : start);
    end = (end > size ? size : end);

    FlowNode flowNode = null;
    try {
      for (int i = start; i < end; i++) {
        flowNode = (FlowNode) memory.get(i);
        nodes.add(flowNode);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return nodes.iterator();
  }

  /**
   * Page n covers nodes (n-1)*20 through n*20-1 of the flow.
   */
  public static Iterator getFlowNodeByePage(int flowID, int page) {
    int start = (page - 1) * PAGE_SIZE;
    int end = page * PAGE_SIZE;
    return getFlowNode(flowID, start, end);
  }

  /**
   * Page count by integer division: 0 flows gives (-1/20)+1 = 1 because Java truncates toward
   * zero, 20 gives 1 and 21 gives 2, so an empty list still reports one page.
   */
  public static int getFlowRecordPage(int cityID, int typeID) {
    BinarySearchList memory = FlowConfigManager.getMemory(cityID, typeID);
    int size = memory.size();
    return ( (size - 1) / PAGE_SIZE) + 1;
  }

  /**
   * Same page formula, using the count from getPosSize rather than the size of a list.
   */
  public static int getPosRecordPage(int cityID) {
    int size = PositionManager.getPosSize(cityID);
    return ( (size - 1) / PAGE_SIZE) + 1;
  }

  /**
   * Page 1 is positions 0 to 19 of the city, clamped by getPos.
   */
  public static Iterator getPosByPage(int page, int cityID) {
    int start = (page - 1) * PAGE_SIZE;
    int end = page * PAGE_SIZE;
    return getPos(start, end, cityID);
  }


  /**
   * Clamped slice of the positions of cityID, built the same way as the flow slice.
   */
  public static Iterator getPos(int start, int end, int cityID) {
    BinarySearchList memory = PositionManager.getMemory(cityID);
    BinarySearchList poss = new BinarySearchList();
    int size = memory.size();
    start = (start > size ? size : start);
    end = (end > size ? size : end);

    Position pos = null;
    try {
      for (int i = start; i < end; i++) {
        pos = (Position) memory.get(i);
        poss.add(pos);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return poss.iterator();
  }


  /**
   * Module page count by the shared formula; no modules still gives 1.
   */
  public static int getModuleRecordPage(int cityID, int typeID) {
    BinarySearchList memory = FlowModuleManager.getMemory(cityID, typeID);
    int size = memory.size();
    return ( (size - 1) / PAGE_SIZE) + 1;
  }


  /**
   * Node page count for one flow by the shared formula; 41 nodes give 3 pages.
   */
  public static int getNodeRecordPage(int flowID) {
    BinarySearchList memory = FlowNodeManager.getMemoryByFlowID(flowID);
    int size = memory.size();
    return ( (size - 1) / PAGE_SIZE) + 1;
  }


  /**
   * Clamped slice of the routes leaving one node, from NodeRouteManager's per-node list.
   */
  public static Iterator getNodeRoute(int nodeID, int start, int end) {
    BinarySearchList memory = NodeRouteManager.getMemoryByNodeID(nodeID);
    BinarySearchList routes = new BinarySearchList();
    int size = memory.size();
    start = (start > size ? size : start);
    end = (end > size ? size : end);

    NodeRoute nodeRoute = null;
    try {
      for (int i = start; i < end; i++) {
        nodeRoute = (NodeRoute) memory.get(i);
        routes.add(nodeRoute);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return routes.iterator();
  }

  /**
   * Clamped slice of the user IDs that queryNoDel returns for groupID and key; the result is a new
   * IntegerList holding IDs, not user objects.
   */
  public static IntegerList getUser(int groupID, String key, int start, int end) {
    IntegerList memory = UserManager.getInstance().queryNoDel(groupID, key);
    IntegerList userList = new IntegerList();
    int size = memory.size();
    start = (start > size ? size : start);
    end = (end > size ? size : end);

    try {
      for (int i = start; i < end; i++) {
        userList.add(memory.get(i));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return userList;
  }



  /**
   * Page n covers routes (n-1)*20 through n*20-1, clamped by getNodeRoute.
   */
  public static Iterator getNodeRouteByePage(int nodeID, int page) {
    int start = (page - 1) * PAGE_SIZE;
    int end = page * PAGE_SIZE;
    return getNodeRoute(nodeID, start, end);
  }

  /**
   * Route page count for one node by the shared formula.
   */
  public static int getRouteRecordPage(int nodeID) {
    BinarySearchList memory = NodeRouteManager.getMemoryByNodeID(nodeID);
    int size = memory.size();
    return ( (size - 1) / PAGE_SIZE) + 1;
  }

  /**
   * Hands paging to groupUserNoDel as an offset plus a count of PAGE_SIZE, so no clamping happens
   * here; page 3 asks for 20 users starting at offset 40.
   */
  public static Iterator getUserByPage(int groupID, int page) {
    int start = (page - 1) * PAGE_SIZE;
    return UserManager.getInstance().groupUserNoDel(groupID, start, PAGE_SIZE);
  }


  /**
   * The keyword version computes start and end and slices through getUser, so out-of-range pages
   * come back as an empty list.
   */
  public static IntegerList getUserByPage(int groupID, String key, int page) {
    int start = (page - 1) * PAGE_SIZE;
    int end = page * PAGE_SIZE;
    return getUser(groupID, key, start, end);
  }


  /**
   * Page count from getGroupUserCountNoDel; each call also prints the count to stdout.
   */
  public static int getUserRecordPage(int groupID) {
    int size = UserManager.getInstance().getGroupUserCountNoDel(groupID);
    System.out.println("user count = " + size);
    return ( (size - 1) / PAGE_SIZE) + 1;
  }


  /**
   * Page count for a keyword search, from queryCountNoDel for the same groupID and key.
   */
  public static int getUserRecordPage(int groupID, String key) {
    int size = UserManager.getInstance().queryCountNoDel(groupID, key);
    return ( (size - 1) / PAGE_SIZE) + 1;
  }


  /**
   * Builds option tags for every handle type. The selected option is found by comparing selectID
   * with the handle ID written as decimal text, so "7" matches ID 7 but "07" or " 7" does not; a
   * null selectID throws NullPointerException. Each label starts with the &#149; entity and is
   * escaped.
   */
  public static String handleTypeList(String selectID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = HandleTypeManager.getAll();
    HandleType handle = null;
    while (iter.hasNext()) {
      handle = (HandleType) iter.next();
      if (selectID.equals("" + handle.getHandleID())) {
        sbuf.append("<option  selected value='" + handle.getHandleID() + "' >");
      }
      else {
        sbuf.append("<option value='" + handle.getHandleID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(handle.getHandleName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }

  /**
   * Escapes the five characters that matter both in element text and in attribute values quoted
   * with ' or ". For example, A&B's becomes A&amp;B&#39;s. A null value comes out as the text
   * "null".
   */
  private static String escapeHtml(Object value) {
    String text = String.valueOf(value);
    // Presized to the input length, the smallest possible result; each escape lengthens the text,
    // so the buffer grows as needed.
    StringBuffer out = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // Characters other than these five, including non-ASCII text, are copied unchanged.
      switch (c) {
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '&': out.append("&amp;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Linear scan for val; a null or empty array gives false, and duplicate entries make no
   * difference to the result.
   */
  private static boolean inArray(int val, int valArray[]) {
    if (valArray == null) {
      return false;
    }
    for (int i = 0; i < valArray.length; i++) {
      if (val == valArray[i]) {
        return true;
      }
    }
    return false;
  }


  /**
   * Option list of every module from FlowModuleManager.getAll(), marking the one whose ID equals
   * selectID; when nothing matches, no option is selected.
   */
  public static String moduleList(int selectID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = FlowModuleManager.getAll();
    FlowModule module = null;
    while (iter.hasNext()) {
      module = (FlowModule) iter.next();
      if (selectID == module.getModuleID()) {
        sbuf.append("<option  selected value='" + module.getModuleID() + "' >");
      }
      else {
        sbuf.append("<option value='" + module.getModuleID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(module.getModuleName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }

  /**
   * Same option list over FlowModuleManager.getAll(cityID, typeID).
   */
  public static String moduleList(int cityID, int typeID, int selectID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = FlowModuleManager.getAll(cityID, typeID);
    FlowModule module = null;
    while (iter.hasNext()) {
      module = (FlowModule) iter.next();
      if (selectID == module.getModuleID()) {
        sbuf.append("<option  selected value='" + module.getModuleID() + "' >");
      }
      else {
        sbuf.append("<option value='" + module.getModuleID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(module.getModuleName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }

  /**
   * Filters the full module list by city inside this method, with no type filter, instead of
   * calling a filtered getAll.
   */
  public static String moduleList(int cityID, int selectID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = FlowModuleManager.getAll();
    FlowModule module = null;
    while (iter.hasNext()) {
      module = (FlowModule) iter.next();
      // City 0 lists the modules of every city, as in FlowModuleManager.getMemory.
      if (module.getCityID() != cityID && cityID != 0) {
        continue;
      }
      if (selectID == module.getModuleID()) {
        sbuf.append("<option  selected value='" + module.getModuleID() + "' >");
      }
      else {
        sbuf.append("<option value='" + module.getModuleID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(module.getModuleName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }


  /**
   * Option list of a flow's nodes in the order getByFlowID returns them, with selectID selected.
   */
  public static String nodeList(int flowID, int selectID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = FlowNodeManager.getByFlowID(flowID);
    FlowNode node = null;
    while (iter.hasNext()) {
      node = (FlowNode) iter.next();
      if (selectID == node.getNodeID()) {
        sbuf.append("<option  selected value='" + node.getNodeID() + "' >");
      }
      else {
        sbuf.append("<option value='" + node.getNodeID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(node.getNodeName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }



  /**
   * Option list of all flows, marking the one whose ID equals selectID.
   */
  public static String flowList(int selectID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = FlowConfigManager.getAll();
    FlowConfig flow = null;
    while (iter.hasNext()) {
      flow = (FlowConfig) iter.next();
      if (selectID == flow.getFlowID()) {
        sbuf.append("<option  selected value='" + flow.getFlowID() + "' >");
      }
      else {
        sbuf.append("<option value='" + flow.getFlowID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(flow.getFlowName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }


  /**
   * Option list of the flows of cityID and typeID, marking selectID.
   */
  public static String flowList(int selectID, int cityID, int typeID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = FlowConfigManager.getAll(cityID, typeID);
    FlowConfig flow = null;
    while (iter.hasNext()) {
      flow = (FlowConfig) iter.next();
      if (selectID == flow.getFlowID()) {
        sbuf.append("<option  selected value='" + flow.getFlowID() + "' >");
      }
      else {
        sbuf.append("<option value='" + flow.getFlowID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(flow.getFlowName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }


  /**
   * Like flowList(int, int, int), but leaves out flows whose getIsEffi() is 0; any other value,
   * negatives included, keeps the flow.
   */
  public static String effiFlowList(int selectID, int cityID, int typeID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = FlowConfigManager.getAll(cityID, typeID);
    FlowConfig flow = null;
    while (iter.hasNext()) {
      flow = (FlowConfig) iter.next();
      if (flow.getIsEffi() == 0) {
        continue;
      }
      if (selectID == flow.getFlowID()) {
        sbuf.append("<option  selected value='" + flow.getFlowID() + "' >");
      }
      else {
        sbuf.append("<option value='" + flow.getFlowID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(flow.getFlowName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }


  /**
   * Option list of the flows of one module, from getFlowByModuleID.
   */
  public static String flowList(int selectID, int moduleID) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = FlowConfigManager.getFlowByModuleID(moduleID);
    FlowConfig flow = null;
    while (iter.hasNext()) {
      flow = (FlowConfig) iter.next();
      if (selectID == flow.getFlowID()) {
        sbuf.append("<option  selected value='" + flow.getFlowID() + "' >");
      }
      else {
        sbuf.append("<option value='" + flow.getFlowID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(flow.getFlowName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }

  /**
   * Option list of cities from GDCityServerManager; no option is marked selected.
   */
  public static String cityList(boolean isAll) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = GDCityServerManager.getAll();
    GDCity city = null;
    while (iter.hasNext()) {
      city = (GDCity) iter.next();
      // With isAll false, cities whose getVisible() is 1 are left out; with isAll true every city
      // is listed, whatever its visible value.
      if (city.getVisible() == 1 && isAll == false) continue;
      sbuf.append("<option value='" + city.getCityID() + "' >");
      sbuf.append("&#149;" + escapeHtml(city.getChName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }


  /**
   * Same city list, marking the city whose ID equals selected.
   */
  public static String cityList(boolean isAll, int selected) {
    StringBuffer sbuf = new StringBuffer();
    Iterator iter = GDCityServerManager.getAll();
    GDCity city = null;
    while (iter.hasNext()) {
      city = (GDCity) iter.next();
      if (city.getVisible() == 1 && isAll == false) continue;
      if (city.getCityID() == selected) {
        sbuf.append("<option value='" + city.getCityID() + "'  selected>");
      }
      else {
        sbuf.append("<option value='" + city.getCityID() + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(city.getChName()));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }


  /**
   * Options for each business type from FlowConfigManager.getBusiTypes(), using the type text
   * itself as the value. The raw string is compared with selectBusiType before escaping, then
   * escaped for both the value attribute and the label, so a type containing & or ' is submitted
   * as its original text. A null selectBusiType throws NullPointerException.
   */
  public static String busiTypeList(String selectBusiType) {
    StringBuffer sbuf = new StringBuffer();
    String busiTypes[] = FlowConfigManager.getBusiTypes();
    for (int i = 0; i < busiTypes.length; i++) {
      if (selectBusiType.equals(busiTypes[i])) {
        sbuf.append("<option  selected value='" + escapeHtml(busiTypes[i]) + "' >");
      }
      else {
        sbuf.append("<option value='" + escapeHtml(busiTypes[i]) + "' >");
      }
      sbuf.append("&#149;" + escapeHtml(busiTypes[i]));
      sbuf.append("</option>");
    }
    return sbuf.toString();
  }


  /**
   * Summarises a user's nodes as lines grouped by flow. Node IDs are visited in getNodes order;
   * when a node's flow differs from the previous one, a <br> (except at the start) and the flow
   * name in blue brackets are written, otherwise a comma, then the node name. Flows A, A, B give
   * 【A】n1,n2<br>【B】n3. IDs with no FlowNode are skipped, and a flow whose nodes are not adjacent
   * in the list gets its heading again.
   */
  public static String toHtmlString(UserNode userNode) {
    StringBuffer sbuf = new StringBuffer();
    int perFlowID = 0;
    IntegerList nodes = userNode.getNodes();
    FlowNode node = null;
    for (int i = 0; i < nodes.size(); i++) {
      node = FlowNodeManager.getFlowNode(nodes.get(i));
      if (node != null) {
        if (node.getFlowID() != perFlowID) {
          perFlowID = node.getFlowID();
          if (sbuf.length() > 0) {
            sbuf.append("<br>");
          }
          sbuf.append("<font color=blue>【" + escapeHtml(FlowConfigManager.getFlowConfig(perFlowID).getFlowName()) + "】</font>");
        }
        else {
          sbuf.append(",");
        }
        sbuf.append(escapeHtml(node.getNodeName()));
      }
    }
    return sbuf.toString();
  }


  /**
   * Same summary limited to flows whose type equals typeID. perFlowID is updated before the type
   * test, so the later nodes of a rejected flow take the else branch, where exitFlowID stops them.
   * With flows 5 (type 1), 5, 7 (type 2), 7 and typeID 1: flow 5 writes its heading and two names,
   * the first node of flow 7 sets exitFlowID to 7, and the second is skipped, giving 【F5】a,b.
   */
  public static String toHtmlString(UserNode userNode, int typeID) {
    StringBuffer sbuf = new StringBuffer();
    int perFlowID = 0;
    IntegerList nodes = userNode.getNodes();
    FlowNode node = null;
    FlowConfig flow = null;
    int exitFlowID = -1;
    for (int i = 0; i < nodes.size(); i++) {
      node = FlowNodeManager.getFlowNode(nodes.get(i));
      if (node != null) {
        if (node.getFlowID() != perFlowID) {
          perFlowID = node.getFlowID();
          flow = FlowConfigManager.getFlowConfig(perFlowID);
          if (flow.getTypeID() != typeID) {
            exitFlowID = perFlowID;
            continue;
          }
          if (sbuf.length() > 0) {
            sbuf.append("<br>");
          }
          sbuf.append("<font color=blue>【" + escapeHtml(flow.getFlowName()) + "】</font>");
        }
        else {
          // A node that continues a rejected flow is dropped here, before the comma is written, so
          // no stray separator appears.
          if (exitFlowID == perFlowID) {
            continue;
          }
          sbuf.append(",");
        }
        sbuf.append(escapeHtml(node.getNodeName()));
      }
    }
    return sbuf.toString();
  }


  /**
   * Position version of toHtmlString(UserNode), with the same grouping of adjacent nodes by flow.
   */
  public static String toHtmlString(PosNode posNode) {
    StringBuffer sbuf = new StringBuffer();
    int perFlowID = 0;
    IntegerList nodes = posNode.getNodes();
    FlowNode node = null;
    for (int i = 0; i < nodes.size(); i++) {
      node = FlowNodeManager.getFlowNode(nodes.get(i));
      if (node != null) {
        if (node.getFlowID() != perFlowID) {
          perFlowID = node.getFlowID();
          if (sbuf.length() > 0) {
            sbuf.append("<br>");
          }
          sbuf.append("<font color=blue>【" + escapeHtml(FlowConfigManager.getFlowConfig(perFlowID).getFlowName()) + "】</font>");
        }
        else {
          sbuf.append(",");
        }
        sbuf.append(escapeHtml(node.getNodeName()));
      }
    }
    return sbuf.toString();
  }


  /**
   * Position version of the type-filtered summary, with the same exitFlowID handling for rejected
   * flows.
   */
  public static String toHtmlString(PosNode posNode, int typeID) {
    StringBuffer sbuf = new StringBuffer();
    int perFlowID = 0;
    IntegerList nodes = posNode.getNodes();
    FlowNode node = null;
    FlowConfig flow = null;
    int exitFlowID = -1;
    for (int i = 0; i < nodes.size(); i++) {
      node = FlowNodeManager.getFlowNode(nodes.get(i));
      if (node != null) {
        if (node.getFlowID() != perFlowID) {
          perFlowID = node.getFlowID();
          flow = FlowConfigManager.getFlowConfig(perFlowID);
          if (flow.getTypeID() != typeID) {
            exitFlowID = perFlowID;
            continue;
          }
          if (sbuf.length() > 0) {
            sbuf.append("<br>");
          }
          sbuf.append("<font color=blue>【" + escapeHtml(FlowConfigManager.getFlowConfig(perFlowID).getFlowName()) + "】</font>");
        }
        else {
          if (exitFlowID == perFlowID) {
            continue;
          }
          sbuf.append(",");
        }
        sbuf.append(escapeHtml(node.getNodeName()));
      }
    }
    return sbuf.toString();
  }


  /**
   * Lists, grouped by group, the users in groupID or in any group allChildNoDel returns who hold
   * nodeID in USER_NODE. The group IDs become one comma-wrapped text value, and the LIKE puts that
   * value on the left with '%,'||GROUPID||',%' as the pattern, so each row tests whether its own
   * group ID occurs in the list. Failures are printed, and whatever text was built so far is
   * returned.
   */
  public static String toHtmlString(int groupID, int nodeID) {
	 
    StringBuffer sbuf = new StringBuffer();
    StringBuffer groupBuf = new StringBuffer("," + groupID + ",");
    Iterator groupIter = GroupManager.allChildNoDel(groupID);
    Group group = null;
    while (groupIter.hasNext()) {
      group = (Group) groupIter.next();
      // Builds text such as ",3,7,12," (the group itself first); the query matches ",GROUPID,"
      // in it, so group 2 does not match 12.
      groupBuf.append(group.getId());
      groupBuf.append(",");
    }

    // ORDER BY GROUPID keeps each group's users adjacent, which the loop below needs in order to
    // write each group heading once; the query text is printed to stdout before it runs.
    String sql = "SELECT * FROM GDTEL_USER WHERE '" + groupBuf.toString() + "' like '%,'||GROUPID||',%' AND USERID IN(" + "SELECT USERID FROM USER_NODE WHERE NODE_ID=" + nodeID + ") ORDER BY GROUPID";
    CachedRowSet crs = null;
    try {
    	 System.out.println(sql);
      crs = DatabaseUtils.query(sql);
      int perGroupID = 0;
      while (crs.next()) {
        // perGroupID starts at 0, so the first row opens a heading unless its group ID is 0.
        if (crs.getInt("GROUPID") != perGroupID) {
          perGroupID = crs.getInt("GROUPID");
          if (sbuf.length() > 0) {
            sbuf.append("<br>");
          }
          sbuf.append("<font color=blue>【" + escapeHtml(GroupManager.getFullName(GroupManager.getGroup(perGroupID))) + "】</font>");
        }
        else {
          sbuf.append(",");
        }
        sbuf.append(escapeHtml(crs.getString("NAME")));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      // Runs after success or failure, so the rowset is closed either way; an error while closing
      // is only printed.
      try {
        if (crs != null) {
          crs.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return sbuf.toString();
  }


  /**
   * The same group-by-group name listing for an explicit set of user IDs, joined with commas into
   * an IN list.
   */
  public static String toHtmlString(IntegerList userIDs) {
    StringBuffer sbuf = new StringBuffer();
    String userIDList = userIDs.toString(",");
    // An empty ID list returns "" before any query, since IN() with nothing inside is not valid
    // SQL.
    if (userIDList.length() <= 0) {
      return "";
    }
    String sql = "SELECT * FROM GDTEL_USER WHERE USERID IN(" + userIDList + ") ORDER BY GROUPID";
    CachedRowSet crs = null;
    try {
      crs = DatabaseUtils.query(sql);
      int perGroupID = 0;
      while (crs.next()) {
        if (crs.getInt("GROUPID") != perGroupID) {
          perGroupID = crs.getInt("GROUPID");
          if (sbuf.length() > 0) {
            sbuf.append("<br>");
          }
          sbuf.append("<font color=blue>【" + escapeHtml(GroupManager.getFullName(GroupManager.getGroup(perGroupID))) + "】</font>");
        }
        else {
          sbuf.append(",");
        }
        sbuf.append(escapeHtml(crs.getString("NAME")));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      try {
        if (crs != null) {
          crs.close();
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    return sbuf.toString();
  }

  /**
   * Keyword search with paging over the (cityID, typeID) modules. A module matches when its name
   * or its getModuleDB value contains the trimmed key; a null key throws from trim(), outside any
   * try. TOTAL_PAGE is set from the match count by the usual formula, so 41 matches give 3 and 0
   * matches give 1. The returned page is taken from the match list, with start and end clamped to
   * the size of the full list.
   */
  public static Iterator getModuleName(String key, int page, int cityID, int typeID) {
    BinarySearchList memory = FlowModuleManager.getMemory(cityID, typeID);
    BinarySearchList binarysearchlist = new BinarySearchList();
    BinarySearchList modules = new BinarySearchList();
    FlowModule flowmodule = null;
    int i = 0;
    int size = memory.size();
    int start = (page - 1) * PAGE_SIZE;
    int end = page * PAGE_SIZE;
    start = (start > size ? size : start);
    end = (end > size ? size : end);
    key = key.trim();
    // The catch below is empty, so a module whose name is null throws in the test and is silently
    // left out.
    for (i = 0; i < memory.size(); i++) {
      try {
        flowmodule = (FlowModule) memory.get(i);
        if (flowmodule.getModuleName().indexOf(key) >= 0 ||
            flowmodule.getModuleDB().indexOf(key) >= 0) {
          binarysearchlist.add(flowmodule);
        }
      }
      catch (Exception exception) {}
    }

    // Set before the page is copied, so it reflects all matches rather than the slice returned.
    TOTAL_PAGE = ( (binarysearchlist.size() - 1) / PAGE_SIZE) + 1;
    for (i = start; i < end; i++) {
      try {
        flowmodule = (FlowModule) memory.get(i);
        modules.add(binarysearchlist.get(i));
      }
      catch (Exception exception1) {}
    }

    // Empties the match list once the page has been copied; the returned iterator runs over
    // modules, a separate list.
    binarysearchlist.clear();
    return modules.iterator();
  }
}
