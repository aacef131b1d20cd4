/*
 * Engine kinds that EngineManager stores as its current and pending selection.
 */
package com.android.inputmethod.core.engine;

public enum EngineType
{
    GoogleEngine,
    KikaEngine,
    DLEngine,
    HindiEngine,
}
