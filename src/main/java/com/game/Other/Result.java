package com.game.Other;

/**
 * Evaluation 的解析游标：index 为当前读取位置，value 为已算出的值。
 */
public class Result {
	public int index = 0;
	public int value = 0;
}
