/*
 * Holds a date and open, high, low and close values as ints, all zeroed.
 */
package com.android.dazhihui.zip;

class POOLMKDATA
{
	/**
	 * Five 4-byte int fields give 20.
	 */
	public static int size = 20;
	public int m_dwDate;
	public int m_dwOpen;
	public int m_dwHigh;
	public int m_dwLow;
	public int m_dwClose;
	public POOLMKDATA()
	{
		m_dwDate = 0;
		m_dwOpen = 0;
		m_dwHigh = 0;
		m_dwLow = 0;
		m_dwClose = 0;
	}
	
};
