/*
 * Declares the callback the single-choice popup uses to report the picked index.
 */
package com.ac.homepage;

public interface ChangePopImterface {
	
	void Oneback(int i);			// 选中项的下标
}
