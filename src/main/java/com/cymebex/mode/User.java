/*
 * Plain holder of a user's account, contact and profile fields as public strings, with no
 * behavior.
 */
package com.cymebex.mode;

/**
 * 用户实体类
 */
public class User {
	
	public String userId;
	
	public String user_account;
	
	public String user_name;
	
	public String nick_name;
	
	public String pwd;
	
	public String user_state;
	
	public String QQ;
	
	public String phone_num;
	
	public String address;
	
	public String email;
	
	public String sex;
	
	
}
