/*
 * Holds a grid layout for a given number of items as public row and column counts; the item count
 * is kept only for toString.
 */
package com.lv.imanara.core.base.util;

public class GridPattern {

	private final int itemNum;

	/** 行 */
	public final int rowNum;

	/** 列 */
	public final int colNum;

	/**
	 * Package-private, so only code in this package, such as GridUtil, can create instances.
	 */
	GridPattern(final int itemNum, final int rowCount,
			final int colCount) {
		super();

		this.itemNum = itemNum;
		this.rowNum = rowCount;
		this.colNum = colCount;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("GridPattern [itemNum=");
		builder.append(itemNum);
		builder.append(", rowNum=");
		builder.append(rowNum);
		builder.append(", colNum=");
		builder.append(colNum);
		builder.append("]");
		return builder.toString();
	}
}
