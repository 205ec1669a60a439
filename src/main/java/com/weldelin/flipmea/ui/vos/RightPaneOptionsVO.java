package com.weldelin.flipmea.ui.vos;

import com.weldelin.flipmea.ui.vos.alert.OptionVO;

/**
 * An option type of a margin calculator instrument. The record is the alert form's option record.
 */
public class RightPaneOptionsVO extends OptionVO {
}
