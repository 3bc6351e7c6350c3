package com.facebook.adx.commons;

import java.security.GeneralSecurityException;

/**
 * The strings that this would turn back are hidden on purpose, and no decoder ships with the SDK:
 * decrypt always throws, and ToolUtils.decode gives null.
 */
public class EncryptionUtils {
    public byte[] decrypt(String data) throws GeneralSecurityException {
        throw new GeneralSecurityException("no decoder ships with the SDK: hidden strings stay hidden");
    }
}
