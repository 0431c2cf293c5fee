// Stand-in for the management console host: its interface of UI constants (the plug-in uses none).
package com.belrovio.management.nmclf;

public interface SuiConstants {
}
