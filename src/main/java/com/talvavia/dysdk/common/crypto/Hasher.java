/*
 * Wraps one algorithm object and passes each call on to it.
 */
package com.talvavia.dysdk.common.crypto;

/**
 * Runs the algorithm it is built with: hash with a HashAlgorithm, encrypt and decrypt with a
 * CipherAlgorithm.
 */
public final class Hasher {

    /**
     * Each constructor sets only one of these fields. Calling hash on a Hasher built with a
     * CipherAlgorithm, or encrypt or decrypt on one built with a HashAlgorithm, throws
     * NullPointerException.
     */
    private HashAlgorithm hashAlgorithm;
    private CipherAlgorithm cipherAlgorithm;

    public Hasher(HashAlgorithm algorithm) {
        this.hashAlgorithm = algorithm;
    }

    public Hasher(CipherAlgorithm algorithm) {
        this.cipherAlgorithm = algorithm;
    }

    public String hash(String text) {
        return hashAlgorithm.hash(text);
    }

    public byte[] encrypt(String text) {
        return cipherAlgorithm.encrypt(text);
    }

    public String decrypt(byte[] data) {
        return cipherAlgorithm.decrypt(data);
    }
}
