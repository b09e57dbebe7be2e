package com.android.dazhihui.ctrl;

/**
 * One node of the stock-pond tree (reply block 2949). A parent pond has type -1 and holds its
 * child ponds in sonElement; sonSubMenuId is the Globe.SubMenuName entry that lists their short
 * names.
 */
public class StockPondElement {

	public String name;
	public String shortName;
	public int id;
	public int type;
	public int sonSubMenuId;
	public StockPondElement[] sonElement;

	public StockPondElement(String name, String shortName, int id, int type) {
		this.name = name;
		this.shortName = shortName;
		this.id = id;
		this.type = type;
	}

	public void setStockPondSon(int count, int sonSubMenuId) {
		this.sonSubMenuId = sonSubMenuId;
		sonElement = new StockPondElement[count];
	}
}
