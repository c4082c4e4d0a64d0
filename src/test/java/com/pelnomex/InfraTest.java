package com.pelnomex;

import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfraTest {
    @Test
    public void loads() {
        assertEquals("Pelnomex", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
