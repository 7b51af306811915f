package com.example.stephan.ideasethereum.bigtokenutil;

import org.web3j.crypto.ECKeyPair;
import org.web3j.crypto.Sign;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a message over its SHA-256 hash (web3j's own signMessage hashes with Keccak-256).
 * V is 27 or 28.
 */
public class BigTokenSign {

    public static Sign.SignatureData signMessageWith256Hash(byte[] message, ECKeyPair keyPair, boolean needToHash) {
        byte[] messageHash = message;
        if (needToHash) {
            try {
                messageHash = MessageDigest.getInstance("SHA-256").digest(message);
            } catch (NoSuchAlgorithmException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return Sign.signMessage(messageHash, keyPair, false);
    }
}
