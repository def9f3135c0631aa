/*
 * Represents a named group owned by a User, with an id, a remark and a list of Contacter members.
 * Each setter stores the reference it is given as is.
 */
package com.aldelin.sgcp.bean.platformmsg;

import com.aldelin.sgcp.bean.BaseDomain;
import com.aldelin.sgcp.bean.User;

import java.util.List;

public class MyGroup extends BaseDomain {
	private static final long serialVersionUID = -1016248851263488112L;
	private String myGroup_id;
	private String myGroup_name;
	private User owner;
	/**
	 * Unlike the other fields, this list has package access, so classes in this package can read
	 * it directly. It stays null until set.
	 */
	List<Contacter> singleContacters;
	private String myGroup_remark;
	
	public String getMyGroup_id() {
		return myGroup_id;
	}
	public void setMyGroup_id(String myGroup_id) {
		this.myGroup_id = myGroup_id;
	}
	public User getOwner() {
		return owner;
	}
	public void setOwner(User owner) {
		this.owner = owner;
	}
	public List<Contacter> getSingleContacters() {
		return singleContacters;
	}
	/**
	 * The caller's list itself is kept, so later changes to it show through getSingleContacters.
	 */
	public void setSingleContacters(List<Contacter> singleContacters) {
		this.singleContacters = singleContacters;
	}
	public String getMyGroup_remark() {
		return myGroup_remark;
	}
	public void setMyGroup_remark(String myGroup_remark) {
		this.myGroup_remark = myGroup_remark;
	}
	public String getMyGroup_name() {
		return myGroup_name;
	}
	public void setMyGroup_name(String myGroup_name) {
		this.myGroup_name = myGroup_name;
	}

}
