/*
 * Mutable data holder for one task: ids, name, description, task number, icon URL, coin amount and
 * a state code. LoaderAdapter reads the name, description, amount, icon URL and state to fill each
 * list row.
 */
package com.mivolix.caibao.entity;

/**
 * 任务实体
 * 
 */
public class TaskEntity {

	private int xuhao;//序号
	private String taskAdId;//运行广告ID
	private String taskAPPId;// 应用ID
	private String taskAppName;// 应用名称
	private String taskAppDec;// 应用简介
	private String taskNum;// 任务编号
	private String taskAppIconUrl;// 任务对应的应用的icon
	/**
	 * LoaderAdapter passes this to Integer.parseInt, so it must be plain digits; null or other
	 * text throws there.
	 */
	private String taskJBNum;// 任务对应的金币数
	/**
	 * LoaderAdapter calls equals on this, so null throws there; codes other than 0, 1 or 2 change
	 * no visibility.
	 */
	private String state;// 任务状态 0:待完成的,1:已完成,2:已安装过的

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTaskAdId() {
		return taskAdId;
	}

	public void setTaskAdId(String taskAdId) {
		this.taskAdId = taskAdId;
	}

	public int getXuhao() {
		return xuhao;
	}

	public void setXuhao(int xuhao) {
		this.xuhao = xuhao;
	}

	public String getTaskAPPId() {
		return taskAPPId;
	}

	public void setTaskAPPId(String taskAPPId) {
		this.taskAPPId = taskAPPId;
	}

	public String getTaskAppName() {
		return taskAppName;
	}

	public void setTaskAppName(String taskAppName) {
		this.taskAppName = taskAppName;
	}

	public String getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(String taskNum) {
		this.taskNum = taskNum;
	}

	public String getTaskAppIconUrl() {
		return taskAppIconUrl;
	}

	public void setTaskAppIconUrl(String taskAppIconUrl) {
		this.taskAppIconUrl = taskAppIconUrl;
	}

	public String getTaskAppDec() {
		return taskAppDec;
	}

	public void setTaskAppDec(String taskAppDec) {
		this.taskAppDec = taskAppDec;
	}

	public String getTaskJBNum() {
		return taskJBNum;
	}

	public void setTaskJBNum(String taskJBNum) {
		this.taskJBNum = taskJBNum;
	}
}
