package com.app;

import com.app.server.Store;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the replacement server before any app class loads, and each test as after a fresh install. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static Store store;

    @BeforeClass
    public static void server() {
        store = TestApp.server().store;
    }

    @Before
    public void fresh() {
        TestApp.fresh();
    }
}
