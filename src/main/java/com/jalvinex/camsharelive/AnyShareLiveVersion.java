package com.jalvinex.camsharelive;

/**
 * The viewer's version, as About shows it.
 */
class AnyShareLiveVersion
{
	public static String GetVersion()
	{
		return "1.0.0";
	}
}
