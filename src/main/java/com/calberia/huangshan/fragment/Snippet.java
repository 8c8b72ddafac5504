/*
 * Declares an empty class whose main method does nothing.
 */
package com.calberia.huangshan.fragment;

public class Snippet {
	public static void main(String[] args) {
	}
}
