/*
 * Subclasses FileProvider without adding behaviour, so it can be declared as its own provider.
 */
package com.weldelin.flipmea.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider { }
