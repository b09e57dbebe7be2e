/*
 * Plain record of six int fields, each zeroed by the constructor.
 */
package com.android.dazhihui.zip;

class BSDATA{
		public int m_cTag;
		public int udd; 
		public int upp;
		public int ls;
		public int hs; 
		public int d3;
		
		BSDATA()
		{
			m_cTag = 0;
			udd = 0;
			upp = 0;
			ls = 0;
			hs = 0; 
			d3 = 0;
		}
	}
