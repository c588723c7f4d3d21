/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.telvevel.media;

public class EmptyHolder {
	
	
}
