/*
 * Lazily creates one shared WorkSpaceInstance that has no state of its own; the Workspace lives in
 * a static field, which destroy leaves as it is.
 */
package com.weldelin.flipmea.data;

import com.weldelin.flipmea.ui.Workspace;

public class WorkSpaceInstance {
    private static WorkSpaceInstance instance = null;
    public static Workspace workspace = null;

    private WorkSpaceInstance(){

    }


    public static synchronized WorkSpaceInstance getInstance() {

        if (instance == null) {
            instance = new WorkSpaceInstance();
        }
        return instance;
    }

    public static void destroy() {

        if (instance != null) {
            instance = null;
        }
    }
}
