/*
 * Declares a single shared String constant, LOG, for classes that implement or reference this
 * interface.
 */
package com.pritatra.iconstructorfull;

public interface Constants {
	public final static String LOG = "com.vogella.testapp";
}
