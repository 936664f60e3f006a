/*
 * Question-and-answer record of three public strings with no logic.
 */
package com.obnevel.recommend.data;

public class Problem {
	/**
	 * 问题ID
	 */
	public String id;
	/**
	 * 问题内容
	 */
	public String question;
	/**
	 * 问题的答案
	 */
	public String answers;
}
