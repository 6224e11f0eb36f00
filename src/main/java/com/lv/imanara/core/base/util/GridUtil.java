/*
 * Picks a column and row count for a number of grid items by looking it up in a fixed table
 * indexed by item count.
 */
package com.lv.imanara.core.base.util;

public class GridUtil {

	private GridUtil() {
		super();
	}

	public static GridPattern getGridPattern(final int itemNum) {

        // Row i is {columns, rows} for i items, covering 0 to 20; e.g. index 7 gives 4 columns by
        // 2 rows, 8 cells for 7 items.
        final int[][] gridPattern = {
				{ 0, 0 },
				{ 1, 1 },
				{ 2, 1 },
				{ 3, 1 },
        		{ 2, 2 },
        		{ 5, 1 },
				{ 3, 2 },
				{ 4, 2 },
				{ 4, 2 },
				{ 3, 3 },
				{ 5, 2 },
				{ 4, 3 },
				{ 4, 3 },
				{ 5, 3 },
				{ 5, 3 },
				{ 5, 3 },
				{ 4, 4 },
				{ 6, 3 },
				{ 6, 3 },
				{ 5, 4 },
				{ 5, 4 },
        };

        if (itemNum < gridPattern.length) {
            final int col = gridPattern[itemNum][0];
            final int row = gridPattern[itemNum][1];

            // The table lists columns first but the constructor takes rows first, hence the
            // swapped order here.
            return new GridPattern(itemNum, row, col);

        } else {
            // 表にない要素数には対応しない
            return null;
        }
    }

	/**
	 * 指定サイズ（数字）から、行と列の大きさを算出する
	 *
	 * @param num
	 *            いくつグリッドに要素を含むか
	 * @return 行と列のインスタンス。たとえば7であれば、3列x2行のグリッドを作れば含められる
	 */
	@Deprecated
	public static GridPattern calculateColAndRow(final int num) {

        // Delegates unchanged, so counts above 20 also give null here.
        return getGridPattern(num);
    }

}
