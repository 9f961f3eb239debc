package com.daldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daldenia.Activity.Take_Selfie;
import com.daldenia.Activity.Verification;
import com.daldenia.Activity.details;
import com.daldenia.Database.AsSqlLite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    Backend backend;

    @Before
    public void setUp() {
        backend = Phone.boot();
    }

    @Test
    public void newNumberIsVerifiedByCodeAndCompletesItsProfile() throws Exception {
        Activity verification = Phone.register("9876500001");
        assertTrue(verification instanceof Verification);
        Backend.User user = backend.byMobile("9876500001");
        assertEquals(Phone.IMEI, user.imei);
        assertTrue(user.codesSent > 0);

        Activity form = Phone.verify(verification, user.code);
        assertTrue(form instanceof details);

        Activity home = Phone.completeProfile(form, "Asha", "Rao");
        assertTrue(home instanceof Take_Selfie);
        assertEquals("Asha", user.firstName);
        AsSqlLite db = new AsSqlLite(Phone.app());
        assertEquals("1", db.getregisteredornot());
        assertEquals(user.token, db.getdeviceId());
    }
}
