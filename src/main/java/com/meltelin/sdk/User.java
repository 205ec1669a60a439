/*
 * Serializable user profile record with identity, contact, login timestamps, avatar photo and
 * untyped property maps.
 */
package com.meltelin.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class User implements Serializable {	
	/**
	 * Fixed version id; changing it makes previously serialized users fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Inner, not static, so each instance is bound to, and serializes with, an enclosing User.
	 */
	public class PhotoFile implements Serializable{
		public long objectId;
		public String url;
		public String urlExpiresAt;
	}
	
	public int objectId;
	public String username;
	public String name;              //Name
	public String userType;             //userType
	public PhotoFile photoFile;         //Photo Avatar.
	public String phone;             //phone
	public String email;             //email
	public String lastLoginTime;     //lastLoginTime
	public String firstLoginTime;    //firstLoginTime
	public String updateDate;           //updateDate
	public String createDate;           //createDate
	public String referralCode;
	
	public ArrayList influences;     //influences
	public Map systemProperties;
	public Map customProperties;
	
}
