/*
 * Holds one person search result as plain text fields set through setters; only the type getter
 * has logic, deriving a display label from the attention population type when no explicit type was
 * set.
 */
package com.aldelin.sgcp.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class MainPeopleSearchBean implements Serializable{
	private String name;
	private String birthday;
	private String attentionPopulationType;
	private String idCardNo;
	private String mobileNumber;
	private String type;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getAttentionPopulationType() {
		return attentionPopulationType;
	}
	public void setAttentionPopulationType(String attentionPopulationType) {
		this.attentionPopulationType = attentionPopulationType;
	}
	public String getIdCardNo() {
		return idCardNo;
	}
	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
	/**
	 * An explicit non-empty type always wins; otherwise the first code in the chain that
	 * attentionPopulationType contains decides the label, so a value containing both druggy and
	 * superiorVisit yields the druggy label, and a null or unmatched value yields an empty string,
	 * never null.
	 */
	public String getType() {
		if(TextUtils.isEmpty(this.type)){
			if(attentionPopulationType !=null){
				if(attentionPopulationType.contains("positiveInfo")){
					return "刑释解教人员";
				}else if(attentionPopulationType.contains("rectificativePerson")){
					return "社区矫正人员";
				}else if(attentionPopulationType.contains("mentalPatient")){
					return "易肇事肇祸精神病人";
				}else if(attentionPopulationType.contains("druggy")){
					return "吸毒人员";
				}else if(attentionPopulationType.contains("superiorVisit")){
					return "重点上访人员";
				}else if(attentionPopulationType.contains("dangerousGoodsPractitioner")){
					return "危险品从业人员";
				}
				return"";
			}
			return"";
		}
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
