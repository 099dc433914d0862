/*
 * Declares one no-argument callback, fragmentBecameVisible, for implementing classes to define.
 */
package com.landevia.jagran.interfaces;

public interface FragmentInterface {
	
	public void fragmentBecameVisible();
}
