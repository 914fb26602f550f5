/*
 * Holds a flow's configuration: flow ID, start and end node IDs as strings, and city ID, filled by
 * the four-argument constructor or the setters. Separately, getFlow_name looks up a flow name in
 * flow_config by ID over its own connection.
 */
package com.torbedex.bpms;

import com.torbedex.database.ConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 流程节点
 * 
 */
public class DepNodeConfig {
	/**
	 * Per-instance logger, used only by getFlow_name's error handling.
	 */
	Logger logger = Logger.getLogger(DepNodeConfig.class);
	private int flow_id;
	private String start_node; // 流程开始节点
	private String end_node; // 流程归档节点
	private int city_id; // 城市id
	private String flow_name;

	public DepNodeConfig() {

	}

	public DepNodeConfig(int flow_id, String start_node, String end_node, int city_id) {
		this.flow_id = flow_id;
		this.start_node = start_node;
		this.end_node = end_node;
		this.city_id = city_id;
	}

	public String getEnd_node() {
		return end_node;
	}

	public void setEnd_node(String end_node) {
		this.end_node = end_node;
	}

	public String getStart_node() {
		return start_node;
	}

	public void setStart_node(String start_node) {
		this.start_node = start_node;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getFlow_id() {
		return flow_id;
	}

	public void setFlow_id(int flow_id) {
		this.flow_id = flow_id;
	}

	/**
	 * Uses the flow_id argument, not this object's field, and reads only the first matching row;
	 * it returns an empty string when no row matches or the query fails.
	 */
	public String getFlow_name(int flow_id) {
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String flow_name = "";
		try {
			String sql = "select flow_name from flow_config where flow_id=?";
			con = ConnectionManager.getConnection();
			pstmt = con.prepareStatement(sql);
			pstmt.setInt(1, flow_id);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				flow_name = rs.getString("flow_name");
			}
		} catch (SQLException e) {
			logger.warn(e);
		} finally {
			// The result set, statement and connection are closed in that order, each guarded so
			// that one failed close does not stop the rest.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					logger.error(e);
				}
			}
		}
		return flow_name;
	}

}
