/*
 * Holds one exchange record as two strings, the amount and the time, with plain accessors and no
 * parsing or checks.
 */
package com.mivolix.caibao.entity;

/**
 * 领金币-兑换记录-实体
 * 
 */
public class Jbrj_Dhjl_Entity {

	private String dhNum;// 兑换的集分宝数
	private String dhTime;// 兑换时间

	public String getDhNum() {
		return dhNum;
	}

	public void setDhNum(String dhNum) {
		this.dhNum = dhNum;
	}

	public String getDhTime() {
		return dhTime;
	}

	public void setDhTime(String dhTime) {
		this.dhTime = dhTime;
	}
}
