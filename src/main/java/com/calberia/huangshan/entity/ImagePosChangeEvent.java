/*
 * Mutable value pairing a current position with a total count. Nothing checks that position lies
 * below total or that either is non-negative; toString prints both.
 */
package com.calberia.huangshan.entity;

/**
 * @desc	图片位置变化事件，携带当前position和总数
 */

public class ImagePosChangeEvent {
	private int position;
	private int total;

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	@Override
	public String toString() {
		return "ImagePosChangeEvent{" + "position=" + position + ", total="
				+ total + '}';
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}

	public ImagePosChangeEvent(int position, int total) {
		this.position = position;
		this.total = total;
	}
}
