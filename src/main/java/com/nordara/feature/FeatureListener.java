/*
 * Empty marker type that FeatureManager accepts as its registered listener.
 */
package com.nordara.feature;

public interface FeatureListener {
}
