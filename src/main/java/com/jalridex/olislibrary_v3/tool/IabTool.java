/*
 * Builds a 40-character random string from SecureRandom, one character per loop pass.
 */
package com.jalridex.olislibrary_v3.tool;

import java.security.SecureRandom;

public class IabTool {
    public static String getRandomDeveloperPayload() {
        SecureRandom Random = new SecureRandom();
        StringBuilder randomStringBuilder = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            // nextInt(75) returns 0 to 74, so each character code lies between 47 and 121
            // inclusive.
            char tempChar = (char) (Random.nextInt(75) + 47);
            randomStringBuilder.append(tempChar);
        }
        return randomStringBuilder.toString();
    }
}
