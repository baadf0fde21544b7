/*
 * Runs every test class of the app under Robolectric with two changes: createClassLoaderConfig
 * leaves Nav to the parent class loader, and beforeTest resets the listed static fields before
 * each method. The reset goes through the sandbox's own class loader, since that is where the
 * app's classes live; a field set on another loader's copy would not be seen by the app.
 */
package com.norrinia.conversation;

import com.norrinia.conversation.nav.Nav;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * Robolectric's runner, with Nav kept out of the sandbox: its JNI library (the stand-in of
 * stubs/cipher) can be loaded by one class loader per JVM only. Each test starts as a new process
 * would: the app's static singletons and flags left by a former test in the same sandbox are dropped.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * Pairs of class name and static field name, reset before every test method.
     */
    private static final String[][] STATICS = {
            {"com.norrinia.conversation.data.datahelper.ConversationDataHelper", "instance"},
            {"com.norrinia.conversation.billing.room.database.BillingRoomDatabase", "instance"},
            {"app.conversation.core.billing.BillingManager", "instance"},
            {"com.norrinia.conversation.common.Audio", "isReady"},
            {"com.norrinia.conversation.common.CuduMediaPlayer", "isTtsReady"},
    };

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Nav is then loaded once outside the sandboxes and shared by all of them.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass(Nav.class)
                .build();
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // Robolectric's own preparation runs first, so the values set below are the ones the test
        // starts with.
        super.beforeTest(sandbox, method, bootstrappedMethod);
        for (String[] field : STATICS) {
            Class<?> type = sandbox.getRobolectricClassLoader().loadClass(field[0]);
            // The field's declared type picks the reset value: boolean.class gives false, anything
            // else null, so the list may hold only boolean or reference fields.
            Object initial = type.getDeclaredField(field[1]).getType() == boolean.class ? false : null;
            ReflectionHelpers.setStaticField(type, field[1], initial);
        }
    }
}
