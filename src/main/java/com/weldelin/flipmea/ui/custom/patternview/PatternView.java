/*
 * Records a stroke over a 3 x 3 grid. Each touch point is hit-tested against circles around the
 * cell centres; a cell not yet taken is marked in the CellManager and appended to the pattern
 * list. onDraw paints every dot, a ring around each taken cell, and a line through the taken cells
 * in order, plus a trailing segment to the finger while the stroke is in progress. A new press or
 * a cancel clears both the list and the marks. cellWidth and cellHeight, set in onSizeChanged,
 * drive both hit-testing and drawing.
 */
package com.weldelin.flipmea.ui.custom.patternview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.weldelin.flipmea.ui.custom.patternview.cells.Manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The unlock-pattern grid of the lock dialog: 3 x 3 dots that the user joins with one stroke.
 * Each cell touched is added once, in order; lifting the finger reports the pattern through
 * OnPatternDetectedListener. getPatternString writes the cells as their numbers 1-9 in stroke
 * order, which is what gets saved and compared.
 */
public class PatternView extends View {

    /**
     * Called on lift only when at least one cell was taken; the listener reads the result back
     * through getPattern or getPatternString.
     */
    public interface OnPatternDetectedListener {
        void onPatternDetected();
    }

    private static final int SIZE = 3;

    /**
     * One dot of the grid.
     */
    public static class Cell {
        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /** 1 for the top-left dot up to 9 for the bottom-right one. */
        public int getId() {
            // Row-major numbering: row 1, column 2 gives 1 * 3 + 2 + 1 = 6.
            return row * SIZE + column + 1;
        }
    }

    /**
     * The grid's cells and which of them the current stroke has taken.
     */
    private static class CellManager implements Manager<Cell> {
        private final Cell[][] cells = new Cell[SIZE][SIZE];
        /**
         * Parallel to cells; a true mark means the current stroke already holds that cell, which
         * keeps it from being added twice.
         */
        private final boolean[][] drawn = new boolean[SIZE][SIZE];

        CellManager() {
            for (int r = 0; r < SIZE; r++) {
                for (int c = 0; c < SIZE; c++) {
                    cells[r][c] = new Cell(r, c);
                }
            }
        }

        @Override
        public void clear() {
            // Only the marks reset; the Cell objects are built once and reused.
            clearDrawing();
        }

        @Override
        public void clearDrawing() {
            for (int r = 0; r < SIZE; r++) {
                for (int c = 0; c < SIZE; c++) {
                    drawn[r][c] = false;
                }
            }
        }

        @Override
        public Cell get(int row, int column) {
            return cells[row][column];
        }

        @Override
        public int getSize() {
            // Counts all cells, 9, not just the drawn ones.
            return SIZE * SIZE;
        }

        @Override
        public int getColumnCount() {
            return SIZE;
        }

        @Override
        public int getRowCount() {
            return SIZE;
        }

        @Override
        public void draw(Cell cell, boolean isDrawn) {
            draw(cell.row, cell.column, isDrawn);
        }

        @Override
        public void draw(int row, int column, boolean isDrawn) {
            drawn[row][column] = isDrawn;
        }

        @Override
        public boolean isDrawn(Cell cell) {
            return isDrawn(cell.row, cell.column);
        }

        @Override
        public boolean isDrawn(int row, int column) {
            return drawn[row][column];
        }
    }

    /**
     * The marks here and the pattern list must stay in step: addCellAt sets both and clearPattern
     * resets both.
     */
    private final CellManager cellManager = new CellManager();
    private final ArrayList<Cell> pattern = new ArrayList<>();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private OnPatternDetectedListener listener;
    private float cellWidth;
    private float cellHeight;
    private float touchX;
    private float touchY;
    private boolean inProgress;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and scaled to pixels: a 2 dp ring and a 4 dp line.
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(4 * density);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setCircleColor(Color.WHITE);
        setDotColor(Color.WHITE);
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setDotColor(int color) {
        dotPaint.setColor(color);
        pathPaint.setColor(color);
        // Set after setColor because setColor also replaces the alpha; the line is drawn at 160 of
        // 255 opacity over the dots.
        pathPaint.setAlpha(160);
        invalidate();
    }

    public void setOnPatternDetectedListener(OnPatternDetectedListener listener) {
        this.listener = listener;
    }

    public List<Cell> getPattern() {
        // A copy, so callers cannot change the stroke held here.
        return new ArrayList<>(pattern);
    }

    public String getPatternString() {
        StringBuilder builder = new StringBuilder();
        for (Cell cell : pattern) {
            // Top-left, centre, bottom-right gives "159".
            builder.append(cell.getId());
        }
        return builder.toString();
    }

    public void clearPattern() {
        pattern.clear();
        cellManager.clearDrawing();
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED height carries no usable size, so the width is used instead, which gives
        // a square of the width.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width;
        }
        // Square cells: the grid takes the smaller side.
        int side = Math.min(width, height);
        // resolveSize lets an EXACTLY spec override the square and caps it under AT_MOST.
        setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each cell is a third of the padded area; a 300 px wide view with no padding gives 100 px
        // cells.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth + cellWidth / 2f;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight + cellHeight / 2f;
    }

    /**
     * The cell whose circle holds the point, or null between circles.
     */
    private Cell hitCell(float x, float y) {
        // With 100 px cells a touch within about 33.3 px of a centre hits; points between the
        // circles return null, so a stroke passing between dots takes none.
        float radius = Math.min(cellWidth, cellHeight) / 3f;
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) {
                    return cellManager.get(r, c);
                }
            }
        }
        return null;
    }

    private void addCellAt(float x, float y) {
        Cell cell = hitCell(x, y);
        // A cell already taken is skipped, so crossing back over a dot does not repeat its number.
        if (cell != null && !cellManager.isDrawn(cell)) {
            cellManager.draw(cell, true);
            pattern.add(cell);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so the touch is left to other views.
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new press starts a fresh pattern and drops the previous result.
                clearPattern();
                inProgress = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // The lift point is still hit-tested. inProgress is cleared before the callback,
                // so the redraw has no trailing segment.
                addCellAt(touchX, touchY);
                inProgress = false;
                // A tap that lands between dots leaves the pattern empty and reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected();
                }
                break;
            // A cancelled gesture is discarded without a callback.
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps MOVE and UP events coming for the rest of the stroke.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(cellWidth, cellHeight) / 3f;
        // The dot is a quarter of the ring radius: 33.3 px gives about 8.3 px.
        float dotRadius = radius / 4f;
        for (int r = 0; r < SIZE; r++) {
            for (int c = 0; c < SIZE; c++) {
                float cx = centerX(c);
                float cy = centerY(r);
                canvas.drawCircle(cx, cy, dotRadius, dotPaint);
                if (cellManager.isDrawn(r, c)) {
                    canvas.drawCircle(cx, cy, radius, circlePaint);
                }
            }
        }
        if (pattern.isEmpty()) {
            return;
        }
        // rewind empties the reused path before it is rebuilt for this frame.
        path.rewind();
        Cell first = pattern.get(0);
        path.moveTo(centerX(first.column), centerY(first.row));
        for (int i = 1; i < pattern.size(); i++) {
            Cell cell = pattern.get(i);
            path.lineTo(centerX(cell.column), centerY(cell.row));
        }
        if (inProgress) {
            // Open end of the line follows the finger between cells.
            path.lineTo(touchX, touchY);
        }
        canvas.drawPath(path, pathPaint);
    }
}
