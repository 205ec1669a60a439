package com.weldelin.flipmea.ui.vos;

/**
 * A series of a margin calculator exchange. The record is the alert form's series record.
 */
public class SeriesVO extends com.weldelin.flipmea.ui.vos.alert.SeriesVO {
}
