/*
 * Declares one native method taking an int, whose body comes from native code.
 */
package com.syderio.slots;

public class Fdsafddsaf {

	public static native void nativePaySuccess(int i);
}
