/*
 * Wraps one server reply: a success flag, a failure reason, a status code and a generic payload,
 * with the login check based on the status.
 */
package com.example.playwithme.modle;

import java.io.Serializable;

/**
 * 网络请求接口基础类
 */
public class BaseModel<T> implements Serializable {

	private static final long serialVersionUID = 3676969309433142938L;
	private int status; //接口状态码，-3 表示未登录
	private String description;//失败原因
	private boolean success;//请求结果
	private T message;//返回内容

	/**
	 * 判断是否成功
	 */
	public boolean getSuccess() {
		return success;
	}

	public void setSuccess(boolean result) {
		this.success = result;
	}

	/**
	 * getfailMsg and setfailMsg read and write description, while getSuccess and isSuccess both
	 * return the same success flag.
	 */
	public String getfailMsg() {
		return this.description;
	}

	public void setfailMsg(String failMsg) {
		this.description = failMsg;
	}
	
	/**
	 * 返回泛型数据
	 */
	public T getData() {
		return this.message;
	}

	public void setData(T message) {
		this.message = message;
	}
	
	public boolean isSuccess() {
		return success;
	}
	/**判断是否已登录*/
	public boolean isLongin() {
		// An object whose status was never set keeps 0 and so counts as logged in; only exactly -3
		// returns false.
		return this.status != -3;
	}

}
