/*
 * Generic grid contract: cell lookup by row and column, size and dimension queries, clearing, and
 * a per-cell drawn flag.
 */
package com.weldelin.flipmea.ui.custom.patternview.cells;

public interface Manager<T> {
	
	
	void clear();
	void clearDrawing();
	T get(final int row, final int column);
	
	int getSize();
	int getColumnCount();
	int getRowCount();
	
	void draw(T cell, final boolean drawn);
	void draw(final int row, final int column, final boolean drawn);
	
	boolean isDrawn(T cell);
	boolean isDrawn(final int row, final int column);
}
