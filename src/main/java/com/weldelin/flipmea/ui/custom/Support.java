/*
 * One static helper reports whether a touch point lies over content that can scroll vertically,
 * searching through nested views. It recurses through the view tree and checks children before the
 * view itself.
 */
package com.weldelin.flipmea.ui.custom;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class Support {
    /**
     * Checks whether the view or any child under the given point can scroll vertically by dy.
     */
    public static boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();

            // Children are visited from last to first, so views drawn on top are tested first.
            // Before recursing, the point is shifted by the parent's scroll offset and into each
            // child's coordinates.
            for (int i = count - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight() &&
                        y + scrollY >= child.getTop() && y + scrollY < child.getBottom()) {
                    if (canScroll(child, true, dy, (x + scrollX) - child.getLeft(),
                            (y + scrollY) - child.getTop())) {
                        return true;
                    }
                }
            }
        }

        // The sign is flipped, so a positive dy asks whether v can scroll toward its top. With
        // checkV false, v itself is skipped and only its children count.
        return checkV && ViewCompat.canScrollVertically(v, -dy);
    }
}
