/*
 * Declares the public class JPush with no fields or methods.
 */
package com.ly.core.jni;

public class JPush {
}
