/*
 * Holds one period's date, open, high, low, close, volume and amount as ints, plus a presence
 * flag, all zeroed on construction.
 */
package com.android.dazhihui.zip;

class MKDATA //////////  dwHave=1代表存在，0代表不存在
{
	/**
	 * Matches eight 4-byte int fields.
	 */
	public static int size = 32 ;
	public int m_dwDate ;
	public int m_dwOpen ;
	public int m_dwHigh ;
	public int m_dwLow ;
	public int m_dwClose ;
	public int m_dwVolume ;
	public int m_dwAmount ;
	public int m_dwHave;
	public MKDATA()
	{
		m_dwDate = 0;
		m_dwOpen = 0;
		m_dwHigh = 0;
		m_dwLow = 0;
		m_dwClose = 0;
		m_dwVolume = 0;
		m_dwAmount = 0;
		m_dwHave = 0;
	}
 }
