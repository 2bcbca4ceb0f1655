package com.sap.jpaas.infrastructure.console.progress;

/**
 * Prints the next of its characters each time it runs. In place, each character overwrites the
 * one before; otherwise they follow one another (a trail of dots, for example).
 */
public class Spinner implements Runnable {

	private final char[] chars;

	private final boolean inPlace;

	private int next;

	public Spinner(char[] chars, boolean inPlace) {
		this.chars = chars;
		this.inPlace = inPlace;
	}

	public void run() {
		if (inPlace && next > 0) {
			System.out.print('\b');
		}
		System.out.print(chars[next++ % chars.length]);
		System.out.flush();
	}
}
