/*
 * Records which module names are enabled: isSupported is false for every name until reload sets
 * the list to Font, Sound and Theme.
 */
package com.belvitor.modularization;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModuleSupport {


    private static List<String> modules = new ArrayList<>();

    public static void reload() {
        String speed_modules = "Font,Sound,Theme";
        modules = Arrays.asList(speed_modules.split(","));
    }

    public static boolean isSupported(String name) {
        return modules.contains(name);
    }
}
