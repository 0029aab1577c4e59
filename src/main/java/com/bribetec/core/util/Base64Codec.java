/*
 * Encodes bytes as Base64 by first building a string of binary digits, then cutting it into 6-bit
 * groups and mapping each group through encodeTable. The result is padded with '=' to a multiple
 * of four characters. The static block fills encodeTable (index to character) and decodeTable
 * (character to index) with the alphabet A–Z, a–z, 0–9, '+', '/'. encode uses only encodeTable.
 */
package com.bribetec.core.util;

import java.util.HashMap;

/**
 * Base64 encoding built on binary strings and lookup tables.
 */
public abstract class Base64Codec {
    public static final HashMap<Integer, Character> encodeTable = new HashMap<Integer, Character>();
    public static final HashMap<Character, Integer> decodeTable = new HashMap<Character, Integer>();

    static {
        int index = 0;
        for (int i = 0; i <= 25; i++) {
            encodeTable.put(index++, (char) ('A' + i));
        }
        for (int i = 0; i <= 25; i++) {
            encodeTable.put(index++, (char) ('a' + i));
        }
        for (int i = 0; i <= 9; i++) {
            encodeTable.put(index++, (char) ('0' + i));
        }
        encodeTable.put(index++, '+');
        encodeTable.put(index++, '/');
        index = 0;
        for (char i = 'A'; i <= 'Z'; i++) {
            decodeTable.put(i, index++);
        }
        for (char i = 'a'; i <= 'z'; i++) {
            decodeTable.put(i, index++);
        }
        for (char i = '0'; i <= '9'; i++) {
            decodeTable.put(i, index++);
        }
        decodeTable.put('+', index++);
        decodeTable.put('/', index++);

    }

    /**
     * 将字节数组按 Base64 编码成字符串。
     * @param decodeBytes 待编码字节数组
     * @return Base64 编码后的字符串
     * @throws Exception 编码错误时抛出
     */
    public static String encode(byte[] decodeBytes) throws Exception {
        // An empty array returns an empty string at once. A null array throws NullPointerException
        // here.
        if (decodeBytes.length == 0) {
            return "";
        }
        StringBuilder sBuilder = new StringBuilder();

        // Each byte becomes exactly eight binary digits. Non-negative bytes are zero-padded
        // through %08d on the digit string read as a number. Negative bytes are masked with 0xff,
        // whose binary form already has eight digits starting with 1. For example, 5 gives
        // 00000101 and -1 gives 11111111.
        for (int bTmp : decodeBytes) {
            sBuilder.append(
                    bTmp >= 0 ? String.format("%08d", Integer.parseInt("" + Integer.toBinaryString(bTmp)))
                            : Integer.toBinaryString(bTmp & 0xff));
        }

        // Right-pads the bit string with zeros up to the next multiple of six. For example, one
        // byte (8 bits) becomes 12 bits, which is two 6-bit groups.
        String bString = String.format(
                "%-" + (sBuilder.length() % 6 > 0 ? sBuilder.length() / 6 + 1 : sBuilder.length() / 6) * 6 + "s",
                sBuilder.toString()).replace(' ', '0');

        if (bString == null || bString.isEmpty() || bString.length() % 6 != 0) {
            System.out.println("error");
            throw new Exception("escape binary string error.");
        }

        sBuilder = new StringBuilder();

        int begin = 0;
        int end = begin + 6;
        while (begin <= bString.length() - 1) {
            // Each 6-bit slice is parsed as base 2, giving a value from 0 to 63 that is looked up
            // in encodeTable.
            sBuilder.append(encodeTable.get(Integer.parseInt(bString.substring(begin, end), 2)));
            begin = end;
            end = begin + 6;
        }

        // The current implementation does not include newlines
        String result = sBuilder.toString();
        // Pads with '=' up to a multiple of four characters. For example, 'M' (77, binary
        // 01001101) splits into 010011 and 010000, which is 19 and 16, giving TQ and then TQ==.
        return String
                .format(
                        "%-" + (result.length() % 4 > 0 ? result.length() / 4 + 1 : result.length() / 4) * 4 + "s",
                        result).replace(' ', '=');
    }
}
