package com.android.dazhihui.zip;

import java.util.Vector;

class MARKETTIME
{
	/**
	 * 4 equals two short fields of 2 bytes; detime entries are excluded.
	 */
	public static int size = 4;
	public short m_wMarket;
	public short m_nNum;//跟随的TRADETIME 的个数
	public Vector detime = new Vector();//这个结构一般包含 m_nNum 个TRADETIME 结构

	public MARKETTIME()
	{
	}
}
