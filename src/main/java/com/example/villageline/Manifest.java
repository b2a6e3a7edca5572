/*
 * Holds the custom permission string for push messages as a constant.
 */
package com.example.villageline;

/* 权限 */
public final class Manifest { 
	public static final class permission { 
		public static final String JPUSH_MESSAGE="com.example.villageline.permission.JPUSH_MESSAGE"; 
	} 
}
