/*
 * Callback that receives a popup's final pick as one string.
 */
package com.ac.sanjiPop;

public interface ReturnPopCheckImterface {
	public void Retnrn(String str);
}
