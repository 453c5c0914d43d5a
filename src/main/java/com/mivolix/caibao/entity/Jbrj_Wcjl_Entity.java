/*
 * Data holder for one completed-task record, with type, app name, completion time and coin amount
 * all kept as strings behind plain getters and setters.
 */
package com.mivolix.caibao.entity;

/**
 * 领金币-完成记录-实体
 * 
 */
public class Jbrj_Wcjl_Entity {

	private String taskType;// 任务类型
	private String taskAppName;// 分享的应用名称
	private String completeTime;// 完成时间
	/**
	 * Kept as text, so it must be parsed before any arithmetic.
	 */
	private String taskJFBNum;// 任务的金币数

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public String getTaskAppName() {
		return taskAppName;
	}

	public void setTaskAppName(String taskAppName) {
		this.taskAppName = taskAppName;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public String getTaskJFBNum() {
		return taskJFBNum;
	}

	public void setTaskJFBNum(String taskJFBNum) {
		this.taskJFBNum = taskJFBNum;
	}
}
