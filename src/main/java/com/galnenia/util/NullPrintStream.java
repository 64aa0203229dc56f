/*
 * A PrintStream whose output is discarded by a NullOutputStream.
 */
package com.galnenia.util;

import java.io.PrintStream;

public class NullPrintStream extends PrintStream
{
	public NullPrintStream()
	{
		super(new NullOutputStream());
	}
}
