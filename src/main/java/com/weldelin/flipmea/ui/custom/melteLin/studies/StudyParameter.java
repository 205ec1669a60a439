package com.weldelin.flipmea.ui.custom.melteLin.studies;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Plain serializable holder of one study parameter's settings, with package-private fields and no
 * methods.
 */
public class StudyParameter implements Serializable {

    String color;
    Object defaultInput;
    Object defaultOutput;
    String heading;
    HashMap<String, Object> options;
    String name;
    String type;
    Object value;

}
