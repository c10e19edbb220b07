/*
 * Splits a command-line string into arguments on spaces, keeping a double-quoted section together
 * and stripping the quotes from each returned token. The constructor computes the first token end;
 * each next() returns the current span, skips the following spaces and computes the next end, so
 * hasNext and next must alternate in that order. Example: for a "b c" d, the tokens come out as a,
 * b c and d.
 */
package com.calnolio.lisa.util;

import java.util.ArrayList;
import java.util.List;

import ln.base_util.StringUtil;

public class ArgumentTokenizer {

    // MEMBERS
    private String input;
    private int position = 0;
    private int tokenEnd = 0;

    // TEST
    public static void main(String[] args) {
        ArgumentTokenizer argumentTokenizer = new ArgumentTokenizer("-Xmx256m   -Xdock:name=\"SampleApp (Client)\"    -Xdock:icon=\"bin/Icon App 64x64.PNG\"");
        while (argumentTokenizer.hasNext()) {
            System.out.println("!" + argumentTokenizer.next() + "!");
        }
    }
    public ArgumentTokenizer(String input) {
        if (input == null) {
            // A null input becomes empty, so hasNext is false at once.
            input = "";
        }
        this.input = input;

        findTokenEnd();
    }

    public boolean hasNext() {
        return position < input.length();
    }

    public String next() {
        String ret = input.substring(position, tokenEnd);
        position = tokenEnd;
        // Skipping runs of spaces here means trailing spaces leave position at the end and hasNext
        // turns false.
        while (position < input.length() && input.charAt(position) == ' ') {
            position++;
        }
        findTokenEnd();
        return StringUtil.remove(ret, "\"");
    }

    public List toList() {
        // Resets position and tokenEnd so the list always starts from the beginning, whatever
        // next() calls came before.
        position = 0;
        tokenEnd = 0;
        findTokenEnd();
        List l = new ArrayList();
        while (hasNext()) {
            l.add(next());
        }
        return l;
    }

    // a quoted section is kept together as one token, spaces included
    private void findTokenEnd() {
        int inputIndex = input.indexOf(' ', position);
        int anfIndex = input.indexOf('"', position);
        if (inputIndex == -1) {
            tokenEnd = input.length();
        } else if ((anfIndex == -1)) {
            tokenEnd = inputIndex;
        } else {
            // A quote only groups when it comes before the next space; with "b c" at position 2,
            // the space at 4 follows the quote at 2, so the end becomes the closing quote at 6
            // plus one, 7.
            if (inputIndex < anfIndex) {
                tokenEnd = inputIndex;
            } else {
                int closingIndex = input.indexOf('"', anfIndex + 1);
                // An unclosed quote runs the token to the end of the input.
                tokenEnd = closingIndex == -1 ? input.length() : closingIndex + 1;
            }
        }
    }

}
