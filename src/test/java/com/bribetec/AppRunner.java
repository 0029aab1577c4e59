/*
 * JUnit runner that keeps Robolectric's class loader from instrumenting the pinyin4j package.
 * Those classes therefore load outside the sandbox, once for the run.
 */
package com.bribetec;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric, with the pinyin dictionary library loaded once for the whole run, uninstrumented. */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Builds on the default configuration, so every other package is still instrumented.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("net.sourceforge.pinyin4j").build();
    }
}
