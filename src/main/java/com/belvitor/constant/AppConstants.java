/*
 * Static name lists filled once in the class initializer: selectedNames and mobaNames are subsets
 * of knownNames, and "MOBA Games 3D Mechanical" appears in all three. All fields are public and
 * mutable, so other code can change them after loading.
 */
package com.belvitor.constant;

import java.util.ArrayList;
import java.util.List;

public class AppConstants{
    public static String[] profileNames = new String[]{"Default", "System"};
    public static List<String> knownNames = new ArrayList<String>();
    public static List<String> selectedNames = new ArrayList<String>();
    public static List<String> mobaNames = new ArrayList<String>();
    public static String appCode = "AF7EMPGXPOJM";

    static {
        knownNames.add("Wind");
        knownNames.add("TestPos");
        knownNames.add("Game KB");
        knownNames.add("MOBA Games 3D Mechanical");
        selectedNames.add("Game KB");
        selectedNames.add("MOBA Games 3D Mechanical");

        mobaNames.add("MOBA Games 3D Mechanical");
    }
}
