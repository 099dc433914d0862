/*
 * Plain holder for a login reply and the current user. Every field is a String that starts empty,
 * so a fresh Login reads as signed out.
 */
package com.landevia.jagran.pojo;

/**
 * The signed-in user, or empty strings when nobody is signed in. error is "0" on success.
 */
public class Login {
	String userID = "";
	String userName = "";
	String mEmail = "";
	String mPhone = "";
	/**
	 * The code is kept as a String, so compare it with equals("0"), not ==.
	 */
	String error = "";
	/**
	 * This holds the failure message shown when error is not "0".
	 */
	String errorMsg = "";
	/**
	 * This holds the message given on success.
	 */
	String successMsg = "";

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getmEmail() {
		return mEmail;
	}
	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getSuccessMsg() {
		return successMsg;
	}
	public void setSuccessMsg(String successMsg) {
		this.successMsg = successMsg;
	}
}
