/*
 * Asserts FlavorsChecks.isAppMoePrivate is false in the flavour these tests build.
 */
package com.valrorio.winjigoteachermoe.revamp.utils.initialize;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class FlavorsChecksTest {

    @Test
    public void tkFlavourIsNotMoePrivate() {
        assertFalse(FlavorsChecks.INSTANCE.isAppMoePrivate());
    }
}
