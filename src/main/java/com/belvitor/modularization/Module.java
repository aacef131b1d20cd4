/*
 * Base for feature modules; InstanceFactory builds each module's single instance.
 */
package com.belvitor.modularization;

public abstract class Module {

    public interface InstanceFactory {
        Object create();
    }

    public abstract void init();
}
