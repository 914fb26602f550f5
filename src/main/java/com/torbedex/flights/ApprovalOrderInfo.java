package com.torbedex.flights;

import javax.xml.namespace.QName;

import org.apache.axis.description.ElementDesc;
import org.apache.axis.description.TypeDesc;
import org.apache.axis.encoding.Deserializer;
import org.apache.axis.encoding.Serializer;
import org.apache.axis.encoding.ser.BeanDeserializer;
import org.apache.axis.encoding.ser.BeanSerializer;

/**
 * A local approval decision on a booking order (order id, check value and result), sent to the
 * booking system's SOAP operation approvalOrder by OrderInfoManager.passOrder. passOrder registers
 * no type mapping, so the class carries its own Axis bean metadata: Axis finds the static
 * getTypeDesc, getSerializer and getDeserializer methods and writes the bean as type
 * {http://ws.mstar.org}ApprovalOrderInfo with the unqualified string elements forderformid,
 * checkvalue and checkResult.
 */
public class ApprovalOrderInfo {
	private String forderformid = null;
	private String checkvalue = null;
	private String checkResult = null;

	private static final TypeDesc typeDesc = new TypeDesc(ApprovalOrderInfo.class, true);

	static {
		typeDesc.setXmlType(new QName("http://ws.mstar.org", "ApprovalOrderInfo"));
		String[] fields = { "forderformid", "checkvalue", "checkResult" };
		for (int i = 0; i < fields.length; i++) {
			ElementDesc elemField = new ElementDesc();
			elemField.setFieldName(fields[i]);
			elemField.setXmlName(new QName("", fields[i]));
			elemField.setXmlType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
			elemField.setNillable(true);
			typeDesc.addFieldDesc(elemField);
		}
	}

	public ApprovalOrderInfo() {
	}

	public String getForderformid() {
		return forderformid;
	}

	public void setForderformid(String forderformid) {
		this.forderformid = forderformid;
	}

	public String getCheckvalue() {
		return checkvalue;
	}

	public void setCheckvalue(String checkvalue) {
		this.checkvalue = checkvalue;
	}

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	/**
	 * The Axis type description of this bean.
	 */
	public static TypeDesc getTypeDesc() {
		return typeDesc;
	}

	/**
	 * Called by Axis to get the serializer for this class.
	 */
	public static Serializer getSerializer(String mechType, Class javaType, QName xmlType) {
		return new BeanSerializer(javaType, xmlType, typeDesc);
	}

	/**
	 * Called by Axis to get the deserializer for this class.
	 */
	public static Deserializer getDeserializer(String mechType, Class javaType, QName xmlType) {
		return new BeanDeserializer(javaType, xmlType, typeDesc);
	}
}
