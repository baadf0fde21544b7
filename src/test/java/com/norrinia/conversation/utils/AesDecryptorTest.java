/*
 * Checks that AesDecryptor.decryptBase64, given the key from Nav's k3y, turns one fixed Base64
 * ciphertext back into a known French sentence.
 */
package com.norrinia.conversation.utils;

import static org.junit.Assert.assertEquals;

import com.norrinia.conversation.AppTestRunner;
import com.norrinia.conversation.nav.Nav;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class AesDecryptorTest {
    @Test
    public void decryptsTextEncryptedWithTheDataKey() throws Exception {
        assertEquals("Bonjour, comment ça va ?",
                AesDecryptor.decryptBase64(new Nav().k3y(), "bX0VOX5DE+04fdVY9IVB4EU38dRVh0Sshrq1gOmlCNU="));
    }
}
