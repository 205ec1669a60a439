package com.mirarel.hello_geojit.Interfaces;

import android.widget.DatePicker;

/**
 * Listener for a date picked in a date picker dialog
 */
public interface DatePickerDialog extends android.app.DatePickerDialog.OnDateSetListener {
     /**
      * month is zero-based as in the platform callback, so January arrives as 0.
      */
     @Override
     void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
}
