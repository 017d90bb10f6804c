/*
 * Counts down a number of seconds on its own thread, started by the constructor, and isTimedout
 * reports whether the full delay has passed.
 */
package com.ibm.rcp.internal.applauncher;

/**
 * Simulates a timeout of n seconds
 *
 */
public class Timer extends Thread{
	
	private boolean complete = false;
	private int timedelay = 30 * 1000;  // Default 30 seconds
	
	public Timer(int ts){
		timedelay = ts * 1000;
		this.start();
	}

	public boolean isTimedout(){
		return complete;
	}
	
	public void run(){
		try {
			Timer.sleep(timedelay);
			complete = true;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
}
