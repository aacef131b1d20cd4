// Stand-in for the Xinmei cpufeatures wrapper (com.xinmei.cpufeatures.CpuFeatures; vendor SDK,
// not served): its native part is absent, so the features are reported as unavailable.
package com.xinmei.cpufeatures;

public final class CpuFeatures {

    public static boolean isAvailable = false;

    private CpuFeatures() {
    }
}
