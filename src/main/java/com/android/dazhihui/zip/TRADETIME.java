/*
 * Pairs an opening and an ending short, both set by the constructor.
 */
package com.android.dazhihui.zip;

class TRADETIME {
		public short m_wOpen;
		public short m_wEnd;
		
		public TRADETIME(short open, short end) {
			m_wOpen = open;
			m_wEnd = end;
		}
	}
