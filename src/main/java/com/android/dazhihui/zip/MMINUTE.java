/*
 * Record of one minute's time, price, volume, amount and presence flag, all ints zeroed on
 * construction.
 */
package com.android.dazhihui.zip;

// 实时1分钟分时数据日志结构
class MMINUTE ////////  dwHave=1代表存在，0代表不存在

{
	static int nSize = 160;
	public int m_time;
	public int m_dwPrice;
	public int m_dwVolume;
	public int m_dwAmount;// 1分钟成交额
	public int m_dwHave;
	
	MMINUTE()
	{
		m_time = 0;
		m_dwPrice = 0;
		m_dwVolume = 0;
		m_dwAmount = 0;
		m_dwHave = 0;
	}
}
