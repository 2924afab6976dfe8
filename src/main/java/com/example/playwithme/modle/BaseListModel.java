/*
 * Carries a server reply around a generic payload: a success flag, a failure description, a status
 * and the payload itself.
 */
package com.example.playwithme.modle;

import java.io.Serializable;

/**
 * 返回集合json格式的基类
 * @param <T>
 */
public class BaseListModel<T> implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable across changes to this class; the
	 * payload T must itself be serializable.
	 */
	private static final long serialVersionUID = 3343545611391559197L;
	@SuppressWarnings("unused")
	private int status;
	private String description;// 信息描述
	private boolean success;
	private T message;

	/**
	 * Returns the same success flag as isSuccess; setresult writes it.
	 */
	public boolean getresult() {

		return success;
	}

	public void setresult(boolean result) {
		this.success = result;
	}

	/**
	 * Returns description, the text setDescription stores.
	 */
	public String getfailMsg() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSuccess() {
		return success;
	}

	public T getData() {
		return this.message;
	}

	public void setData(T message) {
		this.message = message;
	}

}
