/*
 * Declares a single callback that receives two ints, a position and a number.
 */
package com.ac.homepage;

public interface CheckColorImterface {
	
	void checkBack(int position, int number);

}
