package com.ixbetec.studeasepallavi;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SignInTest extends AppTest {

    @Test
    public void parentReachesTheParentHome() {
        Intent home = signIn("P1001", "parent1");
        assertEquals(MnAc.class.getName(), home.getComponent().getClassName());
    }
}
