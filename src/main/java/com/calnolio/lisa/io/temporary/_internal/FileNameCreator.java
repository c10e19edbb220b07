package com.calnolio.lisa.io.temporary._internal;

import java.util.concurrent.ThreadLocalRandom;

import org.jetbrains.annotations.NotNull;

public final class FileNameCreator
{
    public static final int     DIGIT_ASCII_START       = 0x30;
    public static final int     DIGIT_ASCII_END         = 0x39;

    public static final int     UPPERCASE_ASCII_START   = 0x41;
    public static final int     UPPERCASE_ASCII_END     = 0x5A;

    public static final int     LOWERCASE_ASCII_START   = 0x61;
    public static final int     LOWERCASE_ASCII_END     = 0x7A;

    private FileNameCreator()
    {

    }

    /**
     * Generate random filename with alphabet in string.
     * Uses ascii digests. Allowed alphabetic characters should be only digits and letters.
     *
     * @param minStrLen min len of filename to generate
     * @param maxStrLen max len of filename to generate
     * @return generated filename
     */
    @NotNull
    public static String generateRandomFileName(int minStrLen, int maxStrLen)
    {
        // Invalid bounds give an empty name instead of an exception; equal bounds count as invalid
        // too, so a fixed length cannot be requested.
        if (minStrLen < 0 || maxStrLen < 0 || minStrLen >= maxStrLen)
        {
            return "";
        }

        final ThreadLocalRandom random          = ThreadLocalRandom.current();

        // The length is drawn from the closed range [min, max], e.g. 4 to 8 gives 4, 5, 6, 7 or 8
        // characters.
        final int               strLength       = random.nextInt(minStrLen, maxStrLen+1);
        char[]                  resultBuffer    = new char[strLength];

        // The starting value 0 is not alphanumeric, so the first pass stores nothing and only
        // draws the first candidate.
        int                     generatedChar   = 0;
        int                     index           = 0;

        while(index < strLength)
        {
            // Prevent from non alphabetic digests
            if (isAlphanumeric(generatedChar))
            {
                resultBuffer[index] = (char) generatedChar;
                index++;
            }

            // Generated char prepare from all ascii alphanumetic digits
            generatedChar = random.nextInt(DIGIT_ASCII_START, LOWERCASE_ASCII_END + 1);
        }

        return new String(resultBuffer);
    }

    private static boolean isAlphanumeric(int ascii)
    {
        return  (ascii >= DIGIT_ASCII_START && ascii <= DIGIT_ASCII_END)        ||
                (ascii >= UPPERCASE_ASCII_START && ascii <= UPPERCASE_ASCII_END)||
                (ascii >= LOWERCASE_ASCII_START && ascii <= LOWERCASE_ASCII_END);
    }
}
